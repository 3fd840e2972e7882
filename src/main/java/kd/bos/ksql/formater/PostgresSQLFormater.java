/*
 * Turns a parsed KSQL statement tree into PostgreSQL text by appending to the inherited buffer.
 * Each format* override takes one DOM node and writes its dialect form, calling formatExpr,
 * formatTableSource and formatSelectBase for nested parts, so the text grows strictly in call
 * order. KSQL metadata pseudo-tables and columns named by Token constants are mapped onto
 * information_schema, pg_indexes and pg_proc, and in shard mode are narrowed to the schema held by
 * KSQLSchemaContext. Function calls are rewritten into PostgreSQL expressions, and two KSqlLimiter
 * switches choose older renderings for some time and string functions. formatSelect can also leave
 * the select list's column names in formaterContext under "realColumnNames" for later readers.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.CONSTANT;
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
import kd.bos.ksql.schema.KSQLSchemaContext;
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * The buffer, options, formaterContext and max_length_of_column_name used throughout are not
 * declared here, so they come from SQLFormater or its ancestors. One instance keeps state across
 * calls through saveColumnName2Context, so whether column names are recorded depends on what the
 * same instance formatted before.
 */
public class PostgresSQLFormater extends SQLFormater {
    // 默认是保存，除非明确指定了不保存的选项。
    private boolean saveColumnName2Context = true;

    public PostgresSQLFormater() {
        this(null);
    }
    
    public PostgresSQLFormater(StringBuilder buffer) {
        super(buffer);
    }
    
    /**
     * The statement object is not read. The query always lists only base tables, sorted by name,
     * from the schema chosen below.
     */
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        String sql = "select table_name as name from information_schema.tables where table_schema = current_schema() "
                + "and table_type = 'BASE TABLE' order by table_name";
        
        // In shard mode with a schema context present, current_schema() is replaced by the context
        // schema as a quoted literal, so the listing covers that schema instead of the
        // connection's default. Without a context, current_schema() stays in the text.
        if (CONSTANT.CONNECTION_SHARD){
            KSQLSchemaContext schemaContext = KSQLSchemaContext.get();
            if (schemaContext != null){
                sql = sql.replace("current_schema()", "'"+ schemaContext.getSchema() + "'");
            }
        }
        
