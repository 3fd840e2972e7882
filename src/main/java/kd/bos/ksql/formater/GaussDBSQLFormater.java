/*
 * Translates a parsed KSQL syntax tree into GaussDB SQL text by appending pieces, in order, to the
 * buffer inherited from SQLFormater. Statement hooks such as formatSelect, formatInsertStmt and
 * formatAlterTableStmt call formatExpr and formatStmt, which dispatch back into the expression
 * hooks here, so one shared StringBuilder receives the whole statement left to right. Function
 * calls are translated by name in formatMethodInvokeExpr. Two older translators, switched by
 * KSqlLimiter, get the first try at some of those names. KSQL metadata pseudo-tables and column
 * tokens are rewritten to information_schema or pg catalog names, and formatIdentifierExpr reads
 * text already in the buffer to decide whether to add a current_schema() filter. formatSelect also
 * records output column names into formaterContext under "realColumnNames", governed by the
 * saveColumnName2Context field.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.datatype.DataType;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.KHints;
import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
import kd.bos.ksql.dom.SqlAlterTableDropDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableDropItem;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlDelete;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlTableConstraint;
import kd.bos.ksql.dom.SqlTableForeignKey;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlTableUnique;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlAlterTableStmt;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlDropViewStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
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
import kd.bos.ksql.exception.NotSupportedException;
import kd.bos.ksql.parser.Token;
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * Instances keep state between calls: the inherited buffer and saveColumnName2Context. The only
 * code here that sets that field back to true is the per-item restore in formatSelect, and that
 * restore only undoes its own temporary clearing.
 */
