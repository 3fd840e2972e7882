/*
 * Translates a parsed KSQL statement tree into Microsoft SQL Server Transact-SQL text by appending
 * to the inherited buffer builder, overriding the generic T-SQL formatter only where this dialect
 * differs. Statement methods walk their AST nodes and hand every sub-expression to formatExpr, so
 * nested expressions re-enter this class through formatExpr, formatIdentifierExpr and
 * formatMethodInvokeExpr. SELECT output is written in one pass but may be rewritten afterwards:
 * paging inserts a wrapper at buffer index 0 and wraps the tail, so a paged SELECT must be the
 * only text in buffer. Several methods change the tree as they go (aliases, aggregate parameters,
 * SUBSTRING start, extended attributes). Two KSqlLimiter switches choose between older and newer
 * translations of a few numeric and date functions.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.datatype.DataType;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlTableConstraint;
import kd.bos.ksql.dom.SqlTableForeignKey;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlTableUnique;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlConvertTypeExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlCommentStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlShowColumnsStmt;
import kd.bos.ksql.dom.stmt.SqlShowTablesStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.Token;
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * SQL Server dialect formatter; every method writes into the inherited buffer field and reads the
 * inherited options field, so one instance formats one statement tree at a time.
 */
public class MSTransactSQLFormater extends TSQLFormater {

    /**
     * Delegates with a null StringBuilder to the other constructor, so the dialect limits below
     * are set in both cases.
     */
    public MSTransactSQLFormater() {
        this(null);
    }

    public MSTransactSQLFormater(StringBuilder sql) {
        super(sql);
        // Assigned after super(sql), so these values override whatever TSQLFormater set: index,
        // constraint and column names up to 128 characters, at most 1023 columns, and a row size
        // of 8000.
        max_length_of_index_name = 128;
        max_length_of_constraint_name = 128;
        max_length_of_column_name = 128;
        max_length_of_column_count = 1023;
        max_length_of_row_size = 8000;
    }

