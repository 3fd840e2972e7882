/*
 * Turns a parsed KSQL statement tree into SQL text for one target dialect by appending to the
 * inherited buffer, overriding the dialect-specific hooks of SQLFormater. Statements enter through
 * the inherited dispatch, which calls the format*Stmt methods here. These recurse through
 * formatExpr, formatTableSource and formatSelectBase, which route back into the overrides for
 * identifiers, literals, function calls and operators. Pseudo tables and metadata columns named by
 * Token constants are rewritten to catalog views and catalog column names, and constraint-type
 * literals compared against them are translated too. Some rewrites inspect text already in the
 * buffer, so output order matters. formatSelect also publishes the outer query's result column
 * names into formaterContext under "realColumnNames".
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
 * Dialect formatter whose only state beyond the inherited buffer, options and context is the
 * column-name recording flag. One instance accumulates into one buffer, so statements formatted
 * one after another share that buffer. Earlier output can change later output both through the
 * flag and through methods that search the buffer text.
 */
public class Gauss200SQLFormater extends SQLFormater {
    /**
     * Whether formatSelect should record real column names. It starts true and is ANDed with
     * options.isSaveColumnName2Context() on every select. It is also cleared when a star column is
     * met, and nothing here ever sets it back to true except the temporary save-and-restore inside
     * the select-list loop. So once it turns false it stays false for the rest of this formatter's
     * life.
     */
    private boolean saveColumnName2Context = true;

    /**
     * Delegates to the buffer constructor with null, so SQLFormater decides what buffer the output
     * goes to.
     */
    public Gauss200SQLFormater() {
        this((StringBuilder)null);
    }

    /**
     * Hands the caller's buffer to SQLFormater. Every method here only appends to that buffer and
     * never clears or rewinds it.
     */
    public Gauss200SQLFormater(StringBuilder buffer) {
        super(buffer);
    }

