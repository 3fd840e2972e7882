/*
 * Turns parsed KSQL statement and expression trees into SQL text for one target dialect by
 * overriding the SQLFormater hooks, each of which appends to the inherited buffer. Statement
 * formatters (select, insert, update, delete and DDL) recurse through formatExpr,
 * formatTableSource and formatSelectBase, so nested expressions and subqueries are written in
 * order into the same buffer. Function calls are renamed or rewritten case by case in
 * formatMethodInvokeExpr. Catalog pseudo-tables and columns named by Token values are mapped to
 * system catalog names. Two private flags shared across calls steer behaviour:
 * saveColumnName2Context decides whether select column names are published to formaterContext, and
 * ignoreDDL makes EXEC and IF statements collapse into a marker. When ignoreDDL is off, IF
 * statements run SQL over JDBC instead of only producing text.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kd.bos.ksql.CONSTANT;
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
import kd.bos.ksql.dom.expr.SqlExistsExpr;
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
 * Apart from the two flags at the bottom, the class keeps no state of its own; every method writes
 * into the buffer, options and formaterContext inherited from SQLFormater, so one instance formats
 * one statement stream at a time.
 */
public class ClickHouseSQLFormater extends SQLFormater {

    /**
     * Chains to the StringBuilder constructor with null, which leaves the choice of buffer to
     * SQLFormater.
     */
    public ClickHouseSQLFormater() {
        this(null);
    }

    /**
     * Hands the caller's builder to SQLFormater; all format methods below append to the inherited
     * buffer field rather than returning strings.
     */
    public ClickHouseSQLFormater(StringBuilder sb) {
        super(sb);
    }

