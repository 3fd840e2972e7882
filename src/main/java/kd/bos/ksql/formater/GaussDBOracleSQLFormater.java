/*
 * Turns a parsed KSQL statement tree into SQL text for a database that reads its catalogs through
 * information_schema and pg_indexes and offers functions such as TO_DATE, NVL, SYSDATE and DECODE,
 * writing everything into the inherited buffer. The base SQLFormater calls these overridden hooks,
 * and they recurse back through formatExpr, formatTableSource, formatSelectBase and formatStmt, so
 * output is produced strictly left to right. Identifier translation reads the text already in the
 * buffer, so what was written earlier changes how later catalog pseudo-columns come out.
 * formatSelect shares two fields across calls: a column-name capture switch that feeds the
 * realColumnNames context property, and an index-query flag it saves and restores. Constructs the
 * dialect cannot express end in FormaterException.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
import kd.bos.ksql.dom.expr.SqlNullExpr;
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
 * Every hook appends to the inherited buffer rather than returning text. Several decisions depend
 * on what the buffer already holds: formatIdentifierExpr searches it for where, table_schema and
 * pg_indexes, and formatColumnDefForAlterColumnNotNull searches it for INTEGER. Text written for
 * earlier parts of a statement therefore changes how later parts are written, and a caller that
 * reuses one buffer for several statements carries earlier text into those checks.
 */
public class GaussDBOracleSQLFormater extends SQLFormater {
    private boolean saveColumnName2Context = true;

    public GaussDBOracleSQLFormater() {
        this(null);
    }

    public GaussDBOracleSQLFormater(StringBuilder out) {
        super(out);
    }