    /**
     * 格式化show tables语句
     */
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        // SHOW TABLES becomes a fixed catalog query that returns only the name column, sorted by
        // name; nothing from the statement node is used.
        String sqlString = "select name FROM sys.tables order by name";
        buffer.append(sqlString);
    }

    /**
     * Writes an IN or NOT IN test, splitting the list into groups of 999 values that each repeat
     * the tested expression, joined by OR for IN and by AND for NOT IN. With AND, a value is
     * excluded only when it is in none of the groups, so the meaning of NOT IN is kept. Example:
     * 2500 values give (x IN (v1..v999) OR x IN (v1000..v1998) OR x IN (v1999..v2500)).
     */
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        // This outer parenthesis is closed by the second ')' at the end, so the whole OR or AND
        // chain stays one operand inside any surrounding condition.
        buffer.append("(");
        formatExpr(expr.expr);

        if (expr.not)
            buffer.append(" NOT IN (");
        else
            buffer.append(" IN (");

        // Despite its name, first is true once a value has been written to the current group; it
        // decides whether a comma goes before the next value.
        boolean first = false;
        // i is the position within the current group; values with i from 1 to 999 join it, and the
        // value that reaches 1000 opens a new group.
        int i = 1;
        for (Iterator iterator = expr.targetList.iterator(); iterator.hasNext(); ) {
            SqlExpr exprItem = (SqlExpr) iterator.next();
            if (i < 1000) {
                if (first)
                    buffer.append(", ");
                formatExpr(exprItem);
                first = true;
            } else {
                // Closes the current list and reopens a new one, writing the tested expression
                // again, so its text appears once per group.
                if (expr.not)
                    buffer.append(") AND ");
                else
                    buffer.append(") OR ");
                formatExpr(expr.expr);
                if (expr.not)
                    buffer.append(" NOT IN (");
                else
                    buffer.append(" IN (");
                formatExpr(exprItem);
                first = true;
                // Reset to 1 and then incremented to 2 below, so the value just written counts as
                // the first of its group and every later group also holds 999 values.
                i = 1;
            }
            i++;
        }

        // The first ')' closes the last IN list, the second closes the parenthesis opened at the
        // start.
        buffer.append(")");
        buffer.append(")");
    }

    /**
     * 格式化INSERT语句
     *
     * @param stmt
     * @throws FormaterException
     */
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        // The table name goes through formatTableName, so a GZT name becomes a ## temporary table
        // and a name containing a space is bracketed.
        buffer.append("INSERT INTO ");

        SqlInsert insert = stmt.insert;
        String tableName = formatTableName(insert.tableName);
        buffer.append(tableName);

        // The column list is left out when empty; entries may be SqlIdentifierExpr or plain
        // String, and anything else throws FormaterException after part of the list is already in
        // buffer.
        if (!insert.columnList.isEmpty()) {
            buffer.append(" (");
            boolean first = false;
            Iterator iterator = insert.columnList.iterator();
            // rownum marks the current identifier as the KSQL_SEQ column (compared
            // case-insensitively); that column is left out of the generated list.
            boolean rownum = false;
            for (; iterator.hasNext(); ) {
                Object colItem = iterator.next();
                if (colItem instanceof SqlIdentifierExpr) {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {
                        rownum = true;
                    }
                    if (!rownum) {
                        if (first)
                            buffer.append(", ");
                        buffer.append(identExpr.value);
                    }
                } else {
                    if (!(colItem instanceof String))
                        throw new FormaterException("unexpect expression: '" + colItem + "'");
                    if (first)
                        buffer.append(", ");
                    buffer.append((String) colItem);
                }

                // first becomes true only after a column was actually written, so skipping
                // KSQL_SEQ as the first entry leaves no leading comma: (KSQL_SEQ, A, B) gives (A,
                // B).
                first = !rownum || first;
                // Reset so the skip applies to that one column only.
                rownum = false;
            }

            buffer.append(")");
        }
        // A non-empty value list becomes VALUES (...); with no values the insert is an INSERT ...
        // SELECT and its subquery is written after a single space by formatSelectBase.
        if (insert.valueList.size() != 0) {
            buffer.append(" VALUES (");

            boolean first = false;
            for (Iterator iterator = insert.valueList.iterator(); iterator.hasNext(); ) {
                if (first)
                    buffer.append(", ");
                SqlExpr valueExpr = (SqlExpr) iterator.next();
                formatExpr(valueExpr);
                first = true;
            }

            buffer.append(")");
        } else {
            buffer.append(" ");
            formatSelectBase(stmt.insert.subQuery);
        }
    }

    /**
     * Writes a SELECT in this order: DISTINCT, TOP for a limit without offset, an outer wrapper
     * for DISTINCT with Chinese ordering, the select list with pseudo-column rewriting, INTO,
     * FROM, WHERE with catalog filters, GROUP BY, HAVING, ORDER BY and OPTION hints. When the
     * limit has a non-zero offset, ORDER BY moves into a ROW_NUMBER column and the finished text
     * is wrapped by a paging query at the end.
     */
    protected void formatSelect(SqlSelect select) throws FormaterException {
        // Query hints attached to the node; turned into an OPTION clause near the end of this
        // method.
        Map optionMap = select.getOptionMapDirect();
        // Its length is used later to cut the select list back out of buffer, from where this
        // SELECT starts.
        String select_prefix = "SELECT ";
        int selectStart = buffer.length();
        buffer.append(select_prefix);

        // Set only for a DISTINCT select whose ORDER BY checkHaveChineseOrderBy accepts; it
        // switches on the derived-table wrapper below.
        boolean orderbyWithChinese = false;
        if (select.distinct == 1 && select.orderBy.size() != 0) {
            orderbyWithChinese = checkHaveChineseOrderBy(select.orderBy);
        }
        // Cleared on every call and rebuilt only when Chinese ordering is present;
        // formatSelectOrderBy reads it to turn ORDER BY aliases back into expressions.
        select.selectItemAliasMap = null;
        if (checkHaveChineseOrderBy(select.orderBy)) {
            select.selectItemAliasMap = new HashMap();
            // Maps each upper-cased non-empty alias to its select expression, e.g. alias nm on
            // FNAME gives NM -> FNAME; when two items share an alias the later one wins.
            for (Iterator iter = select.selectList.iterator(); iter.hasNext(); ) {
                SqlSelectItem selectItem = (SqlSelectItem) iter.next();
                if (selectItem.alias != null && selectItem.alias.length() > 0)
                    select.selectItemAliasMap.put(selectItem.alias.toUpperCase(), selectItem.expr);
            }
        }

        // DISTINCT goes before TOP, giving SELECT DISTINCT TOP 10 ..., the order SQL Server's
        // syntax requires.
        formatSelectDistinct(select);

        // TOP is used only for a plain row count; with a non-zero offset the row range is applied
        // by the ROW_NUMBER wrapper at the end instead.
        if (select.limit != null && select.limit.offset == 0)
            formatSelectLimit(select);

        // For DISTINCT with Chinese ordering, the outer query keeps DISTINCT, TOP and INTO and
        // selects * from a derived table. The inner SELECT TOP 2147483647, the largest int, is
        // there because SQL Server allows ORDER BY inside a derived table only together with TOP.
        // The derived table is closed and named near the end.
        if (orderbyWithChinese) {
            buffer.append("* ");
            formatSelectInto(select);
            buffer.append("FROM ( SELECT TOP 2147483647 ");
        }

        // These flags record whether the list refers to table, index or constraint pseudo-columns;
        // formatSelectCondition turns them into catalog filters.
        boolean first = false;
        boolean sysTableFlag = false;
        boolean sysIndexFlag = false;
        boolean sysConstraintFlag = false;
        for (Iterator iterator = select.selectList.iterator(); iterator.hasNext(); ) {
            if (first)
                buffer.append(", ");
            SqlSelectItem item = (SqlSelectItem) iterator.next();
            // A bare pseudo-column token without an alias gets its own token text as alias, so the
            // result column keeps the KSQL name after the identifier is written as a catalog
            // column below. Table-name and creation-time tokens also mark a table query, the
            // index-name token an index query, and the three constraint tokens a constraint query.
            if (item.expr instanceof SqlIdentifierExpr) {
                if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_COL_NAME.value)
                        && item.alias == null) {
                    item.alias = Token.KSQL_COL_NAME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)
                        && item.alias == null) {
                    item.alias = Token.KSQL_COL_DEFAULT.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)
                        && item.alias == null) {
                    item.alias = Token.KSQL_COL_NULLABLE.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)
                        && item.alias == null) {
                    item.alias = Token.KSQL_COL_TABNAME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)
                        && item.alias == null) {
                    item.alias = Token.KSQL_COL_LENGTH.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_COL_TYPE.value)
                        && item.alias == null) {
                    item.alias = Token.KSQL_COL_TYPE.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.TABNAME.value)
                        && item.alias == null) {
                    sysTableFlag = true;
                    item.alias = Token.TABNAME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_CREATETIME.value)
                        && item.alias == null) {
                    sysTableFlag = true;
                    item.alias = Token.KSQL_CREATETIME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.INDNAME.value)
                        && item.alias == null) {
                    sysIndexFlag = true;
                    item.alias = Token.INDNAME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_CONS_NAME.value)
                        && item.alias == null) {
                    sysConstraintFlag = true;
                    item.alias = Token.KSQL_CONS_NAME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)
                        && item.alias == null) {
                    sysConstraintFlag = true;
                    item.alias = Token.KSQL_CONS_TABNAME.value;
                } else if (((SqlIdentifierExpr) item.expr).value
                        .equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)
                        && item.alias == null) {
                    sysConstraintFlag = true;
                    item.alias = Token.KSQL_CONS_TYPE.value;
                }
            } else if (item.expr instanceof SqlAggregateExpr) {
                List paramList = ((SqlAggregateExpr) item.expr).paramList;
                for (Iterator paramListItor = paramList.iterator(); paramListItor
                        .hasNext(); ) {
                    SqlExpr param = (SqlExpr) paramListItor.next();
                    if (param instanceof SqlIdentifierExpr) {
                        if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
                            ((SqlIdentifierExpr) param).value = "syscol.name";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
                            ((SqlIdentifierExpr) param).value = "cdefault";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
                            ((SqlIdentifierExpr) param).value = "isnullable";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
                            ((SqlIdentifierExpr) param).value = "sysobj.name";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.TABNAME.value)) {
                            sysTableFlag = true;
                            ((SqlIdentifierExpr) param).value = "sysobj.name";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
                            sysTableFlag = true;
                            ((SqlIdentifierExpr) param).value = "sysobj.crdate";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.INDNAME.value)) {
                            sysIndexFlag = true;
                            ((SqlIdentifierExpr) param).value = "name";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
                            sysConstraintFlag = true;
                            ((SqlIdentifierExpr) param).value = "const_obj.name";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
                            sysConstraintFlag = true;
                            ((SqlIdentifierExpr) param).value = "table_obj.name";
                        } else if (((SqlIdentifierExpr) param).value
                                .equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
                            sysConstraintFlag = true;
                            ((SqlIdentifierExpr) param).value =
                                    "case const_obj.xtype when 'PK' then 'P' when 'UQ' then 'U' else const_obj.xtype end";
                        }
                    }
                }
            }
            // Items without alias are written with formatExpr(expr, false); a pseudo-column is
            // replaced by a fresh identifier holding the catalog column, so the select item itself
            // keeps its original expression.
            if (item.alias == null || item.alias.length() == 0) {
                if (item.expr instanceof SqlIdentifierExpr) {
                    if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "syscol.name";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "cdefault";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "isnullable";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "sysobj.name";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "sysobj.name";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "sysobj.crdate";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "name";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "const_obj.name";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "table_obj.name";
                        formatExpr(sysColumnExpr,false);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "case const_obj.xtype when 'PK' then 'P' when 'UQ' then 'U' else const_obj.xtype end";
                        formatExpr(sysColumnExpr,false);
                    } else {
                        formatExpr(item.expr, false);
                    }

                } else {
                    formatExpr(item.expr, false);
                }
            } else {
                // Aliased items are written with appendBrace true and then the upper-cased alias;
                // pseudo-column tokens again map to catalog columns, and the table, index and
                // constraint tokens set their flag here as well.
                if (item.expr instanceof SqlIdentifierExpr) {
                    if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "syscol.name";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "cdefault";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "sysobj.name";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysColumnExpr.value = "isnullable";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysTableFlag = true;
                        sysColumnExpr.value = "sysobj.name";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysTableFlag = true;
                        sysColumnExpr.value = "sysobj.crdate";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysIndexFlag = true;
                        sysColumnExpr.value = "name";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysConstraintFlag = true;
                        sysColumnExpr.value = "const_obj.name";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysConstraintFlag = true;
                        sysColumnExpr.value = "table_obj.name";
                        formatExpr(sysColumnExpr,true);
                    } else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
                        SqlIdentifierExpr sysColumnExpr = new SqlIdentifierExpr();
                        sysConstraintFlag = true;
                        sysColumnExpr.value = "case const_obj.xtype when 'PK' then 'P' when 'UQ' then 'U' else const_obj.xtype end";
                        formatExpr(sysColumnExpr,true);
                    } else {
                        formatExpr(item.expr, true);
                    }
                } else {
                    formatExpr(item.expr, true);
                }
                // Character and national character literals get COLLATE Chinese_PRC_CS_AS before
                // the alias, e.g. 'A' COLLATE Chinese_PRC_CS_AS NAME.
                if (item.expr instanceof SqlCharExpr
                        || item.expr instanceof SqlNCharExpr) {
                    buffer.append(" COLLATE Chinese_PRC_CS_AS");
                }
                buffer.append(" ");
                // Aliases are always written upper-cased; getSelectFieldAlias later reads these
                // same upper-cased aliases back from the text.
                buffer.append(item.alias.toUpperCase());
            }

            first = true;
        }

        // For paging, copies the select list as written so far, everything after 'SELECT '
        // including a DISTINCT keyword, before the ROW_NUMBER column is added; the outer query
        // re-selects these columns by alias.
        String selectFields = null;
        if (select.limit != null && select.limit.offset != 0) {
            selectFields = buffer.substring(selectStart + select_prefix.length());
        }

        // With the Chinese wrapper active, INTO was already written in the outer query.
        if (!orderbyWithChinese) {
            formatSelectInto(select);
        }
        // With an offset, ORDER BY is written here, before FROM, as an extra ROW_NUMBER() select
        // column rather than as a trailing clause.
        if (select.limit != null && select.limit.offset != 0) {
            formatSelectOrderBy(select);
        }
        formatSelectTabSrc(select);
        // The flags gathered from the select list decide which catalog filter goes into WHERE.
        formatSelectCondition(select, sysTableFlag, sysIndexFlag, sysConstraintFlag);

        // A hierarchical query clause cannot be written for this dialect and raises
        // FormaterException after FROM and WHERE are already in buffer, so buffer holds partial
        // text when it throws.
        if (select.hierarchicalQueryClause != null)
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        formatSelectGroupBy(select);
        formatSelectHaving(select);
        // Without an offset ORDER BY is an ordinary trailing clause; with one it was already
        // written as the ROW_NUMBER column above.
        if (select.limit == null || select.limit.offset == 0) {
            formatSelectOrderBy(select);
        }

        // Each recognised hint key, compared case-insensitively, appends its SQL Server hint text;
        // FAST and MAXDOP also append the map value, so MAXDOP mapped to 4 gives MAXDOP 4. ORDERED
        // is taken as a synonym for FORCE ORDER. Unknown keys append nothing, but the OPTION ( )
        // wrapper is still written.
        if (optionMap != null && optionMap.size() != 0) {
            buffer.append(" OPTION (");
            for (Iterator iter = optionMap.entrySet().iterator(); iter
                    .hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();

                if ("HASH GROUP".equalsIgnoreCase(key)) {
                    buffer.append(" HASH GROUP");
                } else if ("ORDER GROUP".equalsIgnoreCase(key)) {
                    buffer.append(" ORDER GROUP");
                } else if ("CONCAT UNION".equalsIgnoreCase(key)) {
                    buffer.append(" CONCAT UNION");
                } else if ("HASH UNION".equalsIgnoreCase(key)) {
                    buffer.append(" HASH UNION");
                } else if ("MERGE UNION".equalsIgnoreCase(key)) {
                    buffer.append(" MERGE UNION");
                } else if ("LOOP JOIN".equalsIgnoreCase(key)) {
                    buffer.append(" LOOP JOIN");
                } else if ("MERGE JOIN".equalsIgnoreCase(key)) {
                    buffer.append(" MERGE JOIN");
                } else if ("HASH JOIN".equalsIgnoreCase(key)) {
                    buffer.append(" HASH JOIN");
                } else if ("FAST".equalsIgnoreCase(key)) {
                    buffer.append(" FAST ");
                    buffer.append(entry.getValue());
                } else if ("FASTFIRSTROW".equalsIgnoreCase(key)) {
                    buffer.append(" FASTFIRSTROW");
                } else if ("FORCE ORDER".equalsIgnoreCase(key)
                        || "ORDERED".equalsIgnoreCase(key)) {
                    buffer.append(" FORCE ORDER");
                } else if ("MAXDOP".equalsIgnoreCase(key)) {
                    buffer.append(" MAXDOP ");
                    buffer.append(entry.getValue());
                } else if ("ROBUST PLAN".equalsIgnoreCase(key)) {
                    buffer.append(" ROBUST PLAN");
                } else if ("KEEP PLAN".equalsIgnoreCase(key)) {
                    buffer.append(" KEEP PLAN");
                } else if ("KEEPFIXED PLAN".equalsIgnoreCase(key)) {
                    buffer.append(" KEEPFIXED PLAN");
                } else if ("EXPAND VIEWS".equalsIgnoreCase(key)) {
                    buffer.append(" EXPAND VIEWS");
                }
            }
            buffer.append(")");
        }

        // Closes the derived table opened for DISTINCT with Chinese ordering and names it with the
        // text of a new UUTN instance.
        if (orderbyWithChinese) {
            buffer.append(") " + (new UUTN()).toString());
        }

        // Paging wrapper: SELECT rownum_t.<alias>,... FROM ( <this select> ) rownum_t WHERE
        // rownum_t.row_num BETWEEN offset+1 AND offset+rowCount. Example: offset 20 and rowCount
        // 10 give BETWEEN 21 AND 30. The prefix goes in where this SELECT starts, so text written
        // before it stays outside the wrapper.
        if (select.limit != null && select.limit.offset != 0) {
            StringBuilder ret = new StringBuilder(256);
            ret.append("SELECT ");

            // The outer column list comes from the aliases found in the copied select list;
            // row_num is not among them because it was written after the copy.
            List<String> selectFieldAlias = getSelectFieldAlias(selectFields);

            for (int i = 0, n = selectFieldAlias.size(); i < n; i++) {
                if (i > 0) {
                    ret.append(',');
                }

                ret.append("rownum_t.").append(selectFieldAlias.get(i));
            }

            ret.append(" FROM (");
            buffer.insert(selectStart, ret.toString());

            // Row numbers start at 1, hence offset + 1 as the first row; the upper bound offset +
            // rowCount is int arithmetic.
            buffer.append(") rownum_t WHERE rownum_t.row_num BETWEEN ")
                    .append(select.limit.offset + 1);
            buffer.append(" AND ").append(
                    select.limit.rowCount + select.limit.offset);

        }

    }

    /**
     * Scans the select-list text with Lexer and collects the token just before every comma, plus
     * the last token before the Token.EOF token that ends the scan. Since formatSelect writes an
     * alias after each aliased item, that token is the alias: 'A.FID FID, A.FNAME NAME' gives
     * [FID, NAME]. Any exception from the lexer is rethrown as a RuntimeException that keeps the
     * cause.
     */
    private List<String> getSelectFieldAlias(String selectFields) {
        List<String> ret = new ArrayList<String>(16);
        Lexer lexer = new Lexer(selectFields, true);
        Token t1, t2;
        try {
            // t2 looks one token ahead; t1 is added when t2 is a comma or ends the input, and the
            // loop moves on by reusing t2 as the next t1.
            for (t1 = lexer.next(); t1.type != Token.EOF; t1 = t2) {
                t2 = lexer.next();
                // The last item has no trailing comma, so it is added when the lookahead ends the
                // input and the list is returned at once.
                if (t2.type == Token.EOF) {
                    ret.add(unwrapSelectFieldAlias(t1.getOrgValue()));
                    return ret;
                }

                if (",".equals(t2.getOrgValue())) {
                    ret.add(unwrapSelectFieldAlias(t1.getOrgValue()));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("parse select field alias error", e);
        }

        return ret;
    }

    /**
     * A double-quoted alias is only trimmed; a name containing a dot is wrapped in square brackets
     * so the dot stays part of one name, e.g. A.FID gives [A.FID]; any other name is just trimmed.
     */
    private String unwrapSelectFieldAlias(String fieldAlias) {
        if (fieldAlias.startsWith("\"") && fieldAlias.endsWith("\""))
            return fieldAlias.trim();
        else if (fieldAlias.indexOf('.') >= 0) {
            return '[' + fieldAlias.trim() + ']';
        } else {
            fieldAlias = fieldAlias.trim();
        }
        return fieldAlias;
    }

    /**
     * Writes TOP n, or TOP n PERCENT when limit.type is 1, followed by a space before the select
     * list; formatSelect calls it only when the offset is 0.
     */
    private void formatSelectLimit(SqlSelect select) {
        if (select.limit != null) {
            buffer.append("TOP ");
            buffer.append(select.limit.rowCount);
            buffer.append(" ");
            if (select.limit.type == 1)
                buffer.append("PERCENT ");
        }
    }

    /**
     * distinct 1 writes DISTINCT, 0 writes nothing, and any other value throws, so the field must
     * hold 0 or 1.
     */
    private void formatSelectDistinct(SqlSelect select)
            throws FormaterException {
        if (select.distinct == 1) {
            buffer.append("DISTINCT ");
        } else if (select.distinct == 0) {
            DisCardUtil.discard();
        } else {
            throw new FormaterException("unexpect distinct option.");
        }
    }

    /**
     * SELECT ... INTO target; the target name goes through formatTableName like every other table
     * name, and the leading space separates it from the select list.
     */
    private void formatSelectInto(SqlSelect select) {
        if (select.into != null) {
            buffer.append(" INTO ");
            buffer.append(formatTableName(select.into.new_table));
        }
    }

    /**
     * FROM is written only when the select has a table source, so a select of constants such as
     * SELECT 1 has no FROM.
     */
    private void formatSelectTabSrc(SqlSelect select) throws FormaterException {
        if (select.tableSource != null) {
            buffer.append(" FROM ");
            formatTableSource(select.tableSource);
        }
    }

    /**
     * Adds the catalog filter implied by the pseudo-columns: a table query keeps rows with XTYPE U
     * or V, an index query keeps INDID from 1 to 254, and a constraint query adds nothing. Only
     * one filter applies, table before index before constraint. With a user condition the filter
     * is ANDed in front of it; without one it becomes the whole WHERE.
     */
    private void formatSelectCondition(SqlSelect select, boolean sysTableFlag, boolean sysIndexFlag,
            boolean sysConstraintFlag) throws FormaterException {
        if (select.condition != null) {
            buffer.append(" WHERE ");
            if (sysTableFlag) {
                buffer.append("(XTYPE='U' OR XTYPE='V') AND ");
            } else if (sysIndexFlag) {
                buffer.append("INDID >0 AND INDID <255 AND ");
            } else if (sysConstraintFlag) {
                buffer.append("");
            }

            formatExpr(select.condition);
        } else {
            if (sysTableFlag) {
                buffer.append(" WHERE (XTYPE='U' OR XTYPE='V')");
            } else if (sysIndexFlag) {
                buffer.append(" WHERE INDID >0 AND INDID <255");
            } else if (sysConstraintFlag) {
                buffer.append("");
            }
        }
    }

    /**
     * GROUP BY expressions are comma-separated; WITH ROLLUP is appended only when hasWithRollUp is
     * set and at least one grouping expression exists.
     */
    private void formatSelectGroupBy(SqlSelect select) throws FormaterException {
        if (select.groupBy.size() != 0) {
            buffer.append(" GROUP BY ");
            boolean first = false;
            for (Iterator iterator = select.groupBy.iterator(); iterator
                    .hasNext(); ) {
                if (first)
                    buffer.append(", ");
                SqlExpr expr = (SqlExpr) iterator.next();
                formatExpr(expr);
                first = true;
            }
            if (select.hasWithRollUp)
                buffer.append(" WITH ROLLUP");
        }
    }

    /**
     * HAVING is written only when present; formatSelect calls this right after
     * formatSelectGroupBy, so it always follows GROUP BY.
     */
    private void formatSelectHaving(SqlSelect select) throws FormaterException {
        if (select.having != null) {
            buffer.append(" HAVING ");
            formatExpr(select.having);
        }
    }

    /**
     * Two modes. Without an offset it writes a trailing ORDER BY. With a non-zero offset it writes
     * ', ROW_NUMBER() over( ORDER BY ... ) as row_num ' as an extra select column, which the
     * paging wrapper filters on. When the select has no ORDER BY but needs paging, rows are
     * numbered by FID of the leftmost table.
     */
    private void formatSelectOrderBy(SqlSelect select) throws FormaterException {
        if (select.orderBy.size() != 0) {
            if (select.limit != null && select.limit.offset != 0) {
                buffer.append(", ROW_NUMBER() over(");
            }
            buffer.append(" ORDER BY ");
            boolean first = false;
            for (Iterator iterator = select.orderBy.iterator(); iterator
                    .hasNext(); ) {
                if (first)
                    buffer.append(", ");
                SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();

                SqlExpr expr = orderByIterm.expr;
                // Under Chinese ordering, an ORDER BY identifier naming a select alias, looked up
                // upper-cased in the map built by formatSelect, is replaced by the aliased
                // expression so the COLLATE clause applies to it. Only identifier and
                // binary-operator expressions are substituted; any other kind keeps the alias.
                // Example: ORDER BY NM where NM aliases FNAME gives FNAME COLLATE
                // Chinese_PRC_CI_AS.
                if (orderByIterm.chineseOrderByMode != -1
                        && orderByIterm.expr instanceof SqlIdentifierExpr) {
                    String ident = ((SqlIdentifierExpr) orderByIterm.expr).value
                            .toUpperCase();
                    if (select.selectItemAliasMap.containsKey(ident)) {
                        expr = (SqlExpr) select.selectItemAliasMap
                                .get(ident);
                        if (!(expr instanceof SqlIdentifierExpr)
                                && !(expr instanceof SqlBinaryOpExpr)) {
                            expr = orderByIterm.expr;
                        }
                    }
                }
                formatExpr(expr);

                // chineseOrderByMode -1 means no Chinese ordering; 2 adds Chinese_PRC_CI_AS, 3
                // adds the stroke-order Chinese_PRC_STROKE_CI_AS, and 4 adds no collation.
                if (orderByIterm.chineseOrderByMode != -1) {
                    if (orderByIterm.chineseOrderByMode == 2) {
                        buffer.append(" COLLATE ");
                        buffer.append("Chinese_PRC_CI_AS");
                    } else if (orderByIterm.chineseOrderByMode == 3) {
                        buffer.append(" COLLATE ");
                        buffer.append("Chinese_PRC_STROKE_CI_AS");
                    } else if (orderByIterm.chineseOrderByMode == 4) {
                        DisCardUtil.discard();
                    }
                }
                // mode 0 is written as ASC; any other value is written as DESC.
                if (orderByIterm.mode == 0) {
                    buffer.append(" ASC");
                } else {
                    buffer.append(" DESC");
                }

                first = true;
            }
            // Closes the over( opened above and names the column row_num, which the paging
            // wrapper's WHERE refers to.
            if (select.limit != null && select.limit.offset != 0) {
                buffer.append(") as row_num ");
            }
        } else if (select.limit != null && select.limit.offset != 0) {
            // No ORDER BY, but paging needs one because ROW_NUMBER() OVER requires ORDER BY in SQL
            // Server. Example: FROM T_A A LEFT JOIN T_B B gives ROW_NUMBER() over(ORDER BY A.FID
            // ASC) as row_num.
            String prefix = null;

            // walk down to the leftmost table of the join tree
            SqlTableSourceBase source = select.tableSource;
            loop:
            do {
                if (source == null)
                    break;
                if (source instanceof SqlJoinedTableSource) {
                    source = ((SqlJoinedTableSource) source).left;
                } else if (source instanceof SqlTableSource) {
                    break loop;
                }
            } while (true);
            // getOrgAlias gives the alias as written in the query; with no alias the unqualified
            // FID is used instead.
            prefix = source.getOrgAlias();

            if (prefix != null)
                buffer.append(", ROW_NUMBER() over(ORDER BY ").append(prefix)
                        .append(".FID").append(" ASC) as row_num ");
            else
                buffer.append(", ROW_NUMBER() over(ORDER BY ").append("FID")
                        .append(" ASC) as row_num ");
        }
    }

    /**
     * 格式化show COLUMNS语句
     */
    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        // SHOW COLUMNS becomes a query over syscolumns joined to systypes by xusertype, returning
        // name, type name, length, precision, scale, nullability and owning table, ordered by
        // colorder. Without a table name every column of every object is listed; with one, rows
        // are filtered by object_name(a.id) equal to the formatted name, so a GZT name is compared
        // in its ## form.
        String tableName = stmt.tableName;
        String sqlString;
        if (tableName == null || tableName.length() == 0) {
            sqlString = "select a.name COLUMN_NAME, b.name DATA_TYPE, a.length DEFAULT_LENGTH, a.prec DATA_PRECISION, a.scale DATA_SCALE, a.isnullable NULLABLE, object_name(a.id) as TABLE_NAME from syscolumns a inner join systypes b on a.xusertype = b.xusertype order by colorder";
        } else {
            sqlString = "select a.name COLUMN_NAME, b.name DATA_TYPE, a.length DEFAULT_LENGTH, a.prec DATA_PRECISION, a.scale DATA_SCALE, a.isnullable NULLABLE, object_name(a.id) as TABLE_NAME from syscolumns a inner join systypes b on a.xusertype = b.xusertype where object_name(a.id) = '"
                    + formatTableName(stmt.tableName) + "' order by colorder";
        }
        buffer.append(sqlString);
    }

    /**
     * Rejects a null or empty name with IllegalArgumentException. A name starting with GZT
     * (case-sensitive) gets the ## prefix that makes it a global temporary table in SQL Server,
     * and a name containing a space is bracketed; both can apply, so 'GZT A' gives '[##GZT A]'.
     */
    protected String formatTableName(String tableName) {
        if (tableName == null || tableName.length() <= 0) {
            String msg = "\"tableName\" is empty!";
            throw new IllegalArgumentException(msg);
        }
        if (tableName.startsWith("GZT")) {
            tableName = "##" + tableName;
        }
        if (tableName.indexOf(" ") >= 0) {
            tableName = "[" + tableName + "]";
        }
        return tableName;
    }

    protected void formatCreateTableStmt(SqlCreateTableStmt stmt)
            throws FormaterException {
        // Validation runs before this method appends anything, so a statement it rejects adds no
        // CREATE TABLE text.
        validateCreateTableStmt(stmt);

        buffer.append("CREATE TABLE");
        buffer.append(" ");
        buffer.append(formatTableName(stmt.name));
        buffer.append(" (");

        // Columns are comma-separated; no separator is written here between the last column and
        // the constraint list that follows.
        boolean first = false;
        Iterator iterator = stmt.columnList.iterator();
        for (; iterator.hasNext(); ) {
            if (first)
                buffer.append(", ");
            SqlColumnDef column = (SqlColumnDef) iterator.next();
            formatColumnDef(column);
            first = true;
        }

        formatTableConstraintList(stmt.constraintList);

        buffer.append(")");

        // Storage: when UUTN.isTempTable accepts the name and options exist, the temp table space
        // from options is used; if that is null the statement's own tableSpace applies.
        // formatTableSpace writes ' ON <space>' only for a non-empty value.
        String ts = null;
        if (UUTN.isTempTable(stmt.name) && options != null) {
            ts = options.getTempTableSpace();
        }
        if (ts == null)
            ts = stmt.tableSpace;
        formatTableSpace(ts);
    }

    /**
     * Writes one table-level constraint, prefixed by CONSTRAINT <name> when named, after
     * validConstraintName has seen the name. A plain PRIMARY KEY gets SQL Server's default of
     * clustered, so only NONCLUSTERED is spelled out; UNIQUE defaults to non-clustered, so only
     * CLUSTERED is spelled out. An unsupported constraint kind throws after any CONSTRAINT name is
     * already in buffer.
     */
    protected void formatTableConstraint(SqlTableConstraint constraint)
            throws FormaterException {
        validConstraintName(constraint.name);
        if (constraint.name != null && constraint.name.length() != 0) {
            buffer.append("CONSTRAINT ");
            buffer.append(constraint.name);
        }
        if (constraint instanceof SqlTablePrimaryKey) {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
            if (primaryKey.clustered)
                buffer.append(" PRIMARY KEY (");
            else
                buffer.append(" PRIMARY KEY NONCLUSTERED (");
            boolean first = false;
            for (Iterator iterator = primaryKey.columnList.iterator(); iterator
                    .hasNext(); ) {
                if (first)
                    buffer.append(", ");
                String columnName = (String) iterator.next();
                buffer.append(columnName);
                first = true;
            }

            buffer.append(")");
        } else if (constraint instanceof SqlTableUnique) {
            SqlTableUnique unique = (SqlTableUnique) constraint;
            if (unique.clustered)
                buffer.append(" UNIQUE CLUSTERED (");
            else
                buffer.append(" UNIQUE (");
            boolean first = false;
            for (Iterator iterator = unique.columnList.iterator(); iterator
                    .hasNext(); ) {
                if (first)
                    buffer.append(", ");
                String columnName = (String) iterator.next();
                buffer.append(columnName);
                first = true;
            }

            buffer.append(")");
        } else if (constraint instanceof SqlTableForeignKey) {
            // Foreign key: the local columns, then REFERENCES with the referenced table name
            // written as given and its columns in the listed order.
            SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
            buffer.append(" FOREIGN KEY (");
            boolean first = false;
            for (Iterator iterator = foreignKey.columnList.iterator(); iterator
                    .hasNext(); ) {
                if (first)
                    buffer.append(", ");
                String columnName = (String) iterator.next();
                buffer.append(columnName);
                first = true;
            }

            buffer.append(")");

            buffer.append(" REFERENCES ");
            buffer.append(foreignKey.refTableName);
            buffer.append(" (");
            first = false;
            for (Iterator iterator = foreignKey.refColumnList.iterator(); iterator
                    .hasNext(); ) {
                if (first)
                    buffer.append(", ");
                String refColumnName = (String) iterator.next();
                buffer.append(refColumnName);
                first = true;
            }

            buffer.append(")");
        } else if (constraint instanceof SqlTableCheck) {
            // The CHECK expression is written with appendBrace false, inside the parentheses
            // written here.
            SqlTableCheck check = (SqlTableCheck) constraint;
            buffer.append(" CHECK (");
            formatExpr(check.expr, false);
            buffer.append(")");
        } else {
            throw new FormaterException("not support constraint:" + constraint);
        }
    }

    /**
     * Declared final, so every subclass writes table spaces the same way: ' ON <tableSpace>',
     * skipped for null or empty.
     */
    protected final void formatTableSpace(String tableSpace) {
        if (tableSpace != null && tableSpace.length() > 0) {
            buffer.append(" ON ").append(tableSpace);
        }
    }

    /**
     * Writes one column in the order name, type, nullability, DEFAULT, IDENTITY, CONSTRAINT name,
     * PRIMARY KEY or UNIQUE, CHECK. Names containing a space are bracketed. Known types map to SQL
     * Server types with their length or precision and scale, e.g. DECIMAL with precision 18 and
     * scale 2 gives DECIMAL (18, 2); BLOB, CLOB and NCLOB become IMAGE, TEXT and NTEXT; any other
     * type name is copied as given.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        if ((column.name.indexOf(" ") >= 0)) {
            buffer.append("[");
            buffer.append(column.name);
            buffer.append("] ");
        } else {
            buffer.append(column.name);
            buffer.append(" ");
        }
        if (column.dataType.equalsIgnoreCase("BIGINT")) {
            buffer.append("BIGINT");
        } else if (column.dataType.equalsIgnoreCase("BINARY")) {
            buffer.append("BINARY (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("BIT")) {
            buffer.append("BIT");
        } else if (column.dataType.equalsIgnoreCase("CHAR")) {
            buffer.append("CHAR (");
            buffer.append(column.length);
            buffer.append(")");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("DATETIME")) {
            buffer.append("DATETIME");
        } else if (column.dataType.equalsIgnoreCase("DECIMAL")) {
            buffer.append("DECIMAL (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("FLOAT")) {
            buffer.append("FLOAT");
        } else if (column.dataType.equalsIgnoreCase("IMAGE")) {
            buffer.append("IMAGE");
        } else if (column.dataType.equalsIgnoreCase("INT") && !column.autoIncrement) {
            buffer.append("INT");
        } else if (column.dataType.equalsIgnoreCase("MONEY")) {
            buffer.append("MONEY");
        } else if (column.dataType.equalsIgnoreCase("NCHAR")) {
            buffer.append("NCHAR (");
            buffer.append(column.length);
            buffer.append(")");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("NTEXT")) {
            buffer.append("NTEXT");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("NUMERIC")) {
            buffer.append("NUMERIC (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("NVARCHAR")) {
            buffer.append("NVARCHAR (");
            buffer.append(column.length);
            buffer.append(")");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("REAL")) {
            buffer.append("REAL");
        } else if (column.dataType.equalsIgnoreCase("SMALLDATETIME")) {
            buffer.append("SMALLDATETIME");
        } else if (column.dataType.equalsIgnoreCase("SMALLINT")) {
            buffer.append("SMALLINT");
        } else if (column.dataType.equalsIgnoreCase("SMALLMONEY")) {
            buffer.append("SMALLMONEY");
        } else if (column.dataType.equalsIgnoreCase("SQL_VARIANT")) {
            buffer.append("SQL_VARIANT");
        } else if (column.dataType.equalsIgnoreCase("TEXT")) {
            buffer.append("TEXT");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("TIMESTAMP")) {
            buffer.append("TIMESTAMP");
        } else if (column.dataType.equalsIgnoreCase("TINYINT")) {
            buffer.append("TINYINT");
        } else if (column.dataType.equalsIgnoreCase("UNIQUEIDENTIFIER")) {
            buffer.append("UNIQUEIDENTIFIER");
        } else if (column.dataType.equalsIgnoreCase("VARCHAR")) {
            buffer.append("VARCHAR (");
            buffer.append(column.length);
            buffer.append(")");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("VARBINARY")) {
            buffer.append("VARBINARY (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("BLOB")) {
            buffer.append("IMAGE");
        } else if (column.dataType.equalsIgnoreCase("CLOB")) {
            buffer.append("TEXT");
            formatColumnCollate(column);
        } else if (column.dataType.equalsIgnoreCase("NCLOB")) {
            buffer.append("NTEXT");
            formatColumnCollate(column);
        } else {
            buffer.append(column.dataType);
        }

        // Auto-increment columns get no NULL or NOT NULL. allowNull TRUE writes NULL except on a
        // primary key column, FALSE writes NOT NULL, and null writes nothing, leaving the server
        // default.
        if (!column.autoIncrement) {
            if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
                if (!column.isPrimaryKey)
                    buffer.append(" NULL");
            } else if (column.allowNull != null
                    && column.allowNull == Boolean.FALSE) {
                buffer.append(" NOT NULL");
            } else {
                DisCardUtil.discard();
            }
        }

        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT ");
            formatExpr(column.defaultValueExpr);
        }
        if (column.autoIncrement) {
            buffer.append(" IDENTITY(1, 1)");
        }

        // The column-level constraint name is validated and written before PRIMARY KEY or UNIQUE,
        // so in the generated text it names that inline constraint.
        if (column.containtName != null
                && column.containtName.length() != 0) {
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }
        // One clustered flag serves both: a primary key gets NONCLUSTERED when it is false, a
        // unique column gets CLUSTERED when it is true.
        if (column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
            if (!column.clustered)
                buffer.append(" NONCLUSTERED");
        }
        if (column.isUnique) {
            buffer.append(" UNIQUE");
            if (column.clustered)
                buffer.append(" CLUSTERED");
        }

        if (column.checkExpr != null) {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    /**
     * Called after CHAR, NCHAR, VARCHAR, NVARCHAR, TEXT, NTEXT and the CLOB and NCLOB mappings, so
     * a collation for those types would be written here.
     */
    private void formatColumnCollate(SqlColumnDef column) {
        // no per-column collation is emitted for this dialect
    }

    /**
     * Translates a KSQL function call into its SQL Server form by its upper-cased name. The
     * old-version hooks run first and may take the call; otherwise a long chain of names handles
     * it, checking the argument count and throwing FormaterException on a mismatch, usually before
     * any text of the call is written. Names not in the chain go to formeatUnkownMethodInvokeExpr.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr)
            throws FormaterException {
        // The owner expression, if any, is written with a dot before the translated call; it is
        // already in buffer if the call later throws.
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }

        // Locale.ENGLISH keeps upper-casing independent of the default locale, so 'i' always
        // becomes 'I', even under a Turkish locale.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

        // 格式化时间函数和数字函数
        // 必须执行下面两个函数
        // 每个函数处理自己关心的函数名
        boolean useOldVersion = useTimeFunctionOldVersion(expr, methodNameI)
                || useNumericFunctionOldVersion(expr, methodNameI);
        // Because || short-circuits, useNumericFunctionOldVersion runs only when the time hook
        // returned false; the two hooks handle different names, so each still sees every call it
        // handles.
        if (useOldVersion)
            return;

        // Math functions with the same name and argument count in SQL Server are copied through; a
        // wrong count throws FormaterException with the message ERROR.
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ABS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ACOS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASIN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ATAN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("ATN2") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ATN2(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CEILING(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("COS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("EXP(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("FLOOR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("MOD") == 0) {
            // SQL Server has no MOD function, so MOD becomes the % operator in parentheses: MOD(a,
            // 3) gives (a % 3).
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" % ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOG(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("LOG10") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOG10(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("POWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("PI") == 0) {
            // PI accepts no arguments and is written as PI().
            if (expr.parameters.size() == 0) {
                buffer.append("PI()");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("ROUND") == 0) {
            // ROUND accepts two arguments, or three, where the third is passed as SQL Server
            // ROUND's truncation argument.
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                buffer.append("ROUND(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("SIGN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIGN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SQRT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TAN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("CONVERT") == 0) {
            if (expr.parameters.size() != 2)
                throw new FormaterException("ERROR");

            if (!(expr.parameters.get(0) instanceof SqlIdentifierExpr))
                throw new FormaterException("ERROR");

            String typeName = ((SqlIdentifierExpr) expr.parameters.get(0)).value;
            if (typeName == null || typeName.length() == 0)
                throw new FormaterException("ERROR");

            if (typeName.compareToIgnoreCase("BINARY") == 0
                    || typeName.compareToIgnoreCase("VARBINARY") == 0
                    || typeName.compareToIgnoreCase("CHAR") == 0
                    || typeName.compareToIgnoreCase("VARCHAR") == 0
                    || typeName.compareToIgnoreCase("NCHAR") == 0
                    || typeName.compareToIgnoreCase("NVARCHAR") == 0
                    || typeName.compareToIgnoreCase("DATETIME") == 0
                    || typeName.compareToIgnoreCase("DECIMAL") == 0
                    || typeName.compareToIgnoreCase("INT") == 0
                    || typeName.compareToIgnoreCase("SMALLINT") == 0) {
                buffer.append("CONVERT(").append(typeName.toUpperCase());
                if (expr.parameters.get(0) instanceof SqlConvertTypeExpr) {
                    buffer.append("(");
                    buffer.append(((SqlConvertTypeExpr) expr.parameters
                            .get(0)).getLen());
                    buffer.append(")");
                }
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            } else if (typeName.compareToIgnoreCase("NUMBER") == 0) {
                buffer.append("CONVERT(NUMERIC, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            } else if (typeName.compareToIgnoreCase("BLOB") == 0) {
                buffer.append("CONVERT(IMAGE, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            } else if (typeName.compareToIgnoreCase("CLOB") == 0) {
                buffer.append("CONVERT(CLOB, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            } else if (typeName.compareToIgnoreCase("NCLOB") == 0) {
                buffer.append("CONVERT(NCLOB, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("not support type:" + typeName);
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // CURDATE drops the time part by converting GETDATE() to text with style 101
                // (mm/dd/yyyy) and back to DATETIME, giving midnight of the current day.
                buffer.append("CONVERT(DATETIME, CONVERT(VARCHAR(50) ,GETDATE( ), 101))");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                // CURTIME gives text rather than a time value: style 108 produces hh:mi:ss.
                buffer.append("CONVERT(VARCHAR(50) ,GETDATE( ), 108)");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DATEADD") == 0
                || methodNameI.compareTo("DATETIMEADD") == 0) {
            // With two arguments the amount is in seconds and KSQL's (date, amount) order is
            // swapped: DATEADD(d, 60) gives DATEADD(SS, 60, d). Three arguments pass through in
            // their given order.
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(SS, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                buffer.append("DATEADD(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // Two arguments measure seconds as DATEDIFF(SS, first, second), positive when the
            // second is later; three arguments pass through unchanged.
            if (expr.parameters.size() == 2) {
                buffer.append("DATEDIFF(SS, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                buffer.append("DATEDIFF(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
            if (expr.parameters.size() == 1) {
                // DAYNAME gives the weekday name through DATENAME; DAYOFWEEK below gives the
                // weekday number through DATEPART, which depends on the session's DATEFIRST
                // setting.
                buffer.append("DATENAME(DW, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(DAY, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(DW, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(DY, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("GETDATE()");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(HH, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(MI, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(MM, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATENAME(MM, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("NOW") == 0) {
            // NOW and GETDATE both become GETDATE() and accept no arguments.
            if (expr.parameters.size() == 0) {
                buffer.append("GETDATE()");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(QQ, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(SS, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATEPART(WK, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() == 1) {
                // YEAR maps to SQL Server's YEAR function rather than DATEPART like the other
                // parts; both return the same number.
                buffer.append("YEAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("TO_DATE") == 0) {
            if (expr.parameters.size() == 1) {
                // TO_DATE accepts a single argument and converts it with CONVERT(DATETIME, x)
                // without a style, so SQL Server's default string parsing applies.
                buffer.append("CONVERT(DATETIME, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            // MONTHS_BETWEEN(a, b) becomes DATEDIFF(MM, b, a), the number of month boundaries from
            // b to a: a in March and b in January give 2.
            if (expr.parameters.size() == 2) {
                buffer.append("DATEDIFF(MM, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            // DAYS_BETWEEN(a, b) becomes DATEDIFF(DD, b, a), so a on the 10th and b on the 3rd
            // give 7. This branch is reached only when the new time functions are enabled; the old
            // hook writes the same form.
            if (expr.parameters.size() == 2) {
                buffer.append("DATEDIFF(DD, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            // ADD_ functions take (date, amount) and become DATEADD(unit, amount, date):
            // ADD_MONTHS(d, 2) gives DATEADD(month, 2, d).
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(month, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(year, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(day, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(hour, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(minute, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(second, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASCII(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("CHARINDEX(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                buffer.append("CHARINDEX(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            // CONCAT accepts exactly two arguments here, written with no space after the comma.
            if (expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("LEFT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("LEFT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if (methodNameI.compareTo("LEN") == 0) {
            // LEN and LENGTH both become LEN, which in SQL Server does not count trailing spaces.
            if (expr.parameters.size() == 1) {
                buffer.append("LEN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return;
        } else if ((methodNameI.compareTo("LENGTH") == 0)) {
            if (expr.parameters.size() == 1) {
                buffer.append("LEN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexpect parameters: '"
                        + expr.parameters.get(1) + "'");

            }
            return;
        } else if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("LCASE") == 0) {
            // LCASE and UCASE are aliases for LOWER and UPPER.
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("REPLACE(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("RIGHT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SOUNDEX(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            // SUBSTRING needs three arguments, all written with appendBrace false. A literal start
            // of 0 is replaced in the parameter list by literal 1, so SUBSTRING(s, 0, 3) is
            // written as SUBSTRING(s, 1, 3) and the tree keeps the change; a negative literal
            // start throws. A start that is not an int literal is not checked.
            if (expr.parameters.size() == 3) {
                buffer.append("SUBSTRING(");
                formatExpr((SqlExpr) expr.parameters.get(0), false);
                buffer.append(", ");
                if (expr.parameters.get(1) instanceof SqlIntExpr) {
                    int startIndex = ((SqlIntExpr) expr.parameters.get(1)).value;
                    if (startIndex < 1) {
                        if (startIndex == 0)
                            expr.parameters.set(1, new SqlIntExpr(1));
                        if (startIndex < 0)
                            throw new FormaterException(
                                    "SUBSTRING parameter2 cannot not smaller then 1.");

                    }
                }
                formatExpr((SqlExpr) expr.parameters.get(1), false);
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2), false);
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("TRIM") == 0) {
            // TRIM becomes LTRIM(RTRIM(x)), removing spaces on both sides.
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
            return;
        } else if (methodNameI.compareTo("TO_DECIMAL") == 0
                || methodNameI.compareTo("DECIMAL") == 0
                || methodNameI.compareTo("DEC") == 0) {
            // New-version TO_DECIMAL: one argument casts to NUMERIC(23, 10), a NULL literal stays
            // a bare null through formatNullExpr, and three arguments use the string form of the
            // second and third parameters as precision and scale, so TO_DECIMAL(x, 18, 2) gives
            // CAST(x AS NUMERIC(18, 2)). Other argument counts throw.
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    this.formatNullExpr((SqlNullExpr) (expr.parameters.get(0)));
                } else {
                    buffer.append("CAST(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(" AS NUMERIC(23, 10))");
                }

            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS NUMERIC(");
                buffer.append(expr.parameters.get(1));
                buffer.append(", ");
                buffer.append(expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: "
                        + expr.parameters.size());
            }

            return;
        } else if (methodNameI.compareTo("TO_BLOB") == 0
                || methodNameI.compareTo("BLOB") == 0) {
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    this.formatNullExpr((SqlNullExpr) (expr.parameters.get(0)));
                } else {
                    buffer.append("CONVERT(IMAGE, ");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(")");
                }
            } else {
                throw new FormaterException("ERROR");
            }

            return;
        } else if (methodNameI.compareTo("TOCHAR") == 0
                || methodNameI.compareTo("TO_CHAR") == 0) {
            // TO_CHAR with one argument converts to VARCHAR(8000), keeping a NULL literal as null.
            // A second argument whose string form equals YYYY-MM-DD or YYYY-MM-DD HH24:MI:SS
            // selects style 20 (yyyy-mm-dd hh:mi:ss) cut to CHAR(10) or CHAR(19), giving the date
            // alone or the full date and time.
            if (expr.parameters.size() == 1) {

                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    this.formatNullExpr((SqlNullExpr) (expr.parameters.get(0)));
                } else {
                    buffer.append("CONVERT(VARCHAR(8000), ");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(")");
                }
            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString()
                    .equalsIgnoreCase("YYYY-MM-DD")) {

                buffer.append("CONVERT(CHAR(10), ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 20)");
            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString()
                    .equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {

                buffer.append("CONVERT(CHAR(19), ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 20)");
            } else if (expr.parameters.size() == 3
                    && expr.parameters.get(1).toString()
                    .equalsIgnoreCase("NUMBER")) {

                // TO_CHAR(string_expression, 'NUMBER', 'numeric_style')
                // TO_CHAR()'s NUMBER style format: ('9.........9D9........'
                // or '9,999,999....D9.....')

                if (expr.parameters.get(2) instanceof SqlCharExpr) {
                    // NUMBER style: the count of '9' digits before and after the single D gives
                    // precision and scale. Example '9,999D99': the integer part '9,999' has 4
                    // nines and the fraction '99' has 2, so x is cast to DECIMAL(6, 2) and then
                    // converted to VARCHAR.
                    String style = expr.parameters.get(2).toString();

                    // split("D") gives one part without D and two with a single D; three or more
                    // parts mean more than one D and are rejected.
                    if (style.split("D").length > 0
                            && style.split("D").length < 3) {
                        char[] integerStyle = style.split("D")[0]
                                .toCharArray();
                        char[] radixStyle = style.split("D").length > 1
                                ? style.split("D")[1].toCharArray() : new char[0];
                        int countInteger = 0, countradix = 0;
                        for (int i = 0; i < integerStyle.length; i++) {
                            if (integerStyle[i] == '9') {
                                countInteger += 1;
                            }
                        }
                        for (int i = 0; i < radixStyle.length; i++) {
                            if (radixStyle[i] == '9') {
                                countradix += 1;
                            }
                        }

                        buffer.append("CONVERT(VARCHAR, ");
                        buffer.append("CAST(");
                        formatExpr((SqlExpr) expr.parameters.get(0));
                        buffer.append(" AS DECIMAL(");
                        buffer.append(countInteger + countradix);
                        buffer.append(", ");
                        buffer.append(countradix);
                        buffer.append(")");
                        buffer.append("))");
                    } else {
                        throw new FormaterException(
                                "TO_CHAR()'s NUMBER style not valid.");
                    }

                }

                else if (expr.parameters.get(2) instanceof SqlIntExpr) {
                    // An integer third argument uses STR with width 38 and that many decimals,
                    // trimmed on both sides: TO_CHAR(x, 'NUMBER', 2) gives LTRIM(RTRIM(STR(x, 38,
                    // 2))).
                    buffer.append("LTRIM(RTRIM(STR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", 38, ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")))");
                }

            } else {
                throw new FormaterException("ERROR");
            }
            return;

        } else if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            // DATENAME, ISNULL and NULLIF already exist in SQL Server and are copied with their
            // two arguments; these branches end the method without an explicit return.
            buffer.append("DATENAME(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
        } else if (methodNameI.compareTo("ISNULL") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ISNULL(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NULLIF") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("NULLIF(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_NUMBER") == 0) {
            // TO_NUMBER always converts to FLOAT, so decimal input comes back as an approximate
            // number.
            if (expr.parameters.size() == 1) {
                // Convert input expression to a number.
                // TO_NUMBER(expression)

                buffer.append("CONVERT(FLOAT, ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_INT") == 0
                || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    this.formatNullExpr((SqlNullExpr) (expr.parameters.get(0)));
                } else {
                    // New-version TO_INT rounds to a whole FLOAT: 2.7 gives 3. The old-version
                    // hook casts to INT instead, which truncates, so 2.7 gives 2.
                    buffer.append("ROUND(CONVERT(FLOAT, ");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("), 0)");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_NVARCHAR") == 0
                || methodNameI.compareTo("TONVARCHAR") == 0) {

            // the optional second parameter (maximum length) is ignored
            if (expr.parameters.size() == 1) {
                // Only the argument itself is written, with no CONVERT or CAST around it, so the
                // value keeps its own SQL type.
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }

        } else if (methodNameI.compareTo("TO_VARCHAR") == 0
                || methodNameI.compareTo("TOVARCHAR") == 0) {

            // TO_VARCHAR and TOVARCHAR behave the same way: one or two arguments are accepted and
            // only the first is written.
            if (expr.parameters.size() == 1) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }

        } else if (methodNameI.compareTo("NEWID") == 0) {
            // NEWID, 返回小写的字符串

            if (expr.parameters.size() == 0) {
                // LOWER turns the uniqueidentifier from NEWID() into text, so the result is a
                // string rather than a uniqueidentifier value.
                buffer.append("LOWER(NEWID())");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }

        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                // NEWBOSID is written as a call to DBO.NEWBOSID with its single argument.
                buffer.append("DBO.NEWBOSID(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {

            if (expr.parameters.size() == 1) {
                // NATIVE_TYPE needs one character literal; any other node raises
                // ClassCastException here. The call is replaced by a character literal holding the
                // native type name that DataType.getDataType(3) returns for that text.
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                type = DataType.getDataType(3)
                        .nativeType(type);
                formatExpr(new SqlCharExpr(type));
            } else {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }

        } else {
            // Any name not handled above goes here; the old-version hooks ran first, so only names
            // they declined arrive.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }

    /**
     * Old numeric translations, used only while KSqlLimiter reports the new numeric functions as
     * disabled. Returns true when it wrote the call, which makes formatMethodInvokeExpr stop.
     * TO_DECIMAL with one argument casts to plain NUMERIC, leaving precision and scale to SQL
     * Server's defaults, and TO_INT casts through FLOAT to INT. Every other name returns false and
     * writes nothing.
     */
    private boolean useNumericFunctionOldVersion(SqlMethodInvokeExpr expr,
                                                 String methodNameI) throws FormaterException {

        if (KSqlLimiter.isKsqlNumericFunctionsNewVersionEnable())
            return false;

        else if (methodNameI.compareTo("TO_DECIMAL") == 0
                || methodNameI.compareTo("DECIMAL") == 0
                || methodNameI.compareTo("DEC") == 0) {
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    this.formatNullExpr((SqlNullExpr) (expr.parameters.get(0)));
                } else {
                    buffer.append("CAST(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(" AS NUMERIC)");
                }

            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS NUMERIC(");
                buffer.append(expr.parameters.get(1));
                buffer.append(", ");
                buffer.append(expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: "
                        + expr.parameters.size());
            }
            return true;
        } else if (methodNameI.compareTo("TO_INT") == 0
                || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    this.formatNullExpr((SqlNullExpr) (expr.parameters.get(0)));
                } else {
                    buffer.append("CAST(CONVERT(FLOAT, ");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(") AS INT)");
                }
            } else {
                throw new FormaterException("ERROR");
            }
            return true;

        } else
            return false;
    }

    /**
     * Old time translation, used only while the new time functions are disabled in KSqlLimiter. It
     * takes only DAYS_BETWEEN and writes DATEDIFF(DD, b, a), so DAYS_BETWEEN(a, b) gives a minus b
     * as in the new form; every other name returns false.
     */
    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr,
                                              String methodNameI) throws FormaterException {

        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable())
            return false;

        else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEDIFF(DD, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: "
                        + expr.parameters.size());
            }
            return true;
        } else
            return false;

    }

    /**
     * Writes a block in three parts: DECLARE lines for each variable and cursor in declaration
     * order, then each statement on its own line, then DEALLOCATE for each declared cursor.
     * Cursors are therefore deallocated after all statement text, including the CLOSE written by
     * formatCursorLoopStmt.
     */
    protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
        if (stmt.declItemList != null && stmt.declItemList.size() > 0) {
            for (int i = 0, size = stmt.declItemList.size(); i < size; ++i) {
                SqlBlockStmt.DeclItem item = (SqlBlockStmt.DeclItem) stmt.declItemList
                        .get(i);

                if (item instanceof SqlBlockStmt.DeclVarItem) {
                    SqlBlockStmt.DeclVarItem varItem = (SqlBlockStmt.DeclVarItem) item;

                    // Variable declarations use the same type mapping as column definitions but
                    // without collation or identity handling, e.g. DECLARE @n AS NVARCHAR (50).
                    buffer.append("DECLARE ");
                    String name = varItem.name;
                    buffer.append(name);
                    buffer.append(" AS ");
                    if (varItem.dataType.equalsIgnoreCase("BIGINT")) {
                        buffer.append("BIGINT");
                    } else if (varItem.dataType.equalsIgnoreCase("BINARY")) {
                        buffer.append("BINARY (");
                        buffer.append(varItem.length);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("BIT")) {
                        buffer.append("BIT");
                    } else if (varItem.dataType.equalsIgnoreCase("CHAR")) {
                        buffer.append("CHAR (");
                        buffer.append(varItem.length);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("DATETIME")) {
                        buffer.append("DATETIME");
                    } else if (varItem.dataType.equalsIgnoreCase("DECIMAL")) {
                        buffer.append("DECIMAL (");
                        buffer.append(varItem.precision);
                        buffer.append(", ");
                        buffer.append(varItem.scale);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("FLOAT")) {
                        buffer.append("FLOAT");
                    } else if (varItem.dataType.equalsIgnoreCase("IMAGE")) {
                        buffer.append("IMAGE");
                    } else if (varItem.dataType.equalsIgnoreCase("INT")) {
                        buffer.append("INT");
                    } else if (varItem.dataType.equalsIgnoreCase("MONEY")) {
                        buffer.append("MONEY");
                    } else if (varItem.dataType.equalsIgnoreCase("NCHAR")) {
                        buffer.append("NCHAR (");
                        buffer.append(varItem.length);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("NTEXT")) {
                        buffer.append("NTEXT");
                    } else if (varItem.dataType.equalsIgnoreCase("NUMERIC")) {
                        buffer.append("NUMERIC (");
                        buffer.append(varItem.precision);
                        buffer.append(", ");
                        buffer.append(varItem.scale);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("NVARCHAR")) {
                        buffer.append("NVARCHAR (");
                        buffer.append(varItem.length);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("REAL")) {
                        buffer.append("REAL");
                    } else if (varItem.dataType.equalsIgnoreCase("SMALLDATETIME")) {
                        buffer.append("SMALLDATETIME");
                    } else if (varItem.dataType.equalsIgnoreCase("SMALLINT")) {
                        buffer.append("SMALLINT");
                    } else if (varItem.dataType.equalsIgnoreCase("SMALLMONEY")) {
                        buffer.append("SMALLMONEY");
                    } else if (varItem.dataType.equalsIgnoreCase("SQL_VARIANT")) {
                        buffer.append("SQL_VARIANT");
                    } else if (varItem.dataType.equalsIgnoreCase("TEXT")) {
                        buffer.append("TEXT");
                    } else if (varItem.dataType.equalsIgnoreCase("TIMESTAMP")) {
                        buffer.append("TIMESTAMP");
                    } else if (varItem.dataType.equalsIgnoreCase("TINYINT")) {
                        buffer.append("TINYINT");
                    } else if (varItem.dataType.equalsIgnoreCase("UNIQUEIDENTIFIER")) {
                        buffer.append("UNIQUEIDENTIFIER");
                    } else if (varItem.dataType.equalsIgnoreCase("VARCHAR")) {
                        buffer.append("VARCHAR (");
                        buffer.append(varItem.length);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("VARBINARY")) {
                        buffer.append("VARBINARY (");
                        buffer.append(varItem.length);
                        buffer.append(")");
                    } else if (varItem.dataType.equalsIgnoreCase("BLOB")) {
                        buffer.append("IMAGE");
                    } else if (varItem.dataType.equalsIgnoreCase("CLOB")) {
                        buffer.append("TEXT");
                    } else if (varItem.dataType.equalsIgnoreCase("NCLOB")) {
                        buffer.append("NTEXT");
                    } else {
                        buffer.append(varItem.dataType);
                    }

                    // A default value is not part of DECLARE; it follows as a separate SET line:
                    // DECLARE @i AS INT then SET @i = 0.
                    if (varItem.defaultValueExpr != null) {
                        buffer.append("\nSET ");
                        buffer.append(varItem.name);
                        buffer.append(" = ");
                        formatExpr(varItem.defaultValueExpr);
                    }
                } else if (item instanceof SqlBlockStmt.DeclCurItem) {

                    SqlBlockStmt.DeclCurItem curItem = (SqlBlockStmt.DeclCurItem) item;

                    buffer.append("DECLARE ");
                    // A leading @ is removed because T-SQL cursor names are plain identifiers, not
                    // variables; formatCursorLoopStmt removes it the same way, so both refer to
                    // one cursor.
                    buffer.append(cursorName(curItem.name));

                    buffer.append(" CURSOR FOR ");
                    formatSelectBase(curItem.select);
                    buffer.append(";\n");
                } else {
                    // Any other declaration kind throws, leaving the earlier declarations in
                    // buffer.
                    throw new FormaterException("unexpected statement: '" + item + "'");
                }

                buffer.append("\n");
            }

            buffer.append("\n");
        }
        for (int i = 0, size = stmt.stmtList.size(); i < size; ++i) {
            SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
            formatStmt(itemStmt);
            buffer.append("\n");
        }
        // Each cursor declared in this block is deallocated after the statements, using item.name
        // without a leading @, as written in its DECLARE.
        if (stmt.declItemList != null && stmt.declItemList.size() > 0) {
            for (int i = 0, size = stmt.declItemList
                    .size(); i < size; ++i) {
                SqlBlockStmt.DeclItem item = (SqlBlockStmt.DeclItem) stmt.declItemList.get(i);

                if (item instanceof SqlBlockStmt.DeclCurItem) {
                    buffer.append("DEALLOCATE ");
                    buffer.append(cursorName(item.name));
                    buffer.append("\n");
                }
            }
        }
    }

    /**
     * Assigns a local variable as SET <variable> = <value>; both sides go through formatExpr.
     */
    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
        buffer.append("SET ");
        formatExpr(stmt.variant);
        buffer.append(" = ");
        formatExpr(stmt.value);
    }

    /**
     * Writes IF with BEGIN/END blocks, wrapping each branch statement as EXEC('...') so it is
     * passed as a string and compiled only when that branch runs. escapeQuotes gets the position
     * where the statement text starts, so it works only on that statement's text, and the builder
     * it returns replaces buffer. The ELSE block is written only for a non-empty false list.
     */
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        buffer.append("IF ");
        formatExpr(stmt.condition);
        buffer.append("\n");
        buffer.append("BEGIN\n");
        int pos = 0;
        for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
            SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
            buffer.append("EXEC('");
            pos = buffer.length();
            formatStmt(itemStmt);
            buffer = escapeQuotes(buffer, pos);
            buffer.append("')");
            buffer.append("\n");
        }
        buffer.append("END\n");

        if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
            buffer.append("ELSE\n");

            buffer.append("BEGIN\n");
            for (int i = 0; i < stmt.falseStmtList.size(); ++i) {
                SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
                buffer.append("EXEC('");
                pos = buffer.length();
                formatStmt(itemStmt);
                buffer = escapeQuotes(buffer, pos);
                buffer.append("')");
                buffer.append("\n");
            }
            buffer.append("END;\n");
        }
    }

    /**
     * WHILE loop with the body in BEGIN/END, one statement per line; unlike IF, body statements
     * are written directly, without EXEC.
     */
    protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
        buffer.append("WHILE ");
        formatExpr(stmt.condition);
        buffer.append("\n");

        buffer.append("BEGIN\n");
        for (int i = 0; i < stmt.stmtList.size(); ++i) {
            SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
            formatStmt(itemStmt);
            buffer.append("\n");
        }
        buffer.append("END\n");
    }

    protected void formatDeallocateStmt(SqlDeallocateStmt stmt)
            throws FormaterException {
        // DEALLOCATE, CLOSE and OPEN remove a leading @ from the cursor name, as formatBlockStmt
        // and formatCursorLoopStmt do.
        buffer.append("DEALLOCATE ");
        buffer.append(cursorName(stmt.curName));
    }

    protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
        buffer.append("CLOSE ");
        buffer.append(cursorName(stmt.curName));
    }

    protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
        buffer.append("OPEN ");
        buffer.append(cursorName(stmt.curName));
    }

    /** The cursor name without a leading @, as T-SQL cursor names are plain identifiers. */
    private static String cursorName(String name) {
        return name != null && name.length() > 0 && name.charAt(0) == '@' ? name.substring(1) : name;
    }

    protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt)
            throws FormaterException {
        // A leading @ is removed to match the name written in the DECLARE ... CURSOR by
        // formatBlockStmt.
        String curName = cursorName(stmt.curName);

        buffer.append("OPEN ");
        buffer.append(curName);
        buffer.append("\n");

        buffer.append("FETCH NEXT FROM ");
        buffer.append(curName);
        buffer.append(" INTO ");
        for (int i = 0, size = stmt.intoList.size(); i < size; ++i) {
            if (i != 0)
                buffer.append(", ");
            SqlExpr expr = (SqlExpr) stmt.intoList.get(i);
            formatExpr(expr);
        }
        buffer.append("\n");

        buffer.append("WHILE (@@FETCH_STATUS = 0)\n");
        buffer.append("BEGIN\n");
        for (int i = 0, size = stmt.stmtList.size(); i < size; ++i) {
            SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
            formatStmt(itemStmt);
            buffer.append("\n");
        }
        buffer.append("FETCH NEXT FROM ");
        buffer.append(curName);
        buffer.append(" INTO ");
        for (int i = 0, size = stmt.intoList.size(); i < size; ++i) {
            if (i != 0)
                buffer.append(", ");
            SqlExpr expr = (SqlExpr) stmt.intoList.get(i);
            formatExpr(expr);
        }
        buffer.append("\n");
        buffer.append("END\n");
        buffer.append("CLOSE ");
        buffer.append(curName);
    }

    protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
        // A standalone FETCH is refused by this dialect; fetches are written only inside
        // formatCursorLoopStmt's expansion.
        throw new FormaterException("not support format fetch statement");
    }

    protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
        buffer.append("BREAK");
    }

    protected void formatContinueStmt(SqlContinueStmt stmt)
            throws FormaterException {
        buffer.append("CONTINUE");
    }

    protected void formatGotoStmt(SqlGotoStmt stmt) throws FormaterException {
        buffer.append("GOTO ");
        buffer.append(stmt.name);
    }

    protected void formatLabelStmt(SqlLabelStmt stmt) throws FormaterException {
        // Labels use T-SQL's name: form, which GOTO above refers to by name.
        buffer.append(stmt.name);
        buffer.append(":");
    }

    /**
     * Picks the CREATE ... INDEX prefix from isUnique and isCluster, writes the name from
     * getIndexName and the formatted table name, then the key columns. Ascending keys add nothing
     * since ASC is the default; any other mode adds DESC. Only an index on a temp table gets an ON
     * clause, with the temp table space from options when it is set and non-empty.
     */
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt)
            throws FormaterException {
        if (stmt.isUnique)
            buffer.append(stmt.isCluster ? "CREATE UNIQUE CLUSTERED INDEX " : "CREATE UNIQUE INDEX ");
        else if (stmt.isCluster)
            buffer.append("CREATE CLUSTERED INDEX ");
        if (!stmt.isCluster && !stmt.isUnique) {
            buffer.append("CREATE INDEX ");
        }

        buffer.append(getIndexName(stmt));
        buffer.append(" ON ");
        buffer.append(formatTableName(stmt.tableName));

        buffer.append(" (");
        boolean first = false;
        for (Iterator iterator = stmt.itemList.iterator(); iterator.hasNext(); ) {
            if (first)
                buffer.append(", ");
            SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
            formatExpr(orderByIterm.expr);
            if (orderByIterm.mode == 0) {
                DisCardUtil.discard();
            } else {
                buffer.append(" DESC");
            }
            first = true;
        }

        buffer.append(")");

        if (UUTN.isTempTable(stmt.tableName) && options != null) {
            String ts = options.getTempTableSpace();
            if (ts != null && ts.length() > 0) {
                buffer.append(" ON ").append(ts);
            }
        }
    }

    /**
     * Writes UPDATE with the target's upper-cased alias when it has one, else its formatted name.
     * Plain items become col = expr. A SubQueryUpdateItem with columns (A, B) and a SELECT of
     * (X.C, X.D) is flattened into A = X.C, B = X.D, pairing columns and select items by position,
     * and its subquery's table source and condition join this statement's FROM and WHERE instead
     * of staying nested.
     */
    protected void formatUpdateStmt(SqlUpdateStmt stmt)
            throws FormaterException {
        SqlUpdate update = stmt.update;

        buffer.append("UPDATE ");

        if (update.updateTable.alias != null) {
            buffer.append(update.updateTable.alias.toUpperCase());
        } else {
            buffer.append(formatTableName(update.updateTable.name));
        }

        buffer.append(" SET ");

        boolean first = false;
        Iterator iterate = update.updateList.iterator();
        AbstractUpdateItem abstract_item;
        List subqueryUpdateItemList = new ArrayList();
        int count = 0;
        for (; iterate.hasNext(); ) {
            abstract_item = (AbstractUpdateItem) iterate.next();
            if (first)
                buffer.append(", ");
            if (abstract_item instanceof SqlUpdateItem) {
                SqlUpdateItem item = (SqlUpdateItem) abstract_item;

                buffer.append(formatColumnName(item.name));
                buffer.append(" = ");
                formatExpr(item.expr);
            } else if (abstract_item instanceof SubQueryUpdateItem) {
                SubQueryUpdateItem queryItem = (SubQueryUpdateItem) abstract_item;
                subqueryUpdateItemList.add(abstract_item);

                for (int i = 0; i < queryItem.columnList.size(); i++) {
                    String column = (String) queryItem.columnList.get(i);

                    // A tableSourceAlias attribute on the update item qualifies each target
                    // column, so alias T gives T.A.
                    if (queryItem.extendedAttributes().get("tableSourceAlias") != null) {
                        column = queryItem.extendedAttributes().get("tableSourceAlias") + "." + column;
                    }

                    if (i != 0)
                        buffer.append(", ");

                    buffer.append(formatColumnName(column));
                    buffer.append(" = ");
                    if (queryItem.subQuery instanceof SqlSelect) {
                        SqlSelect subQuerySelect = (SqlSelect) queryItem.subQuery;
                        // selectList.get(i) pairs the i-th target column with the i-th select
                        // item; fewer select items than columns raises IndexOutOfBoundsException.
                        SqlSelectItem subSelectItem = (SqlSelectItem) subQuerySelect.selectList.get(i);

                        if (subQuerySelect != null && subQuerySelect.tableSource != null) {
                            // The subquery's alias is attached to the select expression as
                            // tableSourceAlias, which this class's formatExpr (for '*') and
                            // formatIdentifierExpr write as a prefix.
                            if (subQuerySelect.tableSource.alias != null && !subQuerySelect.tableSource.alias.trim().equals("")) {
                                subSelectItem.expr.addExtAttr("tableSourceAlias", subQuerySelect.tableSource.alias);
                            }
                        }

                        formatExpr(subSelectItem.expr, false);

                        count += 1;
                    } else {
                        throw new FormaterException("unexpect subquery item: '"
                                + queryItem.subQuery + "'");
                    }

                    first = true;
                }
            } else
                throw new FormaterException("unexpect update item: '"
                        + abstract_item + "'");

            first = true;
        }
        // An update carrying its own tableSource is rejected; FROM is built here only from the
        // target alias and the subqueries.
        if (update.tableSource != null)
            throw new FormaterException("update's tableSource is null");

        // Without subqueries, FROM is needed only when the target was written by alias: UPDATE A
        // SET ... FROM T_X A.
        if (subqueryUpdateItemList.size() == 0) {
            if (update.updateTable.alias != null) {

                buffer.append(" FROM ");
                buffer.append(formatTableName(update.updateTable.name));
                buffer.append(" ").append(update.updateTable.alias.toUpperCase())
                        .append(" ");
            }
        } else {
            // With subqueries, FROM starts with the aliased target if any, then each subquery's
            // table source. Each source is formatted into a fresh builder swapped into buffer, so
            // its text can be checked for emptiness before a separating comma is written; buffer
            // is then set back to the original builder.
            StringBuilder oldBuff;
            boolean appendTable = false;
            for (int i = 0; i < subqueryUpdateItemList.size(); i++) {
                if (i == 0) {
                    buffer.append(" FROM ");
                    if (update.updateTable.alias != null) {
                        buffer.append(formatTableName(update.updateTable.name));
                        buffer.append(" ").append(
                                update.updateTable.alias.toUpperCase());
                        appendTable = true;
                    }
                }
                SubQueryUpdateItem queryItem = (SubQueryUpdateItem) subqueryUpdateItemList
                        .get(i);
                if (queryItem.subQuery instanceof SqlSelect) {
                    oldBuff = buffer;
                    buffer = new StringBuilder();

                    SqlSelect subQuerySelect = (SqlSelect) queryItem.subQuery;
                    formatTableSource(subQuerySelect.tableSource);

                    if (buffer.length() > 0) {
                        if (appendTable) {
                            oldBuff.append(", ");
                        }
                        oldBuff.append(buffer.toString());
                        appendTable = true;
                    }

                    buffer = oldBuff;
                } else
                    throw new FormaterException("unexpect queryItem subQuery: '"
                            + queryItem + "'");
            }
        }
        // Subquery conditions come first, joined by AND, then the update's own condition; first
        // records whether WHERE was already written. Example: subquery WHERE X.K = 1 and update
        // WHERE T.ID = 2 give WHERE X.K = 1 AND T.ID = 2.
        first = false;
        for (int i = 0; i < subqueryUpdateItemList.size(); i++) {
            SubQueryUpdateItem queryItem = (SubQueryUpdateItem) subqueryUpdateItemList
                    .get(i);
            if (queryItem.subQuery instanceof SqlSelect) {
                SqlSelect subQuerySelect = (SqlSelect) queryItem.subQuery;

                if (subQuerySelect.condition != null) {
                    if (first) {
                        buffer.append(" AND ");
                    } else {
                        buffer.append(" WHERE ");
                    }
                    formatExpr(subQuerySelect.condition);
                    first = true;
                }

            } else {
                throw new FormaterException("not support query item:"
                        + queryItem);
            }
        }

        if (update.condition != null) {
            if (first) {
                buffer.append(" AND ");
            } else {
                buffer.append(" WHERE ");
            }
            formatExpr(update.condition);
            first = true;
        }
    }

    /**
     * Handles the '*' node itself so a tableSourceAlias attribute turns it into alias.*, e.g. X.*;
     * every other node type goes to TSQLFormater's formatExpr.
     */
    @Override
    public void formatExpr(SqlExpr expr, boolean appendBrace) throws FormaterException {
        // type 8: "*" expression
        if (expr.type == 8) {
            if (expr.extendedAttributes().get("tableSourceAlias") != null) {
                buffer.append(expr.extendedAttributes().get("tableSourceAlias")).append(".").append("*");
            } else {
                buffer.append("*");
            }
        } else {
            super.formatExpr(expr, appendBrace);
        }
    }

    /**
     * Maps each KSQL pseudo-column token to the catalog column used by the generated metadata
     * queries, e.g. the column-name token to SYSCOL.NAME and the creation-time token to
     * SYSOBJ.CRDATE. Identifiers starting with a double quote are upper-cased as a whole; others
     * keep their case. A tableSourceAlias attribute, such as the one formatUpdateStmt attaches, is
     * written in front with a dot.
     */
    protected void formatIdentifierExpr(SqlExpr expr) {
        String ident = ((SqlIdentifierExpr) expr).value;
        if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
            ident = "SYSCOL.NAME";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
            ident = "CDEFAULT";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
            ident = "ISNULLABLE";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
            ident = "SYSOBJ.NAME";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
            ident = "SYSCOL.LENGTH";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
            ident = "SYSTYPE.NAME";
        } else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
            ident = "sysind.NAME";
        } else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
            ident = "SYSOBJ.NAME";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
            ident = "SYSOBJ.CRDATE";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
            ident = "CONST_OBJ.NAME";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
            ident = "TABLE_OBJ.NAME";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
            // Unlike the rewrite in formatSelect, the constraint-type token maps to the raw XTYPE
            // here, without the PK and UQ CASE translation.
            ident = "CONST_OBJ.XTYPE";
        }
        if (ident != null && ident.length() != 0 && ident.charAt(0) == '"') {
            if (expr.extendedAttributes().get("tableSourceAlias") != null) {
                buffer.append(expr.extendedAttributes().get("tableSourceAlias")).append(".").append(ident.toUpperCase());
            } else {
                buffer.append(ident.toUpperCase());
            }
        } else {
            if (expr.extendedAttributes().get("tableSourceAlias") != null) {
                buffer.append(expr.extendedAttributes().get("tableSourceAlias")).append(".").append(ident);
            } else {
                buffer.append(ident);
            }
        }
    }

    /**
     * Writes DELETE, then whatever formatHintForDelete and formatDelStmtTableAlis add, then FROM.
     * With no table name the FROM comes from the table source; with a name, it goes through
     * formatTableName and a table source given as well is rejected.
     */
    protected void formatDeleteStmt(SqlDeleteStmt stmt)
            throws FormaterException {
        SqlDelete delete = stmt.delete;

        buffer.append("DELETE ");
        formatHintForDelete(stmt);
        formatDelStmtTableAlis(delete);

        if (delete.tableName == null || delete.tableName.length() == 0) {
            buffer.append("FROM ");
            formatTableSource(delete.tableSource);
        } else {
            if (delete.tableSource != null)
                throw new FormaterException("not support");

            buffer.append("FROM ");
            buffer.append(formatTableName(delete.tableName));
        }

        if (delete.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(delete.condition);
        }
    }

    /**
     * A column comment becomes a call to sp_addextendedproperty that sets MS_Description on the
     * column of the dbo-schema table; the comment, table and column names are placed between
     * single quotes as given.
     */
    protected void formatCommentStmt(SqlCommentStmt stmt)
            throws FormaterException {
        buffer.append("EXEC sp_addextendedproperty 'MS_Description', '")
                .append(stmt.getComment()).append("'");
        buffer.append(", 'SCHEMA', 'dbo'");
        buffer.append(", 'TABLE', '").append(stmt.getTableName())
                .append("'");
        buffer.append(", 'COLUMN', '").append(stmt.getColumnName())
                .append("'");
    }
}