    /**
     * The parsed statement carries nothing used here: the output is always the same catalog query,
     * limited to base tables of the current database and ordered by table name.
     */
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        String sql = "select table_name as name from information_schema.tables where table_schema = currentDatabase()"
                + " and table_type = 'BASE TABLE' order by table_name";
        buffer.append(sql);
    }

    /**
     * Without a table name the query lists the columns of every table in the current database;
     * with one, it is narrowed to that table.
     */
    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        String sql ="select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision,"
                +"numeric_scale data_scale, is_nullable nullable, table_name "
                +" from information_schema.columns where table_schema = currentDatabase() "; 
        // The name is lowercased before it is compared, so a name given as TB_Order matches the
        // stored tb_order; quote doubling turns O'Brien into 'o''brien'.
        if (stmt.tableName != null && stmt.tableName.length() != 0) {
            // 单引号转义，避免表名中的引号破坏SQL
            sql += "and table_name = '" + stmt.tableName.toLowerCase().replace("'", "''") + "' ";
        }
        buffer.append(sql);
    }

    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        // 忽略所有的调用存储过程的操作
        if (ignoreDDL) {
            // ignoreDDL is never cleared in this class, so this branch is always taken: everything
            // already in the buffer is discarded, not just this statement, and only the marker is
            // left.
            buffer.delete(0, buffer.length());
            buffer.append("/*ignore*/");
            return;
        }
        // When the flag is off the call is rendered as CALL name (p1, p2); an empty parameter list
        // still yields the parentheses, e.g. CALL proc ().
        buffer.append("CALL ");
        buffer.append(stmt.processName);
        buffer.append(" (");
        if (stmt.paramList.size() != 0) {
            boolean flag = false;

            // flag stays false until the first parameter is written, so the separator goes only
            // between parameters; each one is cast to SqlExpr and rendered by formatExpr.
            for (Object expr : stmt.paramList) {

                if (flag) {
                    buffer.append(", ");
                }

                formatExpr((SqlExpr) expr);
                flag = true;
            }
        }

        buffer.append(')');
    }

    protected void formatDropViewStmt(SqlDropViewStmt stmt) throws FormaterException {
        // The view name is written exactly as given, without the lowercasing applied to table
        // names elsewhere in this class.
        buffer.append("DROP VIEW ");
        buffer.append(stmt.viewName);
        buffer.append(" CASCADE ");
    }

    /**
     * Writes a column in a fixed order: lowercase name, mapped type, nullability, DEFAULT, named
     * CONSTRAINT, PRIMARY KEY, UNIQUE and CHECK; formatColumnDefForAlterColumn repeats this order
     * without the nullability part.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        // A null name is rejected before toLowerCase below could be reached.
        if (column.name == null) {
            throw new FormaterException("column name is null");
        }

        // A limit of -1 turns the length check off; otherwise an over-long name stops formatting
        // with a FormaterException carrying the name.
        if (max_length_of_column_name != -1 && column.name != null
                && column.name.length() > max_length_of_column_name) {
            throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '"
                    + column.name + "'");
        }

        buffer.append(column.name.toLowerCase());

        buffer.append(" ");
        addColumnDataType(column);

        // allowNull has three states: TRUE writes NULL unless the column is a primary key, FALSE
        // writes NOT NULL, and null writes neither, leaving nullability to the database default.
        if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
            if (!column.isPrimaryKey) {
                buffer.append(" NULL");
            }
        } else if ((column.allowNull != null && column.allowNull == Boolean.FALSE)) {
            buffer.append(" NOT NULL");
        } else {
            DisCardUtil.discard();
        }

        // The default goes through formatExpr, so literals are rendered by the same rules as
        // elsewhere, for example char literals through formatChar with quotes.
        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT ");
            formatExpr(column.defaultValueExpr);
        }

        // The inherited validConstraintName check runs before anything of the constraint is
        // written, so a rejected name leaves no partial CONSTRAINT text.
        if (column.containtName != null && column.containtName.length() != 0) {
            validConstraintName(column.containtName);

            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }

        if (column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
        }

        if (column.isUnique) {
            buffer.append(" UNIQUE");
        }
        if (column.checkExpr != null) {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    /**
     * Each alter item type produces one clause after ALTER TABLE name; any item type not handled
     * here ends in a FormaterException.
     */
    protected final void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
        buffer.append("ALTER TABLE ");
        buffer.append(stmt.tableName.toLowerCase());

        if (stmt.item instanceof SqlAlterTableAddItem) {
            SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;

            // Column definitions are comma separated, e.g. two columns give ADD a INTEGER, b TEXT;
            // table constraints follow after the columns, each after its own ", ADD ".
            buffer.append(" ADD ");

            Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                SqlColumnDef columnDef = (SqlColumnDef) iterator.next();
                formatColumnDef(columnDef);
                flag = true;
            }

            iterator = addColumnDefItem.constraintItemList.iterator();
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ADD ");
                }
                flag = true;
                SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();
                // A constraint failure is rethrown with the table name added to the message,
                // keeping the original exception as its cause.
                try {
                    formatTableConstraint(constraint);
                } catch (FormaterException ex) {
                    throw new FormaterException("alter table statement invalid. table name is '" + stmt.tableName
                            + "', " + ex.getMessage(), ex);
                }
            }
        } else if (stmt.item instanceof SqlAlterTableDropItem) {
            // Each dropped column gets its own DROP COLUMN; columns a and b give DROP COLUMN a,
            // DROP COLUMN b, and names are written verbatim.
            SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
            buffer.append(" DROP ");
            Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
            boolean flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", DROP COLUMN ");
                } else {
                    buffer.append("COLUMN ");
                }

                String columnDef = (String) iterator.next();
                buffer.append(columnDef);
                flag = true;
            }

            // Constraint names are handled the same way: each gets DROP CONSTRAINT, after a comma
            // when something precedes it.
            iterator = dropColumnDefItem.constraintItemList.iterator();
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", DROP CONSTRAINT ");
                } else {
                    buffer.append("CONSTRAINT ");
                }

                String columnDef = (String) iterator.next();
                buffer.append(columnDef);
                flag = true;
            }
        } else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
            // The type change and the NOT NULL change are written as two parts: first the column
            // with its new type, then, when needed, a separate statement appended after a
            // semicolon.
            SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
            buffer.append(" ALTER COLUMN ");
            formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
            // 对ALTER COLUMN增加字段非空处理
            formatColumnDefForAlterColumnNotNull(stmt, alterColumnDefItem.columnDef);
        } else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
            SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
            // Setting a default writes the column name verbatim and renders the value through
            // formatExpr.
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
            // Any other alter item type has no rendering here and is rejected.
            throw new FormaterException("TODO");
        }
    }

    /**
     * Each part is zero padded to two digits by prefixing 0 when it is below 10, e.g. 2024-3-5
     * 9:07:30 becomes '2024-03-05 09:07:30'. Years are padded the same way, so year 7 gives '07'
     * and 2024 stays '2024'.
     */
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
        if (expr.getYear() < 10) {
            buffer.append("\'0");
        } else {
            buffer.append("\'");
        }
        buffer.append(expr.getYear());

        if (expr.getMonth() < 10) {
            buffer.append("-0");
        } else {
            buffer.append("-");
        }
        buffer.append(expr.getMonth());

        if (expr.getDate() < 10) {
            buffer.append("-0");
        } else {
            buffer.append("-");
        }
        buffer.append(expr.getDate());

        if (expr.getHour() < 10) {
            buffer.append(" 0");
        } else {
            buffer.append(" ");
        }
        buffer.append(expr.getHour());

        if (expr.getMinute() < 10) {
            buffer.append(":0");
        } else {
            buffer.append(":");
        }
        buffer.append(expr.getMinute());

        if (expr.getSecond() < 10) {
            buffer.append(":0");
        } else {
            buffer.append(":");
        }
        buffer.append(expr.getSecond());

        buffer.append("\'");
    }

    protected void formatSelect(SqlSelect select) throws FormaterException {
        if (select.into != null) {//遇到into语句 ，先生成create语句，再生成后面的from 语句
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }
        buffer.append("SELECT ");

        // Distinct code 1 writes DISTINCT, 0 writes nothing, and any other value is rejected.
        if (select.distinct == 1) {
            buffer.append("DISTINCT ");
        } else if (select.distinct != 0) {
            throw new FormaterException("distinct option not support.");
        } else { // select.distinct == 0 case
            DisCardUtil.discard();
        }

        // The field is only narrowed here and restored to true only inside the loop when it was
        // already true, so once it becomes false it stays false for every later select formatted
        // by this instance.
        saveColumnName2Context = saveColumnName2Context && options != null && options.isSaveColumnName2Context();
        // Collected in select list order; it is published to formaterContext only after the whole
        // list has been written.
        ArrayList<String> realColumnNames = new ArrayList<String>();
        Iterator iterator = select.selectList.iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            SqlSelectItem item = (SqlSelectItem) iterator.next();
            if (item.alias != null && item.alias.length() != 0) {
                // An aliased char literal is wrapped as CAST('x' AS VARCHAR) before its alias is
                // written.
                if (item.expr instanceof SqlCharExpr || item.expr instanceof SqlNCharExpr) {
                    buffer.append("CAST(");
                    formatExpr(item.expr);
                    buffer.append(" AS VARCHAR)");
                } else {
                    // Saving is switched off while the item expression is written, so a subquery
                    // inside it cannot record its own column list; the previous value is restored
                    // right after.
                    boolean currentSaveColumnName2Context = saveColumnName2Context;
                    if (currentSaveColumnName2Context) {
                        saveColumnName2Context = false;
                    }
                    formatExpr(item.expr);
                    if (currentSaveColumnName2Context) {
                        saveColumnName2Context = true;
                    }
                }
                buffer.append(" AS ");
                buffer.append(item.alias.toLowerCase());

                // Aliases are stored unquoted and in upper case, e.g. alias "fName" or [fName] is
                // stored as FNAME, while the SQL itself gets the lowercase alias.
                if (saveColumnName2Context) {
                    realColumnNames.add(parseRealNameOrAlias(item.alias).toUpperCase());
                }
            } else {
                // Unaliased items go through the same off-and-restore of the flag as aliased ones.
                boolean currentSaveColumnName2Context = saveColumnName2Context;
                if (currentSaveColumnName2Context) {
                    saveColumnName2Context = false;
                }
                formatExpr(item.expr, false);
                if (currentSaveColumnName2Context) {
                    saveColumnName2Context = true;
                }
                if (saveColumnName2Context) {
                    String columnName;
                    // For expression type 4 the text of the whole expression is unquoted; for type
                    // 0 the expression is cast to SqlBinaryOpExpr and the unquoted text of its
                    // right operand is used; any other type keeps its toString text.
                    if (item.expr.type == 4) {
                        columnName = parseRealNameOrAlias(item.expr.toString());
                    } else if (item.expr.type == 0) {
                        columnName = parseRealNameOrAlias(((SqlBinaryOpExpr) item.expr).right.toString());
                    } else {
                        columnName = item.expr.toString();
                    }
                    // An item starting with the multiply token makes the column list unknown, so
                    // saving is switched off and the list gathered so far is never published.
                    if (columnName.startsWith(Token.MulToken.value)) {
                        saveColumnName2Context = false;
                    }
                    realColumnNames.add(columnName);
                }
            }
            flag = true;
        }

        // The null check keeps the first list stored. This select publishes before its FROM, WHERE
        // and later clauses format any nested selects, so lists from those nested selects never
        // replace it.
        if (formaterContext.getProperty("realColumnNames") == null && saveColumnName2Context) {
            formaterContext.setProperty("realColumnNames", realColumnNames);
        }

        if (select.tableSource != null) {
            buffer.append(" FROM ");
            formatTableSource(select.tableSource);
        }

        if (select.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(select.condition);
        }

        // With CONNECTION_SHARD on and a catalog pseudo-table as the only source, a schema filter
        // from KSQLSchemaContext, when one is set, is added; it joins the WHERE condition written
        // just above with and, or opens a WHERE when there is no condition.
        if (CONSTANT.CONNECTION_SHARD && KSQLSchemaContext.get() != null && select.tableSource != null && select.tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) select.tableSource;
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)
                    || simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)
                    || simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                buffer.append(select.condition != null ? " and" : " WHERE").append(" table_schema = '").append(KSQLSchemaContext.get().getSchema()).append("'");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                buffer.append(select.condition != null ? " and" : " WHERE").append(" schemaname = '").append(KSQLSchemaContext.get().getSchema()).append("'");
            }
        }

        // Hierarchical query clauses are rejected outright, after the earlier clauses are already
        // in the buffer.
        if (select.hierarchicalQueryClause != null) {
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        }

        // GROUP BY expressions are comma separated; the for loop sets flag after each item so the
        // separator goes only between items.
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

        // Order mode 0 writes ASC and any other mode writes DESC, so every ordering item gets an
        // explicit direction.
        if (select.orderBy.size() != 0) {
            buffer.append(" ORDER BY ");
            flag = false;

            for (iterator = select.orderBy.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }

                SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
                formatExpr(orderByIterm.expr);
                if (orderByIterm.mode == 0) {
                    buffer.append(" ASC");
                } else {
                    buffer.append(" DESC");
                }
            }
        }

        // A row count of -1 means no limit. Count 10 with offset 20 gives LIMIT 10 OFFSET 20, and
        // offset 0 is left out. Limit type 1 is rejected after LIMIT has already been written.
        if (select.limit != null && select.limit.rowCount != -1) {
            buffer.append(" LIMIT ");
            buffer.append(select.limit.rowCount);

            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            } else {
                if (select.limit.offset != 0) {
                    buffer.append(" OFFSET ");
                    buffer.append(select.limit.offset);
                }
            }
        }
    }

    /**
     * Strips one enclosing pair of double quotes or square brackets when both ends match, e.g.
     * [Name] becomes Name and "a" becomes a. An empty name makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    private String parseRealNameOrAlias(String columnName) {
        boolean removeFirstAndLast = columnName.charAt(0) == '\"' && columnName.charAt(columnName.length() - 1) == '\"';
        removeFirstAndLast = removeFirstAndLast || columnName.charAt(0) == '[' && columnName.charAt(columnName.length() - 1) == ']';
        if (removeFirstAndLast) {
            columnName = columnName.substring(1, columnName.length() - 1);
        }
        return columnName;
    }

    /**
     * Writes only the select list and returns true when at least one item was written, false for
     * an empty list. Names are stored raw: aliases as written and other items by toString, with no
     * unquoting or upper casing.
     */
    public boolean formatSelectColumnList(SqlSelect select) throws FormaterException {
        boolean flag = false;
        ArrayList<String> realColumnNames = new ArrayList<String>();
        boolean hasStar = false;
        Iterator iterator = select.selectList.iterator();
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            SqlSelectItem item = (SqlSelectItem) iterator.next();
            // Aliased items are rendered exactly as in formatSelect, including the VARCHAR cast
            // for char literals.
            if (item.alias != null && item.alias.length() != 0) {
                if (item.expr instanceof SqlCharExpr || item.expr instanceof SqlNCharExpr) {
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
                formatExpr(item.expr, false);
                realColumnNames.add(item.expr.toString());

            }
            flag = true;
        }

        // Unlike formatSelect, this replaces an existing realColumnNames entry and records nothing
        // when no entry exists yet.
        if (formaterContext.getProperty("realColumnNames") != null) {
            formaterContext.setProperty("realColumnNames", realColumnNames);
        }
        return flag;

    }

    /**
     * An owner, when present, is written first with a dot before the function text. Names are
     * matched exactly after upper casing, each branch checks its parameter count and throws
     * FormaterException on a mismatch, and names matched by no branch go to
     * formeatUnkownMethodInvokeExpr.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }

        // Locale.ENGLISH keeps the upper casing independent of the default locale, so a name such
        // as isnull still matches ISNULL.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

        // This first group of math functions keeps its name and only checks the argument count;
        // each branch returns so later branches are not tried.
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("ABS(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("ACOS(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("ASIN(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("ATAN(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        // ATN2 keeps its name and both arguments in order.
        if (methodNameI.compareTo("ATN2") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("ATN2(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CEILING(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("COS(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("EXP(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("FLOOR(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        // MOD becomes an infix modulo inside parentheses, e.g. MOD(a, 3) gives (a % 3), so it
        // binds correctly inside larger expressions.
        if (methodNameI.compareTo("MOD") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" % ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
            return;
        }

        // LOG with one argument is written as LN.
        if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LN(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("POWER(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
            return;
        }

        // With two arguments ROUND keeps its shape. With three, the third must be an int literal:
        // 0 keeps ROUND and any other value gives TRUNC with the first two arguments, e.g.
        // ROUND(x, 2, 1) becomes TRUNC(x, 2).
        if (methodNameI.compareTo("ROUND") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            } else if (expr.parameters.size() == 3) {
                int val = 0;
                SqlExpr thirdExpr = (SqlExpr) expr.parameters.get(2);
                if (thirdExpr instanceof SqlIntExpr) {
                    // The literal text is parsed with Integer.parseInt, so a value outside the int
                    // range throws NumberFormatException rather than FormaterException.
                    val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                } else {
                    throw new FormaterException("ERROR");
                }
                if (val == 0) {
                    buffer.append("ROUND(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else {
                    buffer.append("TRUNC(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                }
            } else
                throw new FormaterException("ERROR");
        }

        if (methodNameI.compareToIgnoreCase("SIGN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("SIGN(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("SIN(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("SQRT(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("TAN(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        }

        // The target type is taken from an identifier in the first argument. DATETIME becomes
        // TO_TIMESTAMP with a fixed format, the four char types return the value unchanged with no
        // cast, and any other type is rejected.
        if (methodNameI.compareTo("CONVERT") == 0) {
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("TO_TIMESTAMP(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                    return;
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("CHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    return;
                } else {
                    throw new FormaterException("TODO");
                }
            }
            throw new FormaterException("ERROR");
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }
            buffer.append("current_date");
            return;
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }
            buffer.append("now()");
            return;
        } else if (methodNameI.compareTo("DATEADD") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
                handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");

                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * ").append("interval ");
                buffer.append("'1 second'");
                return;
            } else if (expr.parameters.size() == 3) {
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
                handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
                buffer.append(" + ");

                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * interval '1 ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("'");
                return;
            }
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("trunc(date_part('epoch',(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")))");
                return;
            } else if (expr.parameters.size() == 3) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);

                    // Years come from age(end, start); months add the month field of age to years
                    // times 12; days come from the day field of the plain difference.
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("date_part('year',age(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(",");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))");
                        return;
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
                        return;
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("date_part('day',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append("))");
                        return;
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")) / 3600)");
                        return;
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")) / 60)");
                        return;
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("trunc(date_part('epoch',(");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")))");
                        return;
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
            if (datepartExpr instanceof SqlIdentifierExpr) {
                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || datepart.length() == 0) {
                    throw new FormaterException("illegal datepart.");
                }

                datepart = datepart.toUpperCase(Locale.ENGLISH);

                if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                    buffer.append("DATE_PART('year', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                    buffer.append("DATE_PART('month', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                    buffer.append("DATE_PART('quarter', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                    buffer.append("DATE_PART('doy', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    buffer.append("DATE_PART('day', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                    buffer.append("DATE_PART('week', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(") + 1");
                    return;
                } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                    buffer.append("DATE_PART('hour', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                    buffer.append("DATE_PART('minute', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                    buffer.append("DATE_PART('second', ");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                    return;
                } else {
                    throw new FormaterException("not support datepart:" + datepart);
                }
            }
            throw new FormaterException("illegal datepart.");
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("TO_CHAR(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", 'Day')");
            return;
        } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('day', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('isodow', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('doy', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LOCALTIMESTAMP");
            return;
        } else if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('hour', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('minute', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('month', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("to_char(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(",'Month')");
            return;
        } else if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LOCALTIMESTAMP");
            return;
        } else if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('quarter', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('second', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('week', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("DATE_PART('year', ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("TO_DATE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CAST(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" AS TIMESTAMP)");
            return;
        } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            buffer.append("DATEDIFF(MM, ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("(date_trunc('second',");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(") + interval '");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(" month')");
            return;
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            if (expr.parameters.get(0) instanceof SqlBinaryOpExpr
                    || expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" year'");
            } else {
                throw new FormaterException("ADD_YEARS parameter(0) error");
            }
            return;
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            if (expr.parameters.get(0) instanceof SqlBinaryOpExpr
                    || expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" day'");
            } else {
                throw new FormaterException("ADD_DAYS parameter(0) error");
            }
            return;
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            if (expr.parameters.get(0) instanceof SqlBinaryOpExpr
                    || expr.parameters.get(0) instanceof SqlIdentifierExpr) {

                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" hour'");
            } else {

                throw new FormaterException("ADD_HOURS parameter(0) error");
            }
            return;
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            if (expr.parameters.get(0) instanceof SqlBinaryOpExpr
                    || expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" minute'");
            } else {

                throw new FormaterException("ADD_MINUTES parameter(0) error");
            }
            return;
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            if (expr.parameters.get(0) instanceof SqlBinaryOpExpr
                    || expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" second'");
            } else {

                throw new FormaterException("ADD_SECONDS parameter(0) error");
            }
            return;
        } else if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("ASCII(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CHR(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("POSITION(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            } else if (expr.parameters.size() == 3) {
                buffer.append("COALESCE(NULLIF(POSITION(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                buffer.append("SUBSTRING(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" from ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")), 0) + ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(" - 1, 0)");
                return;
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NEWID") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LOWER(NEWID())");
            return;
        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("NEWBOSID(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("Unrecognized parameters");
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
            buffer.append("CONCAT(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
            return;
        } else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LEFT(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("LEN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CHAR_LENGTH(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CHAR_LENGTH(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LOWER(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("LCASE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LOWER(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LTRIM(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() != 3) {
                throw new FormaterException("ERROR");
            }
            buffer.append("REPLACE(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(2));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("RIGHT(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("RTRIM(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("SOUNDEX(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            if (expr.parameters.size() != 3) {
                throw new FormaterException("ERROR");
            }
            buffer.append("SUBSTRING(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(2));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("TRIM") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("LTRIM(RTRIM(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append("))");
            return;
        } else if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("UPPER(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("UPPER(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
            return;
        } else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS VARCHAR)");
                return;
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
                return;
            } else if (expr.parameters.size() == 2 && ((SqlCharExpr) expr.parameters.get(1)).text
                    .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                return;
            } else if (expr.parameters.size() == 2 && ((SqlCharExpr) expr.parameters.get(1)).text
                    .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
                return;
            } else if (expr.parameters.size() == 3
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0) {
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class) {
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")");
                    return;
                } else if (expr.parameters.get(2).getClass() == SqlIntExpr.class) {
                    // The precision gives the number of 9s after the D, e.g. precision 2 ends the
                    // pattern in 0D99; Trim wraps the result.
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", \'999999999999999999999999999990D");
                    int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < precision; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                    return;
                }
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            } else {
                throw new FormaterException("not support function " + methodNameI);
            }
        } else if (methodNameI.compareTo("ISNULL") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CASE WHEN ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" IS NULL THEN ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(" ELSE ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" END");
            return;
        } else if (methodNameI.compareTo("NULLIF") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("NULLIF(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        } else if (methodNameI.compareTo("TO_NUMBER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CAST(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" AS FLOAT)");
            return;
        } else if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }
            buffer.append("CAST(CAST(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" AS FLOAT) AS INTEGER)");
            return;
        } else if (methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0
                || methodNameI.compareTo("DEC") == 0) {
            if (expr.parameters.size() != 1) {
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
                } else {
                    buffer.append("CAST(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(" AS DECIMAL(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append("))");
                    return;
                }
            }

            buffer.append("CAST(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(" AS DECIMAL)");
            return;
        } else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR" + "parameter" + "NATIVE_TYPE");
            }
            SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
            String type = cexpr.text;
            type = DataType.getDataType(5).nativeType(type);
            formatExpr(new SqlCharExpr(type));
            return;
        } else if (methodNameI.compareTo("FIND_IN_SET") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append(expr.parameters.get(0));
            buffer.append(" =any(?) ");
        } else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append(expr.parameters.get(0));
            buffer.append(" !=all(?) ");
        } else if (methodNameI.compareTo("ST_ASTEXT") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_ASTEXT");
            buffer.append("(").append(expr.parameters.get(0));
            buffer.append(")");
        } else if (methodNameI.compareTo("ST_DISTANCE") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_DISTANCE");
            buffer.append("(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(",");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(")");
        } else if (methodNameI.compareTo("ST_POINT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_POINT");
            buffer.append("(").append(expr.parameters.get(0));
            buffer.append(",").append(expr.parameters.get(1));
            buffer.append(")");
        } else if (methodNameI.compareTo("ST_SETSRID") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append("ST_SETSRID");
            buffer.append("(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(",").append(expr.parameters.get(1));
            buffer.append(")");
        } else {
            // Any name not matched above is handed to the inherited formatting for unknown
            // functions.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }

    /**
     * Special operator codes are handled first and return early; the rest share one path that
     * writes left, the operator text and right, wrapped in parentheses when appendBrace is true.
     */
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Operator 13 writes (x IS NULL) and 41 writes (x IS NOT NULL); only the left side is used
        // and the parentheses are written regardless of appendBrace.
        if (expr.operator == 13) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NULL)");
            return;
        } else if (expr.operator == 41) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NOT NULL)");
            return;
        } else if (expr.operator == 20) {
            formatExpr(expr.left);
            buffer.append(".");
            formatExpr(expr.right);
            return;
        } else if (expr.operator == 43) {
            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false);
            return;
        } else if (expr.operator == 10) {
            formatExpr(expr.left);
            buffer.append(" = ");
            if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
                String ident = ((SqlIdentifierExpr) expr.left).value.toUpperCase(Locale.ENGLISH);
                if (Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
                        || Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
                        || Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
                        || Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident))
                    formatChar((SqlCharExpr) expr.right, true);//对于对应表的SchemaName的字段查询条件不区分大小写进行比较
                else
                    formatExpr(expr.right);
            } else
                formatExpr(expr.right);
            return;
        } else if (expr.operator == 0) {
            if (appendBrace) {
                buffer.append("(");
            }

            if (expr.left instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) expr.left;
                if (binaryOpLeft.operator == 0) {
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
                if (binaryOpRight.operator == 0) {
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
        } else if (expr.operator == 1) {
            formatExpr(expr.left);

            buffer.append(" AS ");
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

        if (appendBrace) {
            buffer.append("(");
        }

        formatExpr(expr.left);

        // Codes 3, 4, 5, 17 and unknown codes are rejected after the left side is already written.
        // Codes 18 and 44 both write LIKE, 45 and 46 write ILIKE and NOT ILIKE, and 42 writes ||.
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

        formatExpr(expr.right);

        if (appendBrace) {
            buffer.append(")");
        }
    }

    /**
     * Validates first, then writes CREATE [TEMPORARY] TABLE name (columns, constraints) and, for
     * temporary tables, an ON COMMIT clause.
     */
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        validateCreateTableStmt(stmt);
        buffer.append("CREATE");
        int temporary_table_type=0;
        // The temporary table prefix is stripped from stmt.name itself: two characters for a
        // global one, one for a local one. The statement object is changed, so formatting the same
        // object again sees the shorter name.
        if (UUTN.isGlobalTempTable(stmt.name)) {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(2);
            temporary_table_type=1;
        } else if (UUTN.isTempTable(stmt.name)) {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(1);
            temporary_table_type=2;
        }
        buffer.append(" TABLE ");

        buffer.append(stmt.name.toLowerCase());
        buffer.append(" (");

        boolean flag = false;
        Iterator iterator = stmt.columnList.iterator();
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            SqlColumnDef column = (SqlColumnDef) iterator.next();
            formatColumnDef(column);
            flag = true;
        }

        // Each constraint is preceded by a comma, so constraints sit inside the same parentheses
        // after the columns.
        formatTableConstraintList(stmt.constraintList);

        buffer.append(")");

        // Global temporary tables get ON COMMIT DELETE ROWS and local ones ON COMMIT PRESERVE
        // ROWS.
        if(temporary_table_type ==1 ) {
            buffer.append(" ON COMMIT DELETE ROWS ");
        } else if(temporary_table_type==2){
            buffer.append(" ON COMMIT PRESERVE ROWS ");
        }
    }

    /**
     * A null source writes nothing. Plain tables map catalog pseudo-table names to system catalog
     * names and lowercase everything else; joins recurse into both sides; subqueries are written
     * in parentheses.
     */
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource == null) {
            return;
        }

        if (tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value))
                buffer.append("system.tables");
            else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value))
                buffer.append("system.columns");
            else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value))
                buffer.append("pg_indexes");
            else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value))
                buffer.append("information_schema.table_constraints");
            else {
                buffer.append(simpleTableSource.name.toLowerCase());
            }

            // Aliases of plain tables are lowercased; the subquery alias further down is written
            // as given.
            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toLowerCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;

            formatTableSource(joinedTable.left);

            // Join types 0 to 3 write the inner and outer join keywords, 4 writes a comma join,
            // and any other type is rejected; the ON condition follows the right side when
            // present.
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
                    buffer.append(", ");
                    break;
                default:
                    throw new FormaterException("error");
            }

            formatTableSource(joinedTable.right);

            if (joinedTable.condition != null) {
                buffer.append(" ON ");
                formatExpr(joinedTable.condition);
            }
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

            buffer.append("(");
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");

            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias);
            }
        } else {
            throw new FormaterException("TODO");
        }
    }

    /**
     * Prior identifiers have no rendering and always raise a FormaterException.
     */
    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        throw new FormaterException("Not Support. PriorIdentifierExpr");
    }


    /**
     * Index and table names are written verbatim; items with mode 1 get DESC, any other mode
     * writes no direction.
     */
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
        if (stmt.isUnique) {
            buffer.append("CREATE UNIQUE INDEX ");
        } else {
            buffer.append("CREATE INDEX ");
        }

        buffer.append(stmt.indexName);
        buffer.append(" ON ");
        buffer.append(stmt.tableName);
        buffer.append(" (");

        boolean flag = false;
        Iterator iterator = stmt.itemList.iterator();
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }

            SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
            formatExpr(orderByIterm.expr);
            if (orderByIterm.mode == 1) {
                buffer.append(" DESC");
            }
            flag = true;
        }

        buffer.append(")");
    }

    /**
     * Literals written through this override keep their case; only the comparison paths pass true
     * for lowercasing.
     */
    protected void formatChar(SqlCharExpr expr) {
        formatChar(expr, false);
    }

    // 格式化文本常量，toLower表示是否转换成小写
    private void formatChar(SqlCharExpr expr, boolean toLower) {
        String text;
        // Lowercasing happens before the token checks, which compare case-insensitively, so the
        // mapping below still applies to lowercased text.
        if (toLower) {
            text = expr.text.toLowerCase();
        } else {
            text = expr.text;
        }
        //对字段值的特殊处理
        if (text.equalsIgnoreCase(Token.KSQL_CT_P.value)) {
            // Constraint type tokens become single letter codes: P, U and C keep their letter, and
            // the F token becomes R.
            text = "P";
        } else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value)) {
            text = "R";
        } else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value)) {
            text = "U";
        } else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value)) {
            text = "C";
        }
        // The text, replaced or not, is written between single quotes as it stands.
        buffer.append("\'");
        buffer.append(text);
        buffer.append("\'");
    }

    /**
     * Catalog column tokens are renamed to catalog column names; any other identifier keeps its
     * text. The result is written in lower case, and KSQL_SEQ is written by formatIdentity
     * instead.
     */
    protected void formatIdentifierExpr(SqlExpr expr) {
        String ident = ((SqlIdentifierExpr) expr).value;
        if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
            ident = "name";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
            ident = "name";
        } else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
            ident = "indexname";
        } else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
            // The TABNAME choice scans everything written so far. In the select list FROM is not
            // written yet, so it becomes name; in a WHERE after FROM pg_indexes it becomes
            // tablename; after a WHERE on other sources it becomes " table" with a leading space.
            String formatStr = buffer.toString().toLowerCase();
            if (formatStr.contains("pg_indexes")) {
                ident = "tablename";
            } else if (!formatStr.contains("where")) {
                ident = "name";
            } else {
                ident = " table";
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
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
        // Quoted and plain identifiers get the same lowercasing, so "FName" is written as "fname".
        if (!ident.isEmpty() && ident.startsWith("\"")) {
            buffer.append(ident.toLowerCase());
        } else if (ident.equalsIgnoreCase("KSQL_SEQ")) {
            formatIdentity(expr);
        } else {
            buffer.append(ident.toLowerCase());
        }
    }

    /**
     * Writes INSERT INTO with the lowercase table name, an optional column list, and then either
     * VALUES or a subquery.
     */
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        buffer.append("INSERT INTO ");

        SqlInsert insert = stmt.insert;
        String tableName = formatTableName(insert.tableName);
        buffer.append(tableName.toLowerCase());

        if (!insert.columnList.isEmpty()) {
            buffer.append(" (");
            //KSQL_SEQ字段在处理中剔除
            Iterator iterator = insert.columnList.iterator();
            boolean flag = false;
            boolean hasRowNum = false;

            while (iterator.hasNext()) {
                // Identifier columns are lowercased, String columns are written verbatim, and any
                // other item type is rejected with the item in the message.
                Object colItem = iterator.next();

                if (colItem instanceof SqlIdentifierExpr) {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {
                        hasRowNum=true;
                    }
                    if (!hasRowNum) {
                        if (flag) {
                            buffer.append(", ");
                        }
                        buffer.append(identExpr.value.toLowerCase());
                    }
                } else if (colItem instanceof String) {
                    if (flag) {
                        buffer.append(", ");
                    }
                    buffer.append((String) colItem);
                } else {
                    throw new FormaterException("unexpect expression: \'" + colItem + "\'");
                }
                // hasRowNum is reset after each item, and a skipped KSQL_SEQ leaves flag
                // unchanged, so no separator is written for it: columns (KSQL_SEQ, a, b) come out
                // as (a, b).
                flag = hasRowNum ? flag : true;
                hasRowNum=false;
            }
            buffer.append(")");
        }

        // 有valueList时生成VALUES，否则生成子查询
        if (insert.valueList.size() != 0) {
            // Values are written in list order, each through formatExpr and separated by commas.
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
            // With no values, the insert's subquery follows after a single space.
            buffer.append(" ");
            formatSelectBase(stmt.insert.subQuery);
        }
    }

    /**
     * Writes UPDATE name [alias] SET items [WHERE condition], then optionally adds an EXISTS test
     * for each subquery item.
     */
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {

        SqlUpdate update = stmt.update;
        buffer.append("UPDATE ");
        // The table name is lowercased while the alias is written as given.
        buffer.append(update.updateTable.name.toLowerCase());

        if (update.updateTable.alias != null) {
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }

        buffer.append(" SET ");
        boolean flag = false;
        Iterator iterator1 = update.updateList.iterator();
        while (iterator1.hasNext()) {
            AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator1.next();
            if (flag) {
                buffer.append(", ");
            }

            formateUpdateItem(abstract_item);
            flag = true;
        }

        // A FROM-style source on the update is rejected after SET has already been written.
        if (update.tableSource != null) {
            throw new FormaterException("not support");
        }

        boolean whereFlag = false;
        if (update.condition != null) {
            whereFlag = true;
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }

        // Unless the NOT_GEN_EXISTS hint is present, every subquery update item adds EXISTS
        // (subquery), joined by AND or opening a WHERE, so only rows for which each subquery
        // returns a row are updated.
        if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
            iterator1 = update.updateList.iterator();
            while (iterator1.hasNext()) {
                AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator1.next();
                if (abstract_item instanceof SubQueryUpdateItem) {
                    if (whereFlag) {
                        buffer.append(" AND ");
                    } else {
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

    /**
     * 替换常量方法
     */
    private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
        // Only binary expressions are walked; every other expression is returned unchanged.
        if (expr instanceof SqlBinaryOpExpr) {

            expr = replaceLiteral((SqlBinaryOpExpr) expr, literalMap);
        }
        return expr;
    }

    /**
     * A dotted pair of identifiers (operator 20) is replaced by the map entry under the lowercase
     * key, e.g. T.FID looks up t.fid, and is kept when no entry exists. Other binary expressions
     * have both sides rewritten in place, recursively.
     */
    private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
        if (expr.left instanceof SqlIdentifierExpr && expr.right instanceof SqlIdentifierExpr
                && expr.operator == 20) {
            SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr) expr.left;
            SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr) expr.right;

            String name = leftIdentExpr.value.toLowerCase() + "." + rightIdentExpr.value.toLowerCase();

            SqlExpr literalExpr = (SqlExpr) literalMap.get(name);
            if (literalExpr != null) {
                return literalExpr;
            }
        } else {
            expr.left = replaceLiteral(expr.left, literalMap);
            expr.right = replaceLiteral(expr.right, literalMap);
        }
        return expr;
    }

    /**
     * Four shapes are produced depending on whether a table name and a source are given; with
     * neither, only DELETE FROM is written.
     */
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException {

        SqlDelete delete = stmt.delete;
        buffer.append("DELETE ");

        if (delete.tableName != null && delete.tableName.length() > 0) {
            // With both a name and a source, the name is written verbatim, the source follows
            // using, and the condition opens a WHERE.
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
                // With only a name, it goes through formatTableName and is lowercased, and the
                // condition opens a WHERE.
                buffer.append("FROM ");
                String tableName = formatTableName(delete.tableName);
                buffer.append(tableName);
                if (delete.condition != null) {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }
            }
        } else {//如果DELETE后没有表名
            buffer.append("FROM ");
            if (delete.tableSource != null) {
                // A joined source may write its own where through FormatDeleteUsing, so the extra
                // condition is added with AND; any other source gets a WHERE. The check is an
                // exact class match.
                if (delete.tableSource.getClass() == SqlJoinedTableSource.class) {
                    FormatDeleteUsing(delete.tableSource);

                    if (delete.condition != null) {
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
     * Block statements, and the local variable, loop, cursor and jump statements below, have no
     * rendering and always raise a FormaterException.
     */
    protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        // 忽略所有的IF语句
        if (ignoreDDL) {
            // ignoreDDL is never cleared in this class, so this branch is always taken and any
            // text already in the buffer is dropped along with the IF.
            buffer.delete(0, buffer.length());
            buffer.append("/*ignore*/");
            return;
        }

        executeIfStmt(stmt);
    }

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
     * Every constraint, the first included, is preceded by a comma, so this only fits after at
     * least one column; an empty collection writes nothing.
     */
    protected final void formatTableConstraintList(Collection constraintList) throws FormaterException {
        Iterator constraintIterator = constraintList.iterator();
        while (constraintIterator.hasNext()) {
            SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator.next();
            buffer.append(", ");

            formatTableConstraint(constraint);
        }
    }

    /**
     * Used by insert and delete to lowercase table names; a null name raises NullPointerException.
     */
    protected String formatTableName(String tableName) {
        return tableName.toLowerCase();
    }

    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
        // The name check runs before the emptiness test, so validConstraintName also receives null
        // and empty names.
        validConstraintName(constraint.name);
        // Without a name the output starts with a space, e.g. PRIMARY KEY (fid) comes out as "
        // PRIMARY KEY (fid)".
        if (constraint.name != null && constraint.name.length() != 0) {
            buffer.append("CONSTRAINT ");
            buffer.append(constraint.name);
        }

        // Column names in primary, unique and foreign keys are written verbatim, comma separated
        // by the same flag pattern used elsewhere.
        if (constraint instanceof SqlTablePrimaryKey) {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
            buffer.append(" PRIMARY KEY (");
            boolean flag = false;
            for (Iterator iterator = primaryKey.columnList.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }
                String columnName = (String) iterator.next();
                buffer.append(columnName);
            }
            buffer.append(")");
        } else if (constraint instanceof SqlTableUnique) {
            SqlTableUnique unique = (SqlTableUnique) constraint;
            // A clustered unique constraint writes UNIQUE CLUSTERED; otherwise plain UNIQUE.
            if (unique.clustered) {
                buffer.append(" UNIQUE CLUSTERED (");
            } else {
                buffer.append(" UNIQUE (");
            }

            boolean flag = false;
            for (Iterator iterator = unique.columnList.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }
                String columnName = (String) iterator.next();
                buffer.append(columnName);
            }
            buffer.append(")");
        } else if (constraint instanceof SqlTableForeignKey) {
            SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
            buffer.append(" FOREIGN KEY (");

            boolean flag = false;
            for (Iterator iterator = foreignKey.columnList.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }

                String columnName = (String) iterator.next();
                buffer.append(columnName);
            }
            buffer.append(")");

            // The referenced table and columns follow REFERENCES verbatim, in list order.
            buffer.append(" REFERENCES ");
            buffer.append(foreignKey.refTableName);
            buffer.append(" (");

            flag = false;
            for (Iterator iterator = foreignKey.refColumnList.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    buffer.append(", ");
                }
                String refColumnName = (String) iterator.next();
                buffer.append(refColumnName);
            }
            buffer.append(")");
        } else if (constraint instanceof SqlTableCheck) {
            // The check expression is formatted without outer braces, since CHECK ( ) already
            // supplies them.
            SqlTableCheck check = (SqlTableCheck) constraint;
            buffer.append(" CHECK (");
            formatExpr(check.expr, false);
            buffer.append(")");
        } else {
            // Any other constraint type has no rendering and is rejected.
            throw new FormaterException("TODO");
        }
    }

    /**
     * The expression is not read: KSQL_SEQ always becomes " Serial " with spaces on both sides.
     */
    protected void formatIdentity(SqlExpr stmt) {
        buffer.append(" Serial ");
    }

    protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt, SqlColumnDef column) throws FormaterException {
        //字段不可为空时追加set NOT NULL，缓冲区中含INTEGER时不处理
        if ((column.allowNull == null || column.allowNull != Boolean.TRUE) && column.allowNull != null
                && column.allowNull == Boolean.FALSE && buffer.indexOf(" INTEGER") < 0) {
            // The condition reduces to allowNull being Boolean.FALSE and no " INTEGER" anywhere in
            // the buffer. For column fname of table T it appends ;ALTER TABLE t ALTER COLUMN fname
            // set NOT NULL after the type change.
            buffer.append(";ALTER TABLE ").append(stmt.tableName.toLowerCase()).append(" ALTER COLUMN ");
            buffer.append(column.name.toLowerCase());
            buffer.append(" set NOT NULL");
        }
    }

    /**
     * Same order as formatColumnDef but with the type keyword and no nullability, which
     * formatColumnDefForAlterColumnNotNull writes separately.
     */
    protected void formatColumnDefForAlterColumn(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        }

        // As in formatColumnDef, a limit of -1 turns the length check off.
        if (max_length_of_column_name != -1 && column.name != null
                && column.name.length() > max_length_of_column_name) {
            throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '"
                    + column.name + "'");
        }

        buffer.append(column.name.toLowerCase());
        buffer.append(" type ");
        addColumnDataType(column);

        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT ");
            formatExpr(column.defaultValueExpr);
        }

        if (column.containtName != null && column.containtName.length() != 0) {
            validConstraintName(column.containtName);

            buffer.append(" CONSTRAINT ");
            buffer.append(column.containtName);
        }

        if (column.isPrimaryKey) {
            buffer.append(" PRIMARY KEY");
        }

        if (column.isUnique) {
            buffer.append(" UNIQUE");
        }
        if (column.checkExpr != null) {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    //对源数据库的字段类型进行转换
    private void addColumnDataType(SqlColumnDef column) throws FormaterException {
        // Type names are compared case-insensitively and aliases collapse to one spelling, e.g.
        // INT8 gives BIGINT and VARCHAR2 with length 100 gives CHARACTER VARYING (100). Length,
        // precision and scale are written as raw numbers; a null dataType raises
        // NullPointerException.
        if (column.dataType.equalsIgnoreCase("BIGINT")
                || column.dataType.equalsIgnoreCase("INT8")) {
            buffer.append("BIGINT");
        } else if (column.dataType.equalsIgnoreCase("BIGSERIAL")
                || column.dataType.equalsIgnoreCase("SERIAL8")) {
            buffer.append("BIGSERIAL");
        } else if (column.dataType.equalsIgnoreCase("BIT")) {
            buffer.append("BIT (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("BIT VARYING")
                || column.dataType.equalsIgnoreCase("VARBIT")) {
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("BOOLEAN")
                || column.dataType.equalsIgnoreCase("BOOL")) {
            buffer.append("BOOLEAN");
        } else if (column.dataType.equalsIgnoreCase("BOX")) {
            buffer.append("BOX");
        } else if (column.dataType.equalsIgnoreCase("BYTEA")) {
            buffer.append("BYTEA");
        } else if (column.dataType.equalsIgnoreCase("CHARACTER")
                || column.dataType.equalsIgnoreCase("CHAR")) {
            buffer.append("CHARACTER (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("CHARACTER VARYING")
                || column.dataType.equalsIgnoreCase("VARCHAR")
                || column.dataType.equalsIgnoreCase("VARCHAR2")) {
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
        } else if (column.dataType.equalsIgnoreCase("INTEGER")
                || column.dataType.equalsIgnoreCase("INT")
                || column.dataType.equalsIgnoreCase("INT4")) {
            // An autoIncrement integer becomes SERIAL, so the auto-increment is expressed through
            // the type itself.
            if (column.autoIncrement) {
                buffer.append("SERIAL");
            } else {
                buffer.append("INTEGER");
            }
        } else if (column.dataType.equalsIgnoreCase("INTERVAL")) {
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
        } else if (column.dataType.equalsIgnoreCase("REAL")
                || column.dataType.equalsIgnoreCase("FLOAT4")) {
            buffer.append("REAL");
        } else if (column.dataType.equalsIgnoreCase("SMALLINT")
                || column.dataType.equalsIgnoreCase("INT2")) {
            buffer.append("SMALLINT");
        } else if (column.dataType.equalsIgnoreCase("SERIAL")
                || column.dataType.equalsIgnoreCase("SERIAL4")) {
            buffer.append("SERIAL");
        } else if (column.dataType.equalsIgnoreCase("TEXT")) {
            buffer.append("TEXT");
        } else if (column.dataType.equalsIgnoreCase("TIME")
                || column.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE")) {
            // Precision -1 means none was given: TIMESTAMP with precision 3 gives TIMESTAMP (3)
            // WITHOUT TIME ZONE, and with -1 it gives TIMESTAMP WITHOUT TIME ZONE.
            if (column.precision == -1) {
                buffer.append("TIME WITHOUT TIME ZONE");
            } else {
                buffer.append("TIME (");
                buffer.append(column.precision);
                buffer.append(") WITHOUT TIME ZONE");
            }
        } else if (column.dataType.equalsIgnoreCase("TIMETZ")
                || column.dataType.equalsIgnoreCase("TIME WITH TIME ZONE")) {
            if (column.precision == -1) {
                buffer.append("TIME WITH TIME ZONE");
            } else {
                buffer.append("TIME (");
                buffer.append(column.precision);
                buffer.append(") WITH TIME ZONE");
            }
        } else if (column.dataType.equalsIgnoreCase("TIMESTAMP")
                || column.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE")) {
            if (column.precision == -1) {
                buffer.append("TIMESTAMP WITHOUT TIME ZONE");
            } else {
                buffer.append("TIMESTAMP (");
                buffer.append(column.precision);
                buffer.append(") WITHOUT TIME ZONE");
            }
        } else if (column.dataType.equalsIgnoreCase("TIMESTAMPZ")
                || column.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
            if (column.precision == -1) {
                buffer.append("TIMESTAMP WITH TIME ZONE");
            } else {
                buffer.append("TIMESTAMP (");
                buffer.append(column.precision);
                buffer.append(") WITH TIME ZONE");
            }
        } else if (column.dataType.equalsIgnoreCase("BLOB")) {
            // Type names from other dialects are mapped here: BLOB to BYTEA, CLOB and NCLOB to
            // TEXT, DATETIME to TIMESTAMP WITHOUT TIME ZONE, DECIMAL to NUMERIC (p, s) and NCHAR
            // to CHARACTER (n).
            buffer.append("BYTEA");
        } else if (column.dataType.equalsIgnoreCase("CLOB")) {
            buffer.append("TEXT");
        } else if (column.dataType.equalsIgnoreCase("DATETIME")) {
            buffer.append("TIMESTAMP WITHOUT TIME ZONE");
        } else if (column.dataType.equalsIgnoreCase("DECIMAL")) {
            buffer.append("NUMERIC (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("NCHAR")) {
            buffer.append("CHARACTER (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("NCLOB")) {
            buffer.append("TEXT");

        } else if (column.dataType.equalsIgnoreCase("NVARCHAR")
                || column.dataType.equalsIgnoreCase("NVARCHAR2")) {

            // NVARCHAR and NVARCHAR2 become VARCHAR (n); VARBINARY becomes BIT VARYING (n) and
            // BINARY becomes BYTEA.
            buffer.append("VARCHAR (");
            buffer.append(column.length);
            buffer.append(")");

        }  else if (column.dataType.equalsIgnoreCase("VARBINARY")) {
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("BINARY")) {
            buffer.append("BYTEA");
        } else if (column.dataType.equalsIgnoreCase("XMLTYPE")
                || column.dataType.equalsIgnoreCase("XML")) {
            buffer.append("xml");
        } else if (column.dataType.equalsIgnoreCase("GEOMETRY") || column.dataType.equalsIgnoreCase("GEOGRAPHY")) {
            // Spatial types are written in the caller's own spelling, not normalised.
            buffer.append(column.dataType);
        } else {
            // Any other type stops formatting with the column name and type in the message.
            throw new FormaterException("not support datatype, column name is '" + column.name + "' datatype is '"
                    + column.dataType + "'");
        }
    }

    protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr expr) {
        // The right side must be a char literal, else ClassCastException; Y and N in any case
        // become 'YES' and 'NO', and any other text raises NotSupportedException. Only the value
        // is written.
        SqlCharExpr charExpr = (SqlCharExpr) expr.right;
        if (charExpr.text.equalsIgnoreCase("Y")) {
            buffer.append("\'YES\'");
        } else if (charExpr.text.equalsIgnoreCase("N")) {
            buffer.append("\'NO\'");
        } else {
            throw new NotSupportedException("unexpected expression: " + expr.toString());
        }
    }

    // 格式化DELETE语句中的关联表
    private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException {
        // A null source writes nothing.
        if (tableSource == null) {
            return;
        }

        // Exact class matches are used, so subclasses of these source types reach the final branch
        // and are rejected.
        if (tableSource.getClass() == SqlTableSource.class) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            String sAlias = "";

            // Catalog pseudo-tables become inline catalog subqueries. The default alias is used
            // only when the source has no alias of its own, e.g. USERTABLES without an alias gives
            // (select ...) AS KSQL_USERTABLES.
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                buffer.append("(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
                sAlias = " AS KSQL_USERTABLES";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                buffer.append(
                        "(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
                sAlias = " AS KSQL_USERCOLUMNS";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                buffer.append(
                        "(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
                sAlias = " AS KSQL_INDEXES";
            } else if (simpleTableSource.name.equalsIgnoreCase((Token.SYSCONSTRAINTS.value))) {
                buffer.append(
                        "(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
                sAlias = " AS KSQL_CONSTRAINTS";
            } else {
                String name = simpleTableSource.name.toLowerCase();
                buffer.append(name);
            }
            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toLowerCase());
            } else {
                buffer.append(sAlias);
            }
        } else if (tableSource.getClass() == SqlJoinedTableSource.class) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;

            formatTableSource(joinedTable.left);

            // Only join type 0 is accepted: left using right where condition; both sides go
            // through formatTableSource, so they get its catalog names rather than the inline
            // subqueries above.
            switch (joinedTable.joinType) {
                case 0:
                    buffer.append(" using ");
                    formatTableSource(joinedTable.right);
                    if (joinedTable.condition != null) {
                        buffer.append(" where ");
                        formatExpr(joinedTable.condition);
                    }
                    break;
                default:
                    throw new FormaterException("error");
            }
        } else if (tableSource.getClass() == SqlSubQueryTableSource.class) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

            buffer.append("(");
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");

            // Here the subquery alias is lowercased, unlike in formatTableSource.
            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias.toLowerCase());
            }
        } else {
            throw new FormaterException("TODO");
        }
    }

    /**
     * Writes expr [NOT] IN (items); an empty target list gives x IN ().
     */
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        formatExpr(expr.expr);

        if (expr.not) {
            buffer.append(" NOT IN (");
        } else {
            buffer.append(" IN (");
        }

        boolean flag = false;
        for (Iterator iterator = expr.targetList.iterator(); iterator.hasNext(); flag = true) {
            if (flag) {
                buffer.append(", ");
            }
            SqlExpr exprItem = (SqlExpr) iterator.next();
            // The catalog column test looks at the left expression, but only char literal items
            // are lowercased; other items in the same list are formatted normally.
            if (expr.expr instanceof SqlIdentifierExpr) {
                String ident = ((SqlIdentifierExpr) expr.expr).value.toUpperCase(Locale.ENGLISH);
                if ((Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
                        || Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
                        || Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
                        || Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident))
                        && exprItem instanceof SqlCharExpr)
                    formatChar((SqlCharExpr) exprItem, true);//对于对应表的SchemaName的字段查询条件不区分大小写进行比较
                else
                    formatExpr(exprItem);
            } else
                formatExpr(exprItem);
        }
        buffer.append(")");
    }

    /**
     * A datetime literal is wrapped as CAST('...' AS TIMESTAMP) before the interval is added;
     * other expressions are written unchanged.
     */
    private void handleTSForDateAdd(boolean isSqlDateTimeExpr, SqlExpr sqlExpr) throws FormaterException {
        if (isSqlDateTimeExpr) {
            buffer.append("CAST(");
        }
        formatExpr(sqlExpr);
        if (isSqlDateTimeExpr) {
            buffer.append(" AS TIMESTAMP)");
        }
    }

    /**
     * Starts true for each instance and is only narrowed by formatSelect; it decides whether
     * select column names are published under realColumnNames.
     */
    private boolean saveColumnName2Context = true;
    private boolean ignoreDDL = true;
}