    /**
     * Ignores every field of the statement and writes a fixed catalog query. It lists only base
     * tables, not views, of the session's current schema, sorted by name, and returns them in a
     * single column called name.
     */
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        String sql = "select table_name as name from information_schema.tables where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
        this.buffer.append(sql);
    }

    /**
     * Writes a fixed catalog query over information_schema.columns for the current schema,
     * renaming the length, precision, scale and nullability columns to default_length,
     * data_precision, data_scale and nullable. A null or empty table name adds no filter, so every
     * column of every table in the schema is returned.
     */
    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        String sql = "select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision,numeric_scale data_scale, is_nullable nullable, table_name  from information_schema.columns where table_schema = current_schema() ";
        if (stmt.tableName != null && stmt.tableName.length() != 0) {
            // The name is lowercased, matching the lowercase column and table names that
            // formatColumnDef and formatAlterTableStmt write, and every single quote is doubled so
            // it stays inside the literal. For example, O'Rd becomes and table_name = 'o''rd' with
            // a trailing space.
            sql = sql + "and table_name = '" + stmt.tableName.toLowerCase().replace("'", "''") + "' ";
        }

        this.buffer.append(sql);
    }

    /**
     * Writes CALL name (a, b), with the procedure name exactly as given. An empty parameter list
     * still produces the parentheses, as in CALL p (). Each parameter goes through formatExpr, so
     * literals and nested calls get this dialect's rewriting.
     */
    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        this.buffer.append("CALL ");
        this.buffer.append(stmt.processName);
        this.buffer.append(" (");
        // The flag is false for the first parameter, so ", " is written only between parameters
        // and never before the first or after the last.
        if (stmt.paramList.size() != 0) {
            boolean flag = false;
            Iterator iterator = stmt.paramList.iterator();

            while(iterator.hasNext()) {
                Object expr = iterator.next();
                if (flag) {
                    this.buffer.append(", ");
                }

                this.formatExpr((SqlExpr)expr);
                flag = true;
            }
        }

        this.buffer.append(')');
    }

    /**
     * The view name is written exactly as given, without the lowercasing that ALTER TABLE applies
     * to table names. CASCADE also drops any objects that depend on the view.
     */
    protected void formatDropViewStmt(SqlDropViewStmt stmt) throws FormaterException {
        this.buffer.append("DROP VIEW ");
        this.buffer.append(stmt.viewName);
        this.buffer.append(" CASCADE ");
    }

    /**
     * Writes one column definition in a fixed order: lowercased name, type, nullability, DEFAULT,
     * a named CONSTRAINT, PRIMARY KEY, UNIQUE, CHECK. Used by CREATE TABLE and by ALTER TABLE ADD.
     * A null name throws before anything is appended.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        } else {
            // A max_length_of_column_name of -1 turns the length check off. Otherwise a name
            // longer than the limit throws, with the limit and the name in the message, before any
            // text is written.
            if (max_length_of_column_name != -1 && column.name != null && column.name.length() > max_length_of_column_name) {
                throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '" + column.name + "'");
            }

            this.buffer.append(column.name.toLowerCase());
            this.buffer.append(" ");
            this.addColumnDataType(column);
            // TRUE writes NULL, except on a primary-key column where the key already forbids
            // nulls. FALSE writes NOT NULL. A null allowNull writes nothing, so the database's own
            // default applies.
            if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
                if (!column.isPrimaryKey) {
                    this.buffer.append(" NULL");
                }
            } else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
                this.buffer.append(" NOT NULL");
            } else {
                DisCardUtil.discard();
            }

            // The default expression goes through formatExpr, so date literals and function calls
            // in it are rewritten the same way as in queries.
            if (column.defaultValueExpr != null) {
                this.buffer.append(" DEFAULT ");
                this.formatExpr(column.defaultValueExpr);
            }

            // The name is checked with validConstraintName before it is written. CONSTRAINT name
            // comes after DEFAULT and before PRIMARY KEY, UNIQUE and CHECK, so the name attaches
            // to those column constraints.
            if (column.containtName != null && column.containtName.length() != 0) {
                this.validConstraintName(column.containtName);
                this.buffer.append(" CONSTRAINT ");
                this.buffer.append(column.containtName);
            }

            // PRIMARY KEY and UNIQUE can both be written for the same column, since each flag is
            // tested on its own.
            if (column.isPrimaryKey) {
                this.buffer.append(" PRIMARY KEY");
            }

            if (column.isUnique) {
                this.buffer.append(" UNIQUE");
            }

            if (column.checkExpr != null) {
                this.buffer.append(" CHECK (");
                this.formatExpr(column.checkExpr);
                this.buffer.append(")");
            }

        }
    }

    /**
     * Picks the form of ALTER TABLE from the runtime class of stmt.item: add columns and
     * constraints, drop columns and constraints, change a column's type, set a default, or drop a
     * default. The table name is always lowercased. Column names in the drop and default forms are
     * written as given.
     */
    protected final void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
        this.buffer.append("ALTER TABLE ");
        this.buffer.append(stmt.tableName.toLowerCase());
        boolean flag;
        Iterator iterator;
        // The add form reuses formatColumnDef, so added columns follow the same naming, length and
        // type rules as in CREATE TABLE.
        if (stmt.item instanceof SqlAlterTableAddItem) {
            SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem)stmt.item;
            this.buffer.append(" ADD ");

            SqlColumnDef columnDef;
            SqlTableConstraint constraint;
            // flag becomes true after each column, so columns are separated by ", " under the
            // single leading ADD. For example, columns a and b give ADD a ..., b ....
            for(iterator = addColumnDefItem.columnDefItemList.iterator(), flag = false; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                columnDef = (SqlColumnDef)iterator.next();
                this.formatColumnDef(columnDef);
            }

            // flag is not reset here. If any column was written, the first constraint also gets ",
            // ADD ". With no columns, the first constraint follows the initial ADD directly.
            // Example: column c plus a key pk gives ADD c ..., ADD CONSTRAINT pk PRIMARY KEY
            // (...).
            iterator = addColumnDefItem.constraintItemList.iterator();

            for(; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ADD ");
                }

                constraint = (SqlTableConstraint)iterator.next();

                // A failure inside a constraint is rethrown with the table name added to the
                // message. The original exception is kept as the cause.
                try {
                    this.formatTableConstraint(constraint);
                } catch (FormaterException ex) {
                    throw new FormaterException("alter table statement invalid. table name is '" + stmt.tableName + "', " + ex.getMessage(), ex);
                }
            }
        } else if (stmt.item instanceof SqlAlterTableDropItem) {
            SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem)stmt.item;
            this.buffer.append(" DROP ");

            String name;
            // Each dropped name gets its own DROP: DROP COLUMN a, DROP COLUMN b. Constraints follow
            // the same pattern with CONSTRAINT, also after any dropped columns.
            for(iterator = dropColumnDefItem.columnDefItemList.iterator(), flag = false; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", DROP COLUMN ");
                } else {
                    this.buffer.append("COLUMN ");
                }

                name = (String)iterator.next();
                this.buffer.append(name);
            }

            // flag still carries over from the column loop. For example, column x and constraint
            // ck give DROP COLUMN x, DROP CONSTRAINT ck, while ck alone gives DROP CONSTRAINT ck.
            iterator = dropColumnDefItem.constraintItemList.iterator();

            for(; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", DROP CONSTRAINT ");
                } else {
                    this.buffer.append("CONSTRAINT ");
                }

                name = (String)iterator.next();
                this.buffer.append(name);
            }
        } else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
            // The type change is written as ALTER COLUMN name type T. The not-null helper may then
            // append a second, semicolon-separated ALTER TABLE statement, so the buffer can end up
            // holding two statements.
            SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem)stmt.item;
            this.buffer.append(" ALTER COLUMN ");
            this.formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
            // Runs after the type text has been written. Its INTEGER test therefore sees the whole
            // buffer, including the type written just before.
            this.formatColumnDefForAlterColumnNotNull(stmt,alterColumnDefItem.columnDef);
        } else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
            // Unlike the alter-column form, the column name here is not lowercased. The default
            // value goes through formatExpr, so date literals become TO_DATE calls.
            SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem)stmt.item;
            this.buffer.append(" ALTER COLUMN ");
            this.buffer.append(addDefaultItem.columnName);
            this.buffer.append(" SET DEFAULT ");
            this.formatExpr(addDefaultItem.value);
        } else {
            if (!(stmt.item instanceof SqlAlterTableDropDefaultItem)) {
                throw new FormaterException("TODO");
            }

            SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem)stmt.item;
            this.buffer.append(" ALTER COLUMN ");
            this.buffer.append(dropDefaultItem.columnName);
            this.buffer.append(" DROP DEFAULT");
        }

    }

    /**
     * Writes a date/time literal as TO_DATE with a format mask that matches the layout used for
     * its timeType. Month, day, hour, minute and second below 10 each get a leading zero. For
     * example, hour 7, minute 30, second 5 gives 07:30:05.
     */
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
        this.buffer.append("TO_DATE('");
        // The -19000 branch writes both date and time parts with the full mask. The -19001 branch
        // writes the date part only, and the -19002 branch writes the time part only.
        if (expr.timeType() == -19000) {
            this.buffer.append(expr.getYear() < 10 ? "0" : "");
            this.buffer.append(expr.getYear());
            this.buffer.append(expr.getMonth() < 10 ? "-0" : "-");
            this.buffer.append(expr.getMonth());
            this.buffer.append(expr.getDate() < 10 ? "-0" : "-");
            this.buffer.append(expr.getDate());
            this.buffer.append(expr.getHour() < 10 ? " 0" : " ");
            this.buffer.append(expr.getHour());
            this.buffer.append(expr.getMinute() < 10 ? ":0" : ":");
            this.buffer.append(expr.getMinute());
            this.buffer.append(expr.getSecond() < 10 ? ":0" : ":");
            this.buffer.append(expr.getSecond());
            this.buffer.append("', 'YYYY-MM-DD HH24:MI:SS')");
        } else if (expr.timeType() == -19001) {
            this.buffer.append(expr.getYear() < 10 ? "0" : "");
            this.buffer.append(expr.getYear());
            this.buffer.append(expr.getMonth() < 10 ? "-0" : "-");
            this.buffer.append(expr.getMonth());
            this.buffer.append(expr.getDate() < 10 ? "-0" : "-");
            this.buffer.append(expr.getDate());
            this.buffer.append("', 'YYYY-MM-DD')");
        } else if (expr.timeType() == -19002) {
            this.buffer.append(expr.getHour() < 10 ? "0" : "");
            this.buffer.append(expr.getHour());
            this.buffer.append(expr.getMinute() < 10 ? ":0" : ":");
            this.buffer.append(expr.getMinute());
            this.buffer.append(expr.getSecond() < 10 ? ":0" : ":");
            this.buffer.append(expr.getSecond());
            this.buffer.append("', 'HH24:MI:SS')");
        }
    }

    /**
     * Saves the caller's isIndexQuery and sets it from this select's own table source, so
     * formatIdentifierExpr can map TABNAME correctly in the select list, which is written before
     * FROM. The saved value is put back at the end, so a subquery does not change the flag for the
     * rest of the outer query.
     */
    protected void formatSelect(SqlSelect select) throws FormaterException {
        boolean outerIndexQuery = this.isIndexQuery;
        this.isIndexQuery = isIndexSource(select.tableSource);
        // SELECT INTO is rewritten as CREATE TABLE new_table AS SELECT, with the new table name
        // written as given.
        if (select.into != null) {
            this.buffer.append("CREATE TABLE ");
            this.buffer.append(select.into.new_table);
            this.buffer.append(" AS ");
        }

        if (select.limit != null && select.limit.rowCount != -1 && select.orderBy.size() != 0) {
            this.buffer.append("SELECT * FROM (SELECT ");
        } else {
            this.buffer.append("SELECT ");
        }

        // distinct 1 writes DISTINCT and 0 writes nothing. Any other value throws before the
        // select list is written.
        if (select.distinct == 1) {
            this.buffer.append("DISTINCT ");
        } else {
            if (select.distinct != 0) {
                throw new FormaterException("distinct option not support.");
            }

            DisCardUtil.discard();
        }

        // Capture of result column names needs this instance's switch still on and options present
        // that ask for it. Without options, capture is switched off for good.
        this.saveColumnName2Context = this.saveColumnName2Context && this.options != null && this.options.isSaveColumnName2Context();
        List<String> realColumnNames = new ArrayList<>();
        Iterator iterator = select.selectList.iterator();

        for(boolean flag = false; iterator.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            SqlSelectItem item = (SqlSelectItem)iterator.next();
            boolean oldSaveColumnName2Context;
            // For an unaliased item, capture is switched off while its expression is formatted, so
            // a scalar subquery inside it cannot store its own list in the context, and is then
            // switched back on. The expression is formatted without outer parentheses.
            if (item.alias == null || item.alias.length() == 0) {
                oldSaveColumnName2Context = this.saveColumnName2Context;
                if (oldSaveColumnName2Context) {
                    this.saveColumnName2Context = false;
                }

                this.formatExpr(item.expr, false);
                if (oldSaveColumnName2Context) {
                    this.saveColumnName2Context = true;
                }

                if (this.saveColumnName2Context) {
                    String columnName;
                    // The recorded name comes from the item's text. For type 4, the text has
                    // surrounding quotes or brackets stripped. For a binary expression, type 0,
                    // the right operand's text is used, so a qualified t.FNAME records FNAME.
                    // Anything else records its full text.
                    if (item.expr.type == 4) {
                        columnName = this.parseRealNameOrAlias(item.expr.toString());
                    } else if (item.expr.type == 0) {
                        SqlBinaryOpExpr expr = (SqlBinaryOpExpr)item.expr;
                        columnName = this.parseRealNameOrAlias(expr.right.toString());
                    } else {
                        columnName = item.expr.toString();
                    }

                    // A name starting with Token.MulToken cannot be turned into a fixed list of
                    // names, so capture stops for this select and for the rest of this instance's
                    // life. The star name itself is still added to this select's list.
                    if (columnName.startsWith(Token.MulToken.value)) {
                        this.saveColumnName2Context = false;
                    }

                    realColumnNames.add(columnName);
                }
            } else {
                // An aliased string or national-string literal is wrapped as CAST(... AS VARCHAR),
                // so the constant column comes out typed as VARCHAR. Any other aliased expression
                // is formatted with capture switched off, as for unaliased items.
                if (!(item.expr instanceof SqlCharExpr) && !(item.expr instanceof SqlNCharExpr)) {
                    oldSaveColumnName2Context = this.saveColumnName2Context;
                    if (oldSaveColumnName2Context) {
                        this.saveColumnName2Context = false;
                    }

                    this.formatExpr(item.expr);
                    if (oldSaveColumnName2Context) {
                        this.saveColumnName2Context = true;
                    }
                } else {
                    this.buffer.append("CAST(");
                    this.formatExpr(item.expr);
                    this.buffer.append(" AS VARCHAR)");
                }

                // The alias is lowercased in the SQL, but the recorded name is stripped of quotes
                // or brackets and uppercased. For example, alias Amt writes AS amt and records
                // AMT. Unaliased names are recorded in their original case.
                this.buffer.append(" AS ");
                this.buffer.append(item.alias.toLowerCase());
                if (this.saveColumnName2Context) {
                    realColumnNames.add(this.parseRealNameOrAlias(item.alias).toUpperCase());
                }
            }
        }

        // Only the first select that reaches this point with capture on stores its list, and later
        // or nested selects leave it alone. FROM subqueries are formatted after this line, so an
        // outer query's names are stored before those of its derived tables.
        if (this.formaterContext.getProperty("realColumnNames") == null && this.saveColumnName2Context) {
            this.formaterContext.setProperty("realColumnNames", realColumnNames);
        }

        // Lowercasing and catalog-name mapping of the source happen in formatTableSource.
        if (select.tableSource != null) {
            this.buffer.append(" FROM ");
            this.formatTableSource(select.tableSource);
        } else {
            // A select without a table source reads FROM DUAL.
            this.buffer.append(" FROM DUAL");
        }

        if (select.condition != null) {
            this.buffer.append(" WHERE ");
            this.formatExpr(select.condition);
        }

        // A hierarchical query clause is rejected after the select list, FROM and WHERE have
        // already been appended.
        if (select.hierarchicalQueryClause != null) {
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        } else {
            if (select.groupBy.size() != 0) {
                this.buffer.append(" GROUP BY ");
                boolean flag = false;
                iterator = select.groupBy.iterator();

                while(iterator.hasNext()) {
                    if (flag) {
                        this.buffer.append(", ");
                    }

                    SqlExpr expr = (SqlExpr)iterator.next();
                    this.formatExpr(expr);
                    flag = true;
                }
            }

            if (select.having != null) {
                this.buffer.append(" HAVING ");
                this.formatExpr(select.having);
            }

            // Each ORDER BY expression goes through formatExpr, so catalog pseudo-columns and
            // method calls are translated here as well.
            if (select.orderBy.size() != 0) {
                this.buffer.append(" ORDER BY ");
                boolean flag = false;
                iterator = select.orderBy.iterator();

                while(iterator.hasNext()) {
                    if (flag) {
                        this.buffer.append(", ");
                    }

                    SqlOrderByItem orderByIterm = (SqlOrderByItem)iterator.next();
                    this.formatExpr(orderByIterm.expr);
                    // Mode 0 writes ASC and every other mode writes DESC, so a direction is always
                    // spelled out.
                    if (orderByIterm.mode == 0) {
                        this.buffer.append(" ASC");
                    } else {
                        this.buffer.append(" DESC");
                    }

                    flag = true;
                }
            }

            if (select.limit != null && select.limit.rowCount != -1) {
                if (select.orderBy.size() != 0) {
                    this.buffer.append(") L_JOBS LIMIT ");
                } else {
                    this.buffer.append(" LIMIT ");
                }

                this.buffer.append(select.limit.rowCount);
                // Limit type 1 throws after LIMIT n has already been written to the buffer.
                if (select.limit.type == 1) {
                    throw new FormaterException("Not support");
                }

                // An offset of 0 writes no OFFSET clause.
                if (select.limit.offset != 0) {
                    this.buffer.append(" OFFSET ");
                    this.buffer.append(select.limit.offset);
                }
            }

        }
        // Restores the caller's flag only on normal completion. A thrown FormaterException leaves
        // this select's value in the field.
        this.isIndexQuery = outerIndexQuery;
    }

    /**
     * Strips one matching pair of surrounding double quotes or square brackets: [Name] and "Name"
     * both give Name, while a mixed pair such as [Name" is kept whole. The string must not be
     * empty, because charAt(0) on an empty string throws StringIndexOutOfBoundsException.
     */
    private String parseRealNameOrAlias(String columnName) {
        boolean removeFirstAndLast = columnName.charAt(0) == '"' && columnName.charAt(columnName.length() - 1) == '"';
        removeFirstAndLast = removeFirstAndLast || columnName.charAt(0) == '[' && columnName.charAt(columnName.length() - 1) == ']';
        if (removeFirstAndLast) {
            columnName = columnName.substring(1, columnName.length() - 1);
        }

        return columnName;
    }

    /**
     * Writes only the select list, applying the same alias and CAST rules as formatSelect, but
     * without the capture switching. Names are recorded raw: the expression text, or the alias
     * exactly as given. Returns true once at least one item has been written, so an empty select
     * list returns false.
     */
    public boolean formatSelectColumnList(SqlSelect select) throws FormaterException {
        boolean flag = false;
        List<String> realColumnNames = new ArrayList<>();
        boolean hasStar = false;

        for(Iterator iterator = select.selectList.iterator(); iterator.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            SqlSelectItem item = (SqlSelectItem)iterator.next();
            // Unaliased items are written without outer parentheses, and their whole text is
            // recorded as the name, with no stripping of quotes or brackets.
            if (item.alias == null || item.alias.length() == 0) {
                this.formatExpr(item.expr, false);
                realColumnNames.add(item.expr.toString());
                continue;
            }

            if (!(item.expr instanceof SqlCharExpr) && !(item.expr instanceof SqlNCharExpr)) {
                this.formatExpr(item.expr);
            } else {
                this.buffer.append("CAST(");
                this.formatExpr(item.expr);
                this.buffer.append(" AS VARCHAR)");
            }

            this.buffer.append(" AS ");
            this.buffer.append(item.alias.toLowerCase());
            realColumnNames.add(item.alias);
        }

        // The condition is the reverse of formatSelect's: the list is replaced only when one is
        // already stored. With nothing stored yet, this method records no names.
        if (this.formaterContext.getProperty("realColumnNames") != null) {
            this.formaterContext.setProperty("realColumnNames", realColumnNames);
        }

        return flag;
    }

    /**
     * Writes an optional owner prefix as owner., then matches the method name and rewrites it into
     * the target function, checking the argument count for most names. A wrong count throws
     * FormaterException. Names that match no branch are passed to formeatUnkownMethodInvokeExpr.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        if (expr.owner != null) {
            this.formatExpr(expr.owner);
            this.buffer.append('.');
        }

        // Uppercasing with the English locale keeps matching independent of the default locale. In
        // a Turkish locale, for example, a lowercase i would otherwise become a dotted capital İ
        // and no branch would match.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("ABS(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("ACOS(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("ASIN(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("ATAN(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ATN2") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("ATAN2(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("CEIL(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("COS(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("EXP(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("FLOOR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MOD") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("MOD(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LN(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG10") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LOG(10,");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("POWER(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("PI") == 0) {
            if (expr.parameters.size() == 0) {
                this.buffer.append("PI()");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ROUND") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("ROUND(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("ERROR");
                }

                SqlExpr thirdExpr = (SqlExpr)expr.parameters.get(2);
                if (!(thirdExpr instanceof SqlIntExpr)) {
                    throw new FormaterException("ERROR");
                }

                // The literal's text is parsed, so a value outside int range makes
                // Integer.parseInt throw NumberFormatException rather than FormaterException.
                int val = Integer.parseInt(((SqlIntExpr)thirdExpr).text);
                if (val == 0) {
                    this.buffer.append("ROUND(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(", ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(")");
                } else {
                    this.buffer.append("TRUNC(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(", ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(")");
                }
            }
        } else if (methodNameI.compareTo("SIGN") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("SIGN(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("SIN(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("SQRT(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("TAN(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("ASCII(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("CHR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("INSTR(");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
                }

                this.buffer.append("INSTR(");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(")");
            }
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("CONCAT(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LEFT") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("SUBSTR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", 0, ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LEN") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LENGTH(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LENGTH(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LOWER(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LCASE") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LOWER(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LTRIM(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() == 3) {
                this.buffer.append("REPLACE(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            if (expr.parameters.size() == 2) {
                this.buffer.append("SUBSTR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", CASE WHEN LENGTH(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(") >= ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" THEN ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" * -1 ELSE LENGTH(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(") * -1 END, ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("RTRIM(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("SOUNDEX(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            if (expr.parameters.size() == 3) {
                this.buffer.append("SUBSTR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                if (expr.parameters.get(1) instanceof SqlIntExpr) {
                    int startIndex = ((SqlIntExpr)expr.parameters.get(1)).value;
                    if (startIndex < 1) {
                        if (startIndex == 0) {
                            expr.parameters.set(1, new SqlIntExpr(1));
                        }

                        if (startIndex < 0) {
                            throw new FormaterException("SUBSTRING parameter2 cannot not smaller then 1S.");
                        }
                    }
                }

                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TRIM") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("LTRIM(RTRIM(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append("))");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("UPPER(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                this.buffer.append("UPPER(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TOCHAR") != 0 && methodNameI.compareTo("TO_CHAR") != 0) {
            // CONVERT(type, value) requires the first parameter to be an identifier naming the
            // type. DATETIME gives TO_DATE(value, 'YYYY-MM-DD HH24:MI:SS'), and the four character
            // types give TO_CHAR(value). Any other identifier, or a first parameter that is not an
            // identifier, throws.
            if (methodNameI.compareTo("CONVERT") == 0) {
                if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                    SqlIdentifierExpr identExpr = (SqlIdentifierExpr)expr.parameters.get(0);
                    if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                        this.buffer.append("TO_DATE(");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                    } else {
                        if (identExpr.value.compareToIgnoreCase("VARCHAR") != 0 && identExpr.value.compareToIgnoreCase("NVARCHAR") != 0 && identExpr.value.compareToIgnoreCase("CHAR") != 0 && identExpr.value.compareToIgnoreCase("NCHAR") != 0) {
                            throw new FormaterException("unexpect expression:" + identExpr.value);
                        }

                        this.buffer.append("TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(")");
                    }
                } else {
                    throw new FormaterException("unexpect parameter:" + expr.parameters.get(0));
                }
            } else if (methodNameI.compareTo("CURDATE") == 0) {
                if (expr.parameters.size() == 0) {
                    this.buffer.append("TO_DATE(TO_CHAR(SYSDATE, 'YYYY-MM-DD'), 'YYYY-MM-DD')");
                } else {
                    throw new FormaterException("ERROR");
                }
            } else if (methodNameI.compareTo("CURTIME") == 0) {
                if (expr.parameters.size() == 0) {
                    this.buffer.append("TO_CHAR(SYSDATE,'HH24:MI:SS')");
                } else {
                    throw new FormaterException("ERROR");
                }
            } else if (methodNameI.compareTo("DATEADD") != 0 && methodNameI.compareTo("DATETIMEADD") != 0) {
                // Two-argument DATEDIFF(a, b) returns seconds. Subtracting dates gives days, which
                // are multiplied by 86400 and truncated toward zero. For example, 1.5 days between
                // a and b gives TRUNC(1.5*24*60*60) = 129600.
                if (methodNameI.compareTo("DATEDIFF") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("TRUNC((");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" - ");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(") * 24 * 60 * 60)");
                    } else if (expr.parameters.size() == 3) {
                        if (expr.parameters.size() != 3) {
                            throw new FormaterException("unexpect parameters.");
                        }

                        SqlExpr datepartExpr = (SqlExpr)expr.parameters.get(0);
                        String datepart;
                        if (datepartExpr instanceof SqlIdentifierExpr) {
                            datepart = ((SqlIdentifierExpr)datepartExpr).value;
                            if (datepart == null || datepart.length() == 0) {
                                throw new FormaterException("illegal datepart.");
                            }

                            datepart = datepart.toUpperCase(Locale.ENGLISH);
                            // Accepted spellings, after uppercasing, are YEAR, YY, YYYY, MONTH,
                            // MM, M, DAY, DD, D, HOUR, HH, MINUTE, MI, N, SECOND, SS and S. For
                            // example, 30 months apart with YEAR gives TRUNC(30 / 12) = 2.
                            if (!"YEAR".equals(datepart) && !"YY".equals(datepart) && !"YYYY".equals(datepart)) {
                                if (!"MONTH".equals(datepart) && !"MM".equals(datepart) && !"M".equals(datepart)) {
                                    if (!"DAY".equals(datepart) && !"DD".equals(datepart) && !"D".equals(datepart)) {
                                        if (!"HOUR".equals(datepart) && !"HH".equals(datepart)) {
                                            if (!"MINUTE".equals(datepart) && !"MI".equals(datepart) && !"N".equals(datepart)) {
                                                if (!"SECOND".equals(datepart) && !"SS".equals(datepart) && !"S".equals(datepart)) {
                                                    throw new FormaterException("not support datepart:" + datepart);
                                                }

                                                this.buffer.append("TRUNC((");
                                                this.formatExpr((SqlExpr)expr.parameters.get(2));
                                                this.buffer.append(" - ");
                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                this.buffer.append(") * 24 * 60 * 60)");
                                            } else {
                                                this.buffer.append("TRUNC((");
                                                this.formatExpr((SqlExpr)expr.parameters.get(2));
                                                this.buffer.append(" - ");
                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                this.buffer.append(") * 24 * 60)");
                                            }
                                        } else {
                                            this.buffer.append("TRUNC((");
                                            this.formatExpr((SqlExpr)expr.parameters.get(2));
                                            this.buffer.append(" - ");
                                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                                            this.buffer.append(") * 24)");
                                        }
                                    } else {
                                        this.buffer.append("TRUNC(");
                                        this.formatExpr((SqlExpr)expr.parameters.get(2));
                                        this.buffer.append(" - ");
                                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                                        this.buffer.append(")");
                                    }
                                } else {
                                    this.buffer.append("TRUNC(MONTHS_BETWEEN(");
                                    this.formatExpr((SqlExpr)expr.parameters.get(2));
                                    this.buffer.append(", ");
                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                    this.buffer.append("))");
                                }
                            } else {
                                this.buffer.append("TRUNC(MONTHS_BETWEEN(");
                                this.formatExpr((SqlExpr)expr.parameters.get(2));
                                this.buffer.append(", ");
                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                this.buffer.append(") / 12)");
                            }
                        } else {
                            throw new FormaterException("illegal datepart.");
                        }
                    } else {
                        throw new FormaterException("unexpect parameters.");
                    }
                } else if (methodNameI.compareTo("DAYNAME") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TRIM(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'DAY'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'DD'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'D'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'DDD'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("GETDATE") == 0) {
                    if (expr.parameters.size() == 0) {
                        this.buffer.append("SYSDATE");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("HOUR") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'HH24'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("MINUTE") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'MI'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("MONTH") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'MM'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("MONTHNAME") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TRIM(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'MON'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("NOW") == 0) {
                    if (expr.parameters.size() == 0) {
                        this.buffer.append("SYSDATE");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("QUARTER") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'Q'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("SECOND") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'SS'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("WEEK") == 0) {
                    // WEEK uses the IW mask, the ISO week number of the year.
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'IW'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("YEAR") == 0) {
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("TO_NUMBER(TO_CHAR(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", 'YYYY'))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("TO_DATE") == 0) {
                    this.format_TO_DATE_Invoke(expr);
                } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("TRUNC(MONTHS_BETWEEN(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append("))");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
                    if (expr.parameters.size() != 2) {
                        throw new FormaterException("ERROR");
                    }

                    this.buffer.append("TRUNC(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(" - ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(")");
                } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' DAY)");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' HOUR)");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' MINUTE)");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' SECOND)");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' MONTH)");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' YEAR)");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("DATENAME") == 0) {
                    if (expr.parameters.size() != 2) {
                        throw new FormaterException("ERROR");
                    }

                    SqlExpr datepartExpr = (SqlExpr)expr.parameters.get(0);
                    String datepart;
                    if (datepartExpr instanceof SqlIdentifierExpr) {
                        datepart = ((SqlIdentifierExpr)datepartExpr).value;
                        if (datepart == null || datepart.length() == 0) {
                            throw new FormaterException("illegal datepart.");
                        }

                        datepart = datepart.toUpperCase(Locale.ENGLISH);
                        // DATENAME accepts more parts than DATEDIFF: QUARTER, QQ and Q, DAYOFYEAR,
                        // DY and Y, WEEK, WK and WW, WEEKDAY and DW, and MILLISECOND and MS, in
                        // addition to the year through second spellings.
                        if (!"YEAR".equals(datepart) && !"YY".equals(datepart) && !"YYYY".equals(datepart)) {
                            if (!"MONTH".equals(datepart) && !"MM".equals(datepart) && !"M".equals(datepart)) {
                                if (!"QUARTER".equals(datepart) && !"QQ".equals(datepart) && !"Q".equals(datepart)) {
                                    if (!"DAYOFYEAR".equals(datepart) && !"DY".equals(datepart) && !"Y".equals(datepart)) {
                                        if (!"DAY".equals(datepart) && !"DD".equals(datepart) && !"D".equals(datepart)) {
                                            if (!"WEEK".equals(datepart) && !"WK".equals(datepart) && !"WW".equals(datepart)) {
                                                // WEEKDAY uses DAY without the FM prefix, so the day
                                                // name is not trimmed here, unlike DAYNAME above.
                                                if (!"WEEKDAY".equals(datepart) && !"DW".equals(datepart)) {
                                                    if (!"HOUR".equals(datepart) && !"HH".equals(datepart)) {
                                                        if (!"MINUTE".equals(datepart) && !"MI".equals(datepart) && !"N".equals(datepart)) {
                                                            if (!"SECOND".equals(datepart) && !"SS".equals(datepart) && !"S".equals(datepart)) {
                                                                // Milliseconds use the mask 'SSxFF3', unlike the
                                                                // FM-prefixed masks of the other parts.
                                                                if (!"MILLISECOND".equals(datepart) && !"MS".equals(datepart)) {
                                                                    throw new FormaterException("not support datepart:" + datepart);
                                                                }

                                                                this.buffer.append("TO_CHAR(");
                                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                                this.buffer.append(", 'SSxFF3')");
                                                            } else {
                                                                this.buffer.append("TO_CHAR(");
                                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                                this.buffer.append(", 'FMSS')");
                                                            }
                                                        } else {
                                                            this.buffer.append("TO_CHAR(");
                                                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                            this.buffer.append(", 'FMMI')");
                                                        }
                                                    } else {
                                                        this.buffer.append("TO_CHAR(");
                                                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                        this.buffer.append(", 'FMHH24')");
                                                    }
                                                } else {
                                                    this.buffer.append("TO_CHAR(");
                                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                    this.buffer.append(", 'DAY')");
                                                }
                                            } else {
                                                this.buffer.append("TO_CHAR(");
                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                this.buffer.append(", 'FMIW')");
                                            }
                                        } else {
                                            this.buffer.append("TO_CHAR(");
                                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                                            this.buffer.append(", 'FMDD')");
                                        }
                                    } else {
                                        this.buffer.append("TO_CHAR(");
                                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                                        this.buffer.append(", 'FMDDD')");
                                    }
                                } else {
                                    this.buffer.append("TO_CHAR(");
                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                    this.buffer.append(", 'FMQ')");
                                }
                            } else {
                                this.buffer.append("TO_CHAR(");
                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                this.buffer.append(", 'FMMM')");
                            }
                        } else {
                            this.buffer.append("TO_CHAR(");
                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                            this.buffer.append(", 'FMYYYY')");
                        }
                    } else {
                        throw new FormaterException("illegal datepart.");
                    }
                } else if (methodNameI.compareTo("ISNULL") == 0) {
                    if (expr.parameters.size() == 2) {
                        this.buffer.append("NVL(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(", ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(")");
                    } else {
                        throw new FormaterException("ERROR");
                    }
                } else if (methodNameI.compareTo("NULLIF") == 0) {
                    this.buffer.append("DECODE(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(", ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(", NULL, ");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(")");
                } else if (methodNameI.compareTo("TO_DECIMAL") != 0 && methodNameI.compareTo("DECIMAL") != 0 && methodNameI.compareTo("DEC") != 0) {
                    if (methodNameI.compareTo("TO_NUMBER") == 0) {
                        if (expr.parameters.size() == 1) {
                            this.buffer.append("TO_NUMBER(");
                            this.formatExpr((SqlExpr)expr.parameters.get(0));
                            this.buffer.append(")");
                        } else {
                            throw new FormaterException("ERROR");
                        }
                    } else if (methodNameI.compareTo("TO_BLOB") != 0 && methodNameI.compareTo("BLOB") != 0) {
                        if (methodNameI.compareTo("TO_INT") != 0 && methodNameI.compareTo("TO_INTEGER") != 0) {
                            // TO_NVARCHAR, and TO_VARCHAR below, write only the first argument.
                            // With two arguments the second is not written, and any other count
                            // throws.
                            if (methodNameI.compareTo("TO_NVARCHAR") == 0 || methodNameI.compareTo("TONVARCHAR") == 0) {
                                if (expr.parameters.size() == 1) {
                                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                                    return;
                                }

                                if (expr.parameters.size() == 2) {
                                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                                    return;
                                }

                                throw new FormaterException("Unrecognized parameters");
                            }

                            if (methodNameI.compareTo("TO_VARCHAR") == 0 || methodNameI.compareTo("TOVARCHAR") == 0) {
                                if (expr.parameters.size() == 1) {
                                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                                    return;
                                }

                                if (expr.parameters.size() == 2) {
                                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                                    return;
                                }

                                throw new FormaterException("Unrecognized parameters");
                            }

                            // NEWID becomes LOWER(NEWID()) and takes no arguments.
                            if (methodNameI.compareTo("NEWID") == 0) {
                                if (expr.parameters.size() == 0) {
                                    this.buffer.append("LOWER(NEWID())");
                                } else {
                                    throw new FormaterException("ERROR");
                                }
                            } else if (methodNameI.compareTo("NEWBOSID") == 0) {
                                if (expr.parameters.size() == 1) {
                                    this.buffer.append("NEWBOSID(");
                                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                                    this.buffer.append(")");
                                } else {
                                    throw new FormaterException("Unrecognized parameters");
                                }
                            } else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
                                if (expr.parameters.size() == 1) {
                                    SqlCharExpr cexpr = (SqlCharExpr)expr.parameters.get(0);
                                    String type = cexpr.text;
                                    DataType dt = DataType.getDataType(2);
                                    type = dt.nativeType(type);
                                    this.formatExpr(new SqlCharExpr(type));
                                } else {
                                    throw new FormaterException("ERROR parameterNATIVE_TYPE");
                                }
                            } else if (methodNameI.compareTo("FIND_IN_SET") == 0) {
                                if (expr.parameters.size() != 2) {
                                    throw new FormaterException("Unrecognized parameters");
                                }

                                this.buffer.append(expr.parameters.get(0));
                                this.buffer.append(" =any(?) ");
                            } else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0) {
                                if (expr.parameters.size() != 2) {
                                    throw new FormaterException("Unrecognized parameters");
                                }

                                this.buffer.append(expr.parameters.get(0));
                                this.buffer.append(" !=all(?) ");
                            } else {
                                // The fallback for names matched by no branch is the base-class
                                // handler.
                                this.formeatUnkownMethodInvokeExpr(expr);
                            }
                        } else {
                            // One argument only. A null literal goes through formatNullExpr so it
                            // is not wrapped in ROUND(TO_NUMBER(...)).
                            if (expr.parameters.size() != 1) {
                                throw new FormaterException("ERROR");
                            }

                            if (!(expr.parameters.get(0) instanceof SqlNullExpr)) {
                                this.buffer.append("ROUND(TO_NUMBER(");
                                this.formatExpr((SqlExpr)expr.parameters.get(0));
                                this.buffer.append("))");
                            } else {
                                this.formatNullExpr((SqlNullExpr)expr.parameters.get(0));
                            }
                        }
                    } else {
                        // One argument only. The value passes through unchanged, and a null
                        // literal is written through formatNullExpr.
                        if (expr.parameters.size() != 1) {
                            throw new FormaterException("ERROR");
                        }

                        if (expr.parameters.get(0) instanceof SqlNullExpr) {
                            this.formatNullExpr((SqlNullExpr)expr.parameters.get(0));
                        } else {
                            this.formatExpr((SqlExpr)expr.parameters.get(0));
                        }
                    }
                } else if (expr.parameters.size() == 1) {
                    if (!(expr.parameters.get(0) instanceof SqlNullExpr)) {
                        this.buffer.append("CAST(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" AS NUMBER)");
                    } else {
                        this.formatNullExpr((SqlNullExpr)expr.parameters.get(0));
                    }
                } else {
                    // With three arguments, precision and scale are written from the parameters'
                    // toString text rather than through formatExpr. For example, TO_DECIMAL(x, 18,
                    // 2) gives CAST(x AS NUMBER(18, 2)). Any other argument count throws and names
                    // that count.
                    if (expr.parameters.size() != 3) {
                        throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
                    }

                    this.buffer.append("CAST(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(" AS NUMBER(");
                    this.buffer.append(expr.parameters.get(1));
                    this.buffer.append(", ");
                    this.buffer.append(expr.parameters.get(2));
                    this.buffer.append("))");
                }
            } else {
                // Two-argument DATEADD(d, n) adds n seconds: (d + n * INTERVAL '1' SECOND). The
                // three-argument form below expects the date last, so the argument order differs
                // between the two forms.
                if (expr.parameters.size() == 2) {
                    this.buffer.append("(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(" + ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(" * INTERVAL '1' SECOND)");
                    return;
                }

                // DATEADD(part, n, d) gives (d + n * INTERVAL '1' part), accepting the same part
                // spellings as DATEDIFF. For example, DATEADD(HOUR, 2, d) gives (d + 2 * INTERVAL
                // '1' HOUR). The part must be a non-empty identifier.
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("ERROR");
                }

                SqlExpr datepartExpr = (SqlExpr)expr.parameters.get(0);
                String datepart;
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }

                datepart = ((SqlIdentifierExpr)datepartExpr).value;
                if (datepart == null || datepart.length() == 0) {
                    throw new FormaterException("illegal datepart.");
                }

                datepart = datepart.toUpperCase(Locale.ENGLISH);
                // After the YEAR check, the nested tests fall through MONTH, DAY, HOUR and MINUTE
                // in turn. Only the innermost branch, SECOND, can throw for an unknown part.
                if (!"YEAR".equals(datepart) && !"YY".equals(datepart) && !"YYYY".equals(datepart)) {
                    if (!"MONTH".equals(datepart) && !"MM".equals(datepart) && !"M".equals(datepart)) {
                        if (!"DAY".equals(datepart) && !"DD".equals(datepart) && !"D".equals(datepart)) {
                            if (!"HOUR".equals(datepart) && !"HH".equals(datepart)) {
                                if (!"MINUTE".equals(datepart) && !"MI".equals(datepart) && !"N".equals(datepart)) {
                                    if (!"SECOND".equals(datepart) && !"SS".equals(datepart) && !"S".equals(datepart)) {
                                        throw new FormaterException("not support datepart:" + datepart);
                                    }

                                    this.buffer.append("(");
                                    this.formatExpr((SqlExpr)expr.parameters.get(2));
                                    this.buffer.append(" + ");
                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                    this.buffer.append(" * INTERVAL '1' SECOND)");
                                } else {
                                    this.buffer.append("(");
                                    this.formatExpr((SqlExpr)expr.parameters.get(2));
                                    this.buffer.append(" + ");
                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                    this.buffer.append(" * INTERVAL '1' MINUTE)");
                                }
                            } else {
                                this.buffer.append("(");
                                this.formatExpr((SqlExpr)expr.parameters.get(2));
                                this.buffer.append(" + ");
                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                this.buffer.append(" * INTERVAL '1' HOUR)");
                            }
                        } else {
                            this.buffer.append("(");
                            this.formatExpr((SqlExpr)expr.parameters.get(2));
                            this.buffer.append(" + ");
                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                            this.buffer.append(" * INTERVAL '1' DAY)");
                        }
                    } else {
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(2));
                        this.buffer.append(" + ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(" * INTERVAL '1' MONTH)");
                    }
                } else {
                    this.buffer.append("(");
                    this.formatExpr((SqlExpr)expr.parameters.get(2));
                    this.buffer.append(" + ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(" * INTERVAL '1' YEAR)");
                }
            }
        } else {
            this.format_TOCHAR_Invoke(expr);
        }

    }

    /**
     * Chooses TO_CHAR output by argument count. One argument: a null literal stays NULL, a double
     * literal gets a mask built from its digits, and anything else becomes TO_CHAR(x). Two
     * arguments: three fixed masks are accepted. Three arguments: the second must be NUMBER. Other
     * shapes throw.
     */
    protected void format_TOCHAR_Invoke(SqlMethodInvokeExpr expr) throws FormaterException {
        if (expr.parameters.size() == 1) {
            if (expr.parameters.get(0) instanceof SqlNullExpr) {
                this.formatNullExpr((SqlNullExpr)expr.parameters.get(0));
            } else {
                int i;
                String text;
                int length;
                int dotIndex;
                // With dotIndex d and a text of L characters, the mask is d - 1 nines, then 0D,
                // then L - 1 - d nines. For example, d = 3 and L = 6 give '990D99'. The 0 forces a
                // digit before the separator, D places it, and TRIM removes the leading sign
                // space.
                if (expr.parameters.get(0) instanceof SqlDoubleExpr) {
                    this.buffer.append("TRIM(TO_CHAR(");
                    text = ((SqlDoubleExpr)expr.parameters.get(0)).text;
                    length = text.length() - 1;
                    dotIndex = text.indexOf(46);
                    this.buffer.append(text);
                    this.buffer.append(", '");

                    // Starts at 1 because the last integer digit is written by the 0 that follows,
                    // so d integer digits need only d - 1 nines.
                    for(i = 1; i < dotIndex; ++i) {
                        this.buffer.append("9");
                    }

                    this.buffer.append("0D");

                    for(i = 0; i < length - dotIndex; ++i) {
                        this.buffer.append("9");
                    }

                    this.buffer.append("'))");
                } else {
                    this.buffer.append("TO_CHAR(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(")");
                }
            }
        } else if (expr.parameters.size() == 2 && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {
            this.buffer.append("TO_CHAR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", 'YYYY-MM-DD')");
        } else if (expr.parameters.size() == 2 && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {
            this.buffer.append("TO_CHAR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
        } else if (expr.parameters.size() == 2 && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")) {
            this.buffer.append("TO_CHAR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
        } else {
            // Three-argument form: TO_CHAR(x, NUMBER, f). A string literal f is used directly as
            // the mask. An integer literal p builds a fixed run of nines ending in 0D, followed by
            // p nines, so p = 2 ends the mask in ...0D99.
            if (expr.parameters.size() != 3 || !expr.parameters.get(1).toString().equalsIgnoreCase("NUMBER")) {
                throw new FormaterException("unexpect expression: '" + expr + "'");
            }

            if (expr.parameters.get(2) instanceof SqlCharExpr) {
                this.buffer.append("TRIM(TO_CHAR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append("))");
            } else {
                if (!(expr.parameters.get(2) instanceof SqlIntExpr)) {
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
                }

                // A precision of 0 or less adds no nines after D, because the loop does not run.
                this.buffer.append("Trim(TO_CHAR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", '999999999999999999999999999990D");
                int precision = ((SqlIntExpr)expr.parameters.get(2)).value;

                for(int i = 0; i < precision; ++i) {
                    this.buffer.append("9");
                }

                this.buffer.append("'))");
            }
        }

    }

    /**
     * Requires exactly one argument. A string literal is chosen between TO_TIMESTAMP, a date-only
     * value and a full date-time value by the characters it contains. Any other expression becomes
     * TO_DATE(expr, 'YYYY-MM-DD HH24:MI:SS').
     */
    protected void format_TO_DATE_Invoke(SqlMethodInvokeExpr expr) throws FormaterException {
        if (expr.parameters.size() != 1) {
            throw new FormaterException("ERROR");
        } else {
            String format = "'YYYY-MM-DD HH24:MI:SS'";
            // Only a SqlCharExpr is inspected. A national-string literal or a column reference
            // takes the plain TO_DATE path.
            if (expr.parameters.get(0) instanceof SqlCharExpr) {
                SqlCharExpr dateTimeSqlExpr = (SqlCharExpr)expr.parameters.get(0);
                // A dot after the first character selects TO_TIMESTAMP with the fractional mask. A
                // dot at index 0 does not count, because the test is > 0.
                if (dateTimeSqlExpr.text.indexOf(".") > 0) {
                    this.buffer.append("TO_TIMESTAMP");
                    this.buffer.append("(");
                    format = "'YYYY-MM-DD HH24:MI:SS:FF9'";
                    this.formatExpr(new SqlCharExpr(dateTimeSqlExpr.text));
                } else if (dateTimeSqlExpr.text.indexOf(":") < 0) {
                    this.buffer.append("TO_DATE");
                    this.buffer.append("(");
                    if (dateTimeSqlExpr.text.endsWith(" ")) {
                        this.formatExpr(new SqlCharExpr(dateTimeSqlExpr.text + "00:00:00"));
                    } else {
                        this.formatExpr(new SqlCharExpr(dateTimeSqlExpr.text + " 00:00:00"));
                    }
                } else {
                    this.buffer.append("TO_DATE");
                    this.buffer.append("(");
                    this.formatExpr(dateTimeSqlExpr);
                }
            } else {
                this.buffer.append("TO_DATE");
                this.buffer.append("(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
            }

            // Every branch above leaves NAME(arg open, and this line closes it with the chosen
            // mask.
            this.buffer.append(", ").append(format).append(")");
        }
    }

    /**
     * appendBrace controls the outer parentheses for +, OR and most other operators. AND never
     * gets them. IS NULL and IS NOT NULL are always parenthesized, whatever the flag says.
     */
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Operators 13 and 41 ignore the right operand and write only left IS NULL or left IS NOT
        // NULL.
        if (expr.operator == 13) {
            this.buffer.append("(");
            this.formatExpr(expr.left);
            this.buffer.append(" IS NULL)");
        } else if (expr.operator == 41) {
            this.buffer.append("(");
            this.formatExpr(expr.left);
            this.buffer.append(" IS NOT NULL)");
        } else if (expr.operator == 20) {
            this.formatExpr(expr.left);
            this.buffer.append(".");
            this.formatExpr(expr.right);
        } else if (expr.operator == 43) {
            this.formatExpr(expr.left, false);
            this.buffer.append(" ESCAPE ");
            this.formatExpr(expr.right, false);
        } else if (expr.operator == 10) {
            this.formatExpr(expr.left);
            this.buffer.append(" = ");
            // When a catalog pseudo-column token is compared with a string literal, the literal is
            // lowercased through formatChar(..., true), matching the lowercase names this class
            // writes for tables and columns. For example, comparing the table-name token with
            // 'T_USER' writes 't_user'.
            if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
                String ident = ((SqlIdentifierExpr)expr.left).value.toUpperCase(Locale.ENGLISH);
                if (!Token.KSQL_COL_NAME.value.equals(ident) && !Token.KSQL_COL_DEFAULT.value.equals(ident) && !Token.KSQL_COL_TABNAME.value.equals(ident) && !Token.INDNAME.value.equals(ident) && !Token.TABNAME.value.equals(ident) && !Token.KSQL_CONS_NAME.value.equals(ident) && !Token.KSQL_CONS_TABNAME.value.equals(ident) && !Token.KSQL_CONS_TYPE.value.equals(ident)) {
                    this.formatExpr(expr.right);
                } else {
                    this.formatChar((SqlCharExpr)expr.right, true);
                }
            } else {
                this.formatExpr(expr.right);
            }
        } else if (expr.operator == 0) {
            if (appendBrace) {
                this.buffer.append("(");
            }

            // Operands that are a different binary operator keep formatExpr's default bracing, so
            // a - b inside a + stays grouped.
            if (expr.left instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr)expr.left;
                if (binaryOpLeft.operator == 0) {
                    this.formatExpr(binaryOpLeft, false);
                } else {
                    this.formatExpr(binaryOpLeft);
                }
            } else {
                this.formatExpr(expr.left);
            }

            this.buffer.append(" + ");
            if (expr.right instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpRight = (SqlBinaryOpExpr)expr.right;
                if (binaryOpRight.operator == 0) {
                    this.formatExpr(binaryOpRight, false);
                } else {
                    this.formatExpr(binaryOpRight);
                }
            } else {
                this.formatExpr(expr.right);
            }

            if (appendBrace) {
                this.buffer.append(")");
            }
        } else if (expr.operator == 1) {
            this.formatExpr(expr.left);
            this.buffer.append(" AS ");
            if (expr.right instanceof SqlIdentifierExpr) {
                String alias = ((SqlIdentifierExpr)expr.right).value.toLowerCase();
                this.buffer.append(alias);
            } else if (expr.right instanceof SqlCharExpr) {
                String alias = ((SqlCharExpr)expr.right).text.toLowerCase();
                this.buffer.append(alias);
            } else if (expr.right instanceof SqlNCharExpr) {
                String alias = ((SqlNCharExpr)expr.right).text.toLowerCase();
                this.buffer.append(alias);
            } else {
                this.formatExpr(expr.right);
            }
        } else if (expr.operator == 8) {
            if (appendBrace) {
                this.buffer.append("(");
            }

            // nested ORs are written iteratively; pending right operands wait on the list
            List list = new ArrayList();

            SqlBinaryOpExpr sqlBExpr;
            SqlExpr sqlExpr = expr;
            // Trace for (a OR b) OR c: c is pushed and the left OR is taken. Then a OR is written
            // and the loop moves to b. b is written and sqlExpr becomes null, so OR is written and
            // c is popped. Left-nested chains add no stack depth however long they grow.
            while (sqlExpr != null || !list.isEmpty()) {
                while(sqlExpr != null) {
                    if (sqlExpr instanceof SqlBinaryOpExpr) {
                        sqlBExpr = (SqlBinaryOpExpr)sqlExpr;
                        if (sqlBExpr.operator == 8) {
                            // Only a left operand that is itself an OR is deferred. Any other left
                            // operand is written right away, followed by OR.
                            if (sqlBExpr.left instanceof SqlBinaryOpExpr) {
                                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr)sqlBExpr.left;
                                if (binaryOpLeft.operator == 8) {
                                    list.add(sqlBExpr.right);
                                    sqlExpr = binaryOpLeft;
                                } else {
                                    this.formatExpr(binaryOpLeft);
                                    this.buffer.append(" OR ");
                                    sqlExpr = sqlBExpr.right;
                                }
                            } else {
                                this.formatExpr(sqlBExpr.left);
                                this.buffer.append(" OR ");
                                sqlExpr = sqlBExpr.right;
                            }
                            continue;
                        }

                        this.formatExpr(sqlExpr);
                    } else {
                        this.formatExpr(sqlExpr);
                    }

                    sqlExpr = null;
                }

                // Right operands are popped in reverse push order, which is left-to-right source
                // order for a left-nested chain.
                if (!list.isEmpty()) {
                    this.buffer.append(" OR ");
                    sqlExpr = (SqlExpr)list.remove(list.size() - 1);
                }
            }

            if (appendBrace) {
                this.buffer.append(")");
            }
        } else {
            // AND never gets parentheses from this method, even when appendBrace is true.
            boolean needBrace = true;
            if (expr.operator == 7) {
                needBrace = false;
            }

            if (appendBrace && needBrace) {
                this.buffer.append("(");
            }

            // Operators 45 and 46 are case-insensitive LIKE and NOT LIKE: both sides are wrapped
            // in LOWER(). For example, x with pattern 'Ab%' gives LOWER(x) LIKE LOWER('Ab%').
            if (expr.operator == 45 || expr.operator == 46) {
                this.buffer.append("LOWER(");
            }

            this.formatExpr(expr.left);
            if (expr.operator == 45 || expr.operator == 46) {
                this.buffer.append(")");
            }

            // Each operator code maps to its SQL text. Codes 3, 4, 5 and 17, and any code not
            // listed, throw after the opening parenthesis and the left operand have already been
            // written. Code 42 writes ||, the string concatenation operator.
            switch(expr.operator) {
            case 0:
                this.buffer.append(" + ");
                break;
            case 1:
                this.buffer.append(" AS ");
                break;
            case 2:
                this.buffer.append(" = ");
                break;
            case 3:
                throw new FormaterException("not support");
            case 4:
                throw new FormaterException("not support");
            case 5:
                throw new FormaterException("not support");
            case 7:
                this.buffer.append(" AND ");
                break;
            case 8:
                this.buffer.append(" OR ");
                break;
            case 9:
                this.buffer.append(" / ");
                break;
            case 10:
                this.buffer.append(" = ");
                break;
            case 11:
                this.buffer.append(" > ");
                break;
            case 12:
                this.buffer.append(" >= ");
                break;
            case 14:
                this.buffer.append(" < ");
                break;
            case 15:
                this.buffer.append(" <= ");
                break;
            case 16:
                this.buffer.append(" <> ");
                break;
            case 17:
                throw new FormaterException("not support");
            case 18:
            case 45:
                this.buffer.append(" LIKE ");
                break;
            case 19:
                this.buffer.append(" >> ");
                break;
            case 20:
                this.buffer.append(".");
                break;
            case 21:
                this.buffer.append(" % ");
                break;
            case 22:
                this.buffer.append(" * ");
                break;
            case 23:
                this.buffer.append(" != ");
                break;
            case 24:
                this.buffer.append(" !< ");
                break;
            case 25:
                this.buffer.append(" !> ");
                break;
            case 26:
                this.buffer.append(" - ");
                break;
            case 27:
                this.buffer.append(" UNION ");
                break;
            case 40:
            case 46:
                this.buffer.append(" NOT LIKE ");
                break;
            case 42:
                this.buffer.append(" || ");
                break;
            case 44:
                this.buffer.append(" LIKE ");
                break;
            default:
                throw new FormaterException("not support");
            }

            if (expr.operator == 45 || expr.operator == 46) {
                this.buffer.append("LOWER(");
            }

            this.formatExpr(expr.right);
            if (expr.operator == 45 || expr.operator == 46) {
                this.buffer.append(")");
            }

            if (appendBrace && needBrace) {
                this.buffer.append(")");
            }

        }
    }

    /**
     * The statement is validated before anything is written. A temporary table name is shortened
     * in place on stmt.name, so formatting the same statement again starts from the shortened
     * name. The table name is otherwise written as given, without lowercasing.
     */
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        this.validateCreateTableStmt(stmt);
        this.buffer.append("CREATE");
        int temporary_table_type = 0;
        // When UUTN.isGlobalTempTable is true, the first two characters are dropped and the table
        // ends with ON COMMIT DELETE ROWS.
        if (UUTN.isGlobalTempTable(stmt.name)) {
            this.buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(2);
            temporary_table_type = 1;
        } else if (UUTN.isTempTable(stmt.name)) {
            this.buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(1);
            temporary_table_type = 2;
        }

        this.buffer.append(" TABLE ");
        this.buffer.append(stmt.name);
        this.buffer.append(" (");
        boolean flag = false;

        SqlColumnDef column;
        for(Iterator i = stmt.columnList.iterator(); i.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            column = (SqlColumnDef)i.next();
            this.formatColumnDef(column);
        }

        // Table constraints are written inside the same parentheses as the columns, each preceded
        // by ", ".
        this.formatTableConstraintList(stmt.constraintList);
        this.buffer.append(")");
        // Any other name gets no ON COMMIT clause.
        if (temporary_table_type == 1) {
            this.buffer.append(" ON COMMIT DELETE ROWS ");
        } else if (temporary_table_type == 2) {
            this.buffer.append(" ON COMMIT PRESERVE ROWS ");
        }

    }

    /**
     * Writes a FROM source. A null source writes nothing. A simple name is either mapped to a
     * catalog view or lowercased, and an alias is lowercased. Joins recurse on both sides with the
     * join keyword between them. A subquery is parenthesized and keeps its lowercased alias.
     */
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource != null) {
            if (tableSource instanceof SqlTableSource) {
                SqlTableSource simpleTableSource = (SqlTableSource)tableSource;
                // The four catalog pseudo-table tokens map to information_schema.tables,
                // information_schema.columns, pg_indexes and information_schema.table_constraints,
                // compared case-insensitively.
                if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                    this.buffer.append("information_schema.tables");
                } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                    this.buffer.append("information_schema.columns");
                } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                    this.buffer.append("pg_indexes");
                } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                    this.buffer.append("information_schema.table_constraints");
                } else {
                    this.buffer.append(simpleTableSource.name.toLowerCase());
                }

                // An empty alias is treated like a missing one.
                if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                    this.buffer.append(" ");
                    this.buffer.append(simpleTableSource.alias.toLowerCase());
                }
            } else if (tableSource instanceof SqlJoinedTableSource) {
                SqlJoinedTableSource joinedTable = (SqlJoinedTableSource)tableSource;
                this.formatTableSource(joinedTable.left);
                // Join types 0 to 3 write INNER, LEFT, RIGHT and FULL joins. Type 4 writes a
                // comma, giving a comma-separated FROM list. Any other type throws.
                switch(joinedTable.joinType) {
                case 0:
                    this.buffer.append(" INNER JOIN ");
                    break;
                case 1:
                    this.buffer.append(" LEFT OUTER JOIN ");
                    break;
                case 2:
                    this.buffer.append(" RIGHT OUTER JOIN ");
                    break;
                case 3:
                    this.buffer.append(" FULL OUTER JOIN ");
                    break;
                // With the comma form, a join condition, if present, still follows as ON.
                case 4:
                    this.buffer.append(", ");
                    break;
                default:
                    throw new FormaterException("error");
                }

                this.formatTableSource(joinedTable.right);
                if (joinedTable.condition != null) {
                    this.buffer.append(" ON ");
                    this.formatExpr(joinedTable.condition);
                }
            } else {
                // The subquery branch tests for null alias only, so an empty alias writes a lone
                // trailing space.
                if (!(tableSource instanceof SqlSubQueryTableSource)) {
                    throw new FormaterException("TODO");
                }

                SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource)tableSource;
                this.buffer.append("(");
                this.formatSelectBase(subQueryTableSource.subQuery);
                this.buffer.append(")");
                if (tableSource.alias != null) {
                    this.buffer.append(" ");
                    this.buffer.append(tableSource.alias.toLowerCase());
                }
            }

        }
    }

    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        throw new FormaterException("Not Support. PriorIdentifierExpr");
    }

    /**
     * Writes CREATE [UNIQUE] INDEX name ON table (exprs), with index and table names exactly as
     * given. Each column is the expression of an order-by item, separated by commas.
     */
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
        if (stmt.isUnique) {
            this.buffer.append("CREATE UNIQUE INDEX ");
        } else {
            this.buffer.append("CREATE INDEX ");
        }

        this.buffer.append(stmt.indexName);
        this.buffer.append(" ON ");
        this.buffer.append(stmt.tableName);
        this.buffer.append(" (");
        boolean flag = false;

        SqlOrderByItem orderByIterm;
        for(Iterator i = stmt.itemList.iterator(); i.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            orderByIterm = (SqlOrderByItem)i.next();
            this.formatExpr(orderByIterm.expr);
        }

        this.buffer.append(")");
    }

    /**
     * The protected form never lowercases. Only equality and IN against catalog pseudo-columns
     * pass true to the private overload.
     */
    protected void formatChar(SqlCharExpr expr) {
        this.formatChar(expr, false);
    }

    /**
     * Optionally lowercases the text, then maps the four constraint-type tokens, compared ignoring
     * case, to the letters P, R, U and C, and wraps the result in single quotes. For example, text
     * equal to Token.KSQL_CT_F.value is written as 'R'.
     */
    private void formatChar(SqlCharExpr expr, boolean toLower) {
        String text;
        if (toLower) {
            text = expr.text.toLowerCase();
        } else {
            text = expr.text;
        }

        // The lowercasing happens first, but the token comparisons ignore case, so the mapping
        // works whether or not toLower is set.
        if (text.equalsIgnoreCase(Token.KSQL_CT_P.value)) {
            text = "P";
        } else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value)) {
            text = "R";
        } else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value)) {
            text = "U";
        } else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value)) {
            text = "C";
        }

        this.buffer.append("'");
        this.buffer.append(text);
        this.buffer.append("'");
    }

    // Set by formatSelect while the query reads SYSINDEXES, so TABNAME in its select list, which
    // is written before FROM, also becomes tablename.
    private boolean isIndexQuery = false;

    /**
     * Maps catalog pseudo-column tokens to real column names. For column and table names, the
     * first use after a where in the buffer becomes table_schema = current_schema() and
     * table_name, so a filter on the name is limited to the current schema. Later uses, once
     * table_schema is already present, stay plain.
     */
    protected void formatIdentifierExpr(SqlExpr expr) {
        String ident = ((SqlIdentifierExpr)expr).value;
        // Trace: after WHERE, the column-name token gives table_schema = current_schema() and
        // column_name, and a later one in the same statement gives just column_name. In a select
        // list, before any where, it gives column_name.
        if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
            // The test is a plain substring search over the whole lowercased buffer, so any
            // earlier where, including one from a subquery or an earlier statement in the same
            // buffer, counts.
            if (!this.buffer.toString().toLowerCase().contains("where")) {
                ident = "column_name";
            } else if (this.buffer.toString().toLowerCase().contains("table_schema")) {
                ident = "column_name";
            } else {
                ident = "table_schema = current_schema() and column_name";
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
            if (!this.buffer.toString().toLowerCase().contains("where")) {
                ident = "table_name";
            } else if (this.buffer.toString().toLowerCase().contains("table_schema")) {
                ident = "table_name";
            } else {
                ident = "table_schema = current_schema() and table_name";
            }
        } else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
            if (!this.buffer.toString().toLowerCase().contains("where")) {
                ident = "indexname";
            } else {
                ident = "schemaname = current_schema() and indexname";
            }
        } else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
            // pg_indexes names its table column tablename, so that wins over the where test
            // whenever the query reads SYSINDEXES or the buffer mentions pg_indexes.
            if (this.isIndexQuery || this.buffer.toString().toLowerCase().contains("pg_indexes")) {
                ident = "tablename";
            } else if (!this.buffer.toString().toLowerCase().contains("where")) {
                ident = "table_name";
            } else {
                ident = "table_schema = current_schema() and table_name";
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
            ident = "constraint_name";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
            ident = "table_name";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
            ident = "data_default";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
            ident = "nullable";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
            ident = "constraint_type";
        }

        // An identifier in double quotes is lowercased whole, quotes included, so "FName" gives
        // "fname". Unquoted identifiers other than KSQL_SEQ are written with their case unchanged.
        // An empty identifier writes nothing.
        if (!ident.isEmpty() && ident.startsWith("\"")) {
            this.buffer.append(ident.toLowerCase());
        } else if (ident.equalsIgnoreCase("KSQL_SEQ")) {
            this.formatIdentity(expr);
        } else {
            this.buffer.append(ident);
        }

    }

    /**
     * Writes INSERT INTO with the name from formatTableName. The column list, when present, leaves
     * out every KSQL_SEQ identifier and accepts plain String items too, and any other item type
     * throws. The statement then ends with either a VALUES list or a subquery.
     */
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        this.buffer.append("INSERT INTO ");
        SqlInsert insert = stmt.insert;
        String tableName = this.formatTableName(insert.tableName);
        this.buffer.append(tableName);
        // With an empty column list, no parentheses are written and the values map onto the
        // table's columns in order.
        if (!insert.columnList.isEmpty()) {
            this.buffer.append(" (");
            Iterator i = insert.columnList.iterator();
            boolean flag = false;
            boolean hasRowNum = false;

            while(i.hasNext()) {
                Object colItem = i.next();
                SqlIdentifierExpr identExpr;
                if (colItem instanceof SqlIdentifierExpr) {
                    identExpr = (SqlIdentifierExpr)colItem;
                    // A KSQL_SEQ column, compared ignoring case, is dropped from the list
                    // entirely, together with its separator.
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {
                        hasRowNum = true;
                    }

                    if (!hasRowNum) {
                        if (flag) {
                            this.buffer.append(", ");
                        }

                        this.buffer.append(identExpr.value);
                    }
                } else {
                    if (!(colItem instanceof String)) {
                        throw new FormaterException("unexpect expression: '" + colItem + "'");
                    }

                    if (flag) {
                        this.buffer.append(", ");
                    }

                    this.buffer.append((String)colItem);
                }

                // flag turns true after any written column, and a skipped KSQL_SEQ leaves it
                // unchanged. For example, columns KSQL_SEQ, a and b give (a, b): nothing is
                // written for the first item, so flag stays false and a gets no leading comma.
                // hasRowNum is reset for the next item.
                flag = !hasRowNum || flag;
                hasRowNum = false;
            }

            this.buffer.append(")");
        }

        Iterator i;
        boolean flag;
        // The VALUES list is written in full, one formatExpr per value.
        if (insert.valueList.size() != 0) {
            this.buffer.append(" VALUES (");
            i = insert.valueList.iterator();

            for(flag = false; i.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                SqlExpr valueExpr = (SqlExpr)i.next();
                this.formatExpr(valueExpr);
            }

            this.buffer.append(")");
        } else {
            this.buffer.append(" ");
            this.formatSelectBase(stmt.insert.subQuery);
        }

    }

    /**
     * Writes UPDATE name [alias] SET items, with names as given, then the WHERE condition. Unless
     * the statement carries the NOT_GEN_EXISTS hint, an EXISTS test is added for every subquery
     * item.
     */
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        this.buffer.append("UPDATE ");
        this.buffer.append(update.updateTable.name);
        if (update.updateTable.alias != null) {
            this.buffer.append(" ");
            this.buffer.append(update.updateTable.alias);
        }

        this.buffer.append(" SET ");
        boolean flag = false;

        AbstractUpdateItem abstract_item;
        for(Iterator iterator = update.updateList.iterator(); iterator.hasNext(); flag = true) {
            abstract_item = (AbstractUpdateItem)iterator.next();
            if (flag) {
                this.buffer.append(", ");
            }

            this.formateUpdateItem(abstract_item);
        }

        // A FROM-style table source throws after SET and the items have already been written.
        if (update.tableSource != null) {
            throw new FormaterException("not support");
        } else {
            boolean whereFlag = false;
            if (update.condition != null) {
                whereFlag = true;
                this.buffer.append(" WHERE ");
                this.formatExpr(update.condition);
            }

            // For each subquery item, AND EXISTS (subquery) is added, or WHERE EXISTS when there
            // is no condition yet, so only rows for which that subquery returns a row are updated.
            // For example, condition a = 1 plus one subquery item gives WHERE a = 1 AND EXISTS
            // (...).
            if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
                Iterator iterator = update.updateList.iterator();

                while(iterator.hasNext()) {
                    abstract_item = (AbstractUpdateItem)iterator.next();
                    // Plain value items add nothing, and each subquery item adds its own EXISTS
                    // clause, joined by AND.
                    if (abstract_item instanceof SubQueryUpdateItem) {
                        if (whereFlag) {
                            this.buffer.append(" AND ");
                        } else {
                            this.buffer.append(" WHERE ");
                            whereFlag = true;
                        }

                        this.buffer.append("EXISTS (");
                        this.formatSelectBase(((SubQueryUpdateItem)abstract_item).subQuery);
                        this.buffer.append(")");
                    }
                }
            }

        }
    }

    /**
     * Only binary expressions are searched. Any other expression, including a bare identifier, is
     * returned unchanged.
     */
    private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
        if (expr instanceof SqlBinaryOpExpr) {
            expr = this.replaceLiteral((SqlBinaryOpExpr)expr, literalMap);
        }

        return expr;
    }

    /**
     * Replaces qualified names with literals from literalMap, changing the tree in place. A node
     * left.right (operator 20) with two identifiers is looked up under its lowercased text. For
     * example, a map of t.fid to 5 turns t.FID = x into 5 = x.
     */
    private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
        // A qualified name missing from the map is returned unchanged, and nothing inside it is
        // searched.
        if (expr.left instanceof SqlIdentifierExpr && expr.right instanceof SqlIdentifierExpr && expr.operator == 20) {
            SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr)expr.left;
            SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr)expr.right;
            String name = leftIdentExpr.value.toLowerCase() + "." + rightIdentExpr.value.toLowerCase();
            SqlExpr literalExpr = (SqlExpr)literalMap.get(name);
            if (literalExpr != null) {
                return literalExpr;
            }
        } else {
            // Every other binary node is rebuilt bottom-up: each side is replaced by its result,
            // so matches at any depth take the place of their qualified names in the tree.
            expr.left = this.replaceLiteral(expr.left, literalMap);
            expr.right = this.replaceLiteral(expr.right, literalMap);
        }

        return expr;
    }

    /**
     * With a table name and a source, the output is 'DELETE FROM t using src WHERE cond'. Without a
     * table name, FormatDeleteUsing writes the source. A joined source ends in its own where, so
     * the condition follows with AND, while a single source gets WHERE.
     */
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException {
        SqlDelete delete = stmt.delete;
        this.buffer.append("DELETE ");
        // An empty table name is handled like a missing one.
        if (delete.tableName != null && delete.tableName.length() > 0) {
            if (delete.tableSource != null) {
                this.buffer.append(" FROM ");
                this.buffer.append(delete.tableName);
                this.buffer.append(" using ");
                this.formatTableSource(delete.tableSource);
                if (delete.condition != null) {
                    this.buffer.append(" WHERE ");
                    this.formatExpr(delete.condition);
                }
            } else {
                // Only this form passes the table name through formatTableName. The using form
                // above writes delete.tableName exactly as given.
                this.buffer.append("FROM ");
                this.buffer.append(this.formatTableName(delete.tableName));
                if (delete.condition != null) {
                    this.buffer.append(" WHERE ");
                    this.formatExpr(delete.condition);
                }
            }
        } else {
            this.buffer.append("FROM ");
            if (delete.tableSource != null) {
                // The class is compared exactly, so a subclass of SqlJoinedTableSource takes the
                // single-source path and gets WHERE.
                if (delete.tableSource.getClass() == SqlJoinedTableSource.class) {
                    this.FormatDeleteUsing(delete.tableSource);
                    if (delete.condition != null) {
                        this.buffer.append(" AND ");
                        this.formatExpr(delete.condition);
                    }
                } else {
                    this.FormatDeleteUsing(delete.tableSource);
                    if (delete.condition != null) {
                        this.buffer.append(" WHERE ");
                        this.formatExpr(delete.condition);
                    }
                }
            }
        }

    }

    protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    /**
     * Wraps the IF in an anonymous block, DO $do$ BEGIN ... END $do$;, so it can run as a single
     * statement. Each nested statement is written through formatStmt into the same buffer and
     * ended with ";" and a newline.
     */
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        this.buffer.append("DO $do$ BEGIN ");
        this.buffer.append("IF ");
        this.formatExpr(stmt.condition);
        this.buffer.append(" THEN\n");

        int i;
        // trueStmtList must not be null. An empty list writes IF cond THEN with no statements
        // before END IF.
        for(i = 0; i < stmt.trueStmtList.size(); ++i) {
            SqlStmt itemStmt = (SqlStmt)stmt.trueStmtList.get(i);
            this.formatStmt(itemStmt);
            this.buffer.append(";\n");
        }

        // ELSE is written only when falseStmtList is non-null and non-empty.
        if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
            this.buffer.append("ELSE\n");

            for(i = 0; i < stmt.falseStmtList.size(); ++i) {
                SqlStmt itemStmt = (SqlStmt)stmt.falseStmtList.get(i);
                this.formatStmt(itemStmt);
                this.buffer.append(";\n");
            }
        }

        // END IF closes the IF, and END $do$; closes the block with the same $do$ tag that opened
        // it.
        this.buffer.append("END IF; END $do$;");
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
     * Every constraint, the first included, is preceded by ", ", because these always follow
     * column definitions inside CREATE TABLE's parentheses. An empty collection writes nothing.
     */
    protected final void formatTableConstraintList(Collection constraintList) throws FormaterException {
        Iterator constraintIterator = constraintList.iterator();

        while(constraintIterator.hasNext()) {
            SqlTableConstraint constraint = (SqlTableConstraint)constraintIterator.next();
            // Each constraint must be a SqlTableConstraint, otherwise the cast throws
            // ClassCastException.
            this.buffer.append(", ");
            this.formatTableConstraint(constraint);
        }

    }

    /**
     * Writes an optional CONSTRAINT name, then the constraint body: PRIMARY KEY, UNIQUE
     * [CLUSTERED], FOREIGN KEY ... REFERENCES, or CHECK. Column and table names are written as
     * given, without the lowercasing that formatColumnDef applies.
     */
    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
        this.validConstraintName(constraint.name);
        // validConstraintName runs even when the name is null or empty. Without a name, the body
        // starts with a leading space.
        if (constraint.name != null && constraint.name.length() != 0) {
            this.buffer.append("CONSTRAINT ");
            this.buffer.append(constraint.name);
        }

        boolean flag;
        Iterator iterator;
        Iterator iterator2;
        // Key columns are written in list order, separated by ", ", inside one pair of
        // parentheses.
        if (constraint instanceof SqlTablePrimaryKey) {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey)constraint;
            this.buffer.append(" PRIMARY KEY (");

            String columnName;
            for(iterator2 = primaryKey.columnList.iterator(), flag = false; iterator2.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                columnName = (String)iterator2.next();
                this.buffer.append(columnName);
            }

            this.buffer.append(")");
        } else if (constraint instanceof SqlTableUnique) {
            SqlTableUnique unique = (SqlTableUnique)constraint;
            if (unique.clustered) {
                this.buffer.append(" UNIQUE CLUSTERED (");
            } else {
                this.buffer.append(" UNIQUE (");
            }

            String columnName;
            for(iterator2 = unique.columnList.iterator(), flag = false; iterator2.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                columnName = (String)iterator2.next();
                this.buffer.append(columnName);
            }

            this.buffer.append(")");
        } else if (constraint instanceof SqlTableForeignKey) {
            SqlTableForeignKey foreignKey = (SqlTableForeignKey)constraint;
            this.buffer.append(" FOREIGN KEY (");

            String columnName;
            for(iterator2 = foreignKey.columnList.iterator(), flag = false; iterator2.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                columnName = (String)iterator2.next();
                this.buffer.append(columnName);
            }

            this.buffer.append(")");
            this.buffer.append(" REFERENCES ");
            this.buffer.append(foreignKey.refTableName);
            this.buffer.append(" (");

            String refColumnName;
            for(iterator = foreignKey.refColumnList.iterator(), flag = false; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                refColumnName = (String)iterator.next();
                this.buffer.append(refColumnName);
            }

            this.buffer.append(")");
        } else {
            if (!(constraint instanceof SqlTableCheck)) {
                throw new FormaterException("TODO");
            }

            // The check expression is written without its own outer parentheses, since CHECK ( )
            // already encloses it.
            SqlTableCheck check = (SqlTableCheck)constraint;
            this.buffer.append(" CHECK (");
            this.formatExpr(check.expr, false);
            this.buffer.append(")");
        }

    }

    /**
     * Writes " Serial " with spaces on both sides, whatever the argument, so it can sit between
     * tokens without extra separators.
     */
    protected void formatIdentity(SqlExpr stmt) {
        this.buffer.append(" Serial ");
    }

    /**
     * Acts only when allowNull is FALSE. It then appends ;ALTER TABLE t ALTER COLUMN c set NOT
     * NULL as a second statement, with both names lowercased. TRUE or null writes nothing. The
     * step is skipped when the buffer already contains " INTEGER" anywhere.
     */
    protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt,SqlColumnDef column) throws FormaterException {
        if ((column.allowNull == null || column.allowNull != Boolean.TRUE)) {
            if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
                // indexOf searches the whole buffer, so " INTEGER" from any earlier text also
                // counts.
                if(buffer.indexOf(" INTEGER")<0){
                    buffer.append(";");
                    buffer.append("ALTER TABLE ").append(stmt.tableName.toLowerCase()).append(" ALTER COLUMN ");
                    this.buffer.append(column.name.toLowerCase());
                    this.buffer.append(" set NOT NULL");
                }

            }
        }
    }

    /**
     * Same order and checks as formatColumnDef, but written as name type T and without NULL or NOT
     * NULL. For an ALTER, nullability comes from formatColumnDefForAlterColumnNotNull, which
     * formatAlterTableStmt calls right after this.
     */
    protected void formatColumnDefForAlterColumn(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        } else {
            if (max_length_of_column_name != -1 && column.name != null && column.name.length() > max_length_of_column_name) {
                throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '" + column.name + "'");
            }

            this.buffer.append(column.name.toLowerCase());
            // The lowercase keyword type sits between the column name and its data type, so the
            // output reads name type T.
            this.buffer.append(" type ");
            this.addColumnDataType(column);


            if (column.defaultValueExpr != null) {
                this.buffer.append(" DEFAULT ");
                this.formatExpr(column.defaultValueExpr);
            }

            if (column.containtName != null && column.containtName.length() != 0) {
                this.validConstraintName(column.containtName);
                this.buffer.append(" CONSTRAINT ");
                this.buffer.append(column.containtName);
            }

            if (column.isPrimaryKey) {
                this.buffer.append(" PRIMARY KEY");
            }

            if (column.isUnique) {
                this.buffer.append(" UNIQUE");
            }

            if (column.checkExpr != null) {
                this.buffer.append(" CHECK (");
                this.formatExpr(column.checkExpr);
                this.buffer.append(")");
            }

        }
    }

    /**
     * Maps the column's type name, compared ignoring case, to the type written in DDL. Integer
     * types become NUMBER with fixed digit counts, character types use column.length, and NUMERIC
     * and DECIMAL use precision and scale. An unknown type throws with the column and type names
     * in the message.
     */
    private void addColumnDataType(SqlColumnDef column) throws FormaterException {
        // BIGINT and INT8 become NUMBER (19). INT, INTEGER and INT4 become NUMBER (10), or SERIAL
        // when autoIncrement is set, and SMALLINT and INT2 become NUMBER (5).
        if (column.dataType.equalsIgnoreCase("BIGINT") || column.dataType.equalsIgnoreCase("INT8")) {
            this.buffer.append("NUMBER (19)");
        } else if (!column.dataType.equalsIgnoreCase("BIGSERIAL") && !column.dataType.equalsIgnoreCase("SERIAL8")) {
            if (column.dataType.equalsIgnoreCase("BIT")) {
                this.buffer.append("BIT (");
                this.buffer.append(column.length);
                this.buffer.append(")");
            } else if (!column.dataType.equalsIgnoreCase("BIT VARYING") && !column.dataType.equalsIgnoreCase("VARBIT")) {
                if (!column.dataType.equalsIgnoreCase("BOOLEAN") && !column.dataType.equalsIgnoreCase("BOOL")) {
                    if (column.dataType.equalsIgnoreCase("BOX")) {
                        this.buffer.append("BOX");
                    } else if (column.dataType.equalsIgnoreCase("BINARY")) {
                        this.buffer.append("BYTEA");
                    } else if (!column.dataType.equalsIgnoreCase("CHARACTER") && !column.dataType.equalsIgnoreCase("CHAR")) {
                        // CHARACTER VARYING, VARCHAR and VARCHAR2 become CHARACTER VARYING (n),
                        // with n from column.length. For example, a length of 50 gives CHARACTER
                        // VARYING (50).
                        if (!column.dataType.equalsIgnoreCase("CHARACTER VARYING") && !column.dataType.equalsIgnoreCase("VARCHAR") && !column.dataType.equalsIgnoreCase("VARCHAR2")) {
                            if (column.dataType.equalsIgnoreCase("CIDR")) {
                                this.buffer.append("CIDR");
                            } else if (column.dataType.equalsIgnoreCase("CIRCLE")) {
                                this.buffer.append("CIRCLE");
                            } else if (column.dataType.equalsIgnoreCase("DATE")) {
                                this.buffer.append("DATE");
                            } else if (column.dataType.equalsIgnoreCase("DOUBLE PRECISION")) {
                                this.buffer.append("DOUBLE PRECISION");
                            } else if (column.dataType.equalsIgnoreCase("INET")) {
                                this.buffer.append("INET");
                            } else if (!column.dataType.equalsIgnoreCase("INTEGER") && !column.dataType.equalsIgnoreCase("INT") && !column.dataType.equalsIgnoreCase("INT4")) {
                                if (column.dataType.equalsIgnoreCase("INTERVAL")) {
                                    this.buffer.append("INTERVAL (");
                                    this.buffer.append(column.precision);
                                    this.buffer.append(")");
                                } else if (column.dataType.equalsIgnoreCase("LINE")) {
                                    this.buffer.append("LINE");
                                } else if (column.dataType.equalsIgnoreCase("LSEG")) {
                                    this.buffer.append("LSEG");
                                } else if (column.dataType.equalsIgnoreCase("MACADDR")) {
                                    this.buffer.append("MACADDR");
                                } else if (column.dataType.equalsIgnoreCase("MONEY")) {
                                    this.buffer.append("MONEY");
                                } else if (column.dataType.equalsIgnoreCase("NUMERIC")) {
                                    this.buffer.append("NUMERIC (");
                                    this.buffer.append(column.precision);
                                    this.buffer.append(", ");
                                    this.buffer.append(column.scale);
                                    this.buffer.append(")");
                                } else if (column.dataType.equalsIgnoreCase("PATH")) {
                                    this.buffer.append("PATH");
                                } else if (column.dataType.equalsIgnoreCase("POINT")) {
                                    this.buffer.append("POINT");
                                } else if (column.dataType.equalsIgnoreCase("POLYGON")) {
                                    this.buffer.append("POLYGON");
                                } else if (!column.dataType.equalsIgnoreCase("REAL") && !column.dataType.equalsIgnoreCase("FLOAT4")) {
                                    if (!column.dataType.equalsIgnoreCase("SMALLINT") && !column.dataType.equalsIgnoreCase("INT2")) {
                                        if (!column.dataType.equalsIgnoreCase("SERIAL") && !column.dataType.equalsIgnoreCase("SERIAL4")) {
                                            if (column.dataType.equalsIgnoreCase("TEXT")) {
                                                this.buffer.append("TEXT");
                                            } else if (!column.dataType.equalsIgnoreCase("TIME") && !column.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE")) {
                                                if (!column.dataType.equalsIgnoreCase("TIMETZ") && !column.dataType.equalsIgnoreCase("TIME WITH TIME ZONE")) {
                                                    if (!column.dataType.equalsIgnoreCase("TIMESTAMP") && !column.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE")) {
                                                        if (!column.dataType.equalsIgnoreCase("TIMESTAMPZ") && !column.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
                                                            if (column.dataType.equalsIgnoreCase("BLOB")) {
                                                                this.buffer.append("BLOB");
                                                            } else if (column.dataType.equalsIgnoreCase("CLOB")) {
                                                                this.buffer.append("TEXT");
                                                            } else if (column.dataType.equalsIgnoreCase("DATETIME")) {
                                                                this.buffer.append("TIMESTAMP WITHOUT TIME ZONE");
                                                            } else if (column.dataType.equalsIgnoreCase("DECIMAL")) {
                                                                this.buffer.append("NUMERIC (");
                                                                this.buffer.append(column.precision);
                                                                this.buffer.append(", ");
                                                                this.buffer.append(column.scale);
                                                                this.buffer.append(")");
                                                            } else if (column.dataType.equalsIgnoreCase("NCHAR")) {
                                                                this.buffer.append("CHARACTER (");
                                                                this.buffer.append(column.length);
                                                                this.buffer.append(")");
                                                            } else if (column.dataType.equalsIgnoreCase("NCLOB")) {
                                                                this.buffer.append("TEXT");
                                                            } else if (!column.dataType.equalsIgnoreCase("NVARCHAR") && !column.dataType.equalsIgnoreCase("NVARCHAR2")) {
                                                                if (column.dataType.equalsIgnoreCase("VARBINARY")) {
                                                                    this.buffer.append("BIT VARYING (");
                                                                    this.buffer.append(column.length);
                                                                    this.buffer.append(")");
                                                                } else if (!column.dataType.equalsIgnoreCase("XMLTYPE") && !column.dataType.equalsIgnoreCase("XML")) {
                                                                    if (!column.dataType.equalsIgnoreCase("GEOMETRY") && !column.dataType.equalsIgnoreCase("GEOGRAPHY")) {
                                                                        // A type name no branch recognises throws here
                                                                        // before anything is appended, since each branch
                                                                        // appends only on a match.
                                                                        throw new FormaterException("not support datatype, column name is '" + column.name + "' datatype is '" + column.dataType + "'");
                                                                    } else {
                                                                        this.buffer.append(column.dataType);
                                                                    }
                                                                } else {
                                                                    this.buffer.append("xml");
                                                                }
                                                            } else {
                                                                // NVARCHAR and NVARCHAR2 become NVARCHAR2 (n), while
                                                                // NCHAR becomes CHARACTER (n).
                                                                this.buffer.append("NVARCHAR2 (");
                                                                this.buffer.append(column.length);
                                                                this.buffer.append(")");
                                                            }
                                                        } else if (column.precision == -1) {
                                                            this.buffer.append("TIMESTAMP WITH TIME ZONE");
                                                        } else {
                                                            this.buffer.append("TIMESTAMP (");
                                                            this.buffer.append(column.precision);
                                                            this.buffer.append(") WITH TIME ZONE");
                                                        }
                                                    } else if (column.precision == -1) {
                                                        this.buffer.append("TIMESTAMP WITHOUT TIME ZONE");
                                                    } else {
                                                        this.buffer.append("TIMESTAMP (");
                                                        this.buffer.append(column.precision);
                                                        this.buffer.append(") WITHOUT TIME ZONE");
                                                    }
                                                } else if (column.precision == -1) {
                                                    this.buffer.append("TIME WITH TIME ZONE");
                                                } else {
                                                    this.buffer.append("TIME (");
                                                    this.buffer.append(column.precision);
                                                    this.buffer.append(") WITH TIME ZONE");
                                                }
                                            } else if (column.precision == -1) {
                                                this.buffer.append("TIME WITHOUT TIME ZONE");
                                            } else {
                                                this.buffer.append("TIME (");
                                                this.buffer.append(column.precision);
                                                this.buffer.append(") WITHOUT TIME ZONE");
                                            }
                                        } else {
                                            this.buffer.append("SERIAL");
                                        }
                                    } else {
                                        this.buffer.append("NUMBER (5)");
                                    }
                                } else {
                                    this.buffer.append("REAL");
                                }
                            } else if (column.autoIncrement) {
                                this.buffer.append("SERIAL");
                            } else {
                                this.buffer.append("NUMBER (10)");
                            }
                        } else {
                            this.buffer.append("CHARACTER VARYING (");
                            this.buffer.append(column.length);
                            this.buffer.append(")");
                        }
                    } else {
                        this.buffer.append("CHARACTER (");
                        this.buffer.append(column.length);
                        this.buffer.append(")");
                    }
                } else {
                    this.buffer.append("BOOLEAN");
                }
            } else {
                this.buffer.append("BIT VARYING (");
                this.buffer.append(column.length);
                this.buffer.append(")");
            }
        } else {
            this.buffer.append("BIGSERIAL");
        }

    }

    /**
     * Rewrites the right side of a nullability comparison into the YES and NO values that
     * information_schema reports. Y gives 'YES' and N gives 'NO', compared ignoring case. The
     * right side must be a SqlCharExpr, and any other text throws the unchecked
     * NotSupportedException.
     */
    protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr expr) {
        SqlCharExpr charExpr = (SqlCharExpr)expr.right;
        if (charExpr.text.equalsIgnoreCase("Y")) {
            this.buffer.append("'YES'");
        } else {
            if (!charExpr.text.equalsIgnoreCase("N")) {
                throw new NotSupportedException("unexpected expression: " + expr.toString());
            }

            this.buffer.append("'NO'");
        }

    }

    /**
     * Writes the source of a DELETE that has no table name. Catalog tokens become inline
     * subqueries with standard column names and a default KSQL_ alias. An inner join becomes left
     * using right where cond. A subquery is parenthesized. Classes are matched exactly.
     */
    private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource != null) {
            if (tableSource.getClass() == SqlTableSource.class) {
                SqlTableSource simpleTableSource = (SqlTableSource)tableSource;
                String sAlias = "";
                // Catalog tokens are compared ignoring case. Any other name is lowercased, as in
                // formatTableSource.
                if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                    // table_xtype is 'U' for base tables and 'V' for every other table type.
                    this.buffer.append("(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
                    sAlias = " AS KSQL_USERTABLES";
                } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                    this.buffer.append("(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
                    sAlias = " AS KSQL_USERCOLUMNS";
                } else {
                    if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                        // The index subquery joins the namespace, class and index catalogs and
                        // keeps only the namespace named public.
                        this.buffer.append("(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
                        sAlias = " AS KSQL_INDEXES";
                    } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                        this.buffer.append("(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
                        sAlias = " AS KSQL_CONSTRAINTS";
                    } else {
                        String name = simpleTableSource.name.toLowerCase();
                        this.buffer.append(name);
                    }
                }

                // The source's own alias, lowercased, wins over the default. Ordinary tables have
                // an empty default, so with no alias nothing is added.
                if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                    this.buffer.append(" ");
                    this.buffer.append(simpleTableSource.alias.toLowerCase());
                } else {
                    this.buffer.append(sAlias);
                }
            } else if (tableSource.getClass() == SqlJoinedTableSource.class) {
                SqlJoinedTableSource joinedTable = (SqlJoinedTableSource)tableSource;
                this.formatTableSource(joinedTable.left);
                // Only join type 0, the inner join, is accepted. Any other type throws after the
                // left side has been written.
                switch(joinedTable.joinType) {
                case 0:
                    this.buffer.append(" using ");
                    this.formatTableSource(joinedTable.right);
                    if (joinedTable.condition != null) {
                        this.buffer.append(" where ");
                        this.formatExpr(joinedTable.condition);
                    }
                    break;
                default:
                    throw new FormaterException("error");
                }
            } else {
                if (tableSource.getClass() != SqlSubQueryTableSource.class) {
                    throw new FormaterException("TODO");
                }

                SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource)tableSource;
                this.buffer.append("(");
                this.formatSelectBase(subQueryTableSource.subQuery);
                this.buffer.append(")");
                if (tableSource.alias != null) {
                    this.buffer.append(" ");
                    this.buffer.append(tableSource.alias.toLowerCase());
                }
            }
        }

    }

    /**
     * Writes x [NOT] IN (...). When x is a catalog pseudo-column token, each string literal in the
     * list is lowercased through formatChar(..., true), just as for equality. An empty target list
     * writes IN ().
     */
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        this.formatExpr(expr.expr);
        if (expr.not) {
            this.buffer.append(" NOT IN (");
        } else {
            this.buffer.append(" IN (");
        }

        Iterator i = expr.targetList.iterator();
        boolean flag = false;

        while(i.hasNext()) {
            if (flag) {
                this.buffer.append(", ");
            }

            SqlExpr exprItem = (SqlExpr)i.next();
            // x itself goes through formatExpr first, so formatIdentifierExpr may already have
            // written a schema filter in front of the column. For example, the table-name token IN
            // ('T_A', 'T_B') becomes ... table_name IN ('t_a', 't_b').
            if (expr.expr instanceof SqlIdentifierExpr) {
                String ident = ((SqlIdentifierExpr)expr.expr).value.toUpperCase(Locale.ENGLISH);
                if (!Token.KSQL_COL_NAME.value.equals(ident) && !Token.KSQL_COL_DEFAULT.value.equals(ident) && !Token.KSQL_COL_TABNAME.value.equals(ident) && !Token.INDNAME.value.equals(ident) && !Token.TABNAME.value.equals(ident) && !Token.KSQL_CONS_NAME.value.equals(ident) && !Token.KSQL_CONS_TABNAME.value.equals(ident) && !Token.KSQL_CONS_TYPE.value.equals(ident) || !(exprItem instanceof SqlCharExpr)) {
                    this.formatExpr(exprItem);
                } else {
                    this.formatChar((SqlCharExpr)exprItem, true);
                }
            } else {
                this.formatExpr(exprItem);
            }

            flag = true;
        }

        this.buffer.append(")");
    }
}