        buffer.append(sql);
    }
    
    /**
     * The aliases give the columns the names KSQL readers expect (default_length, data_precision,
     * data_scale, nullable). The trailing space inside the base text lets the optional "and"
     * clause be appended directly.
     */
    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        String sql = "select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision,"
                + "numeric_scale data_scale, is_nullable nullable, table_name  from information_schema.columns where table_schema = current_schema() ";
        
        // The schema substitution works just as it does in formatShowTablesStmt. It runs before
        // the table filter is added, so only the schema test is rewritten.
        if (CONSTANT.CONNECTION_SHARD){
            KSQLSchemaContext schemaContext = KSQLSchemaContext.get();
            if (schemaContext != null){
                sql = sql.replace("current_schema()", "'"+ schemaContext.getSchema() + "'");
            }
        }
        
        // A null or empty table name leaves the filter off, so every column of the schema is
        // listed. Otherwise the name is lower-cased because PostgreSQL stores unquoted identifiers
        // in lower case. For example, T_ORDER becomes table_name = 't_order'.
        if(stmt.tableName != null && stmt.tableName.length() != 0){
            sql += "and table_name = '" + stmt.tableName.toLowerCase() + "' ";
        }
        
        buffer.append(sql);
    }
    
    /**
     * Writes a procedure call in the form CALL name (a, b). flag is set to true by the for-update
     * step after the first parameter, so each later parameter gets a leading comma. An empty
     * parameter list gives "CALL name ()".
     */
    @SuppressWarnings("rawtypes")
    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        buffer.append("CALL ");
        buffer.append(stmt.processName);
        buffer.append(" ");
        buffer.append('(');
        if (stmt.paramList.size() != 0) {
            boolean flag = false;
            for (Iterator iterator = stmt.paramList.iterator(); iterator.hasNext(); flag = true) {
                SqlExpr expr = (SqlExpr)iterator.next();
                if (flag) {
                    buffer.append(", ");
                }
                formatExpr(expr);
            }
        }
        buffer.append(')');
    }
    
    /**
     * CASCADE makes PostgreSQL also drop objects that depend on the view. The view name is written
     * as given, not lower-cased.
     */
    protected void formatDropViewStmt(SqlDropViewStmt stmt) throws FormaterException {
        buffer.append("DROP VIEW ");
        buffer.append(stmt.viewName);
        buffer.append(" CASCADE ");
    }
    
    /**
     * Writes one column clause in a fixed order: the lower-cased name, the type, the nullability,
     * DEFAULT, CONSTRAINT name, PRIMARY KEY, UNIQUE and CHECK. formatCreateTableStmt and the ADD
     * branch of formatAlterTableStmt both use it. A null name is rejected before anything is
     * appended.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        }
        
        // max_length_of_column_name set to -1 turns the length check off. Any other value is a
        // maximum on the raw name length, checked before the name is lower-cased.
        if ((max_length_of_column_name != -1) && (column.name != null)) {
            if (column.name.length() > max_length_of_column_name) {
                throw new FormaterException("column name greate than " + max_length_of_column_name
                        + ", column name is '" + column.name + "'");
            }
        }

        // The name is lower-cased so that it matches how PostgreSQL folds unquoted identifiers.
        // Queries built elsewhere in this class lower-case names in the same way.
        buffer.append(column.name.toLowerCase());
        buffer.append(" ");

        // The type mapping throws for an unknown type name. When that happens, the name and a
        // space have already been appended.
        addColumnDataType(column);

        // Boolean.TRUE writes NULL, except on primary key columns, which get PRIMARY KEY further
        // on. Boolean.FALSE writes NOT NULL. A null allowNull writes nothing and leaves the
        // database default in place.
        if ((column.allowNull != null) && (column.allowNull == Boolean.TRUE)) {
            if(!(column.isPrimaryKey)){
                buffer.append(" NULL");
            }
        } else if ((column.allowNull != null) && (column.allowNull == Boolean.FALSE)) {
            buffer.append(" NOT NULL");
        } else {
            DisCardUtil.discard();
        }

        // The default expression goes through formatExpr, so literals and function calls in it get
        // the same PostgreSQL rewriting as in queries.
        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT "); // default
            formatExpr(column.defaultValueExpr);
        }

        // The constraint name is written after DEFAULT and before PRIMARY KEY, UNIQUE and CHECK,
        // so it names the column constraint that follows it. An empty name is skipped without
        // validation.
        if ((column.containtName != null) && (column.containtName.length() != 0)) {
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT "); // definition
            buffer.append(column.containtName);
        }

        if (column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
        }

        if (column.isUnique) {
            buffer.append(" UNIQUE");
        }

        // The check expression is formatted with the default flag, inside its own parentheses.
        if (column.checkExpr != null) {
            buffer.append(" CHECK ("); // check
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    /**
     * Starts with the lower-cased table name and then dispatches on the item's class. Only the
     * five item kinds below are handled; any other kind throws after "ALTER TABLE name" has
     * already been written.
     */
    @SuppressWarnings("rawtypes")
    protected final void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
        buffer.append("ALTER TABLE ");
        buffer.append(stmt.tableName.toLowerCase());
        // Column definitions are joined by bare commas after a single ADD. For example, adding fa
        // and fb gives " ADD fa INTEGER, fb INTEGER".
        if (stmt.item instanceof SqlAlterTableAddItem) {
            SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;
            buffer.append(" ADD ");

            Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
            SqlColumnDef columnDef;
            boolean flag = false;

            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                columnDef = (SqlColumnDef) iterator.next();
                formatColumnDef(columnDef);
                flag = true;
            }

            // flag carries over from the column loop. The first constraint follows " ADD "
            // directly when no columns came before, and otherwise gets ", ADD ". One column fa and
            // a key pk give " ADD fa ..., ADD CONSTRAINT pk PRIMARY KEY (fa)".
            iterator = addColumnDefItem.constraintItemList.iterator();

            while (iterator.hasNext()) {
                SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();
                if (flag) {
                    buffer.append(", ADD ");
                }
                // The exception is rethrown with the table name added and the original kept as its
                // cause. The buffer keeps whatever was appended before the failure.
                try {
                    formatTableConstraint(constraint);
                } catch (FormaterException ex) {
                    throw new FormaterException("alter table statement invalid. table name is '" + stmt.tableName
                            + "', " + ex.getMessage(), ex);
                }
                flag = true;
            }
        } else if (stmt.item instanceof SqlAlterTableDropItem) {
            SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
            buffer.append(" DROP ");

            Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
            String columnDef;

            boolean flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", DROP COLUMN ");
                } else {
                    // Each name gets its own DROP, so dropping fa and fb gives
                    // " DROP COLUMN fa, DROP COLUMN fb". "CONSTRAINT " below follows the same rule.
                    buffer.append("COLUMN ");
                }

                columnDef = (String) iterator.next();

                buffer.append(columnDef);

                flag = true;
            }

            // Constraint names continue the same comma pattern as the columns, because flag is not
            // reset between the two loops.
            iterator = dropColumnDefItem.constraintItemList.iterator();

            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", DROP CONSTRAINT ");
                } else {
                    buffer.append("CONSTRAINT ");
                }

                columnDef = (String) iterator.next();

                buffer.append(columnDef);

                flag = true;
            }
        } else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
            // Produces " ALTER COLUMN name type T ...". The NOT NULL step runs afterwards because
            // it may append a whole second ALTER TABLE statement after the first one.
            SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
            buffer.append(" ALTER COLUMN ");

            formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);    // alter column 拼接列名、数据类型和默认值

            formatColumnDefForAlterColumnNotNull(stmt, alterColumnDefItem.columnDef);   // alter column 拼接 not null

        } else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
            // The column name is written as given, not lower-cased, unlike the table name above.
            // The value goes through formatExpr.
            SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
            buffer.append(" ALTER COLUMN ");
            buffer.append(addDefaultItem.columnName);
            buffer.append(" SET DEFAULT ");
            formatExpr(addDefaultItem.value);
        } else if (stmt.item instanceof SqlAlterTableDropDefaultItem) {
            SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) stmt.item;
            buffer.append(" ALTER COLUMN ");
            buffer.append(dropDefaultItem.columnName);
            buffer.append(" DROP DEFAULT");
        } else {
            throw new FormaterException("TODO");
        }
    }

    /**
     * Writes a datetime literal as a single-quoted string, padding each field below 10 with a
     * leading zero. For example, year 2024, month 3, date 5, 7:00:09 gives '2024-03-05 07:00:09'.
     */
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
        buffer.append("'");
        // This time type writes date and time together. The year is padded only below 10, so year
        // 5 gives "05" and year 123 gives "123".
        if (expr.timeType() == -19000) {
            buffer.append((expr.getYear() < 10) ? "0" : "");
            buffer.append(expr.getYear());
            buffer.append((expr.getMonth() < 10) ? "-0" : "-");
            buffer.append(expr.getMonth());
            buffer.append((expr.getDate() < 10) ? "-0" : "-");
            buffer.append(expr.getDate());
            buffer.append((expr.getHour() < 10) ? " 0" : " ");
            buffer.append(expr.getHour());
            buffer.append((expr.getMinute() < 10) ? ":0" : ":");
            buffer.append(expr.getMinute());
            buffer.append((expr.getSecond() < 10) ? ":0" : ":");
            buffer.append(expr.getSecond());
        } else if (expr.timeType() == -19001) {
            buffer.append((expr.getYear() < 10) ? "0" : "");
            buffer.append(expr.getYear());
            buffer.append((expr.getMonth() < 10) ? "-0" : "-");
            buffer.append(expr.getMonth());
            buffer.append((expr.getDate() < 10) ? "-0" : "-");
            buffer.append(expr.getDate());
        } else if (expr.timeType() == -19002) {
            buffer.append((expr.getHour() < 10) ? "0" : "");
            buffer.append(expr.getHour());
            buffer.append((expr.getMinute() < 10) ? ":0" : ":");
            buffer.append(expr.getMinute());
            buffer.append((expr.getSecond() < 10) ? ":0" : ":");
            buffer.append(expr.getSecond());            
        }
        buffer.append("'");
    }

    /**
     * Writes a full SELECT in the order CREATE TABLE AS, SELECT list, FROM, WHERE, shard schema
     * filter, GROUP BY, HAVING, ORDER BY, LIMIT/OFFSET. While it writes the list it may also store
     * the plain column names in formaterContext.
     */
    protected void formatSelect(SqlSelect select) throws FormaterException {

        // 将查询语句，插入到一张新表中
        if (select.into != null){
            // A SELECT ... INTO is written as CREATE TABLE new_table AS SELECT ..., which is how
            // PostgreSQL builds a table from a query.
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }
        
        buffer.append("SELECT ");
        // distinct 1 writes DISTINCT and 0 writes nothing. Any other value throws after "SELECT "
        // has already been appended.
        if (select.distinct == 1) {
            buffer.append("DISTINCT ");
        } else if (select.distinct != 0) {
            throw new FormaterException("distinct option not support.");
        } else {
            DisCardUtil.discard();
        }

        // 根据SQL执行场景，判断是否需要记录列名
        saveColumnName2Context = saveColumnName2Context && (options != null) && options.isSaveColumnName2Context();
        // Holds one name for each select item, but only while recording is on. It is stored at the
        // end only if recording is still on after the whole list.
        ArrayList<String> realColumnNames = new ArrayList<>();

        Iterator iterator = select.selectList.iterator();
        boolean flag = false;

        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            SqlSelectItem item = (SqlSelectItem) iterator.next();

            if ((item.alias != null) && (item.alias.length() != 0)) {
                // string需要转换类型
                if ((item.expr instanceof SqlCharExpr) || (item.expr instanceof SqlNCharExpr)) {
                    // A string literal with an alias is cast to VARCHAR, so the column gets a
                    // definite character type instead of whatever PostgreSQL would infer for a
                    // bare literal.
                    buffer.append("CAST(");
                    formatExpr(item.expr);
                    buffer.append(" AS VARCHAR)");
                } else {
                    // The old flag value is saved so that it can be restored after formatExpr. Any
                    // subquery inside this expression then sees recording switched off and does
                    // not add names of its own.
                    boolean currentSaveColumnName2Context = saveColumnName2Context;
                    if (currentSaveColumnName2Context) {
                        saveColumnName2Context = false; // 格式化表达式期间暂不记录列名
                    }
                    formatExpr(item.expr);
                    if (currentSaveColumnName2Context) {
                        saveColumnName2Context = true;
                    }
                }

                // Aliases are always lower-cased, so the result column names match PostgreSQL's
                // folding of unquoted names.
                buffer.append(" AS ");
                buffer.append(item.alias.toLowerCase());
                
                if (saveColumnName2Context) {
                    // For an alias the stored name has one enclosing pair of quotes or brackets
                    // removed and is then upper-cased. For example, [FName] is stored as FNAME.
                    realColumnNames.add(parseRealNameOrAlias(item.alias).toUpperCase());
                }
            } else {    // 如果原sql里没别名，则记录sql中原字段
                // Same save-and-restore as in the alias branch. Without it, a nested select inside
                // the expression could write its own list into the context first.
                boolean currentSaveColumnName2Context = saveColumnName2Context;
                if (currentSaveColumnName2Context) {
                    saveColumnName2Context = false; // 格式化表达式期间暂不记录列名
                }
                formatExpr(item.expr, false);
                if (currentSaveColumnName2Context) {
                    saveColumnName2Context = true;
                }
                if (saveColumnName2Context) {
                    String columnName;
                    // For expression type 4 the whole text is unwrapped by parseRealNameOrAlias.
                    // Type 0 is cast to SqlBinaryOpExpr and only its right operand's text is
                    // unwrapped. Every other type uses toString unchanged. These stored names are
                    // not upper-cased.
                    if (item.expr.type == 4) {
                        columnName = parseRealNameOrAlias(item.expr.toString());
                    } else if (item.expr.type == 0) {
                        columnName = parseRealNameOrAlias(((SqlBinaryOpExpr) item.expr).right.toString());
                    } else {
                        columnName = item.expr.toString();
                    }
                    // A name that starts with the multiply token turns recording off. The name is
                    // still added, but the list is then never stored. The flag also stays off for
                    // the later items and for any later select on this instance.
                    if (columnName.startsWith(Token.MulToken.value)) {
                        saveColumnName2Context = false;
                    }
                    realColumnNames.add(columnName);
                }
            }
            
            flag = true;
        }
        
        // 尚未记录时，保存真实列名
        if (formaterContext.getProperty("realColumnNames") == null && saveColumnName2Context) {
            // The property is set only when it is absent. The outermost select reaches this point
            // before it formats FROM and WHERE, so subqueries written later do not replace its
            // list.
            formaterContext.setProperty("realColumnNames", realColumnNames);
        }
        
        // Subqueries and joins in FROM go through formatTableSource, which also maps the
        // pseudo-table names to the PostgreSQL catalog.
        if (select.tableSource != null) {
            buffer.append(" FROM ");

            // 格式化tableSource
            formatTableSource(select.tableSource);
        }

        if (select.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(select.condition);
        }
        
        // The schema filter is added only when FROM is a single plain table. Joins and subqueries
        // over the pseudo-tables are not narrowed.
        if (CONSTANT.CONNECTION_SHARD){
            KSQLSchemaContext schemaContext = KSQLSchemaContext.get();
            if (schemaContext != null && select.tableSource != null && select.tableSource instanceof SqlTableSource){
                SqlTableSource simpleTableSource = (SqlTableSource) select.tableSource;
                if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value )
                        || simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)
                        || simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)){
                    // In shard mode, queries on the KSQL metadata pseudo-tables are narrowed to
                    // the context schema. The text extends the WHERE condition with AND, or opens
                    // a WHERE when there is no condition. pg_indexes filters on schemaname instead
                    // of table_schema.
                    buffer.append(select.condition != null ? " and" : " WHERE").append(" table_schema = '").append(schemaContext.getSchema()).append("'");
                }else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)){
                    // pg_indexes has a schemaname column, so indexes are filtered on that. The
                    // text goes between WHERE and GROUP BY, so it becomes part of the row
                    // condition.
                    buffer.append(select.condition != null ? " and" : " WHERE").append(" schemaname = '").append(schemaContext.getSchema()).append("'");
                }
            }
            
        }

        // This throws after the SELECT, FROM and WHERE text is already in the buffer.
        // formatPriorIdentifierExpr also refuses PRIOR references.
        if (select.hierarchicalQueryClause != null) {
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        }

        // GROUP BY expressions are written with the default formatExpr flag, separated by commas
        // in their original order.
        if (select.groupBy.size() != 0) {
            buffer.append(" GROUP BY ");
            
            flag = false;

            for (iterator = select.groupBy.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }
                
                SqlExpr expr = (SqlExpr) iterator.next();
                formatExpr(expr);
            }
        }

        if (select.having != null) {
            buffer.append(" HAVING ");
            formatExpr(select.having);
        }

        if (select.orderBy.size() != 0) {
            buffer.append(" ORDER BY ");
            flag = false;
            // flag is reset for this list and is set to true by the for-update step, the same
            // comma pattern used for GROUP BY.
            for (iterator = select.orderBy.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }
                
                SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
                formatExpr(orderByIterm.expr);
                // Mode 0 writes ASC and every other mode writes DESC, so the direction is always
                // explicit.
                if (orderByIterm.mode == 0) {
                    buffer.append(" ASC");
                } else {
                    buffer.append(" DESC");
                }
            }
        }

        // A row count of -1 means no limit, and then OFFSET is skipped as well. For example, row
        // count 10 with offset 20 writes " LIMIT 10 OFFSET 20", and offset 0 leaves OFFSET out.
        if ((select.limit != null) && (select.limit.rowCount != -1)) {
            buffer.append(" LIMIT ");
            buffer.append(select.limit.rowCount);

            // Limit type 1 is refused with an exception, after " LIMIT n" has already been
            // appended.
            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            }

            if (select.limit.offset != 0) {
                buffer.append(" OFFSET ");
                buffer.append(select.limit.offset);
            }
        }
    }

    /**
     * 获取真实列名或者别名
     */
    private String parseRealNameOrAlias(String columnName) {
        // Removes one matching pair of enclosing double quotes, or the brackets [ and ], and
        // returns anything else unchanged. For example, "fid" in quotes becomes fid, [fid] becomes
        // fid, and [fid" stays as it is. An empty name throws from charAt(0).
        boolean removeFirstAndLast = columnName.charAt(0) == '"'
                && columnName.charAt(columnName.length() - 1) == '"';
        // && binds tighter than ||, so this adds the bracket test to the quote test: either pair
        // qualifies.
        removeFirstAndLast = removeFirstAndLast || columnName.charAt(0) == '['
                && columnName.charAt(columnName.length() - 1) == ']';
        if (removeFirstAndLast) {
            columnName = columnName.substring(1, columnName.length() - 1);
        }
        return columnName;
    }
    
    
    /**
     * Writes only the select list, with the same literal cast and lower-cased aliases as
     * formatSelect, and returns true if at least one item was written. An empty list writes
     * nothing and returns false.
     */
    public boolean formatSelectColumnList(SqlSelect select) throws FormaterException{
        boolean flag = false;
        ArrayList<String> realColumnNames = new ArrayList<String>();
        boolean hasStar = false;

        Iterator iterator = select.selectList.iterator();
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            SqlSelectItem item = (SqlSelectItem) iterator.next();

            // Unlike formatSelect, the alias is stored exactly as written, without unwrapping or
            // upper-casing. An item without an alias is stored as its expression's toString.
            if ((item.alias != null) && (item.alias.length() != 0)) {
                // string需要转换类型
                if ((item.expr instanceof SqlCharExpr) || (item.expr instanceof SqlNCharExpr)) {
                    buffer.append("CAST(");
                    formatExpr(item.expr);
                    buffer.append(" AS VARCHAR)");
                } else {
                    formatExpr(item.expr);
                }

                buffer.append(" AS ");
                buffer.append(item.alias.toLowerCase());

                realColumnNames.add(item.alias);
            } else {
                formatExpr(item.expr, false);    // 不进行小写处理
                
                realColumnNames.add(item.expr.toString());
            }
            flag = true;
        }
        
        if (formaterContext.getProperty("realColumnNames") != null) {
            formaterContext.setProperty("realColumnNames", realColumnNames);
        }
        
        return flag;
    }
    
    /**
     * Renders a function call. The optional owner comes first, then the two older-rendering hooks,
     * then a case-by-case table of PostgreSQL rewrites. Every entry checks the argument count and
     * throws FormaterException when it does not match. Names that no entry matches go to the
     * inherited formeatUnkownMethodInvokeExpr.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // The owner is written with a following dot, for example a schema or object prefix, before
        // the function text.
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }
        // Upper-casing with Locale.ENGLISH keeps matching stable under default locales whose case
        // rules differ, such as Turkish dotless i.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

        // Each hook writes the whole call and returns true when the switch it reads is off and it
        // knows the name. The time hook is tried first, and a true result skips the table below.
        boolean useOldVersion = useTimeFunctionOldVersion(expr, methodNameI) ||
                useStringFunctionOldVersion(expr, methodNameI);

        if (useOldVersion){
            return;
        }
        // ABS, and the single-argument math functions after it, are written with the same name
        // around one formatted argument.
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ABS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ACOS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASIN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ATAN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ATN2") == 0) {
            // The name is written as ATN2 with both arguments in order.
            if (expr.parameters.size() == 2) {
                buffer.append("ATN2(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CEILING(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("COS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("EXP(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("FLOOR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MOD") == 0) {
            // MOD(a, b) becomes (a % b). The parentheses keep the remainder grouped when it sits
            // inside a larger arithmetic expression.
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" % ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() == 1) {
                // LOG is the natural logarithm here, so it maps to PostgreSQL's LN. Base 10 is
                // handled by LOG10 below.
                buffer.append("LN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG10") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOG10(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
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
        } else if (methodNameI.compareTo("PI") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("PI()");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ROUND") == 0) {
            // Two arguments pass straight through. With a third argument, which must be an integer
            // literal, 0 keeps ROUND and any other value switches to TRUNC. For example, ROUND(x,
            // 2, 1) becomes TRUNC(x, 2).
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                SqlExpr thirdExpr = (SqlExpr) expr.parameters.get(2);
                if (!(thirdExpr instanceof SqlIntExpr)) {
                    throw new FormaterException("ERROR");
                }

                // The literal's text is parsed again here, so text that is not a valid int throws
                // NumberFormatException instead of FormaterException.
                int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                if (val == 0) {
                    buffer.append("ROUND(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    buffer.append("TRUNC(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareToIgnoreCase("SIGN") == 0) {
            // methodNameI is already upper case, so ignoring case here matches exactly the same
            // names as compareTo.
            if (expr.parameters.size() == 1) {
                buffer.append("SIGN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SQRT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TAN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CONVERT") == 0) {
            // CONVERT (data_type[ ( length ) ] , expression [ , style ] )
            // expression是需要转换类型的值，data_type可以是varchar、char、datetime，这几种类型在pgsql中对应的为varchar(与nvarchar相同)、char、to_timestamp
            // style的取值可以是101（mm/dd/yyyy）、111（yyyy/mm/dd）和120（yyyy-mm-dd hh:mi:ss(24h)）等
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                // Parameter 0 is read without checking the argument count, so a call with no
                // arguments throws IndexOutOfBoundsException. Any style argument is accepted but
                // never written.
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);

                // DATETIME parses parameter 1 with the fixed mask YYYY-MM-DD HH24:MI:SS and casts
                // the result to plain TIMESTAMP. For example, CONVERT(DATETIME, '2024-03-05
                // 07:00:09') gives a timestamp with no time zone.
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("CAST(TO_TIMESTAMP(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS') AS TIMESTAMP)");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("CHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    // The character target types write the expression unchanged, with no cast and
                    // no length.
                    formatExpr((SqlExpr) expr.parameters.get(1));
                } else {
                    // BIGINT,TINYINT,SMALLINT,INT,DECIMAL,NUMERIC,DATE,TIME,IMAGE,TEXT,FLOAT, MONEY, NTEXT, REAL, SMALLDATETIME, VARBINARY
                    throw new FormaterException("TODO");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // Only an empty argument list is accepted. current_date is written without
                // parentheses, as PostgreSQL requires.
                buffer.append("current_date");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                // LOCALTIME(0) is the current time of day with no time zone and no fractional
                // seconds. The older hook writes now() instead.
                buffer.append("LOCALTIME(0)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD")  == 0) {
            // The two-argument form adds whole seconds. DATEADD(d, 90) becomes d + 90 * interval
            // '1 SECOND'. DATETIMEADD is always rendered here, because the older time hook
            // recognizes only DATEADD.
            if (expr.parameters.size() == 2) {
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
                handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * interval '1 SECOND'");
            } else if (expr.parameters.size() == 3) {
                // DATEADD (datepart、number、date)
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);

                // The datepart must be a bare identifier, such as mm. A quoted string, or any
                // other expression, throws.
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }

                String datepart = ((SqlIdentifierExpr) datepartExpr).value;

                if ((datepart == null) || (datepart.length() == 0)) {
                    throw new FormaterException("illegal datepart.");
                }

                // Aliases are folded onto interval unit names. For example, DATEADD(mm, 2, d)
                // becomes d + 2 * interval '1 MONTH', and DATEADD(n, 15, d) adds 15 minutes.
                // Quarter and week are not accepted.
                datepart = datepart.toUpperCase(Locale.ENGLISH);
                String unit;
                if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                    unit = "YEAR";
                } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                    unit = "MONTH";
                } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    unit = "DAY";
                } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                    unit = "HOUR";
                } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                    unit = "MINUTE";
                } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                    unit = "SECOND";
                } else {
                    throw new FormaterException("not support datepart:" + datepart);
                }

                // The date is parameter 2 and goes through handleTSForDateAdd, so a datetime
                // literal is cast to TIMESTAMP before the interval is added.
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
                handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * interval '1 ");
                buffer.append(unit);
                buffer.append("'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            // DAYS_BETWEEN ( start_date , end_date )
            // start_date和end_date的数据类型为DATE、DATETIME
            if (expr.parameters.size() == 2) {
                // Writes the days field of parameter 0 minus parameter 1. For example, 2024-01-10
                // and 2024-01-03 give 7, and the reverse order gives -7.
                buffer.append("date_part('day',(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // 两种格式:
            // DATEDIFF (start_date、end_date)
            // DATEDIFF (datepart、start_date、end_date)
            if (expr.parameters.size() == 2) {
                // Writes the whole seconds from parameter 0 to parameter 1, since epoch of an
                // interval is its length in seconds. An hour and a half apart gives 5400.
                buffer.append("trunc(date_part('epoch',(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")))");
            } else if (expr.parameters.size() == 3) {
                // The datepart rules are the same as for DATEADD: it must be a non-empty
                // identifier, and its aliases are matched after upper-casing.
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);

                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                } else {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;

                    if ((datepart == null) || (datepart.length() == 0)) {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    // Years come from age(end, start), which counts whole calendar years. For
                    // example, start 2020-03-01 and end 2023-02-28 give 2.
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("date_part('year',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        // Months are the years of age times 12 plus its months. For the same
                        // dates, age is 2 years 11 months, giving 35.
                        buffer.append("(date_part('year',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))*12 ");
                        buffer.append(" + date_part('month',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")))");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        // The days field of end minus start. Any leftover hours are not counted.
                        buffer.append("date_part('day',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        // Hours are the interval's seconds divided by 3600, truncated. For
                        // example, 5400 seconds gives 1.5, which becomes 1. The minute and second
                        // cases below divide by 60 and by 1.
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))/60/60)");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))/60)");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")))");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);

                // DATENAME returns the part as text. The number from DATE_PART is cast to VARCHAR,
                // so March gives '3', not a month name. Unlike DATEADD and DATEDIFF, it also
                // accepts quarter, day of year and week aliases.
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;

                    if ((datepart == null) || (datepart.length() == 0)) {
                        throw new FormaterException("illegal datepart.");
                    }
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("CAST(DATE_PART('year', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("CAST(DATE_PART('month', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                    	buffer.append("CAST(DATE_PART('quarter', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                    	buffer.append("CAST(DATE_PART('doy', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    	buffer.append("CAST(DATE_PART('day', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                    	 // sqlserver 获取的是一年中的第几周,并转成string类型
                    	buffer.append("CAST(DATE_PART('week', ");
                        // No offset is added here, while the older hook adds 1 to the week number.
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("CAST(DATE_PART('hour', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("CAST(DATE_PART('minute', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("CAST(DATE_PART('second', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(") as VARCHAR)");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
            if (expr.parameters.size() == 1) {
                // TO_CHAR's 'Day' pattern pads the name with blanks to a fixed width, so TRIM
                // removes them. For example, 'Monday   ' becomes 'Monday'. The older hook keeps
                // the padding.
                buffer.append("TRIM(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'Day'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('day', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() == 1) {
                // isodow numbers Monday as 1 through Sunday as 7, whatever the locale's first day
                // of the week.
                buffer.append("DATE_PART('isodow', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('doy', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // GETDATE and NOW both write LOCALTIMESTAMP, the current date and time with no
                // time zone.
                buffer.append("LOCALTIMESTAMP");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('hour', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('minute', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('month', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() == 1) {
                // Month names are trimmed in the same way as DAYNAME, for example 'March    '
                // becomes 'March'.
                buffer.append("TRIM(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",'Month'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("LOCALTIMESTAMP");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('quarter', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('second', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('week', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("DATE_PART('year', ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_DATE")  == 0) {
        	// Only the one-argument form is accepted. The value is cast to TIMESTAMP, so its text
        	// must already be in a form PostgreSQL can read.
        	if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS TIMESTAMP)");
        	} else {
        		throw new FormaterException("ERROR");
        	}
        }  else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
        	if (expr.parameters.size() == 2) {
        		// Whole months from parameter 1 to parameter 0, computed from age(p0, p1) as years
        		// times 12 plus months. For example, 2024-05-15 and 2024-02-01 give age 3 months
        		// 14 days, so 3. Leftover days are dropped.
        		buffer.append("(date_part('year',age(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append("))*12 ");
                buffer.append(" + date_part('month',age(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")))");
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
        	if (expr.parameters.size() == 2) {
        		// The date is truncated to whole seconds before the months are added, so
        		// fractional seconds are dropped from the result.
        		buffer.append("(date_trunc('second',");
        		formatExpr((SqlExpr) expr.parameters.get(0));
        		// The month count is written inside the interval literal. ADD_MONTHS(d, 3) becomes
        		// (date_trunc('second',d) + interval '3 month').
        		buffer.append(") + interval '");
        		formatExpr((SqlExpr) expr.parameters.get(1));
        		buffer.append(" month')");
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
        	// add_years( date'2003-02-28',1)
        	if (expr.parameters.size() == 2) {
        	    // The first argument must be an identifier or a binary expression, such as a
        	    // qualified column. Literals and function calls throw an exception that names the
        	    // function.
        	    if ((expr.parameters.get(0) instanceof SqlBinaryOpExpr) 
        	            || (expr.parameters.get(0) instanceof SqlIdentifierExpr)){
            		formatExpr((SqlExpr) expr.parameters.get(0));
            		// The years are written as a quoted string such as '1 year' added to the date,
            		// and PostgreSQL reads it as an interval. ADD_YEARS(t.d, 1) becomes t.d + '1
            		// year'. The day, hour, minute and second versions below work the same way.
            		buffer.append(" + '");
            		formatExpr((SqlExpr) expr.parameters.get(1));
            		buffer.append(" year'");
        	    } else {
        	        throw new FormaterException("ADD_YEARS parameter(0) error");
        	    }
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
        	if (expr.parameters.size() == 2) {
        		if ((expr.parameters.get(0) instanceof SqlBinaryOpExpr) 
        	            || (expr.parameters.get(0) instanceof SqlIdentifierExpr)){
        			formatExpr((SqlExpr) expr.parameters.get(0));
            		buffer.append(" + '");
            		formatExpr((SqlExpr) expr.parameters.get(1));
            		buffer.append(" day'");
        		} else {
        			throw new FormaterException("ADD_DAYS parameter(0) error");
        		}
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
        	if (expr.parameters.size() == 2) {
        		if ((expr.parameters.get(0) instanceof SqlBinaryOpExpr) 
        	            || (expr.parameters.get(0) instanceof SqlIdentifierExpr)){
        			formatExpr((SqlExpr) expr.parameters.get(0));
            		buffer.append(" + '");
            		formatExpr((SqlExpr) expr.parameters.get(1));
            		buffer.append(" hour'");
        		} else {
        			throw new FormaterException("ADD_HOURS parameter(0) error");
        		}
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
    		if (expr.parameters.size() == 2) {
        		if ((expr.parameters.get(0) instanceof SqlBinaryOpExpr) 
        	            || (expr.parameters.get(0) instanceof SqlIdentifierExpr)){
        			formatExpr((SqlExpr) expr.parameters.get(0));
            		buffer.append(" + '");
            		formatExpr((SqlExpr) expr.parameters.get(1));
            		buffer.append(" minute'");
        		} else {
        			throw new FormaterException("ADD_MINUTES parameter(0) error");
        		}
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
			// ADD_SECONDS( starttime,n) 
        	if (expr.parameters.size() == 2) {
        		if ((expr.parameters.get(0) instanceof SqlBinaryOpExpr) 
        	            || (expr.parameters.get(0) instanceof SqlIdentifierExpr)){
        			formatExpr((SqlExpr) expr.parameters.get(0));
            		buffer.append(" + '");
            		formatExpr((SqlExpr) expr.parameters.get(1));
            		buffer.append(" second'");
        		} else {
        			throw new FormaterException("ADD_SECONDS parameter(0) error");
        		}
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("ASCII") == 0) {
            // 返回字符表达式最左侧字符的ASCII代码值
            // 格式 ASCII ( character_expression )
            if (expr.parameters.size() == 1) {
                // ASCII passes straight through with one argument, giving the code of the first
                // character.
                buffer.append("ASCII(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() == 1) {
                // CHR is PostgreSQL's name for the character with a given code, so CHAR(65)
                // becomes CHR(65).
                buffer.append("CHR(");  // 返回代码值对应的字符
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                // POSITION returns a 1-based index, or 0 when the substring is absent. For
                // example, CHARINDEX('a', 'crawer') gives 3.
                buffer.append("POSITION(");  // position( substring in string )
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");               
            } else if (expr.parameters.size() == 3) {
                // CHARINDEX ( 'string1' , 'string2' [ , start ] )
                buffer.append("COALESCE(NULLIF(POSITION(");
                // PostgreSQL's POSITION takes no start argument. This form searches the tail of
                // the string from start, then adds start - 1 back to give a position in the whole
                // string. For example, CHARINDEX('a', 'banana', 3) searches 'nana', finds 2, and
                // yields 2 + 2 = 4. Not found gives 0.
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                buffer.append("SUBSTRING(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" from ");       
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")), 0)");
                buffer.append(" + (");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(" - 1), 0)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NEWID") == 0) {
        	if (expr.parameters.size() == 0) {
        		// The call writes the database function NEWID, lower-cased so that the identifier
        		// text is in one letter case.
        		buffer.append("LOWER(NEWID())");
        	} else {
        		throw new FormaterException("ERROR");
        	}
        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("NEWBOSID(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            // Only exactly two arguments are accepted, even though the loop below could write any
            // number.
            if(expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                for(int i = 0; i < expr.parameters.size(); i++) {
                    if (i > 0) {
                        buffer.append(", ");
                    }
                    formatExpr((SqlExpr) expr.parameters.get(i));
                }
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("LEFT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LEN") == 0) {
            // 该函数返回字符串表达式的字符个数
            if (expr.parameters.size() == 1) {
                // 如果是BINARY类型，length()则会返回位串长度，所以这里使用CHAR_LENGTH()
                buffer.append("CHAR_LENGTH(");
                // CHAR_LENGTH counts characters rather than bytes, so a multi-byte character
                // counts once.
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            // 返回字符串中字符的个数
            if (expr.parameters.size() == 1) {
                // 如果是BINARY类型，length()则会返回位串长度，所以这里使用CHAR_LENGTH()
                buffer.append("CHAR_LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOWER") == 0) {
            // 返回将所有大写字符数据转换为小写后的字符表达式。
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LCASE") == 0) {
            // 返回将大写字符数据转换为小写字符的字符表达式
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");    //LCASE()和LOWER()函数一样
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("REPLACE(");
                formatExpr((SqlExpr) expr.parameters.get(0));    //string_expression1
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));    //string_expression2
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));    //string_expression3
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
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
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            // RTRIM ( string )
            if (expr.parameters.size() == 1) {
                buffer.append("RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SOUNDEX(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("SUBSTRING(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TRIM") == 0) {
            if (expr.parameters.size() == 1) {
                // Spaces are stripped from both ends by nesting the one-sided functions.
                buffer.append("LTRIM(RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");    //UCASE()和UPPER()函数一样
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (((methodNameI.compareTo("TOCHAR") == 0) || (methodNameI.compareTo("TO_CHAR") == 0))) {
            if (expr.parameters.size() == 1) {
                // One argument is cast to VARCHAR. With two arguments the mask must be a character
                // literal; any other argument type throws ClassCastException from the cast in the
                // conditions. Only three date masks, compared ignoring case, are accepted.
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS VARCHAR)");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD")==0){
                // The mask is written in upper case, whatever case it had in the source, so
                // 'yyyy-mm-dd' also becomes 'YYYY-MM-DD'.
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS")==0){
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")==0){
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
            } else if (expr.parameters.size()==3 &&
                    ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER")==0){
                // to_char('1230123156.163512',NUMBER,18)
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class){
                    // A character mask is passed through to TO_CHAR. TRIM removes the blank that
                    // TO_CHAR leaves in front of positive numbers for the sign.
                    buffer.append("TRIM(");
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")");
                    buffer.append(")");
                } else if (expr.parameters.get(2).getClass() == SqlIntExpr.class){
                    // An integer precision builds the mask: a fixed run of 9s, then 0, D, and one
                    // 9 for each decimal place. Precision 2 with 3.14159 gives '3.14', and 0.5
                    // gives '0.50', because the 0 keeps one integer digit.
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int precision = ((SqlIntExpr)expr.parameters.get(2)).value;
                    for(int i =0; i < precision; i++){
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    // The message reports the argument count, but it is reached when the third
                    // argument is neither a char literal nor an integer literal.
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
                }

            } else {
                throw new FormaterException("not support function " + methodNameI);
            }
        } else if (methodNameI.compareTo("ISNULL") == 0) {
            // sqlserver的ISNULL(check_expression , replacement_value),如果check_expression不为NULL，则返回原本的值
            // pgsql的COALESCE(value [, ...]),如果value不为NULL，则返回value，这里使用CASE
            if (expr.parameters.size() == 2) {
                // ISNULL(a, b) becomes CASE WHEN a IS NULL THEN b ELSE a END. Parameter 0 is
                // written twice, so any ? placeholder inside it also appears twice in the output.
                buffer.append("CASE WHEN ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IS NULL THEN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" ELSE ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" END");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NULLIF") == 0) {
            // NULLIF( expression1 , expression2 )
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
            if (expr.parameters.size() == 1) {
                // The value is cast to FLOAT, a double-precision value, whatever its scale.
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS FLOAT)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0){
            if (expr.parameters.size() == 1) {
                // The value goes through FLOAT first, so text such as '3.7' can be converted. The
                // float to integer cast then rounds, giving 4.
                buffer.append("CAST(");
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS FLOAT)");
                buffer.append(" AS INTEGER)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0 || methodNameI.compareTo("DEC") == 0){
            if (expr.parameters.size() == 1) {
                // One argument casts to DECIMAL with no precision. Three arguments cast to
                // DECIMAL(precision, scale), for example TO_DECIMAL(x, 18, 4) becomes CAST(x AS
                // DECIMAL(18, 4)).
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS DECIMAL)");
            } else if (expr.parameters.size() == 3) {
                // CAST ( expression AS decimal ( precision , scale ) )
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS DECIMAL(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
                buffer.append(")");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("NATIVE_TYPE") == 0){
            if(expr.parameters.size() == 1){
                // The single argument must be a character literal, or the cast throws
                // ClassCastException. Its text is a type name.
                SqlCharExpr cexpr = (SqlCharExpr)expr.parameters.get(0);
                String type = cexpr.text;
                // The type name is mapped through the DataType registered under 5, and the result
                // is written back out as a quoted string literal.
                type = DataType.getDataType(5).nativeType(type);
                formatExpr(new SqlCharExpr(type));
            }else{
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        } else if (methodNameI.compareTo("FIND_IN_SET") == 0){
            if(expr.parameters.size() == 2){
                // Only the first argument is written, by its text form. The second is not
                // rendered, so the value list must be bound to the ? placeholder as an array.
                // NOT_FIND_IN_SET below uses != ALL, which is true only when no element matches.
                buffer.append(expr.parameters.get(0)).append(" =any(?) ");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0){
            if(expr.parameters.size() == 2){
                buffer.append(expr.parameters.get(0)).append(" !=all(?) ");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_ASTEXT") == 0){
            if(expr.parameters.size() == 1){
                // The argument is appended by its toString, not through formatExpr, so it keeps
                // the parsed text with no lower-casing or name mapping.
                buffer.append("ST_ASTEXT").append("(").append(expr.parameters.get(0)).append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_DISTANCE") == 0){
            if(expr.parameters.size() == 2){
                buffer.append("ST_DISTANCE");
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_POINT") == 0){
            if(expr.parameters.size() == 2){
                // Both coordinates are appended by toString, like ST_ASTEXT.
                buffer.append("ST_POINT").append("(").append(expr.parameters.get(0));
                buffer.append(",").append(expr.parameters.get(1)).append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_SETSRID") == 0){
            if(expr.parameters.size() == 2){
                buffer.append("ST_SETSRID");
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                // The geometry is formatted with formatExpr, while the SRID is appended by
                // toString.
                buffer.append(",").append(expr.parameters.get(1)).append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("BOS_ATOMICINCR_INCR") == 0){
            if(expr.parameters.size() == 3){
                // All three arguments go through formatExpr, in order, separated by commas.
                buffer.append("BOS_ATOMICINCR_INCR");
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else {
            // Any other name, including ones PostgreSQL knows directly, is left to the inherited
            // handler.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }

    /**
     * Returns false at once when the new string functions are enabled, so the main table handles
     * CHARINDEX and TO_CHAR. Otherwise it writes these two functions and returns true, and throws
     * just as the table does on a bad argument count.
     */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI) throws FormaterException {
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()){
            return false;
        }
        if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
            // 返回 string2 中 string1 的开始位置（如果找到）。
            // string2 为 crawer 且 string1 为 a ，返回值为 3。
            if (expr.parameters.size() == 2) {
                buffer.append("POSITION(");  // position( substring in string )
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                // CHARINDEX ( 'string1' , 'string2' [ , start ] )
                buffer.append("POSITION(");
                // The older three-argument form returns the position within the substring that
                // starts at start, with no offset added back. CHARINDEX('a', 'banana', 3) gives 2
                // here, and 0 when the text is not found.
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                buffer.append("SUBSTRING(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" from ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (((methodNameI.compareTo("TOCHAR") == 0) || (methodNameI.compareTo("TO_CHAR") == 0))) {
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS VARCHAR)");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD")==0){
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS")==0){
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")==0){
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
            } else if (expr.parameters.size()==3 &&
                    ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER")==0){
                // to_char('1230123156.163512',NUMBER,18)
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class){
                    // Unlike the newer form, this keeps TO_CHAR's leading sign blank, because
                    // there is no TRIM around it.
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")");
                } else if (expr.parameters.get(2).getClass() == SqlIntExpr.class){
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int precision = ((SqlIntExpr)expr.parameters.get(2)).value;
                    for(int i =0; i < precision; i++){
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
                }
            } else {
                throw new FormaterException("not support function " + methodNameI);
            }
            // Reaching this line means the text was written, so the caller must skip its own
            // table.
            return true;
        }
        return false;
    }

    /**
     * Returns false at once when the new time functions are enabled. Otherwise it writes the older
     * forms of DATEADD, DATEDIFF, DATENAME, MONTHNAME, DAYNAME, CONVERT and CURTIME and returns
     * true. Any other name returns false.
     */
    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI) throws FormaterException {
        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()){
            return false;
        }
        if (methodNameI.compareTo("DATEADD") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
                // The two-argument form is the same as the newer one apart from spelling: the
                // value is added in seconds.
                handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * ");
                buffer.append("interval ");
                buffer.append("'1 second'");
            } else if (expr.parameters.size() == 3) {
                // The datepart is formatted into the interval text as it stands, with no alias
                // mapping. DATEADD(day, 2, d) becomes d + 2 * interval '1 day'.
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
                handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * interval '1 ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("'");
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // 两种格式:
            // DATEDIFF (start_date、end_date)
            // DATEDIFF (datepart、start_date、end_date)     
            if (expr.parameters.size() == 2) {
                // The two-argument DATEDIFF is written the same way as in the newer table, as
                // whole seconds from parameter 0 to parameter 1.
                buffer.append("trunc(date_part('epoch',(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")))");
            } else if (expr.parameters.size() == 3) { 
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                } else {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;

                    if ((datepart == null) || (datepart.length() == 0)) {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("date_part('year',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("(date_part('year',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))*12 ");
                        buffer.append(" + date_part('month',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")))");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("date_part('day',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        // In this older form hours, minutes and seconds come from the days field
                        // only, so partial days are dropped. Two times 36 hours apart give 1 day,
                        // which becomes 24 hours.
                        buffer.append("date_part('day',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")) *24");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("date_part('day',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")) *24 *60");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("date_part('day',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")) *24 *60 *60");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                }
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;

                    if ((datepart == null) || (datepart.length() == 0)) {
                        throw new FormaterException("illegal datepart.");
                    }
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        // The older DATENAME returns the number from DATE_PART without casting it
                        // to text.
                        buffer.append("DATE_PART('year', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("DATE_PART('month', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                    	buffer.append("DATE_PART('quarter', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                    	buffer.append("DATE_PART('doy', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    	buffer.append("DATE_PART('day', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                    	 // sqlserver 获取的是一年中的第几周
                        buffer.append("DATE_PART('week', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        // The week number gets 1 added here, which the newer form does not do.
                        buffer.append(") + 1");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("DATE_PART('hour', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("DATE_PART('minute', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("DATE_PART('second', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
                return true;
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
	            if (expr.parameters.size() == 1) {
	            	// The older MONTHNAME and DAYNAME keep TO_CHAR's blank padding, for example
	            	// 'March    '.
	            	buffer.append("to_char(");
	                formatExpr((SqlExpr) expr.parameters.get(0));
	                buffer.append(",'Month')");
	            } else {
	                throw new FormaterException("ERROR");
	            }
	            return true;
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
	            if (expr.parameters.size() == 1) {
	            	 buffer.append("TO_CHAR(");
		                formatExpr((SqlExpr) expr.parameters.get(0));
		                buffer.append(", 'Day')");
	            } else {
	                throw new FormaterException("ERROR");
	            }
	            return true;
        } else if (methodNameI.compareTo("CONVERT") == 0) {
            // CONVERT (data_type[ ( length ) ] , expression [ , style ] )
            // expression是需要转换类型的值，data_type可以是varchar、char、datetime，这几种类型在pgsql中对应的为varchar(与nvarchar相同)、char、datetime
            // style 的取值可以是 101 (mm/dd/yyyy)、111(yyyy/mm/dd)和 120 (yyyy-mm-dd hh:mi:ss(24h)),这3种时间格式在pgsql中均是TO_TIMESTAMP
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    // The older DATETIME form returns TO_TIMESTAMP's result directly, without the
                    // cast to TIMESTAMP that the newer form adds.
                    buffer.append("TO_TIMESTAMP(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");            // 所有的CONVERT时间均使用这一种格式
                } else if(identExpr.value.compareToIgnoreCase("VARCHAR") == 0 || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("CHAR") == 0 || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    formatExpr((SqlExpr) expr.parameters.get(1));
                } else {
                    // BIGINT,TINYINT,SMALLINT,INT，long,money,decimal,numeric,DATE,TIME,IMAGE,TEXT,FLOAT
                    throw new FormaterException("TODO");
                }
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                // The older CURTIME writes now(), the full current timestamp, not just the time of
                // day.
                buffer.append("now()");
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        }
        return false;
    }

    /**
     * Operators that need their own layout are handled first and return early. After them, a
     * generic path writes the left operand, the mapped operator and the right operand, wrapped in
     * parentheses when appendBrace is true.
     */
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Operator 13 writes (left IS NULL), and operator 41 below writes (left IS NOT NULL). The
        // right operand is never written for either.
        if (expr.operator == 13) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NULL)");
            return;
        }
        
        if (expr.operator == 41) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NOT NULL)");
            return;
        }

        // Operator 20 joins both sides with a bare dot and no spaces or parentheses, giving a
        // qualified name such as t.fname.
        if (expr.operator == 20) {
            formatExpr(expr.left);
            buffer.append(".");
            formatExpr(expr.right);
            return;
        }

        // Operator 43 writes both sides with the false flag around ESCAPE, so the LIKE pattern on
        // the left keeps its own form.
        if (expr.operator == 43) {
            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false); 
            return;
        }
        
        // Operator 10 writes " = ". When the left side is a metadata column identifier and the
        // right side is a string literal, the literal is lower-cased, because the catalog stores
        // unquoted names in lower case.
        if (expr.operator == 10) {
            formatExpr(expr.left);
            buffer.append(" = ");
            if ((expr.right instanceof SqlCharExpr) && (expr.left instanceof SqlIdentifierExpr)) {
                String ident = ((SqlIdentifierExpr) expr.left).value.toUpperCase(Locale.ENGLISH);

                if (Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
                        || Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
                        || Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
                        || Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident) 
                        || Token.FunctionNameToken.value.equals(ident)) {
                    // For example, KSQL_COL_TABNAME = 'T_ORDER' ends with the literal 't_order'.
                    // formatChar also maps constraint-type literals after lower-casing.
                    formatChar((SqlCharExpr) expr.right, true);
                } else {
                    formatExpr(expr.right);
                }
            } else {
                formatExpr(expr.right);
            }
            return;
        }
        
        // + 运算，嵌套的 + 不再加括号
        if (expr.operator == 0) {
            // Operator 0, +, adds parentheses only when the caller asks for them.
            if (appendBrace) {
                buffer.append("(");
            }
            
            // A nested + operand is formatted without its own parentheses, so a + b + c is written
            // as (a + b + c), not ((a + b) + c). Any other operand type keeps the default flag.
            if (expr.left instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) expr.left;
                if (binaryOpLeft.operator == 0)  {
                    formatExpr(binaryOpLeft, false);
                } else {
                    formatExpr(binaryOpLeft);
                }
                
            } else {
                formatExpr(expr.left);
            }
            
            buffer.append(" + ");

            if (expr.right instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpRight = (SqlBinaryOpExpr) expr.right;
                if (binaryOpRight.operator == 0)  {
                    formatExpr(binaryOpRight, false);
                } else {
                    formatExpr(binaryOpRight);
                }
                
            } else {
                formatExpr(expr.right);
            }

            if (appendBrace) {
                buffer.append(")");
            }
            
            return;
        }

        // AS 后的别名统一转为小写
        if (expr.operator == 1) {
            formatExpr(expr.left);
            buffer.append(" AS ");
            
            // Operator 1, AS, lower-cases the alias. An identifier, char or nchar alias is written
            // from its raw text, so a char alias appears without quotes. Any other expression goes
            // through formatExpr.
            if (expr.right instanceof SqlIdentifierExpr) {
                String alias = ((SqlIdentifierExpr) expr.right).value.toLowerCase();
                buffer.append(alias);
            } else if (expr.right instanceof SqlCharExpr) {
                String alias = ((SqlCharExpr) expr.right).text.toLowerCase();
                buffer.append(alias);
            } else if (expr.right instanceof SqlNCharExpr) {
                String alias = ((SqlNCharExpr) expr.right).text.toLowerCase();
                buffer.append(alias);
            } else {
                formatExpr(expr.right);
            }
           
            return;
        }

        // This generic path is reached only by operators that did not return above.
        if (appendBrace) {
            buffer.append("(");
        }
        
        formatExpr(expr.left);
        
        // Operators 3, 4, 5, 17 and any code not listed throw an exception. The left operand has
        // already been written by then, so the buffer holds partial text.
        switch (expr.operator) {
            case 0:
                buffer.append(" + ");
                break;

            case 1:
                buffer.append(" AS ");
                break;

            case 2:
                buffer.append(" = ");
                break;

            case 3:
                throw new FormaterException("not support");
            case 4:
                throw new FormaterException("not support");
            case 5:
                throw new FormaterException("not support");

            case 7:
                buffer.append(" AND ");
                break;

            case 8:
                buffer.append(" OR ");
                break;

            case 9:
                buffer.append(" / ");
                break;

            case 10:
                buffer.append(" = ");
                break;

            case 11:
                buffer.append(" > ");
                break;

            case 12:
                buffer.append(" >= ");
                break;

            case 14:
                buffer.append(" < ");
                break;

            case 15:
                buffer.append(" <= ");
                break;

            case 16:
                buffer.append(" <> ");
                break;

            case 17:
                throw new FormaterException("not support");

            case 18:
                buffer.append(" LIKE ");
                break;

            case 19:
                buffer.append(" >> ");
                break;

            case 20:
                buffer.append(".");
                break;

            case 21:
                buffer.append(" % ");
                break;
                
            case 22:
                buffer.append(" * ");
                break;

            case 23:
                buffer.append(" != ");
                break;

            case 24:
                buffer.append(" !< ");
                break;

            case 25:
                buffer.append(" !> ");
                break;

            case 26:
                buffer.append(" - ");
                break;

            case 27:
                buffer.append(" UNION ");
                break;
            
            case 40:
                buffer.append(" NOT LIKE ");
                break;
                
            case 42:
                buffer.append(" || ");
                break;
            case 44:
                buffer.append(" LIKE ");
                break;
            case 45:
                buffer.append(" ILIKE ");
                break;
            case 46:
                buffer.append(" NOT ILIKE ");
                break;

            default:
                throw new FormaterException("not support");
        }
        
        // The right operand is always formatted with the default flag, so nested operators of
        // other kinds get their own parentheses.
        formatExpr(expr.right);
        
        if (appendBrace) {
            buffer.append(")");
        }
    }

    /**
     * Writes CREATE [TEMPORARY] TABLE name (columns, constraints). Temporary names lose their
     * prefix, and an ON COMMIT clause is added to match the kind of temporary table.
     */
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        // Validation runs before anything is appended, so a rejected statement leaves the buffer
        // unchanged.
        validateCreateTableStmt(stmt);
        
        buffer.append("CREATE");
        
        // 0：普通表，1：全局临时表，2：临时表
        int temporary_table_type = 0;
        // The global test runs first, and the first match decides. The statement's name field is
        // overwritten with the name without its prefix, so the caller sees the shorter name
        // afterwards.
        if (UUTN.isGlobalTempTable(stmt.name)) {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(2);
            temporary_table_type = 1;
        } else if (UUTN.isTempTable(stmt.name)) {
            buffer.append(" TEMPORARY");
            // A plain temporary name loses a one-character prefix, where a global one loses two.
            stmt.name = stmt.name.substring(1);
            temporary_table_type = 2;
        }
        
        buffer.append(" TABLE ");
        buffer.append(stmt.name);
        buffer.append(" (");
        
        boolean flag = false;
        Iterator iterator = stmt.columnList.iterator();
        SqlColumnDef column;
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            column = (SqlColumnDef) iterator.next();
            formatColumnDef(column);
            flag = true;
        }
        
        // Each constraint is prefixed with ", " by formatTableConstraintList, so constraints
        // follow the column list inside the same parentheses.
        formatTableConstraintList(stmt.constraintList);
        
        buffer.append(")");
        
        // ON COMMIT DELETE ROWS empties the table at each commit. ON COMMIT PRESERVE ROWS below
        // keeps rows until the session ends.
        if (temporary_table_type == 1) {
            buffer.append(" ON COMMIT DELETE ROWS ");
        } else if (temporary_table_type == 2) {
            buffer.append(" ON COMMIT PRESERVE ROWS ");
        }
    }

    /**
     * Writes one FROM item and recurses for joins and subqueries. A null source writes nothing.
     */
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource == null) {
            return;
        }

        if (tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            
            // KSQL pseudo-tables become catalog views, matched ignoring case. For example, a
            // USERTABLES query reads information_schema.tables. Other names are lower-cased.
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                buffer.append("information_schema.tables");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                buffer.append("information_schema.columns");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                buffer.append("pg_indexes");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                buffer.append("information_schema.table_constraints");
            } else if (simpleTableSource.name.equals(Token.FunctionToken.value)) {
                // The function pseudo-table is matched with case-sensitive equals, unlike the
                // others, and reads pg_proc.
                buffer.append("pg_proc");
            } else {
                buffer.append(simpleTableSource.name.toLowerCase());
            }

            // Aliases are lower-cased so that they match the lower-cased references in the rest of
            // the text. An empty alias is skipped.
            if ((simpleTableSource.alias != null) && (simpleTableSource.alias.length() != 0)) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toLowerCase()); // 别名统一使用小写
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            // The left side is written first, then the join keyword, then the right side. Nested
            // joins therefore come out in tree order, left-deep.
            formatTableSource(joinedTable.left);
            
            switch (joinedTable.joinType) {
                case 0:
                    buffer.append(" INNER JOIN ");
                    break;

                case 1:
                    buffer.append(" LEFT OUTER JOIN ");
                    break;

                case 2:
                    buffer.append(" RIGHT OUTER JOIN ");
                    break;

                case 3:
                    buffer.append(" FULL OUTER JOIN ");
                    break;

                case 4:
                    // Join type 4 writes a comma join. Any ON condition is still written if one is
                    // present.
                    buffer.append(", ");
                    break;

                default:
                    throw new FormaterException("error");
            }
            
            formatTableSource(joinedTable.right);
            
            // The ON condition comes after the right side, so in a chain of joins each condition
            // follows the table it joins.
            if (joinedTable.condition != null) {
                buffer.append(" ON ");
                formatExpr(joinedTable.condition);
            }
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            
            // The subquery goes through formatSelectBase in parentheses. Its alias is checked only
            // for null, so an empty alias writes a trailing space.
            buffer.append("(");
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");
            
            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias.toLowerCase());
            }
        } else {
            throw new FormaterException("TODO");
        }
    }

    /**
     * PRIOR references are refused, just as formatSelect refuses a hierarchical query clause.
     */
    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        throw new FormaterException("Not Support. PriorIdentifierExpr");
    }

    /**
     * Writes CREATE [UNIQUE] INDEX name ON table (cols).
     */
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
        if (stmt.isUnique) {
            buffer.append("CREATE UNIQUE INDEX ");
        } else {
            buffer.append("CREATE INDEX ");
        }
        
        // Index and table names are written as given, not lower-cased, unlike names in
        // formatColumnDef.
        buffer.append(stmt.indexName);
        buffer.append(" ON ");
        buffer.append(stmt.tableName);
        buffer.append(" (");
        
        SqlOrderByItem orderByIterm;
        boolean flag = false;
        for (Iterator iterator = stmt.itemList.iterator(); iterator.hasNext(); flag = true) {
            if (flag) {
                buffer.append(", ");
            }
            orderByIterm = (SqlOrderByItem) iterator.next();
            formatExpr(orderByIterm.expr);
            // Mode 1 adds DESC. Other modes add nothing, which leaves PostgreSQL's default
            // ascending order.
            if (orderByIterm.mode == 1) {
                buffer.append(" DESC");
            }
        }
        buffer.append(")");
    }

    /**
     * This public entry point never lower-cases. Lower-casing happens only when formatBinaryOpExpr
     * or formatInListExpr call the private form for metadata comparisons.
     */
    protected void formatChar(SqlCharExpr expr) {
        formatChar(expr, false);
    }
    
    /**
     * Optionally lower-cases the text, maps the four constraint-type tokens to single letters, and
     * writes the result between single quotes.
     */
    private void formatChar(SqlCharExpr expr, boolean toLower) {
		String text;
		if (toLower) {
			text = expr.text.toLowerCase();
		} else {
			text = expr.text;
		}
        
		// 特殊字符具体转换
		if (text.equalsIgnoreCase(Token.KSQL_CT_P.value)) {
			// The tokens are matched ignoring case, so the mapping still works after lower-casing.
			// The P, F, U and C tokens become 'P', 'R', 'U' and 'C'.
			text = "P";
		} else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value)) {
			text = "R";
		} else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value)) {
			text = "U";
		} else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value)) {
			text = "C";
		}
		
        buffer.append("'");
        buffer.append(text);
        buffer.append("'");
	}

    /**
     * Maps KSQL metadata column names to PostgreSQL catalog columns. It decides whether to add a
     * schema filter by searching the whole buffer text written so far, including any earlier
     * statement in the same buffer.
     */
    protected void formatIdentifierExpr(SqlExpr expr) {
        // The expression is cast to SqlIdentifierExpr without a check, so only identifier
        // expressions may be passed in.
        String ident = ((SqlIdentifierExpr) expr).value;

        // SqlIdentifierExpr的特殊处理
        if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
            // "where" is searched for anywhere in the lower-cased buffer, including inside names.
            // Before a WHERE, as in a select list, the plain column name is written.
            if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "column_name";
            } else {       
                if (buffer.toString().toLowerCase().contains("table_schema")) {
                    ident = "column_name";
                } else {
                    // After a WHERE, the first metadata column also adds a schema filter. For
                    // example, KSQL_COL_NAME = 'fid' becomes table_schema = current_schema() and
                    // column_name = 'fid'. Once table_schema is in the buffer, later metadata
                    // columns get just the plain name.
                    ident = "table_schema = current_schema() and column_name";
                }
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
            if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "table_name";
            } else {
                if (buffer.toString().toLowerCase().contains("table_schema")) {
                    ident = "table_name";
                } else {
                    ident = "table_schema = current_schema() and table_name";
                }
            }
        } else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
            if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "indexname";
            } else {
                // Index names after a WHERE always get the schemaname filter. There is no check
                // for one already written, unlike the column-name cases above.
                ident = "schemaname = current_schema() and indexname";
            }
        } else if (ident.equalsIgnoreCase("FUNCTION_NAME")) {
            ident = "proname";
        } else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
            // Inside a pg_indexes query, table names use pg_indexes' own tablename column. This
            // check runs before the WHERE test.
            if (buffer.toString().toLowerCase().contains("pg_indexes")) {
                ident = "tablename";
            } else if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "table_name";
            } else {
                ident = "table_schema = current_schema() and table_name";
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
            // Constraint and nullable columns are renamed with no schema filter. These names are
            // the columns of information_schema.table_constraints and information_schema.columns.
            ident = "constraint_name";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
            ident = "table_name";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
            ident = "data_default";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
            ident = "is_nullable";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
            ident = "constraint_type";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
            ident = "character_maximum_length";
        }

        // Quoted identifiers are lower-cased together with their quotes, since PostgreSQL keeps
        // the case inside quotes and the tables were created in lower case.
        if ((!ident.isEmpty()) && (ident.startsWith("\""))) { // 带引号的标识符转为小写
            buffer.append(ident.toLowerCase());
        } else if (ident.equalsIgnoreCase("KSQL_SEQ")) {// KSQL_SEQ兼容的处理方法，如同identity
            // KSQL_SEQ is written through formatIdentity, and other identifiers are written
            // unchanged with their case kept.
            formatIdentity(expr);
        } else {
            buffer.append(ident);
        }
    }

    /**
     * Writes INSERT INTO table [(columns)] followed by either VALUES (...) or a subquery. The
     * table name goes through the inherited formatTableName.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        buffer.append("INSERT INTO ");

        SqlInsert insert = stmt.insert;

        String tableName = formatTableName(insert.tableName);
        buffer.append(tableName);
        
        if (!insert.columnList.isEmpty()) {
            buffer.append(" (");
            boolean flag = false; // 前面是否已输出字段，决定是否需要加逗号
            boolean hasRowNum = false;
            
            // After each column, flag becomes true unless that column was the skipped KSQL_SEQ,
            // and hasRowNum is reset. This way a skipped first column leaves no leading comma:
            // (KSQL_SEQ, fa, fb) gives (fa, fb).
            for (Iterator iterator = insert.columnList.iterator(); iterator.hasNext(); flag = !hasRowNum || flag, hasRowNum = false) {
                Object colItem = iterator.next();
                if (colItem instanceof SqlIdentifierExpr) {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
                    // A KSQL_SEQ column is left out of the column list.
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {
                        // KSQL_SEQ如同identity列，insert时，空
                        hasRowNum = true;
                    }
                    
                    if (!hasRowNum) {
                        if (flag) {
                            buffer.append(", ");
                        }
                        buffer.append(identExpr.value);
                    }    
                } else if (colItem instanceof String) {
                    // Plain string entries are written as given, with no lower-casing or sequence
                    // check.
                    if (flag) {
                        buffer.append(", ");
                    }
                    buffer.append((String) colItem);
                } else {
                    // Anything other than an identifier or a string throws, after the earlier
                    // columns have already been written.
                    throw new FormaterException("unexpect expression: '" + colItem + "'");
                }
            }
            buffer.append(")");
        }

        // A non-empty value list is written as VALUES. The value list is not filtered for KSQL_SEQ
        // the way the column list is.
        if (insert.valueList.size() != 0) {
            buffer.append(" VALUES (");
            
            Iterator iterator = insert.valueList.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }
                SqlExpr valueExpr = (SqlExpr) iterator.next();    
                formatExpr(valueExpr);
                flag = true;
            }
            buffer.append(")");
        } else {
            // With no values, the subquery follows the column list after a single space, as INSERT
            // INTO t (cols) SELECT ....
            buffer.append(" ");
            formatSelectBase(stmt.insert.subQuery);
        }
    }
    
    /**
     * Writes UPDATE table [alias] SET items [WHERE cond], and may add EXISTS guards for
     * subquery-based items.
     */
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;

        buffer.append("UPDATE ");
        // The table name and alias are written as given, not lower-cased.
        buffer.append(update.updateTable.name);
        if(update.updateTable.alias != null){
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }
        buffer.append(" SET ");
        boolean flag = false;
        
        AbstractUpdateItem abstract_item;
        for(Iterator iterator = update.updateList.iterator(); iterator.hasNext(); flag = true){
            abstract_item = (AbstractUpdateItem)iterator.next();
            if(flag){
                buffer.append(", ");
            }            
            // Each SET item is formatted by the inherited formateUpdateItem.
            formateUpdateItem(abstract_item);
        }

        // An UPDATE with a source list is refused, after the SET items have already been appended.
        if(update.tableSource != null){
            throw new FormaterException("not support");
        }
        
        // whereFlag records whether a WHERE has been written, so the guards below join with AND or
        // open a WHERE themselves.
        boolean whereFlag = false;
        if(update.condition != null){
            whereFlag = true;
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }
        
        // Unless the NOT_GEN_EXISTS hint is present, each subquery item adds EXISTS (subquery) to
        // the condition. Rows with no matching subquery row are then left alone instead of being
        // set to NULL.
        if(!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")){
            for(Iterator iterator = update.updateList.iterator(); iterator.hasNext();){
                abstract_item = (AbstractUpdateItem)iterator.next();
                // One EXISTS clause is added for each subquery item, in list order. For example,
                // two such items with a condition give WHERE c AND EXISTS (...) AND EXISTS (...).
                if(abstract_item instanceof SubQueryUpdateItem){
                    if(whereFlag){
                        buffer.append(" AND ");
                    }else {
                        buffer.append(" WHERE ");
                        whereFlag = true;
                    }
                    buffer.append("EXISTS (");
                    formatSelectBase(((SubQueryUpdateItem)abstract_item).subQuery);
                    buffer.append(")");
                }
            } 
        }
    }

    @SuppressWarnings("rawtypes")
    private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap){
        if(expr instanceof SqlBinaryOpExpr){
            expr = replaceLiteral((SqlBinaryOpExpr)expr, literalMap);
        }
        return expr;
    }
    
    @SuppressWarnings("rawtypes")
    private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap){
        if(expr.left instanceof SqlIdentifierExpr && expr.right instanceof SqlIdentifierExpr && expr.operator == 20){
            SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr)expr.left;
            SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr)expr.right;
            String name = leftIdentExpr.value.toLowerCase() + "." + rightIdentExpr.value.toLowerCase();
            SqlExpr literalExpr = (SqlExpr)literalMap.get(name);
            if(literalExpr != null){
                return literalExpr;
            }
        }else{
            expr.left = replaceLiteral(expr.left, literalMap);
            expr.right = replaceLiteral(expr.right, literalMap);
        }
        return expr;
    }
    
    /**
     * Writes DELETE in one of three shapes, depending on whether a table name and a table source
     * are present.
     */
    @Override
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException {
        SqlDelete delete = stmt.delete;

        buffer.append("DELETE ");
        if ((delete.tableName != null) && (delete.tableName.length() > 0)) {
            // With both a table name and a source, the source follows PostgreSQL's USING, and the
            // condition opens a WHERE.
            if (delete.tableSource != null) {
                buffer.append(" FROM ");
                buffer.append(delete.tableName);
                buffer.append(" using ");
                formatTableSource(delete.tableSource);
                
                if (delete.condition != null) {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }
            } else {
                // With only a table name, the name goes through formatTableName and the condition
                // opens a WHERE.
                buffer.append("FROM ");
                buffer.append(formatTableName(delete.tableName));
                
                if (delete.condition != null) {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }                
            }
        } else {
            // Without a table name, the source supplies the target. FormatDeleteUsing writes
            // pseudo-tables as inline subqueries and inner joins in USING form.
            buffer.append("FROM ");
            
            if (delete.tableSource != null) {
                // The class is compared exactly, so a subclass of SqlJoinedTableSource takes the
                // second branch.
                if(delete.tableSource.getClass() == SqlJoinedTableSource.class) {
                    FormatDeleteUsing(delete.tableSource);
                    if (delete.condition != null) {
                        // A joined source has already written its own "where" join condition, so
                        // the caller's condition is added to it with AND.
                        buffer.append(" AND ");
                        formatExpr(delete.condition);
                    } 
                } else {
                    FormatDeleteUsing(delete.tableSource);
                    if (delete.condition != null) {
                        buffer.append(" WHERE ");
                        formatExpr(delete.condition);
                    } 
                }
            }
        }
    }

    /**
     * Blocks are refused with an exception, so a caller gets FormaterException instead of output.
     */
    protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    /**
     * Local variable assignment is refused as well.
     */
    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    /**
     * Writes IF as an anonymous PL/pgSQL DO block in $do$ dollar quotes. The statements in each
     * branch are formatted by formatStmt and each ends with a semicolon and a newline.
     */
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        // The dollar quoting lets the branch statements contain single quotes without any
        // escaping.
        buffer.append("DO $do$ BEGIN ");
        buffer.append("IF ");
        formatExpr(stmt.condition);
        
        buffer.append(" THEN\n");
        for (int i = 0; i < stmt.trueStmtList.size(); i++) {
            SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
            formatStmt(itemStmt);
            buffer.append(";\n");
        }
        // ELSE is written only for a non-null, non-empty false list. Otherwise the block has just
        // the THEN branch.
        if(stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
            buffer.append("ELSE\n");
            for (int i = 0; i < stmt.falseStmtList.size(); i++) {
                SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
                formatStmt(itemStmt);
                buffer.append(";\n");
            }
        }
        // Closes the IF and then the DO block, with a final semicolon ending the DO statement.
        buffer.append("END IF; END $do$;");
    }

    /**
     * WHILE, and all the cursor, jump and label formatters below, throw FormaterException. Among
     * these procedural statements, only IF produces text.
     */
    protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatDeallocateStmt(SqlDeallocateStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatContinueStmt(SqlContinueStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatGotoStmt(SqlGotoStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatLabelStmt(SqlLabelStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }
    
    /**
     * Writes each constraint with a leading ", ", because it follows the column definitions inside
     * CREATE TABLE parentheses. An empty collection writes nothing.
     */
    protected final void formatTableConstraintList(Collection constraintList) throws FormaterException {

        Iterator constraintIterator = constraintList.iterator();
        SqlTableConstraint constraint;
        while (constraintIterator.hasNext()) {
            constraint = (SqlTableConstraint) constraintIterator.next();
            buffer.append(", ");
            formatTableConstraint(constraint);
        }
    }
    
    /**
     * Writes one table constraint: an optional CONSTRAINT name, then the constraint kind with its
     * own leading space.
     */
    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {

        // The name is checked by the inherited validConstraintName even when it is null or empty.
        // That method decides how such names are handled.
        validConstraintName(constraint.name);

        if ((constraint.name != null) && (constraint.name.length() != 0)) {
            buffer.append("CONSTRAINT "); // definition
            buffer.append(constraint.name);
        }

        // Column names in the key lists are written exactly as stored, without lower-casing.
        if (constraint instanceof SqlTablePrimaryKey) {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;

            buffer.append(" PRIMARY KEY (");
            boolean flag = false;

            String columnName;

            Iterator iterator = primaryKey.columnList.iterator();

            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                columnName = (String) iterator.next();

                buffer.append(columnName);

                flag = true;
            }

            buffer.append(")");
        } else if (constraint instanceof SqlTableUnique) {
            SqlTableUnique unique = (SqlTableUnique) constraint;

            // A clustered unique constraint is written with the CLUSTERED keyword after UNIQUE.
            if (unique.clustered) {
                buffer.append(" UNIQUE CLUSTERED (");
            } else {                
                buffer.append(" UNIQUE (");
            }

            boolean flag = false;

            String columnName;

            Iterator iterator = unique.columnList.iterator();

            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                columnName = (String) iterator.next();

                buffer.append(columnName);

                flag = true;
            }

            buffer.append(")");
        } else if (constraint instanceof SqlTableForeignKey) {
            SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;

            // A foreign key writes its local columns, then REFERENCES with the referenced table
            // and columns, all as given.
            buffer.append(" FOREIGN KEY (");
            boolean flag = false;

            String columnName;

            Iterator iterator = foreignKey.columnList.iterator();

            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                columnName = (String) iterator.next();

                buffer.append(columnName);

                flag = true;
            }

            buffer.append(")");

            buffer.append(" REFERENCES "); // references
            buffer.append(foreignKey.refTableName);
            buffer.append(" (");

            flag = false;
            String refColumnName;

            iterator = foreignKey.refColumnList.iterator();

            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                refColumnName = (String) iterator.next();

                buffer.append(refColumnName);

                flag = true;
            }

            buffer.append(")");
        } else if (constraint instanceof SqlTableCheck) {
            SqlTableCheck check = (SqlTableCheck) constraint;
            // The check expression is formatted with the false flag inside the parentheses.
            buffer.append(" CHECK ("); // check
            formatExpr(check.expr, false);
            buffer.append(")");
        } else {
            // Any other constraint class throws. formatAlterTableStmt wraps this exception with
            // the table name.
            throw new FormaterException("TODO");
        }
    }
    
    /**
     * KSQL_SEQ identifiers reach this method from formatIdentifierExpr. It always writes the
     * padded word Serial and never reads its argument.
     */
    protected void formatIdentity(SqlExpr stmt) {
        buffer.append(" Serial ");
    }
    
    /**
     * Adds the NOT NULL part of an ALTER COLUMN, after formatColumnDefForAlterColumn has written
     * the type.
     */
    protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt, SqlColumnDef column) throws FormaterException {
        // TRUE and null both leave the column's nullability unchanged here. This method never
        // writes DROP NOT NULL.
        if ((column.allowNull != null) && (column.allowNull == Boolean.TRUE)) {
            // 允许为空时不处理
        } else if ((column.allowNull != null) && (column.allowNull == Boolean.FALSE)) {
            // The whole buffer is searched. If " INTEGER" appears anywhere in it, for example
            // after "type INTEGER", no NOT NULL statement is appended.
            if (buffer.indexOf(" INTEGER") < 0) {
                // The NOT NULL change is a second statement, separated by a semicolon. For
                // example, it appends ;ALTER TABLE t_order ALTER COLUMN fqty set NOT NULL, with
                // the table and column lower-cased.
                buffer.append(";");
                buffer.append("ALTER TABLE ").append(stmt.tableName.toLowerCase());            
                buffer.append(" ALTER COLUMN ");                    
                buffer.append(column.name.toLowerCase());                    
                buffer.append(" set NOT NULL");
            }
        }
    }
    
    /**
     * Writes the ALTER COLUMN body in PostgreSQL's "name type T" form, plus default and constraint
     * parts. Nullability is left to formatColumnDefForAlterColumnNotNull.
     */
    protected void formatColumnDefForAlterColumn(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        }
        
        if ((max_length_of_column_name != -1) && (column.name != null)) {
            if (column.name.length() > max_length_of_column_name) {
                throw new FormaterException("column name greate than " + max_length_of_column_name
                        + ", column name is '" + column.name + "'");
            }
        }

        // The name check and lower-casing are the same as in formatColumnDef.
        buffer.append(column.name.toLowerCase());
        buffer.append(" type ");

        addColumnDataType(column);

        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT "); // default
            formatExpr(column.defaultValueExpr);
        }

        if ((column.containtName != null) && (column.containtName.length() != 0)) {
            validConstraintName(column.containtName);
            buffer.append(" CONSTRAINT "); // definition
            buffer.append(column.containtName);
        }

        if (column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
        }

        if (column.isUnique) {
            buffer.append(" UNIQUE");
        }

        if (column.checkExpr != null) {
            buffer.append(" CHECK ("); // check
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

	/**
	 * Maps a KSQL or vendor type name, matched ignoring case, to a PostgreSQL type, filling in
	 * length, precision or scale from the column. A null dataType throws NullPointerException, and
	 * an unknown name throws with the column named.
	 */
	private void addColumnDataType(SqlColumnDef column) throws FormaterException {
		if ((column.dataType.equalsIgnoreCase("BIGINT"))
                || (column.dataType.equalsIgnoreCase("INT8"))) {
            buffer.append("BIGINT");
        } else if ((column.dataType.equalsIgnoreCase("BIGSERIAL"))
                || (column.dataType.equalsIgnoreCase("SERIAL8"))) {
            buffer.append("BIGSERIAL");
        } else if (column.dataType.equalsIgnoreCase("BIT")) {
            // Length, precision and scale are written as stored numbers. For example, BIT with
            // length 8 gives BIT (8).
            buffer.append("BIT (");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("BIT VARYING"))
                || (column.dataType.equalsIgnoreCase("VARBIT"))) {
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("BOOLEAN"))
                || (column.dataType.equalsIgnoreCase("BOOL"))) {
            buffer.append("BOOLEAN");
        } else if (column.dataType.equalsIgnoreCase("BOX")) {
            buffer.append("BOX");
        } else if (column.dataType.equalsIgnoreCase("BYTEA")) {
            buffer.append("BYTEA");
        } else if ((column.dataType.equalsIgnoreCase("CHARACTER"))
                || (column.dataType.equalsIgnoreCase("CHAR"))) {
            // CHAR and CHARACTER become a fixed-length CHARACTER (n).
            buffer.append("CHARACTER (");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("CHARACTER VARYING"))
                || (column.dataType.equalsIgnoreCase("VARCHAR"))
                    || (column.dataType.equalsIgnoreCase("VARCHAR2"))) {
            // VARCHAR2 with length 50 becomes CHARACTER VARYING (50), the same as VARCHAR.
            buffer.append("CHARACTER VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("CIDR")) {
            buffer.append("CIDR");
        } else if (column.dataType.equalsIgnoreCase("CIRCLE")) {
            buffer.append("CIRCLE");
        } else if (column.dataType.equalsIgnoreCase("DATE")) {
            buffer.append("DATE");
        } else if (column.dataType.equalsIgnoreCase("DOUBLE PRECISION")) {
            buffer.append("DOUBLE PRECISION");
        } else if (column.dataType.equalsIgnoreCase("INET")) {
            buffer.append("INET");
        } else if ((column.dataType.equalsIgnoreCase("INTEGER"))
                || (column.dataType.equalsIgnoreCase("INT"))
                    || (column.dataType.equalsIgnoreCase("INT4"))) {
        	// 自增列使用SERIAL
        	if(column.autoIncrement) {
                // An auto-increment integer becomes SERIAL, which gives the column a
                // sequence-backed default.
                buffer.append("SERIAL");
        	}else {
                buffer.append("INTEGER");
        	}
        } else if (column.dataType.equalsIgnoreCase("INTERVAL")) {
            // INTERVAL takes precision as its fractional-seconds precision, for example INTERVAL
            // (3).
            buffer.append("INTERVAL (");
            buffer.append(column.precision);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("LINE")) {
            buffer.append("LINE");
        } else if (column.dataType.equalsIgnoreCase("LSEG")) {
            buffer.append("LSEG");
        } else if (column.dataType.equalsIgnoreCase("MACADDR")) {
            buffer.append("MACADDR");
        } else if (column.dataType.equalsIgnoreCase("MONEY")) {
            buffer.append("MONEY");
        } else if (column.dataType.equalsIgnoreCase("NUMERIC")) {
            // NUMERIC and DECIMAL write both numbers. For example, precision 18 and scale 4 give
            // NUMERIC (18, 4).
            buffer.append("NUMERIC (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("PATH")) {
            buffer.append("PATH");
        } else if (column.dataType.equalsIgnoreCase("POINT")) {
            buffer.append("POINT");
        } else if (column.dataType.equalsIgnoreCase("POLYGON")) {
            buffer.append("POLYGON");
        } else if ((column.dataType.equalsIgnoreCase("REAL"))
                || (column.dataType.equalsIgnoreCase("FLOAT4"))) {
            buffer.append("REAL");
        } else if ((column.dataType.equalsIgnoreCase("SMALLINT"))
                || (column.dataType.equalsIgnoreCase("INT2"))) {
            buffer.append("SMALLINT");
        } else if ((column.dataType.equalsIgnoreCase("SERIAL"))
                || (column.dataType.equalsIgnoreCase("SERIAL4"))) {
            buffer.append("SERIAL");
        } else if (column.dataType.equalsIgnoreCase("TEXT")) {
            buffer.append("TEXT");
        } else if ((column.dataType.equalsIgnoreCase("TIME"))
                || (column.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE"))) {
            // A precision of -1 leaves the precision out. Any other value is written, so precision
            // 3 gives TIME (3) WITHOUT TIME ZONE. The TIMETZ and timestamp branches below follow
            // the same rule.
            if (column.precision == -1) {
                buffer.append("TIME WITHOUT TIME ZONE");
            } else {
                buffer.append("TIME (");
                buffer.append(column.precision);
                buffer.append(") WITHOUT TIME ZONE");
            }
        } else if ((column.dataType.equalsIgnoreCase("TIMETZ"))
                || (column.dataType.equalsIgnoreCase("TIME WITH TIME ZONE"))) {
            if (column.precision == -1) {
                buffer.append("TIME WITH TIME ZONE");
            } else {
                buffer.append("TIME (");
                buffer.append(column.precision);
                buffer.append(") WITH TIME ZONE");
            }
        } else if ((column.dataType.equalsIgnoreCase("TIMESTAMP"))
                || (column.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE"))) {
            if (column.precision == -1) {
                buffer.append("TIMESTAMP WITHOUT TIME ZONE");
            } else {
                buffer.append("TIMESTAMP (");
                buffer.append(column.precision);
                buffer.append(") WITHOUT TIME ZONE");
            }
        } else if ((column.dataType.equalsIgnoreCase("TIMESTAMPZ"))
                || (column.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE"))) {
            if (column.precision == -1) {
                buffer.append("TIMESTAMP WITH TIME ZONE");
            } else {
                buffer.append("TIMESTAMP (");
                buffer.append(column.precision);
                buffer.append(") WITH TIME ZONE");
            }
        } else if ((column.dataType.equalsIgnoreCase("BLOB"))) {
            // BLOB, and BINARY below, both map to PostgreSQL's BYTEA. CLOB and NCLOB map to TEXT.
            buffer.append("BYTEA");
        } else if ((column.dataType.equalsIgnoreCase("CLOB"))) {
            buffer.append("TEXT");
        } else if ((column.dataType.equalsIgnoreCase("DATETIME"))) {
        	// DATETIME becomes a timestamp with no time zone and no precision, whatever the
        	// column's precision field holds.
        	buffer.append("TIMESTAMP WITHOUT TIME ZONE");
        } else if (column.dataType.equalsIgnoreCase("DECIMAL")) {
            buffer.append("NUMERIC (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
    	} else if ((column.dataType.equalsIgnoreCase("NCHAR"))) {
            buffer.append("CHARACTER (");    // nchar 暂转换成Character类型，因pgsql不存在nchar类型
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("NCLOB"))) {
            buffer.append("TEXT"); // nclob 转换为text，因pgsql不存在nclob类型
        } else if ((column.dataType.equalsIgnoreCase("NVARCHAR"))
        		|| (column.dataType.equalsIgnoreCase("NVARCHAR2"))) {
            // NVARCHAR and NVARCHAR2 become VARCHAR (n), because PostgreSQL has no national
            // character type and VARCHAR already stores Unicode text.
            buffer.append("VARCHAR");
            buffer.append(" (");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("VARBINARY"))) {
            // VARBINARY maps to a bit string of the given length, not to BYTEA.
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        } else if ((column.dataType.equalsIgnoreCase("BINARY"))) {
            buffer.append("BYTEA");
        } else if ((column.dataType.equalsIgnoreCase("XMLTYPE"))
                || (column.dataType.equalsIgnoreCase("XML"))) {
        	// XML types are written as the lower-case name xml.
        	buffer.append("xml");
        } else if ((column.dataType.equalsIgnoreCase("GEOMETRY"))
                || (column.dataType.equalsIgnoreCase("GEOGRAPHY"))) {
        	// pgsql geometry/geography
        	buffer.append(column.dataType);
        } else {
            // GEOMETRY and GEOGRAPHY, just above, are written with the source's own spelling.
            throw new FormaterException("not support datatype, column name is '" + column.name
                    + "' datatype is '" + column.dataType + "'");
        }
	}

    /**
     * Writes the value compared with KSQL_COL_NULLABLE. KSQL's 'Y' and 'N' become 'YES' and 'NO',
     * the values information_schema.columns stores in is_nullable.
     */
    protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr expr) {
        // The right side must be a string literal, or the cast throws ClassCastException.
        SqlCharExpr charExpr = (SqlCharExpr) expr.right;
        if (charExpr.text.equalsIgnoreCase("Y")) {
            buffer.append("'YES'");
        } else if (charExpr.text.equalsIgnoreCase("N")) {
            buffer.append("'NO'");
        } else {
            // Any value other than Y or N, ignoring case, throws NotSupportedException with the
            // whole expression's text.
            throw new NotSupportedException("unexpected expression: " + expr.toString());
        }
    }
    
    /**
     * Writes the source of a DELETE that has no target name. Pseudo-tables become inline
     * subqueries with default aliases, and an inner join becomes "left using right where cond".
     */
    private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException {
		if (tableSource == null) {
			return;
		}

        // The class is compared exactly, so a subclass of SqlTableSource falls through to the
        // final exception.
        if (tableSource.getClass() == SqlTableSource.class) {
			SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
			String sAlias = "";

			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
				// The subquery gives KSQL's view of tables. A base table is typed 'U' and any
				// other table type 'V', under the alias KSQL_USERTABLES unless the source has its
				// own alias.
				buffer.append("(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
				sAlias = " AS KSQL_USERTABLES";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
				buffer.append("(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
				sAlias = " AS KSQL_USERCOLUMNS";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				// This index listing is fixed to the public namespace. It does not use the current
				// or shard schema.
				buffer.append("(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
				sAlias = " AS KSQL_INDEXES";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append("(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
				sAlias = " AS KSQL_CONSTRAINTS";
			} else {
				String name = simpleTableSource.name.toLowerCase();
				buffer.append(name);
			}

			// An explicit alias, lower-cased, replaces the default alias. A plain table with no
			// alias gets nothing, since sAlias stays empty.
			if ((simpleTableSource.alias != null) && (simpleTableSource.alias.length() != 0)) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase());
			} else {
				buffer.append(sAlias);
			}
		} else if(tableSource.getClass() == SqlJoinedTableSource.class) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
			// Both sides of a join are written through formatTableSource, not this method, so
			// pseudo-tables inside a join get catalog view names rather than the inline
			// subqueries.
			formatTableSource(joinedTable.left);
			
			// 仅支持内连接
			switch (joinedTable.joinType) {
			// Only join type 0 is accepted. It is written as "left using right"; any other join
			// type throws.
			case 0:
                buffer.append(" using ");
				break;
			default:
				throw new FormaterException("error");
			}
			
			formatTableSource(joinedTable.right);
			
            if (joinedTable.condition != null) {
                // The join condition opens a lower-case where. formatDeleteStmt then adds the
                // caller's condition with AND.
                buffer.append(" where ");
                formatExpr(joinedTable.condition);
            }
		} else if (tableSource.getClass() == SqlSubQueryTableSource.class) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

			// A subquery source is written in parentheses with an optional lower-cased alias, the
			// same as in formatTableSource.
			buffer.append("(");
			formatSelectBase(subQueryTableSource.subQuery);
			buffer.append(")");

			if (tableSource.alias != null) {
				buffer.append(" ");
				buffer.append(tableSource.alias.toLowerCase());
			}
		} else {
			throw new FormaterException("TODO");
		}
	}
    
    /**
     * Writes expr [NOT] IN (items). An empty target list gives "IN ()".
     */
    @SuppressWarnings("rawtypes")
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        formatExpr(expr.expr);

        if (expr.not) {
            buffer.append(" NOT IN (");
        } else {
            buffer.append(" IN (");
        }

        Iterator iterator = expr.targetList.iterator();
        boolean flag = false;
        SqlExpr exprItem;
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }

            exprItem = (SqlExpr) iterator.next();
            
            // When the tested expression is a metadata column, string items are lower-cased just
            // as in the = case. For example, KSQL_CONS_TYPE IN ('P', 'F') is written with the
            // lower-cased, mapped letters. FunctionNameToken is not in this list.
            if (expr.expr instanceof SqlIdentifierExpr) {
                String ident = ((SqlIdentifierExpr) expr.expr).value.toUpperCase(Locale.ENGLISH);

                if (Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
                        || Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
                        || Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
                        || Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident)) {
                    // Non-string items in a metadata IN list, such as placeholders, go through
                    // formatExpr unchanged.
                    if (exprItem instanceof SqlCharExpr) {
                        formatChar((SqlCharExpr) exprItem, true);
                    } else {
                        formatExpr(exprItem);
                    }
                } else {
                    formatExpr(exprItem);
                }
            } else {
                formatExpr(exprItem);
            }
            
            flag = true;
        }
        buffer.append(")");
    }
    
    /**
     * Writes the date operand for DATEADD. Only a datetime literal is wrapped as CAST(... AS
     * TIMESTAMP). Without the cast, the bare quoted text from formatDateTimeExpr would have no
     * definite type for the interval addition. Columns and other expressions are written as they
     * are.
     */
    private void handleTSForDateAdd(boolean isSqlDateTimeExpr, SqlExpr sqlExpr) throws FormaterException {
        // 日期时间字面量需要强转为TIMESTAMP
        if (isSqlDateTimeExpr) {
            buffer.append("CAST(");
        }
        formatExpr(sqlExpr);
        if (isSqlDateTimeExpr) {
            buffer.append(" AS TIMESTAMP)");
        }
    }
}