public class GaussDBSQLFormater extends
        SQLFormater
{
    /**
     * Whether formatSelect records output column names into formaterContext. It starts true and
     * formatSelect ANDs it with options.isSaveColumnName2Context(). It is cleared around each
     * select item's formatExpr so nested selects record nothing, and it is cleared for good when
     * an unaliased column name starts with Token.MulToken's value.
     */
    private boolean saveColumnName2Context = true;

    public GaussDBSQLFormater()
    {
        this(null);
    }

    public GaussDBSQLFormater(StringBuilder sb)
    {
        super(sb);
    }

    /**
     * Ignores stmt and writes a fixed catalog query. It lists the base tables of the session's
     * current schema, with views left out by the table_type test, sorted and returned in one
     * column called name.
     */
    @Override
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt)
    {
        String sql = "select table_name as name from information_schema.tables where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
        buffer.append(sql);
    }

    /**
     * Writes a single query over information_schema.columns for the current schema, renaming the
     * catalog columns to default_length, data_precision, data_scale and nullable. A non-empty
     * tableName adds a filter on one table. A null or empty tableName lists every column of every
     * table in the schema.
     */
    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt)
    {
        String sql = "select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision,numeric_scale data_scale, is_nullable nullable, table_name "
                     + " from information_schema.columns where table_schema = current_schema() ";
        if (stmt.tableName != null && stmt.tableName.length() != 0)
        {
            // The table name is lower-cased, and each single quote is doubled so that it stays
            // inside the literal: a'b becomes 'a''b'.
            sql += ("and table_name = '" + stmt.tableName.toLowerCase().replace("'", "''") + "' ");
        }
        buffer.append(sql);
    }

    /**
     * Writes a procedure call as CALL name (arg, ...), with each argument formatted by formatExpr.
     * An empty parameter list gives CALL name (). The procedure name is written as given, without
     * lower-casing.
     */
    protected void formatExecStmt(SqlExecStmt stmt)
            throws FormaterException
    {
        buffer.append("CALL ");
        buffer.append(stmt.processName);
        buffer.append(" (");
        if (stmt.paramList.size() != 0)
        {
            // flag records that an argument is already written, so the separator goes before every
            // argument except the first. The same pattern is used for the other comma-separated
            // lists in this class.
            boolean flag = false;
            for (Iterator iterator = stmt.paramList.iterator(); iterator
                    .hasNext();)
            {
                SqlExpr expr = (SqlExpr) iterator.next();
                if (flag)
                {
                    buffer.append(", ");
                }
                formatExpr(expr);
                flag = true;
            }

        }
        buffer.append(')');
    }

    /**
     * CASCADE makes objects that depend on the view be dropped with it, instead of making the drop
     * fail. The view name is written as given.
     */
    protected void formatDropViewStmt(SqlDropViewStmt stmt)
            throws FormaterException
    {
        buffer.append("DROP VIEW ");
        buffer.append(stmt.viewName);
        buffer.append(" CASCADE ");
    }

    /**
     * Writes one column definition for CREATE TABLE or ALTER TABLE ADD, always in the order name,
     * type, null flag, DEFAULT, CONSTRAINT name, PRIMARY KEY, UNIQUE, CHECK. For column FID of
     * type BIGINT with allowNull FALSE, a default and isPrimaryKey set, the output is fid BIGINT
     * NOT NULL DEFAULT <default> PRIMARY KEY.
     */
    protected void formatColumnDef(SqlColumnDef column)
            throws FormaterException
    {
        if (column.name == null)
        {
            throw new FormaterException("column name is null");
        }
        // A max_length_of_column_name of -1 turns the length check off. Otherwise a longer name
        // throws before anything is appended for this column.
        if (max_length_of_column_name != -1 && column.name != null
            && column.name.length() > max_length_of_column_name)
        {
            throw new FormaterException("column name greate than "
                                        + max_length_of_column_name
                                        + ", column name is '" + column.name
                                        + "'");
        }
        // Column names are lower-cased here, so a definition for FName creates the column fname.
        buffer.append(column.name.toLowerCase());
        buffer.append(" ");
        addColumnDataType(column);
        // An explicit NULL is left out for primary key columns, because the PRIMARY KEY written
        // further down already implies NOT NULL. A null allowNull writes no flag at all, so the
        // database default applies.
        if (column.allowNull != null && column.allowNull == Boolean.TRUE)
        {
            if (!column.isPrimaryKey)
            {
                buffer.append(" NULL");
            }
        }
        else if (column.allowNull != null && column.allowNull == Boolean.FALSE)
        {
            buffer.append(" NOT NULL");
        }
        else
        {
            DisCardUtil.discard();
        }
        if (column.defaultValueExpr != null)
        {
            buffer.append(" DEFAULT ");
            formatExpr(column.defaultValueExpr);
        }
        // The name is checked by validConstraintName and written after the default, so it names
        // the PRIMARY KEY, UNIQUE or CHECK constraint that follows it.
        if (column.containtName != null && column.containtName.length() != 0)
        {
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }
        if (column.isPrimaryKey)
        {
            buffer.append(" PRIMARY KEY");
        }
        if (column.isUnique)
        {
            buffer.append(" UNIQUE");
        }
        if (column.checkExpr != null)
        {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    /**
     * Writes ALTER TABLE with the table name lower-cased, then one clause chosen by the runtime
     * class of stmt.item. The clause can add columns and constraints, drop columns and
     * constraints, change a column's type, or set or drop a default. Any other item class throws
     * FormaterException.
     */
    protected final void formatAlterTableStmt(SqlAlterTableStmt stmt)
            throws FormaterException
    {
        buffer.append("ALTER TABLE ");
        buffer.append(stmt.tableName.toLowerCase());
        if (stmt.item instanceof SqlAlterTableAddItem)
        {
            SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;
            buffer.append(" ADD ");
            java.util.Iterator iterator = addColumnDefItem.columnDefItemList
                    .iterator();
            boolean flag;
            // All added columns share the single ADD written above and are separated by ', ', for
            // example ' ADD a INTEGER, b TEXT'.
            for (flag = false; iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                SqlColumnDef columnDef = (SqlColumnDef) iterator.next();
                formatColumnDef(columnDef);
                flag = true;
            }

            // flag carries over from the column loop, and the loop update sets it after every
            // constraint. A constraint that follows any earlier item gets ', ADD ', while a first
            // constraint with no columns before it uses the ' ADD ' already written. Column a plus
            // constraint pk give ' ADD a INTEGER, ADD CONSTRAINT pk PRIMARY KEY (a)'.
            iterator = addColumnDefItem.constraintItemList.iterator();
            for (; iterator.hasNext(); flag = true)
            {
                if (flag)
                {
                    buffer.append(", ADD ");
                }
                SqlTableConstraint constraint = (SqlTableConstraint) iterator
                        .next();
                // A constraint error is rethrown with the table name added to its message, and the
                // original exception is kept as the cause.
                try
                {
                    formatTableConstraint(constraint);
                }
                catch (FormaterException ex)
                {
                    throw new FormaterException(
                            "alter table statement invalid. table name is '"
                                                + stmt.tableName + "', "
                                                + ex.getMessage(), ex);
                }
            }

        }
        else if (stmt.item instanceof SqlAlterTableDropItem)
        {
            SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
            buffer.append(" DROP ");
            java.util.Iterator iterator = dropColumnDefItem.columnDefItemList
                    .iterator();
            boolean flag;
            for (flag = false; iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", DROP COLUMN ");
                }
                else
                {
                    // "COLUMN " goes before the first name and ", DROP COLUMN " before each later
                    // one, so columns a and b give " DROP COLUMN a, DROP COLUMN b". Constraints
                    // follow the same pattern with "CONSTRAINT " and ", DROP CONSTRAINT ".
                    buffer.append("COLUMN ");
                }
                // Drop lists hold plain name strings, which are written as given without
                // lower-casing.
                String columnDef = (String) iterator.next();
                buffer.append(columnDef);
                flag = true;
            }

            iterator = dropColumnDefItem.constraintItemList.iterator();
            for (; iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", DROP CONSTRAINT ");
                }
                else
                {
                    buffer.append("CONSTRAINT ");
                }
                String columnDef = (String) iterator.next();
                buffer.append(columnDef);
                flag = true;
            }

        }
        else if (stmt.item instanceof SqlAlterTableAlterColumnItem)
        {
            SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
            buffer.append(" ALTER COLUMN ");
            // formatColumnDefForAlterColumn writes the 'name type ...' part without any null flag.
            // formatColumnDefForAlterColumnNotNull may then append NOT NULL to the same buffer as
            // a second ALTER TABLE statement.
            formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
            formatColumnDefForAlterColumnNotNull(stmt,
                    alterColumnDefItem.columnDef);
        }
        else if (stmt.item instanceof SqlAlterTableAddDefaultItem)
        {
            SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
            // Setting a default uses ALTER COLUMN name SET DEFAULT expr. The column name is
            // written as given, while dropping a default below writes DROP DEFAULT.
            buffer.append(" ALTER COLUMN ");
            buffer.append(addDefaultItem.columnName);
            buffer.append(" SET DEFAULT ");
            formatExpr(addDefaultItem.value);
        }
        else if (stmt.item instanceof SqlAlterTableDropDefaultItem)
        {
            SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) stmt.item;
            buffer.append(" ALTER COLUMN ");
            buffer.append(dropDefaultItem.columnName);
            buffer.append(" DROP DEFAULT");
        }
        else
        {
            throw new FormaterException("TODO");
        }
    }

    /**
     * Writes a date/time literal as a single-quoted string whose layout depends on
     * expr.timeType(). The branch for -19000 writes date and time, -19001 writes the date only,
     * and -19002 writes the time only. Any other value writes just the two quotes.
     */
    protected void formatDateTimeExpr(SqlDateTimeExpr expr)
            throws FormaterException
    {
        buffer.append("'");
        // 形如：2016-10-25 12:01:01
        if (expr.timeType() == -19000)
        {
            // Each part below 10 gets one leading zero, so month 3 and hour 9 come out as 03 and
            // 09. Only one zero is ever added, so a year below 10 is written with two digits.
            buffer.append(expr.getYear() >= 10 ? "" : "0");
            buffer.append(expr.getYear());
            buffer.append(expr.getMonth() >= 10 ? "-" : "-0");
            buffer.append(expr.getMonth());
            buffer.append(expr.getDate() >= 10 ? "-" : "-0");
            buffer.append(expr.getDate());
            buffer.append(expr.getHour() >= 10 ? " " : " 0");
            buffer.append(expr.getHour());
            buffer.append(expr.getMinute() >= 10 ? ":" : ":0");
            buffer.append(expr.getMinute());
            buffer.append(expr.getSecond() >= 10 ? ":" : ":0");
            buffer.append(expr.getSecond());
        }
        else if (expr.timeType() == -19001)
        {
            // 形如：2016-10-21
            buffer.append(expr.getYear() >= 10 ? "" : "0");
            buffer.append(expr.getYear());
            buffer.append(expr.getMonth() >= 10 ? "-" : "-0");
            buffer.append(expr.getMonth());
            buffer.append(expr.getDate() >= 10 ? "-" : "-0");
            buffer.append(expr.getDate());
        }
        else if (expr.timeType() == -19002)
        {
            // 形如：12:01:01
            buffer.append(expr.getHour() >= 10 ? "" : "0");
            buffer.append(expr.getHour());
            buffer.append(expr.getMinute() >= 10 ? ":" : ":0");
            buffer.append(expr.getMinute());
            buffer.append(expr.getSecond() >= 10 ? ":" : ":0");
            buffer.append(expr.getSecond());
        }
        buffer.append("'");
    }

    /**
     * Writes a SELECT with whichever clauses are present, in the order select list, FROM, WHERE,
     * GROUP BY, HAVING, ORDER BY, LIMIT/OFFSET, and records output column names as it goes.
     * Hierarchical query clauses, distinct values other than 0 and 1, and limit type 1 throw
     * FormaterException.
     */
    protected void formatSelect(SqlSelect select)
            throws FormaterException
    {
        // SELECT ... INTO new_table is written as CREATE TABLE new_table AS SELECT ..., so the
        // target table is created from the query.
        if (select.into != null)
        {
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }
        // With both a row limit and an ORDER BY, the query is opened as SELECT * FROM (SELECT and
        // closed by ') L_JOBS LIMIT n' further down. rowCount -1 means no limit. The opening here
        // and the closing below test the same conditions and must change together.
        if (select.limit == null || select.limit.rowCount == -1
            || select.orderBy.size() == 0)
        {
            buffer.append("SELECT ");
        }
        else
        {
            buffer.append("SELECT * FROM (SELECT ");
        }
        if (select.distinct == 1)
        {
            buffer.append("DISTINCT ");
        }
        else if (select.distinct == 0)
        {
            DisCardUtil.discard();
        }
        else
        {
            throw new FormaterException("distinct option not support.");
        }

        boolean currentSaveColumnName2Context;

        // The option is read once for each select. A nested select reached through formatExpr sees
        // the field already cleared by the loop below, so it ANDs to false and only the outermost
        // select list is recorded.
        saveColumnName2Context = (saveColumnName2Context && options != null && options.isSaveColumnName2Context());
        // Collects one name per select item: an alias with its quotes or brackets stripped and
        // upper-cased, or a name taken from an unaliased expression.
        ArrayList<String> realColumnNames = new ArrayList<String>();

        boolean flag = false;
        for (Iterator iterator = select.selectList.iterator(); iterator
                .hasNext(); flag = true)
        {
            if (flag)
            {
                buffer.append(", ");
            }
            SqlSelectItem item = (SqlSelectItem) iterator.next();
            if (item.alias != null && item.alias.length() != 0)
            {
                // A string literal with an alias is cast to VARCHAR, so that output column gets a
                // character type.
                if ((item.expr instanceof SqlCharExpr)
                    || (item.expr instanceof SqlNCharExpr))
                {
                    buffer.append("CAST(");
                    formatExpr(item.expr);
                    buffer.append(" AS VARCHAR)");
                }
                else
                {
                    // The field is cleared while the item expression is formatted and restored
                    // afterwards, so a subquery inside this item cannot record its own names into
                    // the shared context.
                    currentSaveColumnName2Context = saveColumnName2Context;
                    if (currentSaveColumnName2Context)
                    {
                        saveColumnName2Context = false;
                    }
                    formatExpr(item.expr);
                    if (currentSaveColumnName2Context)
                    {
                        saveColumnName2Context = true;
                    }
                }
                buffer.append(" AS ");
                // The alias is lower-cased in the SQL but recorded upper-cased after
                // parseRealNameOrAlias. A quoted alias "Amt" is written as "amt" and recorded as
                // AMT.
                buffer.append(item.alias.toLowerCase());
                if (saveColumnName2Context)
                {
                    realColumnNames.add(parseRealNameOrAlias(item.alias)
                            .toUpperCase());
                }
            }
            else
            {
                currentSaveColumnName2Context = saveColumnName2Context;
                if (currentSaveColumnName2Context)
                {
                    saveColumnName2Context = false;
                }
                formatExpr(item.expr, false);
                if (currentSaveColumnName2Context)
                {
                    saveColumnName2Context = true;
                }

                if (saveColumnName2Context)
                {
                    String columnName;
                    // The recorded name depends on the expression's type code. Type 4 records the
                    // whole text with quotes or brackets stripped. Type 0, a binary expression,
                    // records its right operand, so the dotted name t.fname records fname. Any
                    // other type records its text unchanged. None of these are upper-cased.
                    if (item.expr.type == 4)
                    {
                        columnName = parseRealNameOrAlias(item.expr.toString());
                    }
                    else if (item.expr.type == 0)
                    { // 二元表达式，取右侧名称
                        columnName = parseRealNameOrAlias(((SqlBinaryOpExpr) item.expr).right
                                .toString());
                    }
                    else
                    {
                        columnName = item.expr.toString();
                    }
                    // A name that starts with Token.MulToken's value turns recording off for the
                    // rest of this select. The item is still added to the local list, but the list
                    // is then never stored in the context.
                    if (columnName.startsWith(Token.MulToken.value))
                    {
                        saveColumnName2Context = false;
                    }
                    realColumnNames.add(columnName);
                }
            }
        }
        // Only the first select that finishes with recording on stores its list, and an existing
        // realColumnNames property is never replaced here. formatSelectColumnList does the
        // opposite and only replaces a list that already exists.
        if (formaterContext.getProperty("realColumnNames") == null
            && saveColumnName2Context)
        {
            formaterContext.setProperty("realColumnNames",
                    realColumnNames);
        }
        if (select.tableSource != null)
        {
            buffer.append(" FROM ");
            formatTableSource(select.tableSource);
        }
        if (select.condition != null)
        {
            buffer.append(" WHERE ");
            formatExpr(select.condition);
        }
        // Hierarchical query clauses are rejected, as is formatPriorIdentifierExpr, which formats
        // the expressions such clauses use.
        if (select.hierarchicalQueryClause != null)
        {
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        }
        if (select.groupBy.size() != 0)
        {
            buffer.append(" GROUP BY ");
            java.util.Iterator iterator;
            for (iterator = select.groupBy.iterator(), flag = false; iterator
                    .hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                SqlExpr expr = (SqlExpr) iterator.next();
                formatExpr(expr);
                flag = true;
            }

        }
        if (select.having != null)
        {
            buffer.append(" HAVING ");
            formatExpr(select.having);
        }
        if (select.orderBy.size() != 0)
        {
            buffer.append(" ORDER BY ");
            java.util.Iterator iterator;
            for (iterator = select.orderBy.iterator(), flag = false; iterator
                    .hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
                formatExpr(orderByIterm.expr);
                // mode 0 writes ASC and any other mode writes DESC, so each ORDER BY item always
                // carries an explicit direction.
                if (orderByIterm.mode == 0)
                {
                    buffer.append(" ASC");
                }
                else
                {
                    buffer.append(" DESC");
                }
                flag = true;
            }

        }
        // With ORDER BY, the wrapper opened at the SELECT is closed and aliased L_JOBS before
        // LIMIT, so limit 10 offset 20 gives ') L_JOBS LIMIT 10 OFFSET 20'. Without ORDER BY,
        // LIMIT is appended directly. An offset of 0 writes no OFFSET.
        if (select.limit != null && select.limit.rowCount != -1)
        {
            if (select.orderBy.size() != 0)
            {
                buffer.append(") L_JOBS LIMIT ");
            }
            else
            {
                buffer.append(" LIMIT ");
            }
            buffer.append(select.limit.rowCount);
            if (select.limit.type == 1)
            {
                throw new FormaterException("Not support");
            }
            else
            {
                if (select.limit.offset != 0)
                {
                    buffer.append(" OFFSET ");
                    buffer.append(select.limit.offset);
                }
            }
        }
    }

    /**
     * 去掉名称首尾成对的双引号或方括号，例如： "SUM" 解析出 SUM; [S UM] 解析出：S UM
     */
    private String parseRealNameOrAlias(String columnName)
    {
        // Stripping needs the same kind of mark at both ends, so "SUM] or [SUM" is returned
        // unchanged. An empty name throws StringIndexOutOfBoundsException from charAt(0).
        boolean removeFirstAndLast = (columnName.charAt(0) == '"' && columnName
                .charAt(columnName.length() - 1) == '"');
        removeFirstAndLast = removeFirstAndLast
                             || (columnName.charAt(0) == '[' && columnName
                                     .charAt(columnName.length() - 1) == ']');
        if (removeFirstAndLast)
        {
            columnName = columnName.substring(1, columnName.length() - 1);
        }
        return columnName;
    }

    /**
     * 单独处理查询的字段列表值
     */
    public boolean formatSelectColumnList(SqlSelect select)
            throws FormaterException
    {

        boolean flag;
        flag = false;
        // Writes the select list the same way formatSelect does, but ignores
        // saveColumnName2Context. Aliases are recorded exactly as given, without stripping or
        // upper-casing, and unaliased items are recorded by their toString().
        ArrayList<String> realColumnNames = new ArrayList<String>();

        boolean hasStar = false;
        for (Iterator iterator = select.selectList.iterator(); iterator
                .hasNext(); flag = true)
        {
            if (flag)
            {
                buffer.append(", ");
            }
            SqlSelectItem item = (SqlSelectItem) iterator.next();
            if (item.alias != null && item.alias.length() != 0)
            {
                if ((item.expr instanceof SqlCharExpr)
                    || (item.expr instanceof SqlNCharExpr))
                {
                    buffer.append("CAST(");
                    formatExpr(item.expr);
                    buffer.append(" AS VARCHAR)");
                }
                else
                {
                    formatExpr(item.expr);
                }
                buffer.append(" AS ");
                buffer.append(item.alias.toLowerCase());
                realColumnNames.add(item.alias);
            }
            else
            {
                formatExpr(item.expr, false);
                realColumnNames.add(item.expr.toString());
            }
        }
        // The collected names replace realColumnNames only when a list is already stored, for
        // example by an earlier formatSelect. When none is stored, the names are discarded. The
        // return value is true once any item was written and false for an empty list.
        if (formaterContext.getProperty("realColumnNames") != null)
        {
            formaterContext.setProperty("realColumnNames",
                    realColumnNames);
        }
        return flag;
    }

    /**
     * Translates a function call by its upper-cased name, writing the owner and a dot first when
     * one is set. The two old-version translators get the first try. When one of them handles the
     * name, it has already written the call and this method returns. Otherwise a chain of name
     * tests picks the GaussDB form and checks the argument count, throwing FormaterException,
     * mostly with the message ERROR, on any other count. Names not listed go to
     * formeatUnkownMethodInvokeExpr.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr)
            throws FormaterException
    {
        if (expr.owner != null)
        {
            formatExpr(expr.owner);
            buffer.append('.');
        }

        // Locale.ENGLISH keeps the upper-casing independent of the default locale. Under a Turkish
        // locale, for example, the letter i would upper-case to a dotted capital and names such as
        // SIGN would not match.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);
        // The time translator runs first. Because of ||, the string translator is asked only when
        // the time translator returned false.
        boolean useOldVersion = useTimeFunctionOldVersion(expr, methodNameI)
                                || useStringFunctionOldVersion(expr,
                                        methodNameI);
        if (useOldVersion)
        {
            return;
        }

        // From ABS through TAN the math functions mostly keep their names and only check the
        // argument count. MOD, LOG10 and ROUND are the ones whose shape changes.
        if (methodNameI.compareTo("ABS") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("ABS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ACOS") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("ACOS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ASIN") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("ASIN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ATAN") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("ATAN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ATN2") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("ATN2(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("CEILING") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("CEILING(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("COS") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("COS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("EXP") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("EXP(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("FLOOR") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("FLOOR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("MOD") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // MOD(a, b) becomes the operator form (a % b), kept in parentheses so it acts as a
                // single operand inside larger expressions.
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" % ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LOG") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("LOG(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LOG10") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // LOG10(x) becomes the two-argument LOG(10, x), the logarithm of x to base 10.
                buffer.append("LOG(10,");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("POWER") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("POWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ROUND") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("ROUND(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else if (expr.parameters.size() == 3)
            {
                SqlExpr thirdExpr = expr.parameters.get(2);
                if (thirdExpr instanceof SqlIntExpr)
                {
                    int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                    if (val == 0)
                    {
                        buffer.append("ROUND(");
                        formatExpr(expr.parameters.get(0));
                        buffer.append(", ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else
                    {
                        buffer.append("TRUNC(");
                        formatExpr(expr.parameters.get(0));
                        buffer.append(", ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                }
                else
                {
                    throw new FormaterException("ERROR");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareToIgnoreCase("SIGN") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("SIGN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("SIN") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("SIN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("SQRT") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("SQRT(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TAN") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("TAN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("CONVERT") == 0)
        {
            // CONVERT takes the target type as an identifier in the first argument and the value
            // as the second. DATETIME becomes TO_TIMESTAMP with the fixed pattern 'YYYY-MM-DD
            // HH24:MI:SS', the four character types pass the value through unchanged, and any
            // other type throws.
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr)
            {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters
                        .get(0);
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0)
                {
                    buffer.append("TO_TIMESTAMP(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                }
                else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                         || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                         || identExpr.value.compareToIgnoreCase("CHAR") == 0
                         || identExpr.value.compareToIgnoreCase("NCHAR") == 0)
                {
                    formatExpr(expr.parameters.get(1));
                }
                else
                {
                    throw new FormaterException("TODO");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("CURDATE") == 0)
        {
            // CURDATE and CURTIME take no arguments. LOCALTIME(0) gives the time of day rounded to
            // whole seconds, with no time zone.
            if (expr.parameters.size() == 0)
            {
                buffer.append("current_date");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("CURTIME") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                buffer.append("LOCALTIME(0)");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DATEADD") == 0
                 || methodNameI.compareTo("DATETIMEADD") == 0)
        {
            // DATETIMEADD is matched only here, so it uses these rules even when the old time
            // translator is active, while DATEADD reaches this point only when that translator is
            // off. With two arguments the amount is in seconds: DATEADD(d, 30) gives d + 30 *
            // interval '1 SECOND'.
            if (expr.parameters.size() == 2)
            {
                SqlExpr sqlExpr = expr.parameters.get(0);
                handleTSForDateAdd(
                        sqlExpr instanceof SqlDateTimeExpr,
                        sqlExpr);
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * interval '1 SECOND'");
            }
            else if (expr.parameters.size() == 3)
            {
                // With three arguments, the first is a date part identifier, the second is the
                // amount and the third is the date. Part names and their short forms are matched
                // after upper-casing, so DATEADD(mm, 2, d) gives d + 2 * interval '1 MONTH'. A
                // missing or empty part throws illegal datepart, and an unlisted part throws not
                // support datepart.
                SqlExpr datepartExpr = expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr)
                {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0)
                    {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart)
                        || "YY".equals(datepart)
                        || "YYYY".equals(datepart))
                    {

                        SqlExpr sqlExpr = expr.parameters.get(2);
                        // handleTSForDateAdd wraps a date/time literal in CAST(... AS TIMESTAMP)
                        // before the interval is added. Columns and other expressions are written
                        // as they are.
                        handleTSForDateAdd(
                                sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                        buffer.append(" + ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(" * interval '1 YEAR'");
                    }
                    else if ("MONTH".equals(datepart)
                             || "MM".equals(datepart) || "M".equals(datepart))
                    {

                        SqlExpr sqlExpr = expr.parameters.get(2);
                        handleTSForDateAdd(
                                sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                        buffer.append(" + ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(" * interval '1 MONTH'");
                    }
                    else if ("DAY".equals(datepart)
                             || "DD".equals(datepart) || "D".equals(datepart))
                    {

                        SqlExpr sqlExpr = expr.parameters.get(2);
                        handleTSForDateAdd(
                                sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                        buffer.append(" + ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(" * interval '1 DAY'");
                    }
                    else if ("HOUR".equals(datepart)
                             || "HH".equals(datepart))
                    {

                        SqlExpr sqlExpr = expr.parameters.get(2);
                        handleTSForDateAdd(
                                sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                        buffer.append(" + ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(" * interval '1 HOUR'");
                    }
                    else if ("MINUTE".equals(datepart)
                             || "MI".equals(datepart) || "N".equals(datepart))
                    {

                        SqlExpr sqlExpr = expr.parameters.get(2);
                        handleTSForDateAdd(
                                sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                        buffer.append(" + ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(" * interval '1 MINUTE'");
                    }
                    else if ("SECOND".equals(datepart)
                             || "SS".equals(datepart) || "S".equals(datepart))
                    {

                        SqlExpr sqlExpr = expr.parameters.get(2);
                        handleTSForDateAdd(
                                sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                        buffer.append(" + ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(" * interval '1 SECOND'");
                    }
                    else
                    {
                        throw new FormaterException("not support datepart:"
                                                    + datepart);
                    }
                }
                else
                {
                    throw new FormaterException("illegal datepart.");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DAYS_BETWEEN") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // DAYS_BETWEEN(a, b) subtracts b from a and takes the day field of the difference,
                // so the count is positive when the first date is later.
                buffer.append("date_part('day',(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(1));
                buffer.append("))");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DATEDIFF") == 0)
        {
            // Two-argument DATEDIFF gives whole seconds from the first argument to the second: the
            // epoch of parameter 1 minus parameter 0, truncated. If b is one hour after a,
            // DATEDIFF(a, b) gives 3600.
            if (expr.parameters.size() == 2)
            {
                buffer.append("trunc(date_part('epoch',(");
                formatExpr(expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(0));
                // 以秒为单位
                buffer.append(")))");
            }
            else if (expr.parameters.size() == 3)
            {
                SqlExpr datepartExpr = expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr)
                {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0)
                    {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    // Year and month counts use age(end, start), which splits the gap into years,
                    // months and days. The month count is years * 12 plus months, so a gap of 1
                    // year, 2 months and 10 days gives 14.
                    if ("YEAR".equals(datepart)
                        || "YY".equals(datepart)
                        || "YYYY".equals(datepart))
                    {
                        buffer.append("date_part('year',age(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))");
                    }
                    else if ("MONTH".equals(datepart)
                             || "MM".equals(datepart) || "M".equals(datepart))
                    {
                        buffer.append("(date_part('year',age(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))*12 ");
                        buffer.append(" + date_part('month',age(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")))");
                    }
                    else if ("DAY".equals(datepart)
                             || "DD".equals(datepart) || "D".equals(datepart))
                    {
                        // Day counts take only the day field of end minus start, so the hours in
                        // the difference are dropped.
                        buffer.append("date_part('day',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))");
                    }
                    else if ("HOUR".equals(datepart)
                             || "HH".equals(datepart))
                    {
                        // Hour and minute counts divide the epoch seconds of end minus start and
                        // truncate the result. A gap of 5400 seconds gives trunc(1.5) = 1 hour, or
                        // 90 minutes.
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))/60/60)");
                    }
                    else if ("MINUTE".equals(datepart)
                             || "MI".equals(datepart) || "N".equals(datepart))
                    {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))/60)");
                    }
                    else if ("SECOND".equals(datepart)
                             || "SS".equals(datepart) || "S".equals(datepart))
                    {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")))");
                    }
                    else
                    {
                        throw new FormaterException("not support datepart:"
                                                    + datepart);
                    }
                }
                else
                {
                    throw new FormaterException("illegal datepart.");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DATENAME") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                SqlExpr datepartExpr = expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr)
                {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0)
                    {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart)
                        || "YY".equals(datepart)
                        || "YYYY".equals(datepart))
                    {
                        // This DATENAME returns text, because each date part value is cast to
                        // VARCHAR. The old translator returns the bare number instead and adds 1
                        // to the week.
                        buffer.append("CAST(DATE_PART('year', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("MONTH".equals(datepart)
                             || "MM".equals(datepart) || "M".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('month', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("QUARTER".equals(datepart)
                             || "QQ".equals(datepart) || "Q".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('quarter', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("DAYOFYEAR".equals(datepart)
                             || "DY".equals(datepart) || "Y".equals(datepart))
                    {
                        // DAYOFYEAR and its short forms map to doy, the day number within the
                        // year, which is the same field that the DAYOFYEAR function below uses.
                        buffer.append("CAST(DATE_PART('doy', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("DAY".equals(datepart)
                             || "DD".equals(datepart) || "D".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('day', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("WEEK".equals(datepart)
                             || "WK".equals(datepart) || "WW".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('week', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("HOUR".equals(datepart)
                             || "HH".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('hour', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("MINUTE".equals(datepart)
                             || "MI".equals(datepart) || "N".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('minute', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else if ("SECOND".equals(datepart)
                             || "SS".equals(datepart) || "S".equals(datepart))
                    {
                        buffer.append("CAST(DATE_PART('second', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    }
                    else
                    {
                        throw new FormaterException("not support datepart:"
                                                    + datepart);
                    }
                }
                else
                {
                    throw new FormaterException("illegal datepart.");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DAYNAME") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // TO_CHAR with 'Day' pads the name to a fixed width, so TRIM removes the trailing
                // spaces. MONTHNAME below does the same with 'Month'. The old translator leaves
                // both untrimmed.
                buffer.append("TRIM(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'Day'))");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DAYOFMONTH") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('day', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DAYOFWEEK") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // isodow numbers the days from Monday as 1 through Sunday as 7.
                buffer.append("DATE_PART('isodow', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DAYOFYEAR") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('doy', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("GETDATE") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                // GETDATE and NOW both become NOW(). The old translator writes LOCALTIMESTAMP for
                // GETDATE instead.
                buffer.append("NOW()");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("HOUR") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('hour', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("MINUTE") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('minute', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("MONTH") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('month', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("MONTHNAME") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("TRIM(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(",'Month'))");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("NOW") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                buffer.append("NOW()");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("QUARTER") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('quarter', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("SECOND") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('second', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("WEEK") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('week', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("YEAR") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("DATE_PART('year', ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TO_DATE") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // One-argument TO_DATE is a plain cast to TIMESTAMP, and no format pattern is
                // passed.
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS TIMESTAMP)");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // MONTHS_BETWEEN(a, b) uses the same years * 12 + months count over age(a, b) as
                // the month branch of DATEDIFF. The count is positive when a is the later date.
                buffer.append("(date_part('year',age(");
                formatExpr(expr.parameters.get(0));
                buffer.append(",");
                formatExpr(expr.parameters.get(1));
                buffer.append("))*12 ");
                buffer.append(" + date_part('month',age(");
                formatExpr(expr.parameters.get(0));
                buffer.append(",");
                formatExpr(expr.parameters.get(1));
                buffer.append(")))");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ADD_MONTHS") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // ADD_MONTHS cuts the date to whole seconds and then adds an interval literal
                // whose text holds the second argument as formatted, so ADD_MONTHS(d, 3) gives
                // (date_trunc('second',d) + interval '3 month').
                buffer.append("(date_trunc('second',");
                formatExpr(expr.parameters.get(0));
                buffer.append(") + interval '");
                formatExpr(expr.parameters.get(1));
                buffer.append(" month')");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ADD_YEARS") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // ADD_YEARS through ADD_SECONDS accept only an identifier or a binary expression,
                // such as a dotted name, as the date, and any other argument kind throws. The
                // result is date + 'n year': the amount and unit go into a quoted literal rather
                // than an interval keyword.
                if ((!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)) &&
                    (!(expr.parameters.get(0) instanceof SqlIdentifierExpr)))
                {
                    throw new FormaterException("ADD_YEARS parameter(0) error");
                }
                formatExpr(expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr(expr.parameters.get(1));
                buffer.append(" year'");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ADD_DAYS") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                if ((!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)) &&
                    (!(expr.parameters.get(0) instanceof SqlIdentifierExpr)))
                {
                    throw new FormaterException("ADD_DAYS parameter(0) error");
                }
                formatExpr(expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr(expr.parameters.get(1));
                buffer.append(" day'");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ADD_HOURS") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                if ((!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)) &&
                    (!(expr.parameters.get(0) instanceof SqlIdentifierExpr)))
                {
                    throw new FormaterException("ADD_HOURS parameter(0) error");
                }
                formatExpr(expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr(expr.parameters.get(1));
                buffer.append(" hour'");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ADD_MINUTES") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                if ((!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)) &&
                    (!(expr.parameters.get(0) instanceof SqlIdentifierExpr)))
                {
                    throw new FormaterException("ADD_MINUTES parameter(0) error");
                }
                formatExpr(expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr(expr.parameters.get(1));
                buffer.append(" minute'");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ADD_SECONDS") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                if ((!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)) &&
                    (!(expr.parameters.get(0) instanceof SqlIdentifierExpr)))
                {
                    throw new FormaterException("ADD_SECONDS parameter(0) error");
                }
                formatExpr(expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr(expr.parameters.get(1));
                buffer.append(" second'");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("ASCII") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("ASCII(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("CHAR") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // CHAR(n) becomes CHR(n), the character for code n.
                buffer.append("CHR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("PI") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                buffer.append("PI()");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("POSITION(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else if (expr.parameters.size() == 3)
            {
                // With a start position, the search runs on the substring from that position, and
                // start - 1 is added back so the result counts from the start of the whole string.
                // Searching from 3 and finding the text at position 2 of the substring gives 2 + 2
                // = 4. Not found stays 0. The old-version path leaves out the added offset.
                buffer.append("COALESCE(NULLIF(POSITION(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" IN ");
                buffer.append("SUBSTRING(");
                formatExpr(expr.parameters.get(1));
                buffer.append(" from ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")), 0) + (");
                formatExpr(expr.parameters.get(2));
                buffer.append(" - 1), 0)");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("NEWID") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                // NEWID() is wrapped in LOWER so that the generated text is always lower case.
                buffer.append("LOWER(NEWID())");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("NEWBOSID") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // NEWBOSID keeps its name and its single argument. Any other argument count throws
                // Unrecognized parameters.
                buffer.append("NEWBOSID(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("Unrecognized parameters");
            }
        }
        else if (methodNameI.compareTo("CONCAT") == 0)
        {
            // CONCAT needs at least one argument. Every argument except the last is followed by ',
            // ', so the arguments keep their count and order.
            if (expr.parameters.size() >= 1)
            {
                buffer.append("CONCAT(");
                for (int pi=0, ps=expr.parameters.size()-1; pi < ps; pi++)
                {
                    formatExpr(expr.parameters.get(pi));
                    buffer.append(", ");
                }
                formatExpr(expr.parameters.get(expr.parameters.size()-1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("unexcept parameters size: "+expr.parameters.size());
            }
        }
        else if (methodNameI.compareToIgnoreCase("LEFT") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 0, ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LEN") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // LEN and LENGTH both become CHAR_LENGTH, which counts characters rather than
                // bytes.
                buffer.append("CHAR_LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LENGTH") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("CHAR_LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LOWER") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("LOWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LCASE") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("LOWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("LTRIM") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("LTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("REPLACE") == 0)
        {
            if (expr.parameters.size() == 3)
            {
                buffer.append("REPLACE(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("RIGHT") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("RIGHT(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("RTRIM") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("RTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("SOUNDEX") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("SOUNDEX(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("SUBSTRING") == 0)
        {
            if (expr.parameters.size() == 3)
            {
                buffer.append("SUBSTRING(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TRIM") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // TRIM becomes LTRIM(RTRIM(x)), which removes leading and trailing spaces.
                buffer.append("LTRIM(RTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append("))");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("UCASE") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("UPPER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("UPPER") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("UPPER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                {
                    // A single numeric literal gets a format mask built from its own text: one 9
                    // for each digit before the point except the first, then 0D, then one 9 for
                    // each digit after the point. For 123.45, dotIndex is 3 and length is 6, which
                    // gives TRIM(TO_CHAR(123.45, '990D99')). The 0 keeps a leading zero for values
                    // below 1, and TRIM removes the space TO_CHAR leaves for the sign.
                    if (expr.parameters.get(0) instanceof SqlDoubleExpr)
                    {
                        buffer.append("TRIM(TO_CHAR(");
                        String text = ((SqlDoubleExpr) expr.parameters.get(0)).text;
                        int length = text.length();
                        int dotIndex = text.indexOf('.');
                        
                        buffer.append(text);
                        buffer.append(", '");
                        for (int i=1; i < dotIndex; i++)
                        {
                            buffer.append("9");
                        }
                        buffer.append("0D");
                        for (int i=0; i < length - dotIndex - 1; i++)
                        {
                            buffer.append("9");
                        }
                        buffer.append("'))");
                    }
                    else
                    {
                        // Any other single argument is cast to VARCHAR without a format.
                        buffer.append("CAST(");
                        formatExpr(expr.parameters.get(0));
                        buffer.append(" AS VARCHAR)");
                    }
                }
            }
            else if (expr.parameters.size() == 2
                     && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0)
            {
                // The two-argument forms accept only the three date patterns shown, compared
                // without regard to case. The second argument is cast to SqlCharExpr, so it has to
                // be a string literal, and any other pattern throws not support function.
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
            }
            else if (expr.parameters.size() == 2
                     && ((SqlCharExpr) expr.parameters.get(1)).text
                             .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0)
            {
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
            }
            else if (expr.parameters.size() == 2 && ((SqlCharExpr) expr.parameters.get(1)).text
                    .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0)
            {
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
            }
            else if (expr.parameters.size() == 3
                     && ((SqlCharExpr) expr.parameters.get(1)).text
                             .compareToIgnoreCase("NUMBER") == 0)
            {
                // With NUMBER as the second argument, the third argument gives the format. A
                // string literal is used as the mask, and an integer literal is the number of
                // decimal places, so precision 2 ends the mask in 0D99. The exact class is
                // compared, so subclasses of the literal types throw.
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class)
                {
                    buffer.append("TRIM(TO_CHAR(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr(expr.parameters.get(2));
                    buffer.append("))");
                }
                else if (expr.parameters.get(2).getClass() == SqlIntExpr.class)
                {
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < precision; i++)
                    {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                }
                else
                {
                    throw new FormaterException("unexcept parameters size: "+expr.parameters.size());
                }
            }
            else
            {
                throw new FormaterException("not support function "+methodNameI);
            }
        }
        else if (methodNameI.compareTo("ISNULL") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // ISNULL(a, b) becomes CASE WHEN a IS NULL THEN b ELSE a END. The first argument
                // is formatted twice and so appears twice in the SQL.
                buffer.append("CASE WHEN ");
                formatExpr(expr.parameters.get(0));
                buffer.append(" IS NULL THEN ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" ELSE ");
                formatExpr(expr.parameters.get(0));
                buffer.append(" END");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("NULLIF") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("NULLIF(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TO_NUMBER") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // TO_NUMBER is a plain cast to FLOAT, with no format argument accepted.
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS FLOAT)");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TO_INT") == 0
                 || methodNameI.compareTo("TO_INTEGER") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // TO_INT and TO_INTEGER cast to FLOAT first and then to INTEGER, so text holding a
                // decimal such as '3.7' still converts. The FLOAT-to-INTEGER cast rounds, which
                // gives 4.
                buffer.append("CAST(CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS FLOAT) AS INTEGER)");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("TO_DECIMAL") == 0
                 || methodNameI.compareTo("DECIMAL") == 0
                 || methodNameI.compareTo("DEC") == 0)
        {
            // TO_DECIMAL, DECIMAL and DEC take one argument for a plain DECIMAL cast, or three for
            // value, precision and scale: TO_DECIMAL(x, 18, 4) gives CAST(x AS DECIMAL(18, 4)).
            // Two arguments throw, with the count in the message.
            if (expr.parameters.size() == 1)
            {
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS DECIMAL)");
            }
            else if (expr.parameters.size() == 3)
            {
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS DECIMAL(");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append("))");
            }
            else
            {
                throw new FormaterException("TO_DECIMAL's parameters num: "
                                            + expr.parameters.size());
            }
        }
        else if (methodNameI.compareTo("NATIVE_TYPE") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                // NATIVE_TYPE needs a string literal that names a type.
                // DataType.getDataType(14).nativeType maps that name, and the result is written
                // back as a new quoted literal through formatExpr.
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                type = DataType.getDataType(14).nativeType(type);
                formatExpr(new SqlCharExpr(type));
            }
            else
            {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        }
        else if (methodNameI.compareTo("FIND_IN_SET") == 0)
        {
            if (expr.parameters.size() != 2)
            {
                throw new FormaterException("Unrecognized parameters");
            }
            // The first argument is appended through its toString, not formatExpr. The second
            // argument is counted but not written: a ? placeholder stands in its place, giving col
            // =any(?) .
            buffer.append(expr.parameters.get(0));
            buffer.append(" =any(?) ");
        }
        else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0)
        {
            if (expr.parameters.size() != 2)
            {
                throw new FormaterException("Unrecognized parameters");
            }
            // Same shape as FIND_IN_SET, with != ALL.
            buffer.append(expr.parameters.get(0));
            buffer.append(" !=all(?) ");
        }
        else if (methodNameI.compareTo("ST_ASTEXT") == 0)
        {
            if (expr.parameters.size() != 1)
            {
                throw new FormaterException("Unrecognized parameters");
            }
            // ST_ASTEXT and ST_POINT append their arguments through toString, and ST_SETSRID does
            // so for its second argument. Only arguments that go through formatExpr, as in
            // ST_DISTANCE, get the dialect rewriting done here.
            buffer.append("ST_ASTEXT");
            buffer.append("(").append(expr.parameters.get(0));
            buffer.append(")");
        }
        else if (methodNameI.compareTo("ST_DISTANCE") == 0)
        {
            if (expr.parameters.size() != 2)
            {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_DISTANCE");
            buffer.append("(");
            formatExpr(expr.parameters.get(0));
            buffer.append(",");
            formatExpr(expr.parameters.get(1));
            buffer.append(")");
        }
        else if (methodNameI.compareTo("ST_POINT") == 0)
        {
            if (expr.parameters.size() != 2)
            {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_POINT");
            buffer.append("(").append(expr.parameters.get(0));
            buffer.append(",").append(expr.parameters.get(1));
            buffer.append(")");
        }
        else if (methodNameI.compareTo("ST_SETSRID") == 0)
        {
            if (expr.parameters.size() != 2)
            {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_SETSRID");
            buffer.append("(");
            formatExpr(expr.parameters.get(0));
            buffer.append(",").append(expr.parameters.get(1));
            buffer.append(")");
        }
        else
        {
            // Any name not matched above is handed to formeatUnkownMethodInvokeExpr.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }

    /**
     * Returns false at once when KSqlLimiter enables the new string functions. Otherwise it writes
     * CHARINDEX and TO_CHAR in their older forms and returns true, and it returns false for every
     * other name so the caller translates it. Errors throw instead of returning, so the caller
     * never writes the same call a second time.
     */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI)
            throws FormaterException
    {
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()){
            return false;
        }

        if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                buffer.append("POSITION(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
            }
            else if (expr.parameters.size() == 3)
            {
                // Here three-argument CHARINDEX counts from the start of the substring: searching
                // from 3 and finding the text at its position 2 gives 2, not 4.
                buffer.append("POSITION(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" IN ");
                buffer.append("SUBSTRING(");
                formatExpr(expr.parameters.get(1));
                buffer.append(" from ");
                formatExpr(expr.parameters.get(2));
                buffer.append("))");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if(methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0)
        {
            // In the older forms, a single argument is always cast to VARCHAR, even a numeric
            // literal, and a NUMBER call with a string mask is not wrapped in TRIM.
            if (expr.parameters.size() == 1)
            {
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS VARCHAR)");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0)
            {
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text
                    .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0)
            {
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
            }
            else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase(
                    "YYYY-MM-DD HH24:MI:SS.FF9") == 0)
            {
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
            }
            else if (expr.parameters.size() == 3
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0)
            {
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class)
                {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr(expr.parameters.get(2));
                    buffer.append(")");
                }
                else if (expr.parameters.get(2).getClass() == SqlIntExpr.class)
                {
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < precision; i++)
                    {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                }
                else
                {
                    throw new FormaterException("unexcept parameters size: "+expr.parameters.size());
                }
            }
            else
            {
                throw new FormaterException("not support function "+methodNameI);
            }
        } else
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false when KSqlLimiter enables the new time functions. Otherwise it handles DATEADD,
     * DATEDIFF, DATENAME, MONTHNAME, DAYNAME, GETDATE and CURTIME with older translations and
     * returns true, and any other name returns false. DATETIMEADD is not in this list, so it
     * always takes the newer path.
     */
    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI)
            throws FormaterException
    {
        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
            return false;
        }

        if (methodNameI.compareTo("DATEADD") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                SqlExpr sqlExpr = expr.parameters.get(0);
                handleTSForDateAdd(
                        sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * ").append("interval ");
                buffer.append("'1 second'");
            }
            else if (expr.parameters.size() == 3)
            {
                // The date part is formatted as an expression and placed inside the interval
                // literal, so DATEADD(day, 2, d) gives d + 2 * interval '1 ' followed by whatever
                // formatIdentifierExpr writes for day.
                SqlExpr sqlExpr = expr.parameters.get(2);
                handleTSForDateAdd(
                        sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * interval '1 ");
                formatExpr(expr.parameters.get(0));
                buffer.append("'");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DATEDIFF") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                // Two-argument DATEDIFF here multiplies the day field of the difference by 60 * 60
                // * 24, so it counts whole days in seconds. A gap of 1 day and 5 hours gives
                // 86400.
                buffer.append("date_part('day',(");
                formatExpr(expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(0));
                // 以秒为单位
                buffer.append(")) * 60 * 60 * 24 ");
            }
            else if (expr.parameters.size() == 3)
            {
                SqlExpr datepartExpr = expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr)
                {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0)
                    {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart)
                        || "YY".equals(datepart)
                        || "YYYY".equals(datepart))
                    {
                        buffer.append("date_part('year',age(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))");
                    }
                    else if ("MONTH".equals(datepart)
                             || "MM".equals(datepart) || "M".equals(datepart))
                    {
                        buffer.append("(date_part('year',age(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))*12 ");

                        buffer.append(" + date_part('month',age(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")))");
                    }
                    else if ("DAY".equals(datepart)
                             || "DD".equals(datepart) || "D".equals(datepart))
                    {
                        buffer.append("date_part('day',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))");
                    }
                    else if ("HOUR".equals(datepart)
                             || "HH".equals(datepart))
                    {
                        // Hours, minutes and seconds are likewise derived from the day field
                        // alone, so a 36-hour gap has a day field of 1 and gives 24 hours.
                        buffer.append("date_part('day',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")) *24");
                    }
                    else if ("MINUTE".equals(datepart)
                             || "MI".equals(datepart) || "N".equals(datepart))
                    {
                        buffer.append("date_part('day',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")) *24 *60");
                    }
                    else if ("SECOND".equals(datepart)
                             || "SS".equals(datepart) || "S".equals(datepart))
                    {
                        buffer.append("date_part('day',(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")) *24 *60 *60");
                    }
                    else
                    {
                        throw new FormaterException("not support datepart:"
                                                    + datepart);
                    }
                }
                else
                {
                    throw new FormaterException("illegal datepart.");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DATENAME") == 0)
        {
            if (expr.parameters.size() == 2)
            {
                SqlExpr datepartExpr = expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr)
                {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0)
                    {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart)
                        || "YY".equals(datepart)
                        || "YYYY".equals(datepart))
                    {
                        buffer.append("DATE_PART('year', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("MONTH".equals(datepart)
                             || "MM".equals(datepart) || "M".equals(datepart))
                    {
                        buffer.append("DATE_PART('month', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("QUARTER".equals(datepart)
                             || "QQ".equals(datepart) || "Q".equals(datepart))
                    {
                        buffer.append("DATE_PART('quarter', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("DAYOFYEAR".equals(datepart)
                             || "DY".equals(datepart) || "Y".equals(datepart))
                    {
                        buffer.append("DATE_PART('doy', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("DAY".equals(datepart)
                             || "DD".equals(datepart) || "D".equals(datepart))
                    {
                        buffer.append("DATE_PART('day', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("WEEK".equals(datepart)
                             || "WK".equals(datepart) || "WW".equals(datepart))
                    {
                        // Week numbers from this translator have 1 added, and like the other parts
                        // here they stay numeric, with no VARCHAR cast.
                        buffer.append("DATE_PART('week', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") + 1");
                    }
                    else if ("HOUR".equals(datepart)
                             || "HH".equals(datepart))
                    {
                        buffer.append("DATE_PART('hour', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("MINUTE".equals(datepart)
                             || "MI".equals(datepart) || "N".equals(datepart))
                    {
                        buffer.append("DATE_PART('minute', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else if ("SECOND".equals(datepart)
                             || "SS".equals(datepart) || "S".equals(datepart))
                    {
                        buffer.append("DATE_PART('second', ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    }
                    else
                    {
                        throw new FormaterException("not support datepart:"
                                                    + datepart);
                    }
                }
                else
                {
                    throw new FormaterException("illegal datepart.");
                }
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("MONTHNAME") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("to_char(");
                formatExpr(expr.parameters.get(0));
                buffer.append(",'Month')");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("DAYNAME") == 0)
        {
            if (expr.parameters.size() == 1)
            {
                buffer.append("TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'Day')");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("GETDATE") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                // GETDATE becomes LOCALTIMESTAMP, a timestamp without time zone. CURTIME becomes
                // now(), a full timestamp rather than a time of day.
                buffer.append("LOCALTIMESTAMP");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else if (methodNameI.compareTo("CURTIME") == 0)
        {
            if (expr.parameters.size() == 0)
            {
                buffer.append("now()");
            }
            else
            {
                throw new FormaterException("ERROR");
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Writes a binary expression by operator code. IS NULL, IS NOT NULL, dotted names, ESCAPE,
     * equality, +, AS and OR have their own branches ahead of the general switch. appendBrace asks
     * for surrounding parentheses, which +, OR and the general operators honour, while AND never
     * gets them.
     */
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace)
            throws FormaterException
    {
        // Operators 13 and 41 always get their own parentheses, as in (col IS NULL), whatever
        // appendBrace says.
        if (expr.operator == 13)
        {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NULL)");
        }
        else if (expr.operator == 41)
        {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NOT NULL)");
        }
        else if (expr.operator == 20)
        { // BinaryOperator.Decimal
            // Operator 20 joins its operands with a bare dot, as in t.fname, without spaces or
            // parentheses.
            formatExpr(expr.left);
            buffer.append(".");
            formatExpr(expr.right);
        }
        else if (expr.operator == 43)
        {
            // Operator 43 writes left ESCAPE right, passing false as formatExpr's second argument
            // for both operands.
            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false);
        }
        else if (expr.operator == 10)
        {
            formatExpr(expr.left);
            buffer.append(" = ");
            // When a metadata column token such as Token.KSQL_COL_NAME is compared with a string
            // literal, formatChar(..., true) lower-cases the literal and maps constraint type
            // tokens. A name compared as 'T_A' is therefore written as 't_a'.
            if (expr.right instanceof SqlCharExpr
                && (expr.left instanceof SqlIdentifierExpr))
            {
                String ident = ((SqlIdentifierExpr) expr.left).value
                        .toUpperCase(Locale.ENGLISH);
                if (Token.KSQL_COL_NAME.value.equals(ident)
                    || Token.KSQL_COL_DEFAULT.value.equals(ident)
                    || Token.KSQL_COL_TABNAME.value.equals(ident)
                    || Token.INDNAME.value.equals(ident)
                    || Token.TABNAME.value.equals(ident)
                    || Token.KSQL_CONS_NAME.value.equals(ident)
                    || Token.KSQL_CONS_TABNAME.value.equals(ident)
                    || Token.KSQL_CONS_TYPE.value.equals(ident))
                {
                    formatChar((SqlCharExpr) expr.right, true);
                }
                else
                {
                    formatExpr(expr.right);
                }
            }
            else
            {
                formatExpr(expr.right);
            }
        }
        else if (expr.operator == 0)
        {
            // A nested + operand is written with false, so a + b + c comes out as one
            // parenthesized run (a + b + c) rather than ((a + b) + c).
            if (appendBrace)
            {
                buffer.append("(");
            }
            if (expr.left instanceof SqlBinaryOpExpr)
            {
                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) expr.left;
                if (binaryOpLeft.operator == 0)
                {
                    formatExpr(binaryOpLeft, false);
                }
                else
                {
                    formatExpr(binaryOpLeft);
                }
            }
            else
            {
                formatExpr(expr.left);
            }
            buffer.append(" + ");
            if (expr.right instanceof SqlBinaryOpExpr)
            {
                SqlBinaryOpExpr binaryOpRight = (SqlBinaryOpExpr) expr.right;
                if (binaryOpRight.operator == 0)
                {
                    formatExpr(binaryOpRight, false);
                }
                else
                {
                    formatExpr(binaryOpRight);
                }
            }
            else
            {
                formatExpr(expr.right);
            }
            if (appendBrace)
            {
                buffer.append(")");
            }
        }
        else if (expr.operator == 1)
        {
            formatExpr(expr.left);
            buffer.append(" AS ");
            // Operator 1 writes an alias. Identifier and string-literal aliases are lower-cased
            // and written without quotes, so x AS 'Total' gives x AS total. Any other right side
            // is formatted normally.
            if (expr.right instanceof SqlIdentifierExpr)
            {
                String alias = ((SqlIdentifierExpr) expr.right).value
                        .toLowerCase();
                buffer.append(alias);
            }
            else if (expr.right instanceof SqlCharExpr)
            {
                String alias = ((SqlCharExpr) expr.right).text
                        .toLowerCase();
                buffer.append(alias);
            }
            else if (expr.right instanceof SqlNCharExpr)
            {
                String alias = ((SqlNCharExpr) expr.right).text
                        .toLowerCase();
                buffer.append(alias);
            }
            else
            {
                formatExpr(expr.right);
            }
        }
        else if (expr.operator == 8)
        {
            if (appendBrace)
            {
                buffer.append("(");
            }
            // 展开左深的 OR 链，避免递归过深
            List list = new ArrayList();
            // list is a stack of right operands still to be written. For ((a OR b) OR c) OR d, the
            // walk pushes d and then c, writes a OR b, then pops c and d with ' OR ' before each,
            // giving a OR b OR c OR d. A right operand that is itself an OR is walked the same
            // way, so a OR (b OR c) gives a OR b OR c.
            SqlExpr sqlExpr;
            for (sqlExpr = expr; sqlExpr != null || !list.isEmpty();)
            {

                while (sqlExpr != null)
                {
                    if (!(sqlExpr instanceof SqlBinaryOpExpr))
                    {
                        formatExpr(sqlExpr);
                        sqlExpr = null;
                    }
                    else
                    {
                        SqlBinaryOpExpr sqlBExpr = (SqlBinaryOpExpr) sqlExpr;
                        if (sqlBExpr.operator == 8)
                        {
                            if (sqlBExpr.left instanceof SqlBinaryOpExpr)
                            {
                                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) sqlBExpr.left;
                                if (binaryOpLeft.operator == 8)
                                {
                                    list.add(sqlBExpr.right);
                                    sqlExpr = binaryOpLeft;
                                }
                                else
                                {
                                    formatExpr(binaryOpLeft);
                                    buffer.append(" OR ");
                                    sqlExpr = sqlBExpr.right;
                                }
                            }
                            else
                            {
                                formatExpr(sqlBExpr.left);
                                buffer.append(" OR ");
                                sqlExpr = sqlBExpr.right;
                            }
                        }
                        else
                        {
                            formatExpr(sqlExpr);
                            sqlExpr = null;
                        }
                    }
                }
                if (!list.isEmpty())
                {
                    buffer.append(" OR ");
                    sqlExpr = (SqlExpr) list.remove(list.size() - 1);
                }
            }
            if (appendBrace)
            {
                buffer.append(")");
            }
        }
        else
        {
            // AND, operator 7, is never put in parentheses, even when appendBrace is set. Every
            // other operator in the switch gets parentheses when appendBrace is true, as in (a <
            // b).
            boolean needBrace = true;
            if (expr.operator == 7)
            {
                needBrace = false;
            }
            if (appendBrace && needBrace)
            {
                buffer.append("(");
            }
            formatExpr(expr.left);
            switch (expr.operator)
            {
                case 3:
                { // BinaryOperator.DIV:

                    throw new FormaterException("not support");
                }

                case 0:
                { // BinaryOperator.ADD:
                    buffer.append(" + ");
                    break;
                }
                case 2:
                {
                    buffer.append(" = ");
                    break;
                }
                case 21:
                { // BinaryOperator.Modulus:
                    buffer.append(" % ");
                    break;
                }
                case 22:
                { // BinaryOperator.Multiply:
                    buffer.append(" * ");
                    break;
                }
                case 27:
                { // BinaryOperator.Union:
                    buffer.append(" UNION ");
                    break;
                }
                case 9:
                { // BinaryOperator.Divide:
                    buffer.append(" / ");
                    break;
                }
                case 42:
                { // DBType.Concat:
                    buffer.append(" || ");
                    break;
                }

                case 8:
                { // BinaryOperator.BooleanOr:
                    buffer.append(" OR ");
                    break;
                }
                case 7:
                { // BinaryOperator.BooleanAnd:
                    buffer.append(" AND ");
                    break;
                }
                case 24:
                { // BinaryOperator.LeftExcept:
                    buffer.append(" !< ");
                    break;
                }
                case 25:
                { // BinaryOperator.RightExcept:
                    buffer.append(" !> ");
                    break;
                }
                case 18:
                { // BinaryOperator.Like
                    buffer.append(" LIKE ");
                    break;
                }
                case 44:
                {
                    buffer.append(" LIKE ");
                    break;
                }
                case 40:
                { // BinaryOperator.NotLike:
                    buffer.append(" NOT LIKE ");
                    break;
                }
                case 45:
                { // BinaryOperator.ILike:
                    buffer.append(" ILIKE ");
                    break;
                }
                case 46:
                { // BinaryOperator.NotILike:
                    buffer.append(" NOT ILIKE ");
                    break;
                }
                case 10:
                { // BinaryOperator.Equality:
                    buffer.append(" = ");
                    break;
                }
                case 16:
                { // BinaryOperator.NotEqual
                    buffer.append(" <> ");
                    break;
                }
                case 14:
                { // BinaryOperator.LT
                    buffer.append(" < ");
                    break;
                }
                case 15:
                { // BinaryOperator.LTE
                    buffer.append(" <= ");
                    break;
                }
                case 11:
                { // BinaryOperator.GT
                    buffer.append(" > ");
                    break;
                }
                case 12:
                { // BinaryOperator.GTE
                    buffer.append(" >= ");
                    break;
                }
                case 23:
                { // BinaryOperator.NotEh
                    buffer.append(" != ");
                    break;
                }
                case 19:
                { // BinaryOperator.RShift
                    buffer.append(" >> ");
                    break;
                }
                case 26:
                { // BinaryOperator.Subtract
                    buffer.append(" - ");
                    break;
                }
                case 20:
                { // BinaryOperator.Decimal:
                    buffer.append(".");
                    break;
                }
                case 1:
                { // BinaryOperator.Assignment:
                    buffer.append(" AS ");
                    break;
                }
                default:
                {
                    throw new FormaterException("not support");
                }
            }
            formatExpr(expr.right);
            if (appendBrace && needBrace)
            {
                buffer.append(")");
            }
        }
    }

    /**
     * Validates the statement, then writes CREATE [TEMPORARY] TABLE name (columns, constraints).
     * Temporary tables get an ON COMMIT clause after the closing parenthesis.
     */
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt)
            throws FormaterException
    {
        validateCreateTableStmt(stmt);

        buffer.append("CREATE");
        int temporary_table_type = 0;
        // UUTN recognises temporary table names by their prefix. A global temporary name loses its
        // first two characters and ends with ON COMMIT DELETE ROWS. A local one loses one
        // character and ends with ON COMMIT PRESERVE ROWS. stmt.name is overwritten with the
        // shortened name, so formatting changes the statement object.
        if (UUTN.isGlobalTempTable(stmt.name))
        {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(2);
            temporary_table_type = 1;
        }
        else if (UUTN.isTempTable(stmt.name))
        {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(1);
            temporary_table_type = 2;
        }

        buffer.append(" TABLE ");
        // The table name is written without lower-casing, unlike the column names from
        // formatColumnDef.
        buffer.append(stmt.name);
        buffer.append(" (");

        java.util.Iterator iterator = stmt.columnList.iterator();
        for (boolean flag = false; iterator.hasNext();)
        {
            if (flag)
            {
                buffer.append(", ");
            }
            SqlColumnDef column = (SqlColumnDef) iterator.next();
            formatColumnDef(column);
            flag = true;
        }
        // Constraints follow the columns inside the same parentheses, each one preceded by ', '.
        formatTableConstraintList(stmt.constraintList);
        buffer.append(")");
        if (temporary_table_type == 1)
        {
            buffer.append(" ON COMMIT DELETE ROWS ");
        }
        else if (temporary_table_type == 2)
        {
            buffer.append(" ON COMMIT PRESERVE ROWS ");
        }
    }

    /**
     * Writes a FROM item: a named table, a join tree, or a subquery in parentheses, recursing into
     * both sides of each join. A null source writes nothing, and any other source class throws.
     */
    protected void formatTableSource(SqlTableSourceBase tableSource)
            throws FormaterException
    {
        if (tableSource == null)
        {
            return;
        }

        if (tableSource instanceof SqlTableSource)
        {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            // The metadata pseudo-tables are replaced by catalog views: user tables and columns by
            // information_schema.tables and information_schema.columns, indexes by pg_indexes, and
            // constraints by information_schema.table_constraints. formatIdentifierExpr later
            // looks for pg_indexes in the buffer when it maps TABNAME.
            if (simpleTableSource.name
                    .equalsIgnoreCase(Token.USERTABLES.value))
            {
                buffer.append("information_schema.tables");
            }
            else if (simpleTableSource.name
                    .equalsIgnoreCase(Token.USERCOLUMNS.value))
            {
                buffer.append("information_schema.columns");
            }
            else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value))
            {
                buffer.append("pg_indexes");
            }
            else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value))
            {
                buffer.append("information_schema.table_constraints");
            }
            else
            {
                // Ordinary table names and all aliases are lower-cased.
                String name = simpleTableSource.name.toLowerCase();
                buffer.append(name);
            }
            if (simpleTableSource.alias != null
                && simpleTableSource.alias.length() != 0)
            {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toLowerCase());
            }
        }
        else if (tableSource instanceof SqlJoinedTableSource)
        {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            formatTableSource(joinedTable.left);
            // Join types 0 to 3 become INNER, LEFT OUTER, RIGHT OUTER and FULL OUTER JOIN. Type 4
            // becomes a comma, which writes a cross join as a plain table list. Any other code
            // throws.
            switch (joinedTable.joinType)
            {
                case 0:
                { // Inner
                    buffer.append(" INNER JOIN ");
                    break;
                }
                case 1:
                { // LeftOuter
                    buffer.append(" LEFT OUTER JOIN ");
                    break;
                }
                case 2:
                { // RightOuter
                    buffer.append(" RIGHT OUTER JOIN ");
                    break;
                }
                case 3:
                { // FullOuter
                    buffer.append(" FULL OUTER JOIN ");
                    break;
                }
                case 4:
                { // Cross
                    buffer.append(", ");
                    break;
                }
                default:
                    throw new FormaterException("error");
            }
            formatTableSource(joinedTable.right);
            if (joinedTable.condition != null)
            {
                buffer.append(" ON ");
                formatExpr(joinedTable.condition);
            }
        }
        else if (tableSource instanceof SqlSubQueryTableSource)
        {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            buffer.append("(");
            // A subquery goes through formatSelectBase. Its alias is lower-cased, and a null alias
            // writes none.
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");
            if (tableSource.alias != null)
            {
                buffer.append(" ");
                buffer.append(tableSource.alias.toLowerCase());
            }
        }
        else
        {
            throw new FormaterException("TODO");
        }
    }

    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr)
            throws FormaterException
    {
        // Always throws, because PRIOR references have no form in this dialect.
        throw new FormaterException("Not Support. PriorIdentifierExpr");
    }

    /**
     * Writes CREATE [UNIQUE] INDEX name ON table (expr, ...). The index and table names are
     * written as given, and only each item's expression is written, not its sort mode.
     */
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt)
            throws FormaterException
    {
        if (stmt.isUnique)
        {
            buffer.append("CREATE UNIQUE INDEX ");
        }
        else
        {
            buffer.append("CREATE INDEX ");
        }
        buffer.append(stmt.indexName);
        buffer.append(" ON ");
        buffer.append(stmt.tableName);
        buffer.append(" (");

        java.util.Iterator iterator = stmt.itemList.iterator();
        for (boolean flag = false; iterator.hasNext();)
        {
            if (flag)
            {
                buffer.append(", ");
            }
            SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
            formatExpr(orderByIterm.expr);
            flag = true;
        }

        buffer.append(")");
    }

    protected void formatChar(SqlCharExpr expr)
    {
        // Literals reached through this path keep their case, because the private overload is
        // called with toLower false.
        formatChar(expr, false);
    }

    /**
     * Writes a string literal between single quotes. With toLower set, the text is lower-cased
     * first. The constraint type tokens KSQL_CT_P, KSQL_CT_F, KSQL_CT_U and KSQL_CT_C, matched
     * without regard to case, then become P, R, U and C, so the token for a foreign key is written
     * as 'R'.
     */
    private void formatChar(SqlCharExpr expr, boolean toLower)
    {
        String text;
        if (toLower)
        {
            text = expr.text.toLowerCase();
        }
        else
        {
            text = expr.text;
        }
        if (text.equalsIgnoreCase(Token.KSQL_CT_P.value))
        {
            text = "P";
        }
        else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value))
        {
            text = "R";
        }
        else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value))
        {
            text = "U";
        }
        else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value))
        {
            text = "C";
        }

        buffer.append("'");
        buffer.append(text);
        buffer.append("'");
    }

    /**
     * Maps KSQL metadata column tokens to catalog column names and then writes the identifier. The
     * choice depends on text already in the buffer. Before any WHERE, the bare column name is
     * written. Inside a WHERE that has no table_schema yet, a current_schema() filter is put in
     * front, so the first condition on such a column also limits results to the session's schema.
     */
    protected void formatIdentifierExpr(SqlExpr expr)
    {
        String ident = ((SqlIdentifierExpr) expr).value;
        if(ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)){
            // Tracing SELECT KSQL_COL_NAME FROM KSQL_USERCOLUMNS WHERE KSQL_COL_TABNAME = 'T': the
            // select item becomes column_name, and the condition becomes table_schema =
            // current_schema() and table_name = 't'. A later token in the same WHERE finds
            // table_schema and gets the bare name. The whole lower-cased buffer is searched, not
            // only the current clause.
            if(!buffer.toString().toLowerCase().contains("where"))
                ident = "column_name";
            else if(buffer.toString().toLowerCase().contains("table_schema"))
                ident = "column_name";
            else
                ident = "table_schema = current_schema() and column_name";
        }
        else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)){
            if(!buffer.toString().toLowerCase().contains("where"))
                ident = "table_name";
            else if(buffer.toString().toLowerCase().contains("table_schema"))
                ident = "table_name";
            else
                ident = "table_schema = current_schema() and table_name";
        }
        else if(ident.equalsIgnoreCase(Token.INDNAME.value))
        {
            // This branch has no table_schema test, so every INDNAME inside a WHERE gets the
            // schemaname prefix. schemaname is the pg_indexes column for the schema.
            if(!buffer.toString().toLowerCase().contains("where"))
                ident = "indexname";
            else
                ident = "schemaname = current_schema() and indexname";
        }
        else if(ident.equalsIgnoreCase(Token.TABNAME.value))
        {
            // TABNAME maps to tablename when the buffer already holds pg_indexes, which
            // formatTableSource writes for Token.SYSINDEXES. Otherwise it follows the same
            // table_name rule as KSQL_COL_TABNAME.
            if(buffer.toString().toLowerCase().contains("pg_indexes"))
                ident = "tablename";
            else if(!buffer.toString().toLowerCase().contains("where"))
                ident = "table_name";
            else
                ident = "table_schema = current_schema() and table_name";
        }
        else if(ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
        {
            // The constraint, default, nullable and constraint type tokens map to fixed names,
            // with no schema filter.
            ident = "constraint_name";
        }
        else if(ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
        {
            ident = "table_name";
        }
        else if(ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
        {
            ident = "data_default";
        }
        else if(ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
        {
            ident = "nullable";
        }
        else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
        {
            ident = "constraint_type";
        }
        // A quoted identifier is lower-cased together with its quotes. The identifier KSQL_SEQ is
        // replaced by formatIdentity's text. Anything else, including the mapped names above, is
        // written as it stands.
        if ((!ident.isEmpty()) && ident.startsWith("\"")){
            buffer.append(ident.toLowerCase());}
        else {
            if(ident.equalsIgnoreCase("KSQL_SEQ")){
                formatIdentity(expr);
            }
            else{
                buffer.append(ident);}
        }
    }

    /**
     * Writes INSERT INTO table (columns), followed by VALUES (...) or, when the value list is
     * empty, the subquery from formatSelectBase.
     */
    @Override
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException
    {
        buffer.append("INSERT INTO ");

        SqlInsert insert = stmt.insert;
        String tableName = formatTableName(insert.tableName);
        buffer.append(tableName);
        if (!insert.columnList.isEmpty())
        {
            buffer.append(" (");
            Iterator iterator = insert.columnList.iterator();
            boolean flag = false;
            boolean hasRowNum = false;
            // Column items may be identifiers or plain strings, and any other kind throws. An
            // identifier named KSQL_SEQ is left out of the list, and a skipped column does not set
            // the comma flag. So (KSQL_SEQ, a, b) and (a, KSQL_SEQ, b) both give (a, b).
            while (iterator.hasNext())
            {
                Object colItem = iterator.next();
                if (colItem instanceof SqlIdentifierExpr)
                {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ"))
                    {
                        hasRowNum = true;
                    }
                    if (!hasRowNum)
                    {
                        if (flag)
                        {
                            buffer.append(", ");
                        }
                        buffer.append(identExpr.value);
                    }
                }
                else if (colItem instanceof String)
                {
                    if (flag)
                    {
                        buffer.append(", ");
                    }
                    buffer.append((String) colItem);
                }
                else
                {
                    throw new FormaterException(
                            "unexpect expression: '" + colItem + "'");
                }
                // hasRowNum is reset after each item, so it only ever marks the current column.
                flag = (hasRowNum) ? flag : true;
                hasRowNum = false;
            }

            buffer.append(")");
        }
        if (insert.valueList.size() != 0)
        {
            buffer.append(" VALUES (");
            Iterator iterator1;
            boolean flag1 = false;
            for (iterator1 = insert.valueList.iterator(); iterator1
                    .hasNext();)
            {
                if (flag1)
                {
                    buffer.append(", ");
                }
                SqlExpr valueExpr = (SqlExpr) iterator1.next();
                formatExpr(valueExpr);
                flag1 = true;
            }

            buffer.append(")");
        }
        else
        {
            // An empty value list means INSERT ... SELECT: the subquery follows after a single
            // space.
            buffer.append(" ");
            formatSelectBase(stmt.insert.subQuery);
        }
    }

    /**
     * Writes UPDATE table [alias] SET items, then WHERE, then EXISTS tests. The table name and
     * alias are written without lower-casing, and each item goes through formateUpdateItem. A
     * separate table source throws.
     */
    protected void formatUpdateStmt(SqlUpdateStmt stmt)
            throws FormaterException
    {
        SqlUpdate update = stmt.update;
        buffer.append("UPDATE ");
        buffer.append(update.updateTable.name);
        if (update.updateTable.alias != null)
        {
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }
        buffer.append(" SET ");
        java.util.Iterator iterator;
        boolean flag = false;
        for (iterator = update.updateList.iterator(); iterator.hasNext();)
        {
            AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();
            if (flag)
            {
                buffer.append(", ");
            }
            formateUpdateItem(abstract_item);
            flag = true;
        }

        if (update.tableSource != null)
        {
            throw new FormaterException("not support");
        }

        boolean whereFlag = false;
        if (update.condition != null)
        {
            whereFlag = true;
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }

        // Unless the NOT_GEN_EXISTS hint is present, each subquery update item adds EXISTS
        // (subquery) to the WHERE. It is joined with AND, or it starts the WHERE when there is
        // none, so only rows for which the subquery returns a row are changed. A condition c and
        // two such items give WHERE c AND EXISTS (q1) AND EXISTS (q2).
        if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS"))
        {
            // exists hint
            for (iterator = update.updateList.iterator(); iterator.hasNext();)
            {
                AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator
                        .next();
                if (abstract_item instanceof SubQueryUpdateItem)
                {
                    if (whereFlag)
                    {
                        buffer.append(" AND ");
                    }
                    else
                    {
                        buffer.append(" WHERE ");
                        whereFlag = true;
                    }
                    buffer.append("EXISTS (");
                    formatSelectBase(((SubQueryUpdateItem) abstract_item).subQuery);
                    buffer.append(")");
                }
            }
        }
    }

    private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap)
    {
        // Only binary expressions are examined for replacement. Any other expression comes back as
        // it is.
        if (expr instanceof SqlBinaryOpExpr)
        {
            expr = replaceLiteral((SqlBinaryOpExpr) expr, literalMap);
        }
        return expr;
    }

    private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap)
    {
        // A dotted name a.b, meaning operator 20 with identifiers on both sides, is looked up in
        // literalMap under the lower-cased key a.b and replaced by the stored expression when one
        // is found. Any other binary expression has its operands replaced in place, recursively,
        // and is itself returned.
        if (expr.left instanceof SqlIdentifierExpr
            && expr.right instanceof SqlIdentifierExpr
            && expr.operator == 20)
        {
            SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr) expr.left;
            SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr) expr.right;

            String name = leftIdentExpr.value.toLowerCase() + "."
                          + rightIdentExpr.value.toLowerCase();
            SqlExpr literalExpr = (SqlExpr) literalMap.get(name);
            if (literalExpr != null)
            {
                return literalExpr;
            }
        }
        else
        {
            expr.left = replaceLiteral(expr.left, literalMap);
            expr.right = replaceLiteral(expr.right, literalMap);
        }

        return expr;
    }

    /**
     * Writes DELETE FROM in one of three shapes, chosen by whether tableName and tableSource are
     * set. With no tableName, FormatDeleteUsing writes the target and any join. With both set, the
     * form is FROM name using source WHERE cond. With only tableName, formatTableName gives the
     * target.
     */
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException
    {
        SqlDelete delete = stmt.delete;

        buffer.append("DELETE ");
        if (delete.tableName == null || (delete.tableName.length() <= 0))
        {
            buffer.append("FROM ");
            if (delete.tableSource != null)
            {
                // For a join, FormatDeleteUsing writes left using right where on-condition, so the
                // delete condition is appended with AND. The exact class SqlJoinedTableSource is
                // compared, so subclasses take the WHERE path.
                if (delete.tableSource.getClass() == SqlJoinedTableSource.class)
                {
                    FormatDeleteUsing(delete.tableSource);
                    if (delete.condition != null)
                    {
                        buffer.append(" AND ");
                        formatExpr(delete.condition);
                    }
                }
                else
                {
                    FormatDeleteUsing(delete.tableSource);
                    if (delete.condition != null)
                    {
                        buffer.append(" WHERE ");
                        formatExpr(delete.condition);
                    }
                }
            }
        }
        else
        {
            if (delete.tableSource != null)
            {
                buffer.append(" FROM ");
                buffer.append(delete.tableName);
                buffer.append(" using ");
                formatTableSource(delete.tableSource);
                if (delete.condition != null)
                {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }
            }
            else
            {
                buffer.append("FROM ");
                buffer.append(formatTableName(delete.tableName));
                if (delete.condition != null)
                {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }
            }
        }
    }

    protected void formatBlockStmt(SqlBlockStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    /**
     * Wraps the IF in an anonymous DO block quoted with $do$, because IF is only a statement
     * inside a procedural block. Each branch statement goes through formatStmt and ends with a
     * semicolon and a newline. ELSE appears only when falseStmtList is non-empty, and the block
     * closes with END IF; END $do$;.
     */
    protected void formatIfStmt(SqlIfStmt stmt)
            throws FormaterException
    {
        buffer.append("DO $do$ BEGIN ");
        buffer.append("IF ");
        formatExpr(stmt.condition);
        buffer.append(" THEN\n");
        for (int i = 0; i < stmt.trueStmtList.size(); i++)
        {
            SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
            formatStmt(itemStmt);
            buffer.append(";\n");
        }

        if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0)
        {
            buffer.append("ELSE\n");
            for (int i = 0; i < stmt.falseStmtList.size(); i++)
            {
                SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
                formatStmt(itemStmt);
                buffer.append(";\n");
            }
        }
        buffer.append("END IF; END $do$;");
    }

    protected void formatWhileStmt(SqlWhileStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatDeallocateStmt(SqlDeallocateStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatCloseStmt(SqlCloseStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatOpenStmt(SqlOpenStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatFetchStmt(SqlFetchStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatBreakStmt(SqlBreakStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatContinueStmt(SqlContinueStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatGotoStmt(SqlGotoStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected void formatLabelStmt(SqlLabelStmt stmt)
            throws FormaterException
    {
        throw new FormaterException("TODO");
    }

    protected final void formatTableConstraintList(Collection constraintList)
            throws FormaterException
    {
        // Loops until the iterator is exhausted, writing ', ' before each constraint because the
        // list comes right after the column definitions. An empty collection writes nothing.
        Iterator constraintIterator = constraintList.iterator();
        do
        {
            if (!constraintIterator.hasNext())
            {
                break;
            }

            SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator.next();
            buffer.append(", ");
            formatTableConstraint(constraint);
        }
        while (true);
    }

    protected void formatTableConstraint(SqlTableConstraint constraint)
            throws FormaterException
    {
        // validConstraintName runs even when the name is null or empty. A named constraint starts
        // with CONSTRAINT name. An unnamed one starts with the leading space of its keyword, as in
        // ' PRIMARY KEY (a, b)'. Column and referenced names are written as given.
        validConstraintName(constraint.name);
        if (constraint.name != null
            && constraint.name.length() != 0)
        {
            buffer.append("CONSTRAINT ");
            buffer.append(constraint.name);
        }
        if (constraint instanceof SqlTablePrimaryKey)
        {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
            buffer.append(" PRIMARY KEY (");
            java.util.Iterator iterator;
            boolean flag = false;
            for (iterator = primaryKey.columnList.iterator(); iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                String columnName = (String) iterator.next();
                buffer.append(columnName);
                flag = true;
            }

            buffer.append(")");
        }
        else if (constraint instanceof SqlTableUnique)
        {
            SqlTableUnique unique = (SqlTableUnique) constraint;
            // A unique constraint marked clustered is written with the extra word CLUSTERED after
            // UNIQUE.
            if (unique.clustered)
            {
                buffer.append(" UNIQUE CLUSTERED (");
            }
            else
            {
                buffer.append(" UNIQUE (");
            }
            java.util.Iterator iterator;
            boolean flag = false;
            for (iterator = unique.columnList.iterator(); iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                String columnName = (String) iterator.next();
                buffer.append(columnName);
                flag = true;
            }

            buffer.append(")");
        }
        else if (constraint instanceof SqlTableForeignKey)
        {
            SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
            buffer.append(" FOREIGN KEY (");
            java.util.Iterator iterator;
            boolean flag = false;
            for (iterator = foreignKey.columnList.iterator(); iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                String columnName = (String) iterator.next();
                buffer.append(columnName);
                flag = true;
            }

            buffer.append(")");
            buffer.append(" REFERENCES ");
            buffer.append(foreignKey.refTableName);
            buffer.append(" (");
            // flag is reset in the loop header so that the referenced column list starts without a
            // comma.
            for (iterator = foreignKey.refColumnList.iterator(), flag = false; iterator.hasNext();)
            {
                if (flag)
                {
                    buffer.append(", ");
                }
                String refColumnName = (String) iterator.next();
                buffer.append(refColumnName);
                flag = true;
            }

            buffer.append(")");
        }
        else if (constraint instanceof SqlTableCheck)
        {
            SqlTableCheck check = (SqlTableCheck) constraint;
            buffer.append(" CHECK (");
            // The check expression is formatted with false as formatExpr's second argument, inside
            // the parentheses written here.
            formatExpr(check.expr, false);
            buffer.append(")");
        }
        else
        {
            throw new FormaterException("TODO");
        }
    }

    /**
     * Writes ' Serial ' with a space on each side. formatIdentifierExpr uses it when it meets the
     * identifier KSQL_SEQ.
     */
    @Override
    protected void formatIdentity(SqlExpr stmt)
    {
        buffer.append(" Serial ");
    }

    /**
     * Adds the separate statement ';ALTER TABLE t ALTER COLUMN c set NOT NULL' only when allowNull
     * is FALSE, while TRUE and null add nothing. The step is skipped whenever the buffer contains
     * ' INTEGER' anywhere, which includes a new type of INTEGER just written by addColumnDataType.
     */
    protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt, SqlColumnDef column)
            throws FormaterException
    {
        if (column.allowNull == null || column.allowNull != Boolean.TRUE)
        {
            if (column.allowNull != null && column.allowNull == Boolean.FALSE)
            {
                if (buffer.indexOf(" INTEGER") < 0)
                {
                    buffer.append(";ALTER TABLE ").append(stmt.tableName.toLowerCase()).append(" ALTER COLUMN ");
                    buffer.append(column.name.toLowerCase());
                    buffer.append(" set NOT NULL");
                }
            }
        }
    }

    /**
     * Applies the same name checks and trailing clauses as formatColumnDef, but writes 'name type
     * <type>' for the ALTER COLUMN ... TYPE form and writes no null flag. A VARCHAR column fname
     * of length 50 gives fname type CHARACTER VARYING (50).
     */
    protected void formatColumnDefForAlterColumn(SqlColumnDef column)
            throws FormaterException
    {
        if (column.name == null)
        {
            throw new FormaterException("column name is null");
        }
        if (max_length_of_column_name != -1
                && column.name != null
                && column.name.length() > max_length_of_column_name)
        {
            throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '"
                    + column.name + "'");
        }
        buffer.append(column.name.toLowerCase());
        buffer.append(" type ");
        addColumnDataType(column);
        if (column.defaultValueExpr != null)
        {
            buffer.append(" DEFAULT ");
            formatExpr(column.defaultValueExpr);
        }
        if (column.containtName != null && column.containtName.length() != 0)
        {
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }
        if (column.isPrimaryKey)
        {
            buffer.append(" PRIMARY KEY");
        }
        if (column.isUnique)
        {
            buffer.append(" UNIQUE");
        }
        if (column.checkExpr != null)
        {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    /**
     * Maps a KSQL type name or one of its aliases, matched without regard to case, to a GaussDB
     * type. column.length is used for character and bit types, and column.precision and
     * column.scale for numeric and time types. NUMERIC or DECIMAL with precision 18 and scale 2
     * gives NUMERIC (18, 2). Unknown names throw, naming the column and the type.
     */
    private void addColumnDataType(SqlColumnDef column)
            throws FormaterException
    {
        if (column.dataType.equalsIgnoreCase("BIGINT")
            || column.dataType.equalsIgnoreCase("INT8"))
        {
            buffer.append("BIGINT");
        }
        else if (column.dataType.equalsIgnoreCase("BIGSERIAL")
                 || column.dataType.equalsIgnoreCase("SERIAL8"))
        {
            buffer.append("BIGSERIAL");
        }
        else if (column.dataType.equalsIgnoreCase("BIT"))
        {
            buffer.append("BIT (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("BIT VARYING")
                 || column.dataType.equalsIgnoreCase("VARBIT"))
        {
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("BOOLEAN")
                 || column.dataType.equalsIgnoreCase("BOOL"))
        {
            buffer.append("BOOLEAN");
        }
        else if (column.dataType.equalsIgnoreCase("BOX"))
        {
            buffer.append("BOX");
        }
        else if (column.dataType.equalsIgnoreCase("BINARY"))
        {
            buffer.append("BYTEA");
        }
        else if (column.dataType.equalsIgnoreCase("CHARACTER")
                 || column.dataType.equalsIgnoreCase("CHAR"))
        {
            buffer.append("CHARACTER (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("CHARACTER VARYING")
                 || column.dataType.equalsIgnoreCase("VARCHAR")
                 || column.dataType.equalsIgnoreCase("VARCHAR2"))
        {
            buffer.append("CHARACTER VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("CIDR"))
        {
            buffer.append("CIDR");
        }
        else if (column.dataType.equalsIgnoreCase("CIRCLE"))
        {
            buffer.append("CIRCLE");
        }
        else if (column.dataType.equalsIgnoreCase("DATE"))
        {
            buffer.append("DATE");
        }
        else if (column.dataType.equalsIgnoreCase("DOUBLE PRECISION"))
        {
            buffer.append("DOUBLE PRECISION");
        }
        else if (column.dataType.equalsIgnoreCase("INET"))
        {
            buffer.append("INET");
        }
        else if (column.dataType.equalsIgnoreCase("INTEGER")
                 || column.dataType.equalsIgnoreCase("INT")
                 || column.dataType.equalsIgnoreCase("INT4"))
        {
            // An auto-increment integer becomes SERIAL, an integer filled from a sequence. Other
            // integer columns stay INTEGER.
            if (column.autoIncrement)
                buffer.append("SERIAL");
            else
                buffer.append("INTEGER");
        }
        else if (column.dataType.equalsIgnoreCase("INTERVAL"))
        {
            buffer.append("INTERVAL (");
            buffer.append(column.precision);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("LINE"))
        {
            buffer.append("LINE");
        }
        else if (column.dataType.equalsIgnoreCase("LSEG"))
        {
            buffer.append("LSEG");
        }
        else if (column.dataType.equalsIgnoreCase("MACADDR"))
        {
            buffer.append("MACADDR");
        }
        else if (column.dataType.equalsIgnoreCase("MONEY"))
        {
            buffer.append("MONEY");
        }
        else if (column.dataType.equalsIgnoreCase("NUMERIC"))
        {
            buffer.append("NUMERIC (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("PATH"))
        {
            buffer.append("PATH");
        }
        else if (column.dataType.equalsIgnoreCase("POINT"))
        {
            buffer.append("POINT");
        }
        else if (column.dataType.equalsIgnoreCase("POLYGON"))
        {
            buffer.append("POLYGON");
        }
        else if (column.dataType.equalsIgnoreCase("REAL")
                 || column.dataType.equalsIgnoreCase("FLOAT4"))
        {
            buffer.append("REAL");
        }
        else if (column.dataType.equalsIgnoreCase("SMALLINT")
                 || column.dataType.equalsIgnoreCase("INT2"))
        {
            buffer.append("SMALLINT");
        }
        else if (column.dataType.equalsIgnoreCase("SERIAL")
                 || column.dataType.equalsIgnoreCase("SERIAL4"))
        {
            buffer.append("SERIAL");
        }
        else if (column.dataType.equalsIgnoreCase("TEXT"))
        {
            buffer.append("TEXT");
        }
        else if (column.dataType.equalsIgnoreCase("TIME")
                 || column.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE"))
        {
            // A precision of -1 means none was given, so the plain type is written. Otherwise the
            // precision goes after TIME or TIMESTAMP, as in TIMESTAMP (3) WITHOUT TIME ZONE.
            if (column.precision == -1)
            {
                buffer.append("TIME WITHOUT TIME ZONE");
            }
            else
            {
                buffer.append("TIME (");
                buffer.append(column.precision);
                buffer.append(") WITHOUT TIME ZONE");
            }
        }
        else if (column.dataType.equalsIgnoreCase("TIMETZ")
                 || column.dataType.equalsIgnoreCase("TIME WITH TIME ZONE"))
        {
            if (column.precision == -1)
            {
                buffer.append("TIME WITH TIME ZONE");
            }
            else
            {
                buffer.append("TIME (");
                buffer.append(column.precision);
                buffer.append(") WITH TIME ZONE");
            }
        }
        else if (column.dataType.equalsIgnoreCase("TIMESTAMP")
                 || column.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE"))
        {
            if (column.precision == -1)
            {
                buffer.append("TIMESTAMP WITHOUT TIME ZONE");
            }
            else
            {
                buffer.append("TIMESTAMP (");
                buffer.append(column.precision);
                buffer.append(") WITHOUT TIME ZONE");
            }
        }
        else if (column.dataType.equalsIgnoreCase("TIMESTAMPZ")
                 || column.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE"))
        {
            if (column.precision == -1)
            {
                buffer.append("TIMESTAMP WITH TIME ZONE");
            }
            else
            {
                buffer.append("TIMESTAMP (");
                buffer.append(column.precision);
                buffer.append(") WITH TIME ZONE");
            }
        }
        else if (column.dataType.equalsIgnoreCase("BLOB"))
        {
            // Large object types map to BYTEA and TEXT, and DATETIME maps to a timestamp without
            // time zone.
            buffer.append("BYTEA");
        }
        else if (column.dataType.equalsIgnoreCase("CLOB"))
        {
            buffer.append("TEXT");
        }
        else if (column.dataType.equalsIgnoreCase("DATETIME"))
        {
            buffer.append("TIMESTAMP WITHOUT TIME ZONE");
        }
        else if (column.dataType.equalsIgnoreCase("DECIMAL"))
        {
            buffer.append("NUMERIC (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("NCHAR"))
        {
            buffer.append("CHARACTER (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("NCLOB"))
        {
            buffer.append("TEXT"); // CLOB
        }
        else if (column.dataType.equalsIgnoreCase("NVARCHAR")
                 || column.dataType.equalsIgnoreCase("NVARCHAR2"))
        {
            // NVARCHAR and NVARCHAR2 keep their length as VARCHAR (n), and VARBINARY becomes BIT
            // VARYING (n).
            buffer.append("VARCHAR (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("VARBINARY"))
        {
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        }
        else if (column.dataType.equalsIgnoreCase("XMLTYPE")
                 || column.dataType.equalsIgnoreCase("XML"))
        {
            buffer.append("xml");
        }
        else if (column.dataType.equalsIgnoreCase("GEOMETRY")
                 || column.dataType.equalsIgnoreCase("GEOGRAPHY"))
        {
            // Spatial types are written with the name exactly as the column gives it.
            buffer.append(column.dataType);
        }
        else
        {
            throw new FormaterException(
                    "not support datatype, column name is '" + column.name
                    + "' datatype is '" + column.dataType + "'");
        }
    }

    /**
     * Translates the right side of a comparison on the nullable column: 'Y' and 'N', in any case,
     * become 'YES' and 'NO', the values information_schema uses. The right side must be a string
     * literal, and any other text throws NotSupportedException, which is unchecked.
     */
    protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr expr)
    {
        SqlCharExpr charExpr = (SqlCharExpr) expr.right;
        if (charExpr.text.equalsIgnoreCase("Y"))
            buffer.append("'YES'");
        else if (charExpr.text.equalsIgnoreCase("N"))
            buffer.append("'NO'");
        else
            throw new NotSupportedException("unexpected expression: " + expr.toString());
    }

    /**
     * Writes the DELETE target when no tableName is set. It matches exact classes with getClass()
     * rather than instanceof, so subclasses of these source types reach the final exception.
     */
    private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException
    {
        if (tableSource == null)
        {
            return;
        }

        if (tableSource.getClass() == SqlTableSource.class)
        {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            String sAlias="";
            // Metadata pseudo-tables become inline subqueries that give catalog data KSQL's column
            // names. When no alias is given they are aliased KSQL_USERTABLES, KSQL_USERCOLUMNS,
            // KSQL_INDEXES or KSQL_CONSTRAINTS. In the table list, table_xtype is 'U' for base
            // tables and 'V' for everything else.
            if (simpleTableSource.name
                    .equalsIgnoreCase(Token.USERTABLES.value))
            {
                buffer.append("(select table_name, " +
                        "case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype " +
                        "from information_schema.tables)");
                sAlias=" AS KSQL_USERTABLES";
            }
            else if (simpleTableSource.name
                    .equalsIgnoreCase(Token.USERCOLUMNS.value))
            {
                buffer.append("(SELECT table_name, " +
                        "column_name, " +
                        "ordinal_position AS column_id, " +
                        "data_type, " +
                        "0 data_length, " +
                        "NUMERIC_PRECISION DATA_PRECISION, " +
                        "NUMERIC_SCALE DATA_SCALE, " +
                        "IS_NULLABLE AS NULLABLE, " +
                        "COLUMN_DEFAULT AS DATA_DEFAULT " +
                        "FROM information_schema.columns)");
                sAlias=" AS KSQL_USERCOLUMNS";
            }
            else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value))
            {
                // Joins pg_class twice through pg_index, once for the table and once for the
                // index, limited to the namespace named public.
                buffer.append("(" +
                        "SELECT bc.relname AS table_name, " +
                        "ic.relname AS index_name " +
                        "FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i " +
                        "WHERE " +
                        "bc.relnamespace = n.oid " +
                        "and i.indrelid = bc.oid " +
                        "and i.indexrelid = ic.oid " +
                        "and n.nspname = 'public')");
                sAlias=" AS KSQL_INDEXES";
            }
            else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value))
            {
                buffer.append("(SELECT " +
                        "table_name, " +
                        "CONSTRAINT_NAME, " +
                        "CONSTRAINT_TYPE, " +
                        "NULL AS COLUMN_ID " +
                        "FROM information_schema.table_constraints)");
                sAlias=" AS KSQL_CONSTRAINTS";
            }
            else
            {
                String name = simpleTableSource.name.toLowerCase();
                buffer.append(name);
            }
            // A given alias, lower-cased, replaces the default alias. An ordinary table with no
            // alias gets no alias.
            if (simpleTableSource.alias != null
                    && simpleTableSource.alias.length() != 0)
            {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toLowerCase());
            }
            else
            {
                buffer.append(sAlias);
            }
        }
        else if (tableSource.getClass() == SqlJoinedTableSource.class)
        {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            formatTableSource(joinedTable.left);
            // Only inner joins are accepted. The right side follows 'using' and the ON condition
            // becomes the WHERE, so a INNER JOIN b ON c gives a using b where c. Other join types
            // throw.
            switch (joinedTable.joinType)
            {
                case 0:
                { // Inner
                    buffer.append(" using ");
                    formatTableSource(joinedTable.right);
                    if (joinedTable.condition != null)
                    {
                        buffer.append(" where ");
                        formatExpr(joinedTable.condition);
                    }
                    break;
                }
                default:
                    throw new FormaterException("error");
            }
        }
        else if (tableSource.getClass() == SqlSubQueryTableSource.class)
        {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            buffer.append("(");
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");
            if (tableSource.alias != null)
            {
                buffer.append(" ");
                buffer.append(tableSource.alias.toLowerCase());
            }
        }
        else
        {
            throw new FormaterException("TODO");
        }
    }

    /**
     * Writes expr [NOT] IN (items). As with equality in formatBinaryOpExpr, when the tested
     * expression is a metadata column token, string literal items are lower-cased and constraint
     * type tokens are mapped through formatChar(..., true), so a list of names is compared in
     * lower case.
     */
    protected void formatInListExpr(SqlInListExpr expr)
            throws FormaterException
    {
        formatExpr(expr.expr);
        if (expr.not)
        {
            buffer.append(" NOT IN (");
        }
        else
        {
            buffer.append(" IN (");
        }
        java.util.Iterator iterator;
        boolean flag = false;
        for (iterator = expr.targetList.iterator(); iterator.hasNext();)
        {
            if (flag)
            {
                buffer.append(", ");
            }
            SqlExpr exprItem = (SqlExpr) iterator.next();
            if ((expr.expr instanceof SqlIdentifierExpr))
            {
                String ident = ((SqlIdentifierExpr) expr.expr).value.toUpperCase(Locale.ENGLISH);
                if ((Token.KSQL_COL_NAME.value.equals(ident)
                     || Token.KSQL_COL_DEFAULT.value.equals(ident)
                     || Token.KSQL_COL_TABNAME.value.equals(ident)
                     || Token.INDNAME.value.equals(ident)
                     || Token.TABNAME.value.equals(ident)
                     || Token.KSQL_CONS_NAME.value.equals(ident)
                     || Token.KSQL_CONS_TABNAME.value.equals(ident)
                     || Token.KSQL_CONS_TYPE.value.equals(ident))
                    && (exprItem instanceof SqlCharExpr))
                {
                    formatChar((SqlCharExpr) exprItem, true);
                }
                else
                {
                    formatExpr(exprItem);
                }
            }
            else
            {
                formatExpr(exprItem);
            }
            flag = true;
        }

        buffer.append(")");

    }

    /**
     * Callers pass instanceof SqlDateTimeExpr as the flag. When it is true, the quoted literal
     * from formatDateTimeExpr is wrapped as CAST('<literal>' AS TIMESTAMP), so the interval is
     * added to a timestamp operand.
     */
    private void handleTSForDateAdd(boolean isSqlDateTimeExpr,
            SqlExpr sqlExpr)
            throws FormaterException
    {
        if (isSqlDateTimeExpr)
        {
            buffer.append("CAST(");
        }
        formatExpr(sqlExpr);
        if (isSqlDateTimeExpr)
        {
            buffer.append(" AS TIMESTAMP)");
        }
    }
}