    /**
     * Ignores the statement's contents and always emits the same catalog query. It lists only base
     * tables of the current schema, ordered by name, so views are left out.
     */
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        String sql = "select table_name as name from information_schema.tables where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
        this.buffer.append(sql);
    }

    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        // Fixed query over information_schema.columns for the current schema. It renames catalog
        // columns to default_length, data_precision, data_scale and nullable so the result carries
        // the names this formatter's callers read.
        String sql = "select column_name, data_type, character_maximum_length default_length, numeric_precision as data_precision,numeric_scale data_scale, is_nullable nullable, table_name  from information_schema.columns where table_schema = current_schema() ";
        // With a non-empty table name the query is narrowed to that one table. The name is
        // lower-cased and every single quote is doubled so it stays inside one literal: for
        // example O'Brien_T is written as 'o''brien_t'. A null or empty name lists the columns of
        // every table in the schema.
        if (stmt.tableName != null && stmt.tableName.length() != 0) {
            sql = sql + "and table_name = '" + stmt.tableName.toLowerCase().replace("'", "''") + "' ";
        }

        this.buffer.append(sql);
    }

    /**
     * Renders a procedure call as CALL name (args), with each argument translated through
     * formatExpr. The flag is set in the loop's update step, so the separator goes before every
     * argument except the first.
     */
    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        this.buffer.append("CALL ");
        this.buffer.append(stmt.processName);
        this.buffer.append(" (");
        // With an empty parameter list the loop is skipped and the output is CALL name (), keeping
        // the parentheses.
        if (stmt.paramList.size() != 0) {
            boolean flag = false;

            SqlExpr expr;
            for(Iterator iterator = stmt.paramList.iterator(); iterator.hasNext(); flag = true) {
                expr = (SqlExpr)iterator.next();
                if (flag) {
                    this.buffer.append(", ");
                }

                this.formatExpr(expr);
            }
        }

        this.buffer.append(')');
    }

    /**
     * Always appends CASCADE, so dependent objects are dropped together with the view. The view
     * name is written as given and a trailing space is left after CASCADE.
     */
    protected void formatDropViewStmt(SqlDropViewStmt stmt) throws FormaterException {
        this.buffer.append("DROP VIEW ");
        this.buffer.append(stmt.viewName);
        this.buffer.append(" CASCADE ");
    }

    /**
     * Writes one column definition for CREATE TABLE or ALTER TABLE ADD. The order is fixed:
     * lower-cased name, mapped data type, nullability, DEFAULT, CONSTRAINT name, PRIMARY KEY,
     * UNIQUE, CHECK. A null name is rejected before anything is appended.
     */
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        } else {
            if (max_length_of_column_name != -1 && column.name != null && column.name.length() > max_length_of_column_name) {
                throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '" + column.name + "'");
            } else {
                this.buffer.append(column.name.toLowerCase());
                this.buffer.append(" ");
                // The type text comes from addColumnDataType, which throws for type names it does
                // not know. When it throws, the column name and a space are already in the buffer.
                this.addColumnDataType(column);
                // allowNull TRUE writes NULL except on a primary-key column, FALSE writes NOT
                // NULL, and null writes nothing. For example, a nullable primary-key column FID of
                // type INT becomes "fid INTEGER PRIMARY KEY" with no NULL keyword.
                if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
                    if (!column.isPrimaryKey) {
                        this.buffer.append(" NULL");
                    }
                } else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
                    this.buffer.append(" NOT NULL");
                } else {
                    DisCardUtil.discard();
                }

                // The default value goes through formatExpr, so function defaults are translated
                // like any other call, for example GETDATE() becomes LOCALTIMESTAMP.
                if (column.defaultValueExpr != null) {
                    this.buffer.append(" DEFAULT ");
                    this.formatExpr(column.defaultValueExpr);
                }

                // The constraint name is checked by validConstraintName before it is written. If
                // the check throws, the earlier parts of the definition are already in the buffer.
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

                // The CHECK expression is formatted through formatExpr and then wrapped in the
                // parentheses the clause needs.
                if (column.checkExpr != null) {
                    this.buffer.append(" CHECK (");
                    this.formatExpr(column.checkExpr);
                    this.buffer.append(")");
                }

            }
        }
    }

    /**
     * Builds ALTER TABLE for the five item kinds, choosing the branch by instanceof. The table
     * name is lower-cased here, but column names in the DROP and default branches are written
     * exactly as given. The method is final, so subclasses change its output only through
     * formatColumnDef, formatTableConstraint and the two alter-column hooks.
     */
    protected final void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
        this.buffer.append("ALTER TABLE ");
        this.buffer.append(stmt.tableName.toLowerCase());
        boolean flag;
        Iterator iterator;
        if (stmt.item instanceof SqlAlterTableAddItem) {
            SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem)stmt.item;
            this.buffer.append(" ADD ");
            iterator = addColumnDefItem.columnDefItemList.iterator();
            flag = false;

            // Added columns are comma-separated and each goes through formatColumnDef. For
            // example, two columns give "ALTER TABLE t ADD a INTEGER, b TEXT".
            for(; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                SqlColumnDef columnDef = (SqlColumnDef)iterator.next();
                this.formatColumnDef(columnDef);
            }

            iterator = addColumnDefItem.constraintItemList.iterator();

            while(iterator.hasNext()) {
                SqlTableConstraint constraint = (SqlTableConstraint)iterator.next();
                if (flag) {
                    this.buffer.append(", ADD ");
                }

                flag = true;

                // A constraint error is rethrown with the table name added to the message, and the
                // original exception is kept as the cause.
                try {
                    this.formatTableConstraint(constraint);
                } catch (FormaterException ex) {
                    throw new FormaterException("alter table statement invalid. table name is '" + stmt.tableName + "', " + ex.getMessage(), ex);
                }
            }
        } else if (stmt.item instanceof SqlAlterTableDropItem) {
            SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem)stmt.item;
            this.buffer.append(" DROP ");
            iterator = dropColumnDefItem.columnDefItemList.iterator();
            flag = false;

            String columnDef;
            // Each dropped name gets its own DROP, and COLUMN is written before every column name.
            // Dropping A and B gives "DROP COLUMN A, DROP COLUMN B".
            for(; iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", DROP COLUMN ");
                } else {
                    this.buffer.append("COLUMN ");
                }

                columnDef = (String)iterator.next();
                this.buffer.append(columnDef);
            }

            // Dropped constraints follow the same pattern, each with its own DROP CONSTRAINT, also
            // after any dropped columns.
            for(iterator = dropColumnDefItem.constraintItemList.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", DROP CONSTRAINT ");
                } else {
                    this.buffer.append("CONSTRAINT ");
                }

                columnDef = (String)iterator.next();
                this.buffer.append(columnDef);
            }
        } else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
            SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem)stmt.item;
            this.buffer.append(" ALTER COLUMN ");
            // Changing a column takes two steps. The type change is written as "ALTER COLUMN name
            // type ...". The not-null hook may then append a whole second ALTER TABLE statement
            // after a semicolon, so the output can hold two statements.
            this.formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
            this.formatColumnDefForAlterColumnNotNull(stmt, alterColumnDefItem.columnDef);
        } else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
            // Default changes need no type. SET DEFAULT formats the value expression, and DROP
            // DEFAULT writes only the column name.
            SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem)stmt.item;
            this.buffer.append(" ALTER COLUMN ");
            this.buffer.append(addDefaultItem.columnName);
            this.buffer.append(" SET DEFAULT ");
            this.formatExpr(addDefaultItem.value);
        } else {
            // Any item kind other than the five handled ones is refused, after "ALTER TABLE name"
            // is already in the buffer.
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
     * Writes a quoted timestamp literal 'YYYY-MM-DD HH:MI:SS', padding each field below 10 with
     * one leading zero. For 2024-03-07 09:05:00 the result is '2024-03-07 09:05:00'. The year gets
     * at most one zero, so year 7 becomes '07'.
     */
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
        if (expr.getYear() < 10) {
            this.buffer.append("'0");
        } else {
            this.buffer.append("'");
        }

        this.buffer.append(expr.getYear());
        if (expr.getMonth() < 10) {
            this.buffer.append("-0");
        } else {
            this.buffer.append("-");
        }

        this.buffer.append(expr.getMonth());
        if (expr.getDate() < 10) {
            this.buffer.append("-0");
        } else {
            this.buffer.append("-");
        }

        this.buffer.append(expr.getDate());
        if (expr.getHour() < 10) {
            this.buffer.append(" 0");
        } else {
            this.buffer.append(" ");
        }

        this.buffer.append(expr.getHour());
        if (expr.getMinute() < 10) {
            this.buffer.append(":0");
        } else {
            this.buffer.append(":");
        }

        this.buffer.append(expr.getMinute());
        if (expr.getSecond() < 10) {
            this.buffer.append(":0");
        } else {
            this.buffer.append(":");
        }

        this.buffer.append(expr.getSecond());
        this.buffer.append("'");
    }

    /**
     * Emits a SELECT in clause order: optional CREATE TABLE ... AS, DISTINCT, select list, FROM,
     * WHERE, shard schema filter, GROUP BY, HAVING, ORDER BY, then LIMIT and OFFSET. While writing
     * the select list it also collects the names the result columns will carry.
     */
    protected void formatSelect(SqlSelect select) throws FormaterException {
        boolean outerIndexQuery = this.isIndexQuery;
        this.isIndexQuery = isIndexSource(select.tableSource);
        // A SELECT with an INTO target becomes a create-as-select. For example, SELECT a INTO t2
        // FROM t gives "CREATE TABLE t2 AS SELECT a FROM t", with the new table name written as
        // given.
        if (select.into != null) {
            this.buffer.append("CREATE TABLE ");
            this.buffer.append(select.into.new_table);
            this.buffer.append(" AS ");
        }

        this.buffer.append("SELECT ");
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

        // Recording stays on only while the field, the options object and its flag are all true.
        // Because the field feeds into its own new value, one select formatted with the option off
        // turns recording off for every later select on this formatter.
        this.saveColumnName2Context = this.saveColumnName2Context && this.options != null && this.options.isSaveColumnName2Context();
        // Holds the names for this select level only. They are published after the select list and
        // before FROM, so the outermost select publishes first.
        ArrayList<String> realColumnNames = new ArrayList<>();
        Iterator iterator = select.selectList.iterator();
        boolean flag = false;

        for(; iterator.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            SqlSelectItem iterm = (SqlSelectItem)iterator.next();
            // An aliased item is named by its alias. A character literal is wrapped in CAST(... AS
            // VARCHAR) so the column gets a varchar type. Any other expression is written
            // directly.
            if (iterm.alias != null && iterm.alias.length() != 0) {
                if (!(iterm.expr instanceof SqlCharExpr) && !(iterm.expr instanceof SqlNCharExpr)) {
                    // nested expressions must not record their own column names
                    boolean currentSaveColumnName2Context = this.saveColumnName2Context;
                    if (currentSaveColumnName2Context) {
                        this.saveColumnName2Context = false;
                    }

                    this.formatExpr(iterm.expr);
                    if (currentSaveColumnName2Context) {
                        this.saveColumnName2Context = true;
                    }
                } else {
                    this.buffer.append("CAST(");
                    this.formatExpr(iterm.expr);
                    this.buffer.append(" AS VARCHAR)");
                }

                // The alias is written lower-cased after AS, so alias MyCol appears as mycol in
                // the SQL.
                this.buffer.append(" AS ");
                this.buffer.append(iterm.alias.toLowerCase());
                if (this.saveColumnName2Context) {
                    // The recorded alias has surrounding quotes or brackets removed and is then
                    // upper-cased. Alias "Amt" is recorded as AMT, while the SQL text carries
                    // "amt".
                    realColumnNames.add(this.parseRealNameOrAlias(iterm.alias).toUpperCase());
                }
            } else {
                // An unaliased item is formatted with the two-argument formatExpr, which passes
                // false so no outer parentheses are added. Recording is suspended during that call
                // and restored to its saved value afterwards.
                boolean currentSaveColumnName2Context = this.saveColumnName2Context;
                if (currentSaveColumnName2Context) {
                    this.saveColumnName2Context = false;
                }

                this.formatExpr(iterm.expr, false);
                if (currentSaveColumnName2Context) {
                    this.saveColumnName2Context = true;
                }

                if (this.saveColumnName2Context) {
                    String columnName;
                    // How an unaliased item is recorded depends on its type. Type 4 is recorded
                    // from its text with quotes or brackets removed. Type 0 uses the right side of
                    // the qualified name, so t."FName" records FName. Any other expression records
                    // its toString text unchanged. Unlike aliases, these names are not
                    // upper-cased.
                    if (iterm.expr.type == 4) {
                        columnName = this.parseRealNameOrAlias(iterm.expr.toString());
                    } else if (iterm.expr.type == 0) {
                        // qualified name: take the part after the dot
                        columnName = this.parseRealNameOrAlias(((SqlBinaryOpExpr)iterm.expr).right.toString());
                    } else {
                        columnName = iterm.expr.toString();
                    }

                    // a star select cannot provide real column names
                    if (columnName.startsWith(Token.MulToken.value)) {
                        this.saveColumnName2Context = false;
                    }

                    // A star entry is still added to the local list, but the flag is now false, so
                    // this list is never published.
                    realColumnNames.add(columnName);
                }
            }
        }

        // Only the first select that reaches this point with recording on stores its list. Selects
        // nested in FROM, WHERE and later clauses are formatted after this point, find the
        // property already set and leave it alone.
        if (this.formaterContext.getProperty("realColumnNames") == null && this.saveColumnName2Context) {
            this.formaterContext.setProperty("realColumnNames", realColumnNames);
        }

        if (select.tableSource != null) {
            this.buffer.append(" FROM ");
            // Pseudo tables in FROM are renamed to catalog views by formatTableSource. The shard
            // filter below checks the original KSQL name, which is still on the source object.
            this.formatTableSource(select.tableSource);
        }

        if (select.condition != null) {
            this.buffer.append(" WHERE ");
            this.formatExpr(select.condition);
        }

        // In shard mode, a query over USERTABLES, USERCOLUMNS or SYSCONSTRAINTS gets a
        // table_schema filter, and one over SYSINDEXES gets a schemaname filter. Both use the
        // schema from KSQLSchemaContext. The filter continues the WHERE clause written just above
        // with AND, or opens a WHERE when there is no condition.
        if (CONSTANT.CONNECTION_SHARD && KSQLSchemaContext.get() != null && select.tableSource != null && select.tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource)select.tableSource;
            if (!simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value) && !simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value) && !simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                    this.buffer.append(select.condition != null ? " and" : " WHERE").append(" schemaname = '").append(KSQLSchemaContext.get().getSchema()).append("'");
                }
            } else {
                this.buffer.append(select.condition != null ? " and" : " WHERE").append(" table_schema = '").append(KSQLSchemaContext.get().getSchema()).append("'");
            }
        }

        // Hierarchical queries are refused here, after the select list, FROM and WHERE are already
        // in the buffer.
        if (select.hierarchicalQueryClause != null) {
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        }

        // Group-by expressions are comma-separated and each goes through the one-argument
        // formatExpr.
        if (select.groupBy.size() != 0) {
            this.buffer.append(" GROUP BY ");
            flag = false;

            SqlExpr expr;
            for(iterator = select.groupBy.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                expr = (SqlExpr)iterator.next();
                this.formatExpr(expr);
            }
        }

        if (select.having != null) {
            this.buffer.append(" HAVING ");
            this.formatExpr(select.having);
        }

        // Sort mode 0 is written as ASC, and every other mode is written as DESC.
        if (select.orderBy.size() != 0) {
            this.buffer.append(" ORDER BY ");
            flag = false;

            for(iterator = select.orderBy.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                SqlOrderByItem orderByIterm = (SqlOrderByItem)iterator.next();
                this.formatExpr(orderByIterm.expr);
                if (orderByIterm.mode == 0) {
                    this.buffer.append(" ASC");
                } else {
                    this.buffer.append(" DESC");
                }
            }
        }

        // rowCount -1 means no LIMIT clause at all. Otherwise LIMIT n is written, limit type 1 is
        // refused, and OFFSET is added only when it is non-zero. rowCount 10 with offset 20 gives
        // " LIMIT 10 OFFSET 20"; with offset 0 it gives just " LIMIT 10".
        if (select.limit != null && select.limit.rowCount != -1) {
            this.buffer.append(" LIMIT ");
            this.buffer.append(select.limit.rowCount);
            if (select.limit.type == 1) {
                throw new FormaterException("Not support");
            }

            if (select.limit.offset != 0) {
                this.buffer.append(" OFFSET ");
                this.buffer.append(select.limit.offset);
            }
        }
        this.isIndexQuery = outerIndexQuery;
    }

    // strips surrounding double quotes or square brackets
    private String parseRealNameOrAlias(String columnName) {
        // The name must not be empty, because charAt(0) is read first. For "Name" or [Name] the
        // outer pair is cut, giving Name. A name wrapped on one side only, such as "Name, is
        // returned unchanged.
        boolean removeFirstAndLast = columnName.charAt(0) == '\"' && columnName.charAt(columnName.length() - 1) == '\"';
        removeFirstAndLast = removeFirstAndLast || columnName.charAt(0) == '[' && columnName.charAt(columnName.length() - 1) == ']';
        if (removeFirstAndLast) {
            columnName = columnName.substring(1, columnName.length() - 1);
        }

        return columnName;
    }

    /**
     * Writes only the select list, comma-separated, and returns true when at least one item was
     * written and false for an empty list. Aliased character literals get the same VARCHAR cast as
     * in formatSelect. Names are collected raw: the alias exactly as written, or the expression's
     * text, with no quote stripping or case change.
     */
    public boolean formatSelectColumnList(SqlSelect select) throws FormaterException {
        boolean flag = false;
        ArrayList<String> realColumnNames = new ArrayList();
        boolean hasStar = false;

        SqlSelectItem iterm;
        for(Iterator iterator = select.selectList.iterator(); iterator.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            iterm = (SqlSelectItem)iterator.next();
            if (iterm.alias != null && iterm.alias.length() != 0) {
                if (!(iterm.expr instanceof SqlCharExpr) && !(iterm.expr instanceof SqlNCharExpr)) {
                    this.formatExpr(iterm.expr);
                } else {
                    this.buffer.append("CAST(");
                    this.formatExpr(iterm.expr);
                    this.buffer.append(" AS VARCHAR)");
                }

                this.buffer.append(" AS ");
                this.buffer.append(iterm.alias.toLowerCase());
                realColumnNames.add(iterm.alias);
            } else {
                this.formatExpr(iterm.expr, false);
                realColumnNames.add(iterm.expr.toString());
            }
        }

        // The collected names are stored only when formaterContext already holds a realColumnNames
        // value, and then they replace it. When there is no existing value, nothing is stored.
        if (this.formaterContext.getProperty("realColumnNames") != null) {
            this.formaterContext.setProperty("realColumnNames", realColumnNames);
        }

        return flag;
    }

    /**
     * Translates a KSQL function call into the target dialect, choosing by upper-cased name. Most
     * branches first check the argument count and throw FormaterException on a mismatch, then
     * write the target function around recursively formatted arguments. Some branches rename the
     * function, reorder the arguments or expand the call into an expression. The name is
     * upper-cased with Locale.ENGLISH, so matching does not depend on the JVM's default locale.
     */
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // An owner expression is written first, followed by a dot. The translated call is appended
        // after it, so the owner prefixes whatever the chosen branch produces.
        if (expr.owner != null) {
            this.formatExpr(expr.owner);
            this.buffer.append('.');
        }

        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("ABS(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("ACOS(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("ASIN(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("ATAN(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("ATN2") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("ATN2(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("CEILING(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("COS(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("EXP(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("FLOOR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("MOD") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" % ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LN(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("POWER(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(")");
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

                // a non-zero third argument truncates instead of rounding
                int val = Integer.parseInt(((SqlIntExpr)thirdExpr).text);
                // The third argument's text is read with Integer.parseInt. ROUND(x, 2, 0) gives
                // ROUND(x, 2) and ROUND(x, 2, 1) gives TRUNC(x, 2). The third argument itself
                // never appears in the output.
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
        } else if (methodNameI.compareToIgnoreCase("SIGN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("SIGN(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("SIN(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("SQRT(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("TAN(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("CONVERT") == 0) {
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr)expr.parameters.get(0);
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    this.buffer.append("TO_TIMESTAMP(");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                } else {
                    if (identExpr.value.compareToIgnoreCase("VARCHAR") != 0 && identExpr.value.compareToIgnoreCase("NVARCHAR") != 0 && identExpr.value.compareToIgnoreCase("CHAR") != 0 && identExpr.value.compareToIgnoreCase("NCHAR") != 0) {
                        throw new FormaterException("TODO");
                    }

                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                }
            } else {
                throw new FormaterException("CONVERT parameter(0) error");
            }
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("current_date");
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("now()");
        } else if (methodNameI.compareTo("DATEADD") == 0) {
            // With two arguments, a number of seconds is added: DATEADD(d, 30) gives d + 30 *
            // interval '1 second'. With three arguments the order is (unit, amount, date), and the
            // unit is formatted inside the interval literal: DATEADD(day, 5, d) gives d + 5 *
            // interval '1 day'.
            if (expr.parameters.size() == 2) {
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" + ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" * ").append("interval ");
                this.buffer.append("'1 second'");
            } else if (expr.parameters.size() == 3) {
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(" + ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" * interval '1 ");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append("'");
            }
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // With two arguments, the difference is taken in seconds as trunc(date_part('epoch',(b
            // - a))), where b is the second argument and a the first.
            if (expr.parameters.size() == 2) {
                this.buffer.append("trunc(date_part('epoch',(");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" - ");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(")))");
            } else {
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("ERROR");
                }

                // With three arguments the order is (datepart, start, end). The datepart must be a
                // non-empty identifier, matched ignoring case against its full name and
                // abbreviations, and the output always subtracts start from end.
                SqlExpr datepartExpr = (SqlExpr)expr.parameters.get(0);
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }

                String datepart = ((SqlIdentifierExpr)datepartExpr).value;
                if (datepart != null && datepart.length() != 0) {
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    // YEAR uses the year field of age(end, start). MONTH adds twelve times that
                    // year field to the month field of the same age. DAY takes the day field of
                    // end - start, and HOUR, MINUTE and SECOND divide the epoch seconds of end -
                    // start by 60*60, 60 and 1 and truncate. For example, a difference of three
                    // days and five hours with HOUR gives 77.
                    if (!"YEAR".equals(datepart) && !"YY".equals(datepart) && !"YYYY".equals(datepart)) {
                        if (!"MONTH".equals(datepart) && !"MM".equals(datepart) && !"M".equals(datepart)) {
                            if (!"DAY".equals(datepart) && !"DD".equals(datepart) && !"D".equals(datepart)) {
                                if (!"HOUR".equals(datepart) && !"HH".equals(datepart)) {
                                    if (!"MINUTE".equals(datepart) && !"MI".equals(datepart) && !"N".equals(datepart)) {
                                        if (!"SECOND".equals(datepart) && !"SS".equals(datepart) && !"S".equals(datepart)) {
                                            throw new FormaterException("not support datepart:" + datepart);
                                        }

                                        this.buffer.append("trunc(date_part('epoch',(");
                                        this.formatExpr((SqlExpr)expr.parameters.get(2));
                                        this.buffer.append(" - ");
                                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                                        this.buffer.append(")))");
                                    } else {
                                        this.buffer.append("trunc(date_part('epoch',(");
                                        this.formatExpr((SqlExpr)expr.parameters.get(2));
                                        this.buffer.append(" - ");
                                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                                        this.buffer.append("))/60)");
                                    }
                                } else {
                                    this.buffer.append("trunc(date_part('epoch',(");
                                    this.formatExpr((SqlExpr)expr.parameters.get(2));
                                    this.buffer.append(" - ");
                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                    this.buffer.append("))/60/60)");
                                }
                            } else {
                                this.buffer.append("date_part('day',(");
                                this.formatExpr((SqlExpr)expr.parameters.get(2));
                                this.buffer.append(" - ");
                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                this.buffer.append("))");
                            }
                        } else {
                            this.buffer.append("(date_part('year',age(");
                            this.formatExpr((SqlExpr)expr.parameters.get(2));
                            this.buffer.append(",");
                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                            this.buffer.append("))*12 ");
                            this.buffer.append(" + date_part('month',age(");
                            this.formatExpr((SqlExpr)expr.parameters.get(2));
                            this.buffer.append(",");
                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                            this.buffer.append(")))");
                        }
                    } else {
                        this.buffer.append("date_part('year',age(");
                        this.formatExpr((SqlExpr)expr.parameters.get(2));
                        this.buffer.append(",");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append("))");
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
            }
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            // DATENAME(part, value) becomes DATE_PART('field', value). The part is matched the
            // same way as in DATEDIFF, with QUARTER, DAYOFYEAR and WEEK also accepted. DAYOFYEAR,
            // DY and Y map to the doy field.
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            SqlExpr datepartExpr = (SqlExpr)expr.parameters.get(0);
            if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                throw new FormaterException("illegal datepart.");
            }

            String datepart = ((SqlIdentifierExpr)datepartExpr).value;
            if (datepart != null && datepart.length() != 0) {
                datepart = datepart.toUpperCase(Locale.ENGLISH);
                if (!"YEAR".equals(datepart) && !"YY".equals(datepart) && !"YYYY".equals(datepart)) {
                    if (!"MONTH".equals(datepart) && !"MM".equals(datepart) && !"M".equals(datepart)) {
                        if (!"QUARTER".equals(datepart) && !"QQ".equals(datepart) && !"Q".equals(datepart)) {
                            if (!"DAYOFYEAR".equals(datepart) && !"DY".equals(datepart) && !"Y".equals(datepart)) {
                                if (!"DAY".equals(datepart) && !"DD".equals(datepart) && !"D".equals(datepart)) {
                                    if (!"WEEK".equals(datepart) && !"WK".equals(datepart) && !"WW".equals(datepart)) {
                                        if (!"HOUR".equals(datepart) && !"HH".equals(datepart)) {
                                            if (!"MINUTE".equals(datepart) && !"MI".equals(datepart) && !"N".equals(datepart)) {
                                                if (!"SECOND".equals(datepart) && !"SS".equals(datepart) && !"S".equals(datepart)) {
                                                    throw new FormaterException("not support datepart:" + datepart);
                                                }

                                                this.buffer.append("DATE_PART('second', ");
                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                this.buffer.append(")");
                                            } else {
                                                this.buffer.append("DATE_PART('minute', ");
                                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                                this.buffer.append(")");
                                            }
                                        } else {
                                            this.buffer.append("DATE_PART('hour', ");
                                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                                            this.buffer.append(")");
                                        }
                                    } else {
                                        // Only the week branch changes the DATE_PART result:
                                        // DATENAME(wk, d) becomes DATE_PART('week', d) + 1.
                                        this.buffer.append("DATE_PART('week', ");
                                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                                        this.buffer.append(") + 1");
                                    }
                                } else {
                                    this.buffer.append("DATE_PART('day', ");
                                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                                    this.buffer.append(")");
                                }
                            } else {
                                this.buffer.append("DATE_PART('doy', ");
                                this.formatExpr((SqlExpr)expr.parameters.get(1));
                                this.buffer.append(")");
                            }
                        } else {
                            this.buffer.append("DATE_PART('quarter', ");
                            this.formatExpr((SqlExpr)expr.parameters.get(1));
                            this.buffer.append(")");
                        }
                    } else {
                        this.buffer.append("DATE_PART('month', ");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(")");
                    }
                } else {
                    this.buffer.append("DATE_PART('year', ");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(")");
                }
            } else {
                throw new FormaterException("illegal datepart.");
            }
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            // DAYNAME formats the date with TO_CHAR and the 'Day' pattern, giving the day name as
            // text. MONTHNAME below uses the 'Month' pattern in the same way.
            this.buffer.append("TO_CHAR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", 'Day')");
        } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('day', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            // DAYOFWEEK reads the isodow field of DATE_PART.
            this.buffer.append("DATE_PART('isodow', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('doy', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LOCALTIMESTAMP");
        } else if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('hour', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('minute', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('month', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("to_char(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(",'Month')");
        } else if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LOCALTIMESTAMP");
        } else if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('quarter', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('second', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('week', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATE_PART('year', ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("TO_DATE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("CAST(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" AS TIMESTAMP)");
        } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("DATEDIFF(MM, ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("(date_trunc('second',");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(") + interval '");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(" month')");
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                throw new FormaterException("ADD_YEARS parameter(0) error");
            }

            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" + '");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(" year'");
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                throw new FormaterException("ADD_DAYS parameter(0) error");
            }

            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" + '");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(" day'");
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                throw new FormaterException("ADD_HOURS parameter(0) error");
            }

            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" + '");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(" hour'");
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                throw new FormaterException("ADD_MINUTES parameter(0) error");
            }

            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" + '");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(" minute'");
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr) && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                throw new FormaterException("ADD_SECONDS parameter(0) error");
            }

            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" + '");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(" second'");
        } else if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("ASCII(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("CHR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
            // With two arguments, CHARINDEX(needle, haystack) becomes POSITION(needle IN
            // haystack). The needle is written first, as in the source call.
            if (expr.parameters.size() == 2) {
                this.buffer.append("POSITION(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" IN ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else {
                if (expr.parameters.size() != 3) {
                    throw new FormaterException("ERROR");
                }

                this.buffer.append("COALESCE(NULLIF(POSITION(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" IN ");
                this.buffer.append("SUBSTRING(");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" from ");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(")), 0) + (");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(") - 1, 0)");
            }
        } else if (methodNameI.compareTo("NEWID") == 0) {
            if (expr.parameters.size() != 0) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LOWER(NEWID())");
        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("Unrecognized parameters");
            }

            this.buffer.append("NEWBOSID(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }

            this.buffer.append("CONCAT(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(")");
        } else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("SUBSTR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", 0, ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("LEN") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("CHAR_LENGTH(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("CHAR_LENGTH(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LOWER(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("LCASE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LOWER(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LTRIM(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() != 3) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("REPLACE(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(2));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            if (expr.parameters.size() != 2) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("RIGHT(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("RTRIM(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("SOUNDEX(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            if (expr.parameters.size() != 3) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("SUBSTRING(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(1));
            this.buffer.append(", ");
            this.formatExpr((SqlExpr)expr.parameters.get(2));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("TRIM") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("LTRIM(RTRIM(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append("))");
        } else if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("UPPER(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() != 1) {
                throw new FormaterException("ERROR");
            }

            this.buffer.append("UPPER(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(")");
        } else if (methodNameI.compareTo("TOCHAR") != 0 && methodNameI.compareTo("TO_CHAR") != 0) {
            if (methodNameI.compareTo("ISNULL") == 0) {
                if (expr.parameters.size() != 2) {
                    throw new FormaterException("ERROR");
                }

                // ISNULL(a, b) is expanded into CASE WHEN a IS NULL THEN b ELSE a END, so a is
                // formatted twice.
                this.buffer.append("CASE WHEN ");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" IS NULL THEN ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(" ELSE ");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" END");
            } else if (methodNameI.compareTo("NULLIF") == 0) {
                if (expr.parameters.size() != 2) {
                    throw new FormaterException("ERROR");
                }

                this.buffer.append("NULLIF(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(1));
                this.buffer.append(")");
            } else if (methodNameI.compareTo("TO_NUMBER") == 0) {
                if (expr.parameters.size() != 1) {
                    throw new FormaterException("ERROR");
                }

                // TO_NUMBER always casts to FLOAT, whatever the input.
                this.buffer.append("CAST(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" AS FLOAT)");
            } else if (methodNameI.compareTo("TO_INT") != 0 && methodNameI.compareTo("TO_INTEGER") != 0) {
                if (methodNameI.compareTo("TO_DECIMAL") != 0 && methodNameI.compareTo("DECIMAL") != 0 && methodNameI.compareTo("DEC") != 0) {
                    if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
                        if (expr.parameters.size() != 1) {
                            throw new FormaterException("ERROR parameterNATIVE_TYPE");
                        }

                        // NATIVE_TYPE needs a character literal; any other argument fails the
                        // cast. Its text is passed through DataType.getDataType(5).nativeType, and
                        // the result is written back as a new character literal, so it comes out
                        // quoted.
                        SqlCharExpr cexpr = (SqlCharExpr)expr.parameters.get(0);
                        String type = cexpr.text;
                        type = DataType.getDataType(5).nativeType(type);
                        this.formatExpr(new SqlCharExpr(type));
                    } else if (methodNameI.compareTo("FIND_IN_SET") == 0) {
                        if (expr.parameters.size() != 2) {
                            throw new FormaterException("Unrecognized parameters");
                        }

                        // FIND_IN_SET writes the first argument's text followed by =any(?). The
                        // second argument is never written; a ? parameter marker takes its place.
                        // NOT_FIND_IN_SET does the same with !=all(?). The first argument uses
                        // toString, not formatExpr, so no identifier mapping is applied to it.
                        this.buffer.append(expr.parameters.get(0));
                        this.buffer.append(" =any(?) ");
                    } else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0) {
                        if (expr.parameters.size() != 2) {
                            throw new FormaterException("Unrecognized parameters");
                        }

                        this.buffer.append(expr.parameters.get(0));
                        this.buffer.append(" !=all(?) ");
                    } else if (methodNameI.compareTo("ST_ASTEXT") == 0) {
                        if (expr.parameters.size() != 1) {
                            throw new FormaterException("Unrecognized parameters");
                        }

                        // ST_ASTEXT and ST_POINT append their arguments' toString text directly.
                        // ST_DISTANCE formats both arguments. ST_SETSRID formats the first
                        // argument and appends the second as text.
                        this.buffer.append("ST_ASTEXT");
                        this.buffer.append("(").append(expr.parameters.get(0));
                        this.buffer.append(")");
                    } else if (methodNameI.compareTo("ST_DISTANCE") == 0) {
                        if (expr.parameters.size() != 2) {
                            throw new FormaterException("Unrecognized parameters");
                        }

                        this.buffer.append("ST_DISTANCE");
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(",");
                        this.formatExpr((SqlExpr)expr.parameters.get(1));
                        this.buffer.append(")");
                    } else if (methodNameI.compareTo("ST_POINT") == 0) {
                        if (expr.parameters.size() != 2) {
                            throw new FormaterException("Unrecognized parameters");
                        }

                        this.buffer.append("ST_POINT");
                        this.buffer.append("(").append(expr.parameters.get(0));
                        this.buffer.append(",").append(expr.parameters.get(1));
                        this.buffer.append(")");
                    } else if (methodNameI.compareTo("ST_SETSRID") == 0) {
                        if (expr.parameters.size() != 2) {
                            throw new FormaterException("Unrecognized parameters");
                        }

                        this.buffer.append("ST_SETSRID");
                        this.buffer.append("(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(",").append(expr.parameters.get(1));
                        this.buffer.append(")");
                    } else {
                        // Names not handled by any branch above go to
                        // formeatUnkownMethodInvokeExpr.
                        formeatUnkownMethodInvokeExpr(expr);
                    }
                } else {
                    // With one argument the value is cast to unconstrained DECIMAL and the method
                    // returns. With three it becomes DECIMAL(precision, scale): TO_DECIMAL(x, 18,
                    // 2) gives CAST(x AS DECIMAL(18, 2)). Any other count throws, with the count
                    // in the message.
                    if (expr.parameters.size() == 1) {
                        this.buffer.append("CAST(");
                        this.formatExpr((SqlExpr)expr.parameters.get(0));
                        this.buffer.append(" AS DECIMAL)");
                        return;
                    }

                    if (expr.parameters.size() != 3) {
                        throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
                    }

                    this.buffer.append("CAST(");
                    this.formatExpr((SqlExpr)expr.parameters.get(0));
                    this.buffer.append(" AS DECIMAL(");
                    this.formatExpr((SqlExpr)expr.parameters.get(1));
                    this.buffer.append(", ");
                    this.formatExpr((SqlExpr)expr.parameters.get(2));
                    this.buffer.append("))");
                }
            } else {
                if (expr.parameters.size() != 1) {
                    throw new FormaterException("ERROR");
                }

                // TO_INT and TO_INTEGER cast to FLOAT first and then to INTEGER: TO_INT(x) gives
                // CAST(CAST(x AS FLOAT) AS INTEGER).
                this.buffer.append("CAST(CAST(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(" AS FLOAT) AS INTEGER)");
            }
        } else if (expr.parameters.size() == 1) {
            this.buffer.append("CAST(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(" AS VARCHAR)");
        } else {
            // With two arguments the second must be a character literal; anything else fails the
            // cast. It is compared, ignoring case, with three date patterns, and the upper-case
            // form of the matched pattern is written. So 'yyyy-mm-dd' is emitted as 'YYYY-MM-DD'.
            if (expr.parameters.size() == 2 && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0) {
                this.buffer.append("TO_CHAR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", 'YYYY-MM-DD')");
                return;
            }

            if (expr.parameters.size() == 2 && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
                this.buffer.append("TO_CHAR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                return;
            }

            if (expr.parameters.size() == 2 && ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
                this.buffer.append("TO_CHAR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
                return;
            }

            // Otherwise exactly three arguments are needed, with 'NUMBER' as the second. A
            // character-literal third argument is used directly as the TO_CHAR format. An integer
            // third argument builds a format instead. Every other combination throws.
            if (expr.parameters.size() != 3 || ((SqlCharExpr)expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") != 0) {
                throw new FormaterException("not support function " + methodNameI);
            }

            if (expr.parameters.get(2).getClass() == SqlCharExpr.class) {
                this.buffer.append("TO_CHAR(");
                this.formatExpr((SqlExpr)expr.parameters.get(0));
                this.buffer.append(", ");
                this.formatExpr((SqlExpr)expr.parameters.get(2));
                this.buffer.append(")");
                return;
            }

            if (expr.parameters.get(2).getClass() != SqlIntExpr.class) {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }

            // integer third argument is the number of decimal places
            this.buffer.append("Trim(TO_CHAR(");
            this.formatExpr((SqlExpr)expr.parameters.get(0));
            this.buffer.append(", '999999999999999999999999999990D");
            // The integer sets how many 9s follow the decimal marker D. Precision 2 makes the
            // format end in 0D99, and precision 0 makes it end at D. The whole call is wrapped in
            // Trim.
            int precision = ((SqlIntExpr)expr.parameters.get(2)).value;

            for(int i = 0; i < precision; ++i) {
                this.buffer.append("9");
            }

            this.buffer.append("'))");
        }

    }

    /**
     * Writes a binary expression according to its operator code. Some codes are handled before the
     * general switch: 13 writes IS NULL, 41 writes IS NOT NULL, 20 joins with a dot, 43 writes
     * ESCAPE, 10 writes =, 0 writes +, and 1 writes AS. The rest go through the switch and are
     * wrapped in parentheses when appendBrace is true.
     */
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Only the left operand is used, and the whole test is always parenthesised: a with code
        // 13 gives (a IS NULL).
        if (expr.operator == 13) {
            this.buffer.append("(");
            this.formatExpr(expr.left);
            this.buffer.append(" IS NULL)");
        } else if (expr.operator == 41) {
            this.buffer.append("(");
            this.formatExpr(expr.left);
            this.buffer.append(" IS NOT NULL)");
        } else if (expr.operator == 20) {
            // Both sides of the dot go through formatExpr, so a metadata column token on the right
            // is mapped even when it is qualified, for example t.KSQL_COL_NAME.
            this.formatExpr(expr.left);
            this.buffer.append(".");
            this.formatExpr(expr.right);
        } else if (expr.operator == 43) {
            // Both sides are formatted without outer parentheses, so the output has the form "left
            // ESCAPE right".
            this.formatExpr(expr.left, false);
            this.buffer.append(" ESCAPE ");
            this.formatExpr(expr.right, false);
        } else {
            SqlBinaryOpExpr binaryOpRight;
            // For equality, the right side is special only when it is a character literal compared
            // with one of the metadata column tokens. In that case formatChar lower-cases it and
            // maps constraint-type literals. Equality is never parenthesised, whatever appendBrace
            // says.
            if (expr.operator == 10) {
                this.formatExpr(expr.left);
                this.buffer.append(" = ");
                String ident;
                if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
                    // metadata columns are compared against lower-cased literals
                    ident = ((SqlIdentifierExpr)expr.left).value.toUpperCase(Locale.ENGLISH);
                    if (!Token.KSQL_COL_NAME.value.equals(ident) && !Token.KSQL_COL_DEFAULT.value.equals(ident) && !Token.KSQL_COL_TABNAME.value.equals(ident) && !Token.INDNAME.value.equals(ident) && !Token.TABNAME.value.equals(ident) && !Token.KSQL_CONS_NAME.value.equals(ident) && !Token.KSQL_CONS_TABNAME.value.equals(ident) && !Token.KSQL_CONS_TYPE.value.equals(ident)) {
                        this.formatExpr(expr.right);
                    } else {
                        this.formatChar((SqlCharExpr)expr.right, true);
                    }
                } else {
                    this.formatExpr(expr.right);
                }
            } else {
                SqlBinaryOpExpr binaryOpLeft;
                // Chains of + are flattened. Nested + operands are formatted without their own
                // parentheses, so (a + b) + c with appendBrace true becomes (a + b + c). An
                // operand with a different operator goes through the one-argument formatExpr
                // instead.
                if (expr.operator == 0) {
                    if (appendBrace) {
                        this.buffer.append("(");
                    }

                    if (expr.left instanceof SqlBinaryOpExpr) {
                        binaryOpLeft = (SqlBinaryOpExpr)expr.left;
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
                        binaryOpRight = (SqlBinaryOpExpr)expr.right;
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
                } else {
                    String alias;
                    // The alias code writes "left AS name". The name is lower-cased and written
                    // without quotes when it is an identifier or a string literal, so an alias
                    // 'MyCol' becomes mycol. Any other right side is formatted normally.
                    if (expr.operator == 1) {
                        this.formatExpr(expr.left);
                        this.buffer.append(" AS ");
                        if (expr.right instanceof SqlIdentifierExpr) {
                            alias = ((SqlIdentifierExpr)expr.right).value.toLowerCase();
                            this.buffer.append(alias);
                        } else if (expr.right instanceof SqlCharExpr) {
                            alias = ((SqlCharExpr)expr.right).text.toLowerCase();
                            this.buffer.append(alias);
                        } else if (expr.right instanceof SqlNCharExpr) {
                            alias = ((SqlNCharExpr)expr.right).text.toLowerCase();
                            this.buffer.append(alias);
                        } else {
                            this.formatExpr(expr.right);
                        }
                    } else {
                        if (appendBrace) {
                            this.buffer.append("(");
                        }

                        this.formatExpr(expr.left);
                        // Codes 3 to 6, 17, 28 to 39 and any unlisted code throw "not support",
                        // after the left operand and any opening parenthesis are already written.
                        // Codes 18 and 44 both give LIKE, 40 gives NOT LIKE, 45 and 46 give ILIKE
                        // and NOT ILIKE, and 42 gives ||.
                        switch (expr.operator) {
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
                            case 6:
                            case 17:
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            default:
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
                            case 18:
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
                                this.buffer.append(" NOT LIKE ");
                                break;
                            case 42:
                                this.buffer.append(" || ");
                                break;
                            case 44:
                                this.buffer.append(" LIKE ");
                                break;
                            case 45:
                                this.buffer.append(" ILIKE ");
                                break;
                            case 46:
                                this.buffer.append(" NOT ILIKE ");
                        }

                        // The right operand goes through the one-argument formatExpr, and the
                        // closing parenthesis matches the one opened above only when appendBrace
                        // is true.
                        this.formatExpr(expr.right);
                        if (appendBrace) {
                            this.buffer.append(")");
                        }
                    }
                }
            }

        }
    }

    /**
     * Validates the statement, then writes CREATE [TEMPORARY] TABLE name (columns, constraints),
     * adding an ON COMMIT clause for temporary tables. The temporary prefix is cut from stmt.name
     * itself, so the statement object keeps the shorter name after formatting.
     */
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        this.validateCreateTableStmt(stmt);
        this.buffer.append("CREATE");
        // 1: global temporary table, 2: local temporary table
        int temporary_table_type = 0;
        // A global temporary name loses two leading characters and later gets ON COMMIT DELETE
        // ROWS. Any other temporary name loses one character and gets ON COMMIT PRESERVE ROWS. The
        // global test runs first, and the name is written without lower-casing.
        if (UUTN.isGlobalTempTable(stmt.name)) {
            this.buffer.append(" TEMPORARY");
            temporary_table_type = 1;
            stmt.name = stmt.name.substring(2);
        } else if (UUTN.isTempTable(stmt.name)) {
            temporary_table_type = 2;
            this.buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(1);
        }

        this.buffer.append(" TABLE ");
        this.buffer.append(stmt.name);
        this.buffer.append(" (");
        boolean flag = false;

        // Columns are comma-separated and each goes through formatColumnDef. An error in any
        // column stops the statement partway through.
        for(Iterator i = stmt.columnList.iterator(); i.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            SqlColumnDef column = (SqlColumnDef)i.next();
            this.formatColumnDef(column);
        }

        // formatTableConstraintList writes ", " before every constraint, so the constraints
        // continue the column list inside the same parentheses.
        this.formatTableConstraintList(stmt.constraintList);
        this.buffer.append(")");
        if (temporary_table_type == 1) {
            this.buffer.append(" ON COMMIT DELETE ROWS ");
        } else if (temporary_table_type == 2) {
            this.buffer.append(" ON COMMIT PRESERVE ROWS ");
        }

    }

    /**
     * Writes a FROM-clause source. Pseudo tables named by Token constants become catalog views,
     * while other table names and aliases are lower-cased. Joins recurse on both sides and add ON
     * when there is a condition, and subqueries are parenthesised. A null source writes nothing.
     */
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource == null) {
            return;
        }

        SqlTableSource simpleTableSource;
        if (tableSource instanceof SqlTableSource) {
            simpleTableSource = (SqlTableSource)tableSource;
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                this.buffer.append("information_schema.tables");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                this.buffer.append("information_schema.columns");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                this.buffer.append("pg_indexes");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                this.buffer.append("information_schema.table_constraints");
            } else {
                String name = simpleTableSource.name.toLowerCase();
                this.buffer.append(name);
            }

            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                this.buffer.append(" ");
                this.buffer.append(simpleTableSource.alias.toLowerCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource)tableSource;
            this.formatTableSource(joinedTable.left);
            // Join types 0 to 3 map to INNER, LEFT OUTER, RIGHT OUTER and FULL OUTER JOIN. Type 4
            // is a comma join. Any other value throws after the left side is written.
            switch (joinedTable.joinType) {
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
            // Any source type other than a table, a join or a subquery is refused.
            if (!(tableSource instanceof SqlSubQueryTableSource)) {
                throw new FormaterException("TODO");
            }

            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource)tableSource;
            this.buffer.append("(");
            this.formatSelectBase(subQueryTableSource.subQuery);
            this.buffer.append(")");
            // A subquery alias is added only when it is non-null, so an empty alias would leave a
            // trailing space.
            if (tableSource.alias != null) {
                this.buffer.append(" ");
                this.buffer.append(tableSource.alias.toLowerCase());
            }
        }

    }

    /**
     * Prior identifiers, which belong to hierarchical queries, are always refused; formatSelect
     * refuses hierarchical clauses as well.
     */
    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        throw new FormaterException("Not Support. PriorIdentifierExpr");
    }

    /**
     * Index columns are formatted as expressions. Mode 1 adds DESC, and any other mode leaves the
     * default order. The index and table names are written as given, not lower-cased.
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

        for(Iterator iterator = stmt.itemList.iterator(); iterator.hasNext(); flag = true) {
            if (flag) {
                this.buffer.append(", ");
            }

            SqlOrderByItem orderByIterm = (SqlOrderByItem)iterator.next();
            this.formatExpr(orderByIterm.expr);
            if (orderByIterm.mode == 1) {
                this.buffer.append(" DESC");
            }
        }

        this.buffer.append(")");
    }

    /**
     * Plain character literals keep their case but still go through the constraint-type mapping.
     */
    protected void formatChar(SqlCharExpr expr) {
        this.formatChar(expr, false);
    }

    // maps KSQL constraint type literals to the database's constraint type codes
    private void formatChar(SqlCharExpr expr, boolean toLower) {
        // With toLower the text is lower-cased before mapping. The mapping itself ignores case, so
        // toLower only changes text that matches none of the four constraint-type tokens. For
        // example, text equal to KSQL_CT_F is written as 'R'.
        String text;
        if (toLower) {
            text = expr.text.toLowerCase();
        } else {
            text = expr.text;
        }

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
     * Maps KSQL metadata column tokens, matched ignoring case, to catalog column names. Other
     * identifiers pass through unchanged, apart from the two special cases at the end.
     */
    protected void formatIdentifierExpr(SqlExpr expr) {
        String ident = ((SqlIdentifierExpr)expr).value;
        if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
            ident = "column_name";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
            ident = "table_name";
        } else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
            ident = "indexname";
        } else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
            // the column name depends on the catalog view the query reads or already written to
            // the buffer
            if (this.isIndexQuery || this.buffer.toString().toLowerCase().contains("pg_indexes")) {
                // For "select ... from pg_indexes where tabname" the result is tablename. With no
                // WHERE yet in the buffer it is table_name. After a WHERE without pg_indexes it
                // becomes the current-schema filter followed by table_name. The whole buffer is
                // searched, so earlier text in a shared buffer also counts.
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
            ident = "is_nullable";
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
            ident = "constraint_type";
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
            ident = "character_maximum_length";
        }

        // A double-quoted identifier is written fully lower-cased. The KSQL_SEQ identifier is
        // handed to formatIdentity. Every other identifier, including the mapped catalog names, is
        // written as it stands.
        if (!ident.isEmpty() && ident.startsWith("\"")) {
            this.buffer.append(ident.toLowerCase());
        } else if (ident.equalsIgnoreCase("KSQL_SEQ")) {
            this.formatIdentity(expr);
        } else {
            this.buffer.append(ident);
        }

    }

    /**
     * Writes INSERT INTO with the table name from formatTableName and an optional column list. It
     * then writes either a VALUES list or, when there are no values, the insert's subquery.
     */
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        this.buffer.append("INSERT INTO ");
        SqlInsert insert = stmt.insert;
        String tableName = this.formatTableName(insert.tableName);
        this.buffer.append(tableName);
        if (!insert.columnList.isEmpty()) {
            this.buffer.append(" (");
            Iterator iterator = insert.columnList.iterator();
            boolean flag = false;
            boolean hasRowNum = false;

            while(true) {
                while(iterator.hasNext()) {
                    Object colItem = iterator.next();
                    // Columns may be identifier expressions or plain strings; any other item
                    // throws, with the item in the message.
                    if (colItem instanceof SqlIdentifierExpr) {
                        SqlIdentifierExpr identExpr = (SqlIdentifierExpr)colItem;
                        // the KSQL_SEQ column is left out of the column list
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

                    // flag becomes true only after a column has actually been written, so skipping
                    // KSQL_SEQ never leaves a stray comma. (KSQL_SEQ, A, B) gives (A, B), and (A,
                    // KSQL_SEQ, B) also gives (A, B). hasRowNum is reset for every item.
                    flag = !hasRowNum || flag;
                    hasRowNum = false;
                }

                this.buffer.append(")");
                break;
            }
        }

        // All values are formatted in order; the VALUES list is not filtered the way the column
        // list is.
        if (insert.valueList.size() != 0) {
            this.buffer.append(" VALUES (");
            Iterator iterator = insert.valueList.iterator();
            boolean flag = false;

            while(true) {
                while(iterator.hasNext()) {
                    if (flag) {
                        this.buffer.append(", ");
                    }

                    SqlExpr valueExpr = (SqlExpr)iterator.next();
                    this.formatExpr(valueExpr);
                    flag = true;
                }

                this.buffer.append(")");
                break;
            }
        } else {
            // With no values, a space and the subquery follow the column list directly, giving
            // INSERT INTO t (a, b) SELECT ....
            this.buffer.append(" ");
            this.formatSelectBase(stmt.insert.subQuery);
        }

    }

    /**
     * Writes UPDATE table [alias] SET items WHERE condition, with each item formatted by
     * formateUpdateItem. The table name and alias are written as given, not lower-cased.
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

        Iterator iterator;
        AbstractUpdateItem abstract_item;
        for(iterator = update.updateList.iterator(); iterator.hasNext(); flag = true) {
            abstract_item = (AbstractUpdateItem)iterator.next();
            if (flag) {
                this.buffer.append(", ");
            }

            this.formateUpdateItem(abstract_item);
        }

        // A separate table source for the update is refused, after the SET list is already in the
        // buffer.
        if (update.tableSource != null) {
            throw new FormaterException("not support");
        } else {
            boolean whereFlag = false;
            if (update.condition != null) {
                whereFlag = true;
                this.buffer.append(" WHERE ");
                this.formatExpr(update.condition);
            }

            // restrict sub-query updates to rows the sub-query matches
            if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
                iterator = update.updateList.iterator();

                while(iterator.hasNext()) {
                    abstract_item = (AbstractUpdateItem)iterator.next();
                    if (abstract_item instanceof SubQueryUpdateItem) {
                        if (whereFlag) {
                            this.buffer.append(" AND ");
                        } else {
                            this.buffer.append(" WHERE ");
                            whereFlag = true;
                        }

                        this.buffer.append("EXISTS (");
                        SubQueryUpdateItem subQueryUpdateItem = (SubQueryUpdateItem)abstract_item;
                        this.formatSelectBase(subQueryUpdateItem.subQuery);
                        this.buffer.append(")");
                    }
                }
            }

        }
    }

    private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
        if (expr instanceof SqlBinaryOpExpr) {
            expr = this.replaceLiteral((SqlBinaryOpExpr)expr, literalMap);
        }

        return expr;
    }

    private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
        if (expr.left instanceof SqlIdentifierExpr && expr.right instanceof SqlIdentifierExpr && expr.operator == 20) {
            SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr)expr.left;
            SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr)expr.right;
            String name = leftIdentExpr.value.toLowerCase() + "." + rightIdentExpr.value.toLowerCase();
            SqlExpr literalExpr = (SqlExpr)literalMap.get(name);
            if (literalExpr != null) {
                return literalExpr;
            }
        } else {
            expr.left = this.replaceLiteral(expr.left, literalMap);
            expr.right = this.replaceLiteral(expr.right, literalMap);
        }

        return expr;
    }

    /**
     * Writes DELETE in one of three shapes, depending on whether a target name and a table source
     * are present.
     */
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException {
        SqlDelete delete = stmt.delete;
        this.buffer.append("DELETE ");
        if (delete.tableName != null && delete.tableName.length() > 0) {
            // Name plus source gives "DELETE  FROM name using source". The condition opens a
            // WHERE after the source, and the name does not go through formatTableName.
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
                // Name only gives FROM name WHERE condition, with the name passed through
                // formatTableName.
                this.buffer.append("FROM ");
                this.buffer.append(this.formatTableName(delete.tableName));
                if (delete.condition != null) {
                    this.buffer.append(" WHERE ");
                    this.formatExpr(delete.condition);
                }
            }
        } else {
            this.buffer.append("FROM ");
            // Source only: FormatDeleteUsing writes the source. For a join, the join condition
            // becomes the WHERE clause and the statement condition is ANDed to it. Otherwise the
            // condition opens its own WHERE. With neither a name nor a source, only DELETE FROM is
            // written.
            if (delete.tableSource != null) {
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
     * Wraps the branch in a DO $do$ BEGIN ... END $do$; block so the IF runs as one statement.
     * Every nested statement is formatted through formatStmt and ended with ';' and a newline.
     */
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        this.buffer.append("DO $do$ BEGIN ");
        this.buffer.append("IF ");
        this.formatExpr(stmt.condition);
        this.buffer.append(" THEN\n");

        int i;
        SqlStmt itemStmt;
        for(i = 0; i < stmt.trueStmtList.size(); ++i) {
            itemStmt = (SqlStmt)stmt.trueStmtList.get(i);
            this.formatStmt(itemStmt);
            this.buffer.append(";\n");
        }

        // ELSE is written only when the false list is non-null and non-empty.
        if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
            this.buffer.append("ELSE\n");

            for(i = 0; i < stmt.falseStmtList.size(); ++i) {
                itemStmt = (SqlStmt)stmt.falseStmtList.get(i);
                this.formatStmt(itemStmt);
                this.buffer.append(";\n");
            }
        }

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
     * Each constraint is preceded by ", ", so this fits only after a non-empty column list. An
     * empty collection writes nothing.
     */
    protected final void formatTableConstraintList(Collection constraintList) throws FormaterException {
        Iterator constraintIterator = constraintList.iterator();

        while(constraintIterator.hasNext()) {
            SqlTableConstraint constraint = (SqlTableConstraint)constraintIterator.next();
            this.buffer.append(", ");
            this.formatTableConstraint(constraint);
        }

    }

    /**
     * validConstraintName runs even when the name is null or empty. A non-empty name is written as
     * CONSTRAINT name before the body. The body is one of PRIMARY KEY (cols), UNIQUE [CLUSTERED]
     * (cols), FOREIGN KEY (cols) REFERENCES table (cols), or CHECK (expr), and column names are
     * written as given.
     */
    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
        this.validConstraintName(constraint.name);
        if (constraint.name != null && constraint.name.length() != 0) {
            this.buffer.append("CONSTRAINT ");
            this.buffer.append(constraint.name);
        }

        SqlTablePrimaryKey primaryKey;
        Iterator iterator;
        String columnName;
        if (constraint instanceof SqlTablePrimaryKey) {
            primaryKey = (SqlTablePrimaryKey)constraint;
            this.buffer.append(" PRIMARY KEY (");
            boolean flag = false;

            for(iterator = primaryKey.columnList.iterator(); iterator.hasNext(); flag = true) {
                if (flag) {
                    this.buffer.append(", ");
                }

                columnName = (String)iterator.next();
                this.buffer.append(columnName);
            }

            this.buffer.append(")");
        } else {
            if (constraint instanceof SqlTableUnique) {
                SqlTableUnique unique = (SqlTableUnique)constraint;
                // The clustered flag only inserts the CLUSTERED keyword; the column list is
                // written the same way either way.
                if (unique.clustered) {
                    this.buffer.append(" UNIQUE CLUSTERED (");
                } else {
                    this.buffer.append(" UNIQUE (");
                }

                boolean flag = false;

                for(iterator = unique.columnList.iterator(); iterator.hasNext(); flag = true) {
                    if (flag) {
                        this.buffer.append(", ");
                    }

                    columnName = (String)iterator.next();
                    this.buffer.append(columnName);
                }

                this.buffer.append(")");
            } else if (constraint instanceof SqlTableForeignKey) {
                // Foreign-key columns and referenced columns are written as two separate
                // comma-separated lists in matching order, with the referenced table name in
                // between.
                SqlTableForeignKey foreignKey = (SqlTableForeignKey)constraint;
                this.buffer.append(" FOREIGN KEY (");
                boolean flag = false;

                for(iterator = foreignKey.columnList.iterator(); iterator.hasNext(); flag = true) {
                    if (flag) {
                        this.buffer.append(", ");
                    }

                    columnName = (String)iterator.next();
                    this.buffer.append(columnName);
                }

                this.buffer.append(")");
                this.buffer.append(" REFERENCES ");
                this.buffer.append(foreignKey.refTableName);
                this.buffer.append(" (");
                flag = false;

                for(iterator = foreignKey.refColumnList.iterator(); iterator.hasNext(); flag = true) {
                    if (flag) {
                        this.buffer.append(", ");
                    }

                    String refColumnName = (String)iterator.next();
                    this.buffer.append(refColumnName);
                }

                this.buffer.append(")");
            } else {
                if (!(constraint instanceof SqlTableCheck)) {
                    throw new FormaterException("TODO");
                }

                SqlTableCheck check = (SqlTableCheck)constraint;
                this.buffer.append(" CHECK (");
                // The check expression is formatted without outer parentheses because the CHECK
                // clause supplies them.
                this.formatExpr(check.expr, false);
                this.buffer.append(")");
            }
        }

    }

    /**
     * Every KSQL_SEQ identifier is rendered as the word Serial with a space on each side, whatever
     * the expression holds.
     */
    protected void formatIdentity(SqlExpr stmt) {
        this.buffer.append(" Serial ");
    }

    // NOT NULL is set with a separate ALTER COLUMN statement
    protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt, SqlColumnDef column) throws FormaterException {
        // allowNull TRUE or null leave nullability untouched. Only FALSE appends a second
        // statement, ";ALTER TABLE t ALTER COLUMN c set NOT NULL". That statement is skipped when
        // " INTEGER" appears anywhere in the buffer.
        if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
        } else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
            if (this.buffer.indexOf(" INTEGER") >= 0) {
                return;
            }

            this.buffer.append(";ALTER TABLE ").append(stmt.tableName.toLowerCase()).append(" ALTER COLUMN ");
            this.buffer.append(column.name.toLowerCase());
            this.buffer.append(" set NOT NULL");
        }

    }

    /**
     * Column text for ALTER COLUMN: "name type <type>", then DEFAULT, CONSTRAINT, PRIMARY KEY,
     * UNIQUE and CHECK in the same order as formatColumnDef. Nullability is left out here because
     * formatColumnDefForAlterColumnNotNull writes it.
     */
    protected void formatColumnDefForAlterColumn(SqlColumnDef column) throws FormaterException {
        if (column.name == null) {
            throw new FormaterException("column name is null");
        } else {
            if (max_length_of_column_name != -1 && column.name != null && column.name.length() > max_length_of_column_name) {
                throw new FormaterException("column name greate than " + max_length_of_column_name + ", column name is '" + column.name + "'");
            } else {
                this.buffer.append(column.name.toLowerCase());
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
    }

    /**
     * Maps the KSQL type name, ignoring case, to the target type text, with synonyms sharing a
     * branch. Length-bearing types write column.length, and NUMERIC and DECIMAL write precision
     * and scale. Time types add a precision only when it is not -1. Unknown types throw with the
     * column name and the type.
     */
    private void addColumnDataType(SqlColumnDef column) throws FormaterException {
        // BIGINT and INT8 become BIGINT, BIGSERIAL and SERIAL8 become BIGSERIAL, and BIT writes
        // BIT (length).
        if (!column.dataType.equalsIgnoreCase("BIGINT") && !column.dataType.equalsIgnoreCase("INT8")) {
            if (!column.dataType.equalsIgnoreCase("BIGSERIAL") && !column.dataType.equalsIgnoreCase("SERIAL8")) {
                if (column.dataType.equalsIgnoreCase("BIT")) {
                    this.buffer.append("BIT (");
                    this.buffer.append(column.length);
                    this.buffer.append(")");
                } else if (!column.dataType.equalsIgnoreCase("BIT VARYING") && !column.dataType.equalsIgnoreCase("VARBIT")) {
                    if (!column.dataType.equalsIgnoreCase("BOOLEAN") && !column.dataType.equalsIgnoreCase("BOOL")) {
                        if (column.dataType.equalsIgnoreCase("BOX")) {
                            this.buffer.append("BOX");
                        } else if (column.dataType.equalsIgnoreCase("BYTEA")) {
                            this.buffer.append("BYTEA");
                        } else if (!column.dataType.equalsIgnoreCase("CHARACTER") && !column.dataType.equalsIgnoreCase("CHAR")) {
                            // VARCHAR, VARCHAR2 and CHARACTER VARYING become CHARACTER VARYING
                            // (length), and CHAR and CHARACTER become CHARACTER (length). A
                            // VARCHAR of length 50 gives CHARACTER VARYING (50).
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
                                                                // Non-native names are mapped as follows. BLOB and
                                                                // BINARY become BYTEA. CLOB and NCLOB become TEXT.
                                                                // DATETIME becomes TIMESTAMP WITHOUT TIME ZONE.
                                                                // NCHAR becomes CHARACTER (length), and NVARCHAR and
                                                                // NVARCHAR2 become VARCHAR (length). VARBINARY
                                                                // becomes BIT VARYING (length), XML and XMLTYPE
                                                                // become xml, and GEOMETRY or GEOGRAPHY are written
                                                                // as given.
                                                                if (column.dataType.equalsIgnoreCase("BLOB")) {
                                                                    this.buffer.append("BYTEA");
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
                                                                    } else if (column.dataType.equalsIgnoreCase("BINARY")) {
                                                                        this.buffer.append("BYTEA");
                                                                    } else if (!column.dataType.equalsIgnoreCase("XMLTYPE") && !column.dataType.equalsIgnoreCase("XML")) {
                                                                        if (!column.dataType.equalsIgnoreCase("GEOMETRY") && !column.dataType.equalsIgnoreCase("GEOGRAPHY")) {
                                                                            throw new FormaterException("not support datatype, column name is '" + column.name + "' datatype is '" + column.dataType + "'");
                                                                        }

                                                                        this.buffer.append(column.dataType);
                                                                    } else {
                                                                        this.buffer.append("xml");
                                                                    }
                                                                } else {
                                                                    this.buffer.append("VARCHAR (");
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
                                            this.buffer.append("SMALLINT");
                                        }
                                    } else {
                                        this.buffer.append("REAL");
                                    }
                                } else if (column.autoIncrement) {
                                    this.buffer.append("SERIAL");
                                } else {
                                    this.buffer.append("INTEGER");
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
        } else {
            this.buffer.append("BIGINT");
        }

    }

    /**
     * Translates the Y or N nullable flag on the right side, ignoring case, into the catalog's
     * 'YES' or 'NO'. The right side must be a character literal, and any other text throws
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
     * Writes the source part of a DELETE that has no target name. Classes are matched exactly with
     * getClass(), so a subclass of these source types does not take the table or join branch.
     */
    private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource == null) {
            return;
        }

        SqlTableSource simpleTableSource;
        String sAlias;
        if (tableSource.getClass() == SqlTableSource.class) {
            simpleTableSource = (SqlTableSource)tableSource;
            sAlias = "";
            // Pseudo tables become inline subselects over the catalog with renamed columns. When
            // no alias is given, a fixed alias such as KSQL_USERTABLES is attached; a given alias
            // is lower-cased and used instead.
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                this.buffer.append("(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
                sAlias = " AS KSQL_USERTABLES";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                this.buffer.append("(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
                sAlias = " AS KSQL_USERCOLUMNS";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                // The index subselect joins pg_class, pg_index and pg_namespace and keeps only the
                // public namespace.
                this.buffer.append("(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
                sAlias = " AS KSQL_INDEXES";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                this.buffer.append("(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
                sAlias = " AS KSQL_CONSTRAINTS";
            } else {
                String name = simpleTableSource.name.toLowerCase();
                this.buffer.append(name);
            }

            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                this.buffer.append(" ");
                this.buffer.append(simpleTableSource.alias.toLowerCase());
            } else {
                this.buffer.append(sAlias);
            }
        } else if (tableSource.getClass() == SqlJoinedTableSource.class) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource)tableSource;
            this.formatTableSource(joinedTable.left);
            // Only join type 0 is accepted, giving "left using right where condition". Any other
            // type throws after the left side is written. Both sides go through formatTableSource,
            // not through this method.
            switch (joinedTable.joinType) {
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

    /**
     * Writes expr [NOT] IN (items). An empty target list gives IN ().
     */
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        this.formatExpr(expr.expr);
        if (expr.not) {
            this.buffer.append(" NOT IN (");
        } else {
            this.buffer.append(" IN (");
        }

        Iterator iterator = expr.targetList.iterator();
        boolean flag = false;

        while(true) {
            while(iterator.hasNext()) {
                if (flag) {
                    this.buffer.append(", ");
                }

                SqlExpr exprItem = (SqlExpr)iterator.next();
                // When the tested expression is an identifier naming a metadata column token,
                // character-literal items go through formatChar with lower-casing and
                // constraint-type mapping, as in an equality comparison. Other items, and all
                // items for other tested expressions, use formatExpr.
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
            return;
        }
    }
}
