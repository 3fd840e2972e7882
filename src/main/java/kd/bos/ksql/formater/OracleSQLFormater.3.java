/*
 * Renders a parsed SqlSelect as Oracle SQL by appending text to the inherited buffer, with clauses
 * written in a fixed order: optional CREATE TABLE prefix, SELECT with hints and DISTINCT, select
 * list, FROM, WHERE, join conditions, START WITH/CONNECT BY, GROUP BY, HAVING, ORDER BY, limit
 * wrapper and FOR UPDATE. Identifiers that equal one of the Token metadata names are rewritten to
 * Oracle dictionary column names such as COLUMN_NAME or TABLE_NAME, and select items among them
 * get the token text as an alias so the result column keeps the portable name. A row limit becomes
 * a ROWNUM filter, either inline in WHERE or around a subquery when sorting or grouping is
 * present. Select items and aggregate arguments are changed in place, so the SqlSelect is not left
 * as it was passed in.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.parser.Token;
import kd.bos.util.DisCardUtil;

/**
 * Oracle dialect of SQLFormater; the buffer and the formatExpr, formatTableSource,
 * computeTableSourceList, appendJoinedCondition and formateQueryHints helpers all come from the
 * superclass.
 */
public class OracleSQLFormater
    extends SQLFormater
{
    
    // Turns a SELECT statement into Oracle SQL text: the select list, FROM, WHERE,
    // hierarchical clauses, GROUP BY, HAVING, ORDER BY and the ROWNUM row limit.
    @Override
    protected void formatSelect(SqlSelect select)
        throws FormaterException
    {
        // An INTO target turns the whole statement into CREATE TABLE new_table AS SELECT ..., with
        // the rest of the method writing the query part unchanged.
        if (select.into != null) {
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }
        // Opens a wrapping subquery when a limit meets ORDER BY or GROUP BY; the closing
        // parenthesis and outer ROWNUM filter are written near the end under the same condition,
        // so both tests must stay identical or the parentheses come out unbalanced.
        if ((select.limit != null) && ((select.orderBy.size() != 0) || (select.groupBy.size() != 0)))
        {
            this.buffer.append("SELECT * FROM (SELECT ");
        }
        else
        {
            this.buffer.append("SELECT ");
        }
        
        // Hints are written straight after SELECT, before DISTINCT and the select list.
        formateQueryHints(select);
        
        // distinct 1 emits DISTINCT, 0 emits nothing, and any other value is rejected with a
        // FormaterException before any column is written.
        if (select.distinct == 1)
        {
            this.buffer.append("DISTINCT ");
        }
        else
        {
            if (select.distinct != 0)
            {
                throw new FormaterException("distinct option not support.");
            }
            DisCardUtil.discard();
        }
        
        // bflag stays false for the first item only, so a comma goes before every later item; the
        // same flag and iterator are reused for GROUP BY and ORDER BY.
        Iterator selectIter = select.selectList.iterator();
        boolean bflag = false;
        while (selectIter.hasNext())
        {
            if (bflag) {
                this.buffer.append(", ");
            }
            SqlSelectItem si = (SqlSelectItem)selectIter.next();
            // A bare identifier matching a metadata token, compared ignoring case, and with a null
            // alias is given the token text as alias; that alias sends it into the aliased branch
            // below, where the expression itself is replaced by the Oracle dictionary name. Only
            // the first matching token in the chain applies.
            if ((si.expr instanceof SqlIdentifierExpr))
            {
                if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_COL_NAME.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.TABNAME.value)) && (si.alias == null))
                {
                    si.alias = Token.TABNAME.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_COL_TABNAME.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_COL_LENGTH.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_COL_TYPE.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_COL_NULLABLE.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_COL_DEFAULT.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.INDNAME.value)) && (si.alias == null))
                {
                    si.alias = Token.INDNAME.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_CONS_NAME.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_CONS_TABNAME.value;
                }
                else if ((((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) && (si.alias == null))
                {
                    si.alias = Token.KSQL_CONS_TYPE.value;
                }
            }
            else 
                if ((si.expr instanceof SqlAggregateExpr))
                {
                    List TparamList = ((SqlAggregateExpr)si.expr).paramList;
                    Iterator paramListItor = TparamList.iterator();
                    while (paramListItor.hasNext())
                    {
                        SqlExpr tmp_expr = (SqlExpr)paramListItor.next();
                        if ((tmp_expr instanceof SqlIdentifierExpr))
                        {
                            if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "COLUMN_NAME";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "TABLE_NAME";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.TABNAME.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "TABLE_NAME";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.INDNAME.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "INDEX_NAME";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "CONSTRAINT_NAME";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "TABLE_NAME";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "CONSTRAINT_TYPE";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "DATA_DEFAULT";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "NULLABLE";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "DATA_LENGTH";
                            }
                            else if (((SqlIdentifierExpr)tmp_expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))
                            {
                                ((SqlIdentifierExpr)tmp_expr).value = "DATA_TYPE";
                            }
                        }
                    }
                }
            // An empty-string alias counts as no alias; aliased items are written through the
            // one-argument formatExpr, unaliased ones through formatExpr with false.
            if ((si.alias != null) && (si.alias.length() != 0))
            {
                if ((si.expr instanceof SqlIdentifierExpr))
                {
                    if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
                    {
                        // A fresh identifier carries the dictionary name, so si.expr keeps the
                        // token text, unlike the aggregate branch which edits its arguments
                        // directly.
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "COLUMN_NAME";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.TABNAME.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "TABLE_NAME";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "TABLE_NAME";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.INDNAME.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "INDEX_NAME";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "CONSTRAINT_NAME";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "TABLE_NAME";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "CONSTRAINT_TYPE";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "DATA_DEFAULT";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "NULLABLE";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "DATA_LENGTH";
                        formatExpr(tmp_Expr);
                    }
                    else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))
                    {
                        SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                        tmp_Expr.value = "DATA_TYPE";
                        formatExpr(tmp_Expr);
                    }
                    else
                    {
                        // Identifiers that match no metadata token are written as they are.
                        formatExpr(si.expr);
                    }
                }
                else
                {
                    formatExpr(si.expr);
                }
                
                // The alias is written uppercased after a space, with no AS keyword, e.g. an item
                // renamed to COLUMN_NAME with alias taken from the token appears as COLUMN_NAME
                // followed by the token text in upper case.
                this.buffer.append(" ");
                this.buffer.append(si.alias.toUpperCase());
            }
            else if ((si.expr instanceof SqlIdentifierExpr))
            {
                if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "COLUMN_NAME";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "TABLE_NAME";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.TABNAME.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "TABLE_NAME";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.INDNAME.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "INDEX_NAME";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "CONSTRAINT_NAME";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "TABLE_NAME";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "CONSTRAINT_TYPE";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "DATA_DEFAULT";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "NULLABLE";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "DATA_LENGTH";
                    formatExpr(tmp_Expr, false);
                }
                else if (((SqlIdentifierExpr)si.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))
                {
                    SqlIdentifierExpr tmp_Expr = new SqlIdentifierExpr();
                    tmp_Expr.value = "DATA_TYPE";
                    formatExpr(tmp_Expr, false);
                }
                else
                {
                    formatExpr(si.expr, false);
                }
            }
            else
            {
                // Non-identifier, non-aliased items such as literals, functions or aggregates are
                // written directly; aggregate arguments were already rewritten above.
                formatExpr(si.expr, false);
            }
            bflag = true;
        }
        
        boolean whereflag = false;
        // Without a table source Oracle still needs a FROM clause, so DUAL is used, giving e.g.
        // SELECT 1 FROM DUAL.
        if (select.tableSource != null) {
            this.buffer.append(" FROM ");
            formatTableSource(select.tableSource);
        } else {
            this.buffer.append(" FROM DUAL");
        }
        // The collected table sources are used only by appendJoinedCondition below.
        List tableSourceList = new ArrayList();
        computeTableSourceList(select.tableSource, tableSourceList);
        // whereflag records whether a WHERE keyword is already in the buffer, so each later
        // condition knows to start with WHERE or with AND.
        if (select.condition != null)
        {
            this.buffer.append(" WHERE ");
            formatExpr(select.condition);
            whereflag = true;
        }
        
        // With a limit and neither ORDER BY nor GROUP BY, ROWNUM is filtered inline: rowCount 10
        // and condition a = 1 give WHERE a = 1 AND ROWNUM <= 10, and with no condition just WHERE
        // ROWNUM <= 10.
        if ((select.limit != null) && (select.orderBy.size() == 0) && (select.groupBy.size() == 0))
        {
            if (!whereflag)
            {
                this.buffer.append(" WHERE ROWNUM <= ");
            }
            else
            {
                this.buffer.append(" AND ROWNUM <= ");
            }
            this.buffer.append(select.limit.rowCount);
            // A limit of type 1 is rejected with a FormaterException; only type values other than
            // 1 are formatted.
            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            }
            whereflag = true;
        }
        
        // For joined sources the join conditions are appended after WHERE, and whereflag is handed
        // over so the helper can tell whether a WHERE has been written already.
        if ((select.tableSource instanceof SqlJoinedTableSource)) {
            appendJoinedCondition(tableSourceList, (SqlJoinedTableSource)select.tableSource, whereflag);
        }
        
        // The hierarchical clause goes after WHERE and before GROUP BY: START WITH is optional,
        // but a clause without a CONNECT BY condition raises a FormaterException.
        if (select.hierarchicalQueryClause != null) {
            if (select.hierarchicalQueryClause.startWithCondition != null)
            {
                this.buffer.append(" START WITH ");
                formatExpr(select.hierarchicalQueryClause.startWithCondition);
            }
            if (select.hierarchicalQueryClause.connectByCondition == null) {
                throw new FormaterException("connectByCondition is null");
            }
            this.buffer.append(" CONNECT BY ");
            formatExpr(select.hierarchicalQueryClause.connectByCondition);
        }
        
        // With hasWithRollUp the grouping list is wrapped, e.g. groupBy a, b becomes GROUP BY
        // ROLLUP(a, b).
        if (select.groupBy.size() != 0)
        {
            this.buffer.append(" GROUP BY ");
            if (select.hasWithRollUp)
            {
                this.buffer.append("ROLLUP(");
            }
            bflag = false;
            selectIter = select.groupBy.iterator();
            while (selectIter.hasNext())
            {
                if (bflag) {
                    this.buffer.append(", ");
                }
                SqlExpr expr = (SqlExpr)selectIter.next();
                formatExpr(expr);
                bflag = true;
            }
            if (select.hasWithRollUp)
            {
                this.buffer.append(")");
            }
        }
        if (select.having != null)
        {
            this.buffer.append(" HAVING ");
            formatExpr(select.having);
        }
        if (select.orderBy.size() != 0)
        {
            this.buffer.append(" ORDER BY ");
            bflag = false;
            selectIter = select.orderBy.iterator();
            while (selectIter.hasNext())
            {
                if (bflag) {
                    this.buffer.append(", ");
                }
                SqlOrderByItem orderByIterm = (SqlOrderByItem)selectIter.next();
                // chineseOrderByMode -1 means plain ordering; 2, 3 and 4 wrap the expression in
                // NLSSORT with the pinyin, stroke or radical Chinese sort, e.g.
                // NLSSORT(name,'NLS_SORT=SCHINESE_PINYIN_M') ASC.
                if (orderByIterm.chineseOrderByMode != -1)
                {
                    this.buffer.append("NLSSORT(");
                    formatExpr(orderByIterm.expr);
                    this.buffer.append(",'NLS_SORT=");
                    if (orderByIterm.chineseOrderByMode == 2) {
                        this.buffer.append("SCHINESE_PINYIN_M')");
                    } else if (orderByIterm.chineseOrderByMode == 3) {
                        this.buffer.append("SCHINESE_STROKE_M')");
                    } else if (orderByIterm.chineseOrderByMode == 4) {
                        this.buffer.append("SCHINESE_RADICAL_M')");
                    }
                }
                else
                {
                    formatExpr(orderByIterm.expr);
                }
                // mode 0 writes ASC; every other mode value writes DESC.
                if (orderByIterm.mode == 0) {
                    this.buffer.append(" ASC");
                } else {
                    this.buffer.append(" DESC");
                }
                bflag = true;
            }
            // With a limit, ROWNUM ASC is added as the last sort key so rows tied on the user keys
            // keep the order their row numbers were assigned in. It is skipped under DISTINCT,
            // where Oracle requires ORDER BY items to appear in the select list, and under GROUP
            // BY, where ROWNUM is not a grouped expression.
            if ((select.distinct != 1) && (select.limit != null)) {
                if (select.groupBy.size() == 0)
                {
                    this.buffer.append(", ROWNUM ASC");
                }
            }
        }
        
        // Closes the subquery opened at the start and filters the sorted or grouped rows, e.g.
        // limit 10 with ORDER BY a yields SELECT * FROM (SELECT ... ORDER BY a ASC, ROWNUM ASC)
        // WHERE ROWNUM <= 10, since ROWNUM is assigned before ORDER BY is applied.
        if ((select.limit != null) && ((select.groupBy.size() != 0) || (select.orderBy.size() != 0)))
        {
            
            if (select.limit != null)
            {
                
                this.buffer.append(") WHERE ROWNUM <= ");
                this.buffer.append(select.limit.rowCount);
                // Same rejection of limit type 1 as the inline ROWNUM path.
                if (select.limit.type == 1) {
                    throw new FormaterException("Not support");
                }
            }
        }
        
        // Only a single plain table source is checked; a holdlock hint, matched ignoring case,
        // becomes FOR UPDATE at the very end, after any limit wrapper, and other non-empty hints
        // add nothing here.
        if (((select.tableSource instanceof SqlTableSource)) && (((SqlTableSource)select.tableSource).lockingHint != null) && (((SqlTableSource)select.tableSource).lockingHint.length() > 0)) {
            if ("holdlock".equalsIgnoreCase(((SqlTableSource)select.tableSource).lockingHint)) {
                
                this.buffer.append(" FOR UPDATE");
            }
        }
    }
}
