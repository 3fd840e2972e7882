/*
 * Translates a parsed KSQL statement tree into SQL text for one target database, appending every
 * fragment to the inherited buffer in call order. Statement methods such as formatSelect,
 * formatInsertStmt and formatAlterTableStmt write their keywords and pass sub-parts to formatExpr,
 * formatTableSource and formatColumnDef, whose dispatch comes back into the expression overrides
 * here. formatMethodInvokeExpr maps portable function names to target functions. It first lets two
 * helpers write older translations while KSqlLimiter leaves the newer ones switched off. Catalog
 * pseudo-tables and catalog column names become information_schema or pg_indexes names, partly by
 * searching text already written. formatSelect stores the real output column names in
 * formaterContext.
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
import kd.bos.ksql.schema.KSQLSchemaContext;
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;

/**
 * Holds mutable per-instance state, the inherited buffer and saveColumnName2Context, so the output
 * of one call depends on what earlier calls on the same instance wrote or switched off.
 * Unsupported statements, operators and functions are reported with FormaterException rather than
 * skipped, and in several places the exception comes after part of the text has already been
 * appended to the buffer.
 */
public class GbaseFormater extends SQLFormater {
    /**
     * Controls whether formatSelect records output column names. It starts true, and formatSelect
     * ANDs it with options.isSaveColumnName2Context(). The only place it becomes true again is the
     * restore around a nested formatExpr, which happens only when it was true just before. So once
     * it is false (no options, the option off, or a column starting with the MulToken text), every
     * later select on this instance skips recording.
     */
    private boolean saveColumnName2Context = true;

    public GbaseFormater() {
        this(null);
    }

    public GbaseFormater(StringBuilder buffer) {
        super(buffer);
    }

    @Override
    protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
        // The statement's own fields are not read. The query returns a single column, name,
        // holding the table names of the current schema whose table_type is 'BASE TABLE', so views
        // are left out, and the rows are sorted by name.
        String sql = "select table_name as name from information_schema.tables"
                + " where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
        buffer.append(sql);
    }

    @Override
    protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
        // Renames the metadata columns to default_length, data_precision, data_scale and nullable
        // and keeps column_name, data_type and table_name; the trailing space lets the optional
        // table filter below be appended directly.
        String sql = "select column_name, data_type, character_maximum_length default_length, "
                + "numeric_precision as data_precision,numeric_scale data_scale, is_nullable nullable, "
                + "table_name  from information_schema.columns where table_schema = current_schema() ";
        // A null or empty name lists the columns of every table in the current schema. Otherwise
        // the name is lowercased and each single quote in it is doubled before it is placed
        // between quotes, so a name a'B becomes table_name = 'a''b'.
        if (stmt.tableName != null && stmt.tableName.length() != 0) {
            sql += "and table_name = '" + stmt.tableName.toLowerCase().replace("'", "''") + "' ";
        }
        buffer.append(sql);
    }

    @Override
    protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
        // The procedure name is written exactly as given, not lowercased, and the parentheses are
        // written even with no parameters, so an empty parameter list gives CALL p ().
        buffer.append("CALL ");
        buffer.append(stmt.processName);
        buffer.append(" (");
        if (stmt.paramList.size() != 0) {
            // flag is false only before the first parameter, so ', ' goes between parameters and
            // never before the first; most list loops in this class use the same flag idiom.
            boolean flag = false;
            for (Object expr : stmt.paramList) {
                if (flag) {
                    buffer.append(", ");
                }

                // Parameters are cast to SqlExpr, so a list element of another type fails with
                // ClassCastException rather than a FormaterException.
                formatExpr((SqlExpr) expr);

                flag = true;
            }

        }
        buffer.append(')');
    }

    @Override
    protected void formatDropViewStmt(SqlDropViewStmt stmt) throws FormaterException {
        // The view name is written as given, not lowercased. CASCADE makes the drop also remove
        // objects that depend on the view instead of failing on them.
        buffer.append("DROP VIEW ");
        buffer.append(stmt.viewName);
        buffer.append(" CASCADE ");
    }

    @Override
    protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
        // Both checks run before anything is appended, so a rejected name leaves the buffer
        // unchanged by this call. A max_length_of_column_name of -1 turns the length check off;
        // with a limit of 30, a 31-character name is rejected.
        if (column.name == null) {
            throw new FormaterException("column name is null");
        }
        if (max_length_of_column_name != -1 && column.name != null
                && column.name.length() > max_length_of_column_name) {
            throw new FormaterException(
                    "column name greate than " + max_length_of_column_name + ", column name is '" + column.name + "'");
        }

        // The name is lowercased, so FName is written fname, and addColumnDataType then writes the
        // type; for an unknown type it throws after the name and a space are already in the
        // buffer.
        buffer.append(column.name.toLowerCase());
        buffer.append(" ");
        addColumnDataType(column);

        // allowNull TRUE writes NULL except on a primary-key column, where the keyword is left
        // out; FALSE writes NOT NULL; null writes nothing at all.
        if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
            if (!column.isPrimaryKey) {
                buffer.append(" NULL");
            }
        } else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
            buffer.append(" NOT NULL");
        } else {
            DisCardUtil.discard();
        }

        // The column clauses always come in this fixed order: type, nullability, DEFAULT with its
        // expression, CONSTRAINT name, PRIMARY KEY, UNIQUE and CHECK.
        if (column.defaultValueExpr != null) {
            buffer.append(" DEFAULT ");
            formatExpr(column.defaultValueExpr);
        }

        if (column.containtName != null && column.containtName.length() != 0) {
            // validConstraintName is called before CONSTRAINT is written, so if it throws, the
            // definition stops right after the default clause.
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

        // The check expression is formatted with the plain formatExpr and wrapped in CHECK ( ... )
        // on the column itself; table-level checks go through formatTableConstraint instead.
        if (column.checkExpr != null) {
            buffer.append(" CHECK (");
            formatExpr(column.checkExpr);
            buffer.append(")");
        }
    }

    /**
     * Writes ALTER TABLE and the lowercased table name, then one action picked by the runtime
     * class of stmt.item: add columns and constraints, drop columns and constraints, alter a
     * column, set a default or drop a default. An unrecognised item throws only after 'ALTER TABLE
     * name' is already in the buffer. The method is final, so subclasses cannot replace it.
     */
    @Override
    protected final void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
        buffer.append("ALTER TABLE ");
        buffer.append(stmt.tableName.toLowerCase());

        if (stmt.item instanceof SqlAlterTableAddItem) {
            SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;
            // ADD appears once; later columns are separated only by ', ', so two INT columns a and
            // b give ' ADD a INTEGER, b INTEGER'.
            buffer.append(" ADD ");

            boolean flag;
            Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
            SqlColumnDef columnDef;

            // 先格式化column，如果column有约束，则在最后
            flag = false;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                columnDef = (SqlColumnDef) iterator.next();

                formatColumnDef(columnDef);

                flag = true;
            }

            // 格式化约束
            iterator = addColumnDefItem.constraintItemList.iterator();
            // flag carries over from the column loop: after any column each constraint is preceded
            // by ', ADD ', while with no columns the first constraint follows the initial ADD
            // directly and later ones get ', ADD '.
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ADD ");
                }
                flag = true;
                SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();
                // A constraint error is rethrown with the table name added in front of its message
                // and the caught exception kept as the cause, so the caller can tell which ALTER
                // TABLE failed.
                try {
                    formatTableConstraint(constraint);
                } catch (FormaterException ex) {
                    throw new FormaterException(
                            "alter table statement invalid. table name is '" + stmt.tableName + "', " + ex.getMessage(),
                            ex);
                }
            }
        } else if (stmt.item instanceof SqlAlterTableDropItem) {
            SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
            buffer.append(" DROP ");

            boolean flag;
            Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
            String columnDef;

            flag = false;
            // The COLUMN keyword goes before the first name and ", DROP COLUMN " before each later
            // one, so [a, b] gives " DROP COLUMN a, DROP COLUMN b". The CONSTRAINT list below
            // follows the same pattern.
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", DROP COLUMN ");
                } else {
                    buffer.append("COLUMN ");
                }

                // Drop entries are plain strings and are written as given; the column names are
                // not lowercased here, unlike the table name.
                columnDef = (String) iterator.next();

                buffer.append(columnDef);
                flag = true;
            }

            // flag carries over again, so constraints after columns get ', DROP CONSTRAINT ' while
            // a list of only constraints starts with 'CONSTRAINT '; column a with constraint pk
            // gives ' DROP COLUMN a, DROP CONSTRAINT pk'.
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
            SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
            buffer.append(" ALTER COLUMN ");

            // formatColumnDefForAlterColumn writes 'name type TYPE' plus any default and
            // constraint clauses. The NOT NULL helper runs afterwards because it may append a
            // whole second ALTER TABLE statement after a ';', which has to follow the complete
            // first statement.
            formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
            formatColumnDefForAlterColumnNotNull(stmt, alterColumnDefItem.columnDef);

        } else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
            SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
            buffer.append(" ALTER COLUMN ");
            // The column name is written as given, not lowercased; the value can be any expression
            // that formatExpr accepts.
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
     * Writes a quoted literal in which each part below 10 gets a leading zero. Type -19000 writes
     * date and time, -19001 only the date, -19002 only the time, and any other type writes just
     * two quotes, an empty literal. Hour 9, minute 7, second 0 gives '09:07:00'; month 3 and day 5
     * give -03-05.
     */
    @Override
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
        buffer.append("'");
        if (expr.timeType() == -19000) {
            // The year gets at most one padding zero, so year 5 is written 05, while years from 10
            // to 999 are written without any padding.
            buffer.append(expr.getYear() < 10 ? "0" : "");
            buffer.append(expr.getYear());
            buffer.append(expr.getMonth() < 10 ? "-0" : "-");
            buffer.append(expr.getMonth());
            buffer.append(expr.getDate() < 10 ? "-0" : "-");
            buffer.append(expr.getDate());

            buffer.append(expr.getHour() < 10 ? " 0" : " ");
            buffer.append(expr.getHour());
            buffer.append(expr.getMinute() < 10 ? ":0" : ":");
            buffer.append(expr.getMinute());
            buffer.append(expr.getSecond() < 10 ? ":0" : ":");
            buffer.append(expr.getSecond());
        } else if (expr.timeType() == -19001) {
            buffer.append(expr.getYear() < 10 ? "0" : "");
            buffer.append(expr.getYear());
            buffer.append(expr.getMonth() < 10 ? "-0" : "-");
            buffer.append(expr.getMonth());
            buffer.append(expr.getDate() < 10 ? "-0" : "-");
            buffer.append(expr.getDate());
        } else if (expr.timeType() == -19002) {
            buffer.append(expr.getHour() < 10 ? "0" : "");
            buffer.append(expr.getHour());
            buffer.append(expr.getMinute() < 10 ? ":0" : ":");
            buffer.append(expr.getMinute());
            buffer.append(expr.getSecond() < 10 ? ":0" : ":");
            buffer.append(expr.getSecond());
        }
        buffer.append("'");
    }

    @Override
    protected void formatSelect(SqlSelect select) throws FormaterException {
        // SELECT ... INTO becomes CREATE TABLE new_table AS SELECT ..., with new_table written as
        // given; the rest of the select follows unchanged.
        if (select.into != null) {
            buffer.append("CREATE TABLE ");
            buffer.append(select.into.new_table);
            buffer.append(" AS ");
        }

        buffer.append("SELECT ");

        // distinct 1 writes DISTINCT, 0 writes nothing, and any other value throws after 'SELECT '
        // (and any CREATE TABLE prefix) is already in the buffer.
        if (select.distinct == 1) {
            buffer.append("DISTINCT ");
        } else if (select.distinct == 0) {
            DisCardUtil.discard();
        } else {
            throw new FormaterException("distinct option not support.");
        }

        // The field can only stay on or turn off here: it remains true only when it was true,
        // options is present and the option is set.
        this.saveColumnName2Context =
                this.saveColumnName2Context && options != null && options.isSaveColumnName2Context();

        // Gets one entry per select item while recording stays on; the list reaches
        // formaterContext only if recording is still on after the whole select list.
        ArrayList<String> realColumnNames = new ArrayList<String>();

        Iterator iterator = select.selectList.iterator();
        SqlSelectItem item;
        SqlExpr expr;
        boolean flag = false;
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }

            item = (SqlSelectItem) iterator.next();
            // select x as x
            if (item.alias != null && item.alias.length() != 0) {
                // A string literal with an alias is cast so its column type is VARCHAR: 'x' AS c
                // becomes CAST('x' AS VARCHAR) AS c. Unlike the other branches, recording is not
                // switched off around this literal.
                if (item.expr instanceof SqlCharExpr || item.expr instanceof SqlNCharExpr) {
                    buffer.append("CAST(");
                    formatExpr(item.expr);
                    buffer.append(" AS VARCHAR)");
                } else {
                    // Recording is switched off while the item is written, so a subquery inside
                    // the expression finds it false and does not store its own names in the
                    // context before this select does. It is switched back on only if it had been
                    // on.
                    boolean currentSaveColumnName2Context = this.saveColumnName2Context;
                    if (currentSaveColumnName2Context) {
                        this.saveColumnName2Context = false;
                    }
                    formatExpr(item.expr);
                    if (currentSaveColumnName2Context) {
                        this.saveColumnName2Context = true;
                    }
                }
                buffer.append(" AS ");
                // Aliases are lowercased in the SQL text but recorded uppercased after quotes or
                // brackets are stripped; an alias "Amount" is written "amount" and recorded
                // AMOUNT.
                buffer.append(item.alias.toLowerCase());

                if (saveColumnName2Context) {
                    realColumnNames.add(parseRealNameOrAlias((item.alias)).toUpperCase());
                }

            } else {
                boolean currentSaveColumnName2Context = this.saveColumnName2Context;
                if (currentSaveColumnName2Context) {
                    this.saveColumnName2Context = false;
                }
                // Same switch-off and restore as in the aliased branch, around formatExpr called
                // with false as its second argument.
                formatExpr(item.expr, false);
                if (currentSaveColumnName2Context) {
                    this.saveColumnName2Context = true;
                }

                if (saveColumnName2Context) {
                    // expr.type 4 records the whole text, type 0 casts to SqlBinaryOpExpr and
                    // records only its right operand, and other types record toString unchanged.
                    // The first two go through parseRealNameOrAlias but, unlike aliases, keep
                    // their case, so a right operand printed as [Qty] records Qty.
                    String columnName;
                    // select x
                    if (item.expr.type == 4) {
                        columnName = parseRealNameOrAlias(item.expr.toString());
                    } else if (item.expr.type == 0) {
                        columnName = parseRealNameOrAlias(((SqlBinaryOpExpr) item.expr).right.toString());
                    } else {
                        columnName = item.expr.toString();
                    }

                    // A name starting with the MulToken text turns recording off, so this select
                    // does not store its list and later selects on the instance stop recording as
                    // well.
                    if (columnName.startsWith(Token.MulToken.value)) {
                        this.saveColumnName2Context = false;
                    }

                    realColumnNames.add(columnName);
                }
            }

            flag = true;
        }

        // 记录真实字段名为了查询
        if (formaterContext.getProperty("realColumnNames") == null && saveColumnName2Context) {
            // Only the first select that ends with recording on stores its list. The outer select
            // reaches this point before its FROM clause is written, so a subquery in FROM finds
            // the property already set and leaves it alone.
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

        // The schema filter is appended with AND right after the WHERE condition, or opens a WHERE
        // when there is none, before GROUP BY, so it extends that condition. It applies only when
        // the source is a single catalog
        // table, not a join or a subquery. pg_indexes calls its schema column schemaname, which is
        // why it has its own branch.
        if (CONSTANT.CONNECTION_SHARD && KSQLSchemaContext.get() != null && select.tableSource != null && select.tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) select.tableSource;
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)
                    || simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)
                    || simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                // ' and ' joins the filter to an existing condition, and with no condition ' WHERE
                // ' opens the clause; the schema string from KSQLSchemaContext goes between single
                // quotes exactly as returned.
                buffer.append(select.condition != null ? " and " : " WHERE ");
                buffer.append("table_schema = '").append(KSQLSchemaContext.get().getSchema()).append("'");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                buffer.append(select.condition != null ? " and " : " WHERE ");
                buffer.append("schemaname = '").append(KSQLSchemaContext.get().getSchema()).append("'");
            }
        }

        // The check comes after FROM and WHERE are written, so the exception leaves a partial
        // statement in the buffer.
        if (select.hierarchicalQueryClause != null) {
            throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
        }

        // GROUP BY items are written with formatExpr in list order, comma separated; an empty list
        // writes nothing.
        if (select.groupBy.size() != 0) {
            buffer.append(" GROUP BY ");

            flag = false;
            iterator = select.groupBy.iterator();
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                expr = (SqlExpr) iterator.next();
                formatExpr(expr);

                flag = true;
            }
        }

        if (select.having != null) {
            buffer.append(" HAVING ");
            formatExpr(select.having);
        }

        // Mode 0 writes ASC and any other mode DESC, so every ORDER BY item gets an explicit
        // direction.
        if (select.orderBy.size() != 0) {
            buffer.append(" ORDER BY ");

            flag = false;
            iterator = select.orderBy.iterator();
            SqlOrderByItem orderByIterm;
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                orderByIterm = (SqlOrderByItem) iterator.next();
                formatExpr(orderByIterm.expr);

                if (orderByIterm.mode == 0) {
                    buffer.append(" ASC");
                } else {
                    buffer.append(" DESC");
                }

                flag = true;
            }
        }

        // A rowCount of -1 skips the whole clause, offset included. limit.type 1 throws, but only
        // after ' LIMIT n' is written. An offset of 0 is left out, so rowCount 10 with offset 20
        // gives ' LIMIT 10 OFFSET 20' and offset 0 gives ' LIMIT 10'.
        if (select.limit != null && select.limit.rowCount != -1) {
            buffer.append(" LIMIT ");
            buffer.append(select.limit.rowCount);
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
     * Removes one pair of enclosing double quotes or square brackets and leaves other names as
     * they are: "A" gives A, [B] gives B, C stays C, and "A] stays unchanged because both ends
     * must match. An empty string throws from charAt(0), and a lone double quote matches both
     * ends, so substring(1, 0) throws.
     */
    private String parseRealNameOrAlias(String columnName) {
        boolean removeFirstAndLast =
                columnName.charAt(0) == '"' && columnName.charAt(columnName.length() - 1) == '"';
        removeFirstAndLast = removeFirstAndLast
                || columnName.charAt(0) == '[' && columnName.charAt(columnName.length() - 1) == ']';
        if (removeFirstAndLast) {
            columnName = columnName.substring(1, columnName.length() - 1);
        }
        return columnName;
    }

    /**
     * Writes only the select list, comma separated, with the same literal CAST and lowercased
     * aliases as formatSelect, and returns true when at least one item was written, false for an
     * empty list. The collected names are raw aliases or expression toString values, without
     * stripping or case change. They replace realColumnNames in formaterContext only when that
     * property is already present, and saveColumnName2Context is not consulted.
     */
    public boolean formatSelectColumnList(SqlSelect select) throws FormaterException {

        boolean flag = false;

        ArrayList<String> realColumnNames = new ArrayList<String>();

        boolean hasStar = false;

        Iterator iterator = select.selectList.iterator();
        SqlSelectItem item;
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }

            item = (SqlSelectItem) iterator.next();

            // select x as x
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

                // select x
                realColumnNames.add(item.expr.toString());
            }

            flag = true;
        }

        // 记录真实字段名为了查询
        if (formaterContext.getProperty("realColumnNames") != null) {
            formaterContext.setProperty("realColumnNames", realColumnNames);
        }

        return flag;
    }

    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // An owner expression o is written first as 'o.', before the translated call; the owner is
        // formatted even when the function name later throws.
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }

        // Locale.ENGLISH keeps the uppercase mapping independent of the default locale, so a name
        // such as datediff matches DATEDIFF on every system.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH); // 方法名全都大写

        // The time helper is tried before the string helper; each returns true only after writing
        // its own translation while its KSqlLimiter switch is off. When both return false the
        // branches below apply, so names neither helper knows always take the branches below.
        if (useTimeFunctionOldVersion(expr, methodNameI) || useStringFunctionOldVersion(expr, methodNameI)) {
            // already written by the old-version translation
        } else if (methodNameI.compareTo("ABS") == 0) {
            // Most numeric functions from ABS through TAN require an exact argument count, throw
            // FormaterException("ERROR") otherwise, and write the same name with the arguments
            // formatted in order.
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
            // ATN2 takes exactly two arguments and keeps the name ATN2 as written.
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
            // MOD becomes the % operator inside parentheses, so MOD(a, 3) is written (a % 3) and
            // keeps its grouping inside a larger expression.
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
                buffer.append("LOG(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG10") == 0) {
            // LOG10 uses the two-argument LOG with base 10 first, so LOG10(x) becomes LOG(10,x).
            if (expr.parameters.size() == 1) {
                buffer.append("LOG(10,");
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
            // PI accepts no arguments at all; PI(1) throws.
            if (expr.parameters.size() == 0) {
                buffer.append("PI()");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ROUND") == 0) {
            // Two arguments pass straight through. With three, the third must be an integer
            // literal: 0 gives ROUND and any other value gives TRUNC of the first two, so ROUND(x,
            // 2, 1) becomes TRUNC(x, 2). The literal's text goes through Integer.parseInt, which
            // throws NumberFormatException for text it cannot parse.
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
                } else {
                    int i = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                    if (i == 0) {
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
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareToIgnoreCase("SIGN") == 0) {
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
            // The parameter count is not checked. When the first parameter is not an identifier,
            // an exception is thrown. The string types pass the value through unchanged. DATETIME
            // parses text in the fixed YYYY-MM-DD HH24:MI:SS form and casts the result to
            // TIMESTAMP.
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                // The type identifier is compared ignoring case; for example CONVERT(VARCHAR, x)
                // is written just x, and CONVERT(datetime, s) becomes CAST(TO_TIMESTAMP(s,
                // 'YYYY-MM-DD HH24:MI:SS') AS TIMESTAMP).
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("CAST(TO_TIMESTAMP(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS') AS TIMESTAMP)");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("CHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    formatExpr((SqlExpr) expr.parameters.get(1));
                } else {
                    throw new FormaterException("TODO");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            // CURDATE writes the bare keyword current_date, without parentheses.
            if (expr.parameters.size() == 0) {
                buffer.append("current_date");
            } else {
                throw new FormaterException("ERROR");
            }

        } else if (methodNameI.compareTo("CURTIME") == 0) {
            // Reached only while the older time helper is switched off; with it on, CURTIME
            // becomes now() there instead of LOCALTIME(0).
            if (expr.parameters.size() == 0) {
                buffer.append("LOCALTIME(0)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD") == 0) {
            // Two arguments add seconds: DATEADD(d, 30) becomes d + 30 * interval '1 SECOND'.
            // handleTSForDateAdd casts the date only when it is a date-time literal, and
            // DATETIMEADD shares this whole branch.
            if (expr.parameters.size() == 2) {
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
                handleTSForDateAdd((sqlExpr instanceof SqlDateTimeExpr), sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * interval '1 SECOND'");
            } else if (expr.parameters.size() == 3) {
                // Three arguments are (datepart, amount, date). The datepart must be a non-empty
                // identifier and is uppercased before its aliases are matched, so DATEADD(mm, 2,
                // d) becomes d + 2 * interval '1 MONTH'; a part outside the list, such as WEEK,
                // throws.
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }
                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || (datepart.length() == 0)) {
                    throw new FormaterException("illegal datepart.");
                }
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
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
                handleTSForDateAdd((sqlExpr instanceof SqlDateTimeExpr), sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * interval '1 ").append(unit).append("'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            // DAYS_BETWEEN subtracts the second argument from the first and takes the day field of
            // the result, so its sign follows first minus second.
            if (expr.parameters.size() == 2) {
                buffer.append("date_part('day',(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // Two-argument DATEDIFF measures whole seconds: the epoch value of (second - first),
            // truncated, so the arguments are start then end, and a gap of 90.5 seconds gives 90.
            if (expr.parameters.size() == 2) {
                buffer.append("trunc(date_part('epoch',(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")))");
            } else if (expr.parameters.size() == 3) {
                // Three arguments are (datepart, start, end), and every part computes end minus
                // start. YEAR takes age's year field; MONTH computes years * 12 + months, so an
                // age of 1 year 3 months gives 15; DAY takes the day field; HOUR, MINUTE and
                // SECOND divide epoch seconds by 3600, 60 and 1 before trunc, so 7300 seconds
                // gives 2 hours or 121 minutes.
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }
                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || (datepart.length() == 0)) {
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
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                // If the datepart is not an identifier, an exception is thrown. The new
                // translation returns each part as VARCHAR text, e.g. '3' for March.
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || (datepart.length() == 0)) {
                        throw new FormaterException("illegal datepart.");
                    }
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    // The aliases match DATEADD's plus QUARTER, DAYOFYEAR and WEEK; D selects the
                    // day of the month while Y selects the day of the year, and any other part
                    // throws.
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
                        buffer.append("CAST(DATE_PART('week', ");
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
            // TRIM strips the blanks around the TO_CHAR 'Day' text; the older helper writes the
            // same call without TRIM.
            if (expr.parameters.size() == 1) {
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
            // DAYOFWEEK reads the isodow field, while DAYOFMONTH and DAYOFYEAR read day and doy.
            if (expr.parameters.size() == 1) {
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
            // GETDATE and NOW both become LOCALTIMESTAMP, a keyword written without parentheses.
            if (expr.parameters.size() == 0) {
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
        } else if (methodNameI.compareTo("TO_DATE") == 0) {
            // TO_DATE takes exactly one argument and casts it to TIMESTAMP; a second, format
            // argument throws.
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS TIMESTAMP)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            // MONTHS_BETWEEN(a, b) counts whole months of age(a, b) as years * 12 plus months, so
            // a gap of 2 years 5 months gives 29. Both arguments are formatted twice.
            if (expr.parameters.size() == 2) {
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
            // The date is truncated to whole seconds, then the amount is formatted between the
            // interval quotes, so ADD_MONTHS(d, 3) gives (date_trunc('second',d) + interval '3
            // month').
            if (expr.parameters.size() == 2) {
                buffer.append("(date_trunc('second',");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") + interval '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" month')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() == 2) {
                // ADD_YEARS and the ADD_DAYS, ADD_HOURS, ADD_MINUTES and ADD_SECONDS branches
                // below accept only a binary expression or an identifier as the date. They write
                // date + 'n unit' as a quoted string with no INTERVAL keyword and no parentheses,
                // so ADD_DAYS(d, 5) gives d + '5 day'.
                if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)
                        && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("ADD_YEARS parameter(0) error");
                }
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" year'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() == 2) {
                if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)
                        && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("ADD_DAYS parameter(0) error");
                }
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" day'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() == 2) {
                if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)
                        && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("ADD_HOURS parameter(0) error");
                }
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" hour'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() == 2) {
                if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)
                        && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("ADD_MINUTES parameter(0) error");
                }
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" minute'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() == 2) {
                if (!(expr.parameters.get(0) instanceof SqlBinaryOpExpr)
                        && !(expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("ADD_SECONDS parameter(0) error");
                }
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" + '");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" second'");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASCII(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CHAR") == 0) {
            // CHAR(n) becomes CHR(n), the function that returns the character for a code.
            if (expr.parameters.size() == 1) {
                buffer.append("CHR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
            // Two arguments give POSITION(first IN second), so the first argument is searched for
            // inside the second and 0 means not found.
            if (expr.parameters.size() == 2) {
                buffer.append("POSITION(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                // POSITION searches only the tail that starts at the given start, so start - 1 is
                // added back to give an index into the whole string. Example: looking for 'c' in
                // 'abcabc' from 4 searches 'abc', finds 3, and returns 3 + 3 = 6. Not found stays
                // 0.
                buffer.append("COALESCE(NULLIF(POSITION(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                buffer.append("SUBSTRING(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" from ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                // NULLIF turns a miss into NULL so that the added offset also becomes NULL, and
                // COALESCE then returns 0 for it.
                buffer.append(")), 0) + (");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(" - 1), 0)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NEWID") == 0) {
            // NEWID takes no arguments; the generated value goes through LOWER, so any letters in
            // it come out lowercase.
            if (expr.parameters.size() == 0) {
                buffer.append("LOWER(NEWID())");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            // NEWBOSID passes its single argument through; a wrong count throws with a different
            // message than most other functions here.
            if (expr.parameters.size() == 1) {
                buffer.append("NEWBOSID(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            // CONCAT accepts exactly two arguments; three or more throw with the count in the
            // message.
            if (expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
            // LEFT(s, n) is written SUBSTR(s, 0, n), with start position 0.
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 0, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LEN") == 0) {
            // LEN and LENGTH both write CHAR_LENGTH, which counts characters rather than bytes.
            if (expr.parameters.size() == 1) {
                buffer.append("CHAR_LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CHAR_LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOWER") == 0) {
            // LOWER and LCASE, and further down UPPER and UCASE, are pairs that write identical
            // output.
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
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
            // REPLACE keeps its three arguments in order: the string, the text to find and the
            // replacement.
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
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            // RIGHT passes through with the same name and argument order.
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
            // SUBSTRING needs all three arguments; a two-argument call throws.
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
            // TRIM is built from LTRIM(RTRIM(x)) rather than a single TRIM call.
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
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
        } else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            // In this newer translation a numeric literal gets a digit mask and TRIM; any other
            // single argument is cast to VARCHAR, as in the older one.
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlDoubleExpr) {
                    // numeric literal: build a mask with as many digits as the literal has
                    buffer.append("TRIM(TO_CHAR(");
                    String text = ((SqlDoubleExpr) expr.parameters.get(0)).text;
                    int length = text.length();
                    int dotIndex = text.indexOf('.');

                    buffer.append(text);
                    buffer.append(", '");
                    // For text 123.45, length is 6 and dotIndex 3: the first loop writes 9 twice,
                    // then 0D, then the second loop writes 9 twice, giving TRIM(TO_CHAR(123.45,
                    // '990D99')). Text without a dot has dotIndex -1, so the mask is 0D followed
                    // by one 9 per character, 12 giving '0D99'.
                    for (int i = 1; i < dotIndex; i++) {
                        buffer.append("9");
                    }
                    buffer.append("0D");
                    for (int i = 0; i < length - dotIndex - 1; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    buffer.append("CAST(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(" AS VARCHAR)");
                }
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0) {
                // Two-argument forms accept three fixed format strings, compared ignoring case and
                // written back in upper case. The second argument is cast to SqlCharExpr, so a
                // non-literal format throws ClassCastException, and any other format string ends
                // in the 'not support function' error.
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
            } else if (expr.parameters.size() == 2 && ((SqlCharExpr) expr.parameters.get(1)).text
                    .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
            } else if (expr.parameters.size() == 3
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0) {
                // With NUMBER as the second argument, a string-literal third argument is used as
                // the mask and the result trimmed; an integer literal n builds a fixed run of 9s
                // ending in 0D followed by n 9s, so 2 ends the mask with 0D99. The getClass()
                // tests need the exact class, so subclasses reach the error.
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class) {
                    buffer.append("TRIM(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append("))");
                } else if (expr.parameters.get(2).getClass() == SqlIntExpr.class) {
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < precision; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
                }
            } else {
                throw new FormaterException("not support function " + methodNameI);
            }

        } else if (methodNameI.compareTo("ISNULL") == 0) {
            // ISNULL(a, b) becomes CASE WHEN a IS NULL THEN b ELSE a END, so the first argument is
            // written twice.
            if (expr.parameters.size() == 2) {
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
            // TO_NUMBER casts to FLOAT; TO_INT and TO_INTEGER cast to FLOAT first and then to
            // INTEGER, so the input passes through a floating value before the integer conversion.
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS FLOAT)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS FLOAT) AS INTEGER)");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0
                || methodNameI.compareTo("DEC") == 0) {
            // TO_DECIMAL, DECIMAL and DEC take one argument for a plain DECIMAL or three for
            // DECIMAL(p, s); two arguments throw with the count in the message.
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS DECIMAL)");
            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS DECIMAL(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
            if (expr.parameters.size() == 1) {
                // The argument must be a string literal, else ClassCastException; its text is
                // translated by DataType.getDataType(5).nativeType and written as a new string
                // literal through formatExpr.
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                type = DataType.getDataType(5).nativeType(type);
                this.formatExpr(new SqlCharExpr(type));
            } else {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        } else if (methodNameI.compareTo("FIND_IN_SET") == 0) {
            // The first argument is written with toString, not formatExpr, so identifier mapping
            // is bypassed; the second argument is not written, and =any(?) leaves a ? parameter in
            // its place. NOT_FIND_IN_SET below writes !=all(?) the same way.
            if (expr.parameters.size() == 2) {
                // 在数据层处理
                buffer.append(expr.parameters.get(0));
                buffer.append(" =any(?) ");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }

        } else if (methodNameI.compareTo("NOT_FIND_IN_SET") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append(expr.parameters.get(0));
                buffer.append(" !=all(?) ");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_ASTEXT") == 0) {
            // ST_ASTEXT and ST_POINT write their arguments with toString; ST_DISTANCE formats both
            // through formatExpr, and ST_SETSRID formats only the first and appends the second
            // with toString.
            if (expr.parameters.size() == 1) {
                buffer.append("ST_ASTEXT");
                buffer.append("(").append(expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_DISTANCE") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ST_DISTANCE");
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_POINT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ST_POINT");
                buffer.append("(").append(expr.parameters.get(0));
                buffer.append(",").append(expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("ST_SETSRID") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ST_SETSRID");
                buffer.append("(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(",").append(expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else {
            // Any name not matched above goes to formeatUnkownMethodInvokeExpr in the parent
            // class.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }

    /**
     * Returns false at once when the new string functions are enabled. Otherwise it writes the
     * older CHARINDEX or TO_CHAR translation and returns true, or returns false for other names. A
     * count or format it cannot handle throws instead of returning false, so the newer branches
     * are not tried for it.
     */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI)
            throws FormaterException {
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()) {
            return false;
        }
        if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("POSITION(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" IN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                // The older three-argument form returns the position inside the tail that starts
                // at the start argument, without adding start - 1, so 'c' in 'abcabc' from 4 gives
                // 3 here but 6 in the newer form.
                buffer.append("POSITION(");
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
        } else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            // The older TO_CHAR casts every one-argument call to VARCHAR, numeric literals
            // included, and its NUMBER form with a string mask has no TRIM around it.
            if (expr.parameters.size() == 1) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS VARCHAR)");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD')");
            } else if (expr.parameters.size() == 2
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
            } else if (expr.parameters.size() == 2 && ((SqlCharExpr) expr.parameters.get(1)).text
                    .compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
            } else if (expr.parameters.size() == 3
                    && ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0) {
                if (expr.parameters.get(2).getClass() == SqlCharExpr.class) {
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")");
                } else if (expr.parameters.get(2).getClass() == SqlIntExpr.class) {
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < precision; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
                }
            } else {
                throw new FormaterException("not support function " + methodNameI);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false at once when the new time functions are enabled. Otherwise it handles DATEADD,
     * DATEDIFF, DATENAME, MONTHNAME, DAYNAME, CONVERT and CURTIME and returns true, or false for
     * other names. DATETIMEADD is not among them, so it always takes the newer branch in
     * formatMethodInvokeExpr.
     */
    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI)
            throws FormaterException {
        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
            return false;
        }
        if (methodNameI.compareTo("DATEADD") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
                handleTSForDateAdd((sqlExpr instanceof SqlDateTimeExpr), sqlExpr);
                buffer.append(" + ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * ").append("interval ");
                buffer.append("'1 second'");
            } else if (expr.parameters.size() == 3) {
                // The older three-argument DATEADD formats the datepart itself inside the interval
                // literal, with no alias mapping or check, so DATEADD(day, 2, d) gives d + 2 *
                // interval '1 ' followed by the datepart as formatExpr writes it and a closing
                // quote.
                SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
                handleTSForDateAdd((sqlExpr instanceof SqlDateTimeExpr), sqlExpr);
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
            // The older two-argument DATEDIFF multiplies the day field of (second - first) by 60 *
            // 60 * 24, so a 2-day difference gives 172800; the hours and minutes of the interval
            // do not enter the result.
            if (expr.parameters.size() == 2) {
                buffer.append("date_part('day',(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")) * 60 * 60 * 24 ");
            } else if (expr.parameters.size() == 3) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }
                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || (datepart.length() == 0)) {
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
                    // HOUR, MINUTE and SECOND scale the day field by 24, 24 * 60 and 24 * 60 * 60,
                    // so a 3-day difference gives 72 hours.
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
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                // Old translation: the parts are returned as numbers, and a non-identifier
                // datepart also throws.
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || (datepart.length() == 0)) {
                        throw new FormaterException("illegal datepart.");
                    }
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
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
                        // The older WEEK adds 1 to the week field, while the newer DATENAME writes
                        // the field as text without the + 1.
                        buffer.append("DATE_PART('week', ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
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

            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            // The older MONTHNAME and DAYNAME write TO_CHAR with no TRIM around it.
            if (expr.parameters.size() == 1) {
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
            // The older CONVERT(DATETIME, s) writes TO_TIMESTAMP without the outer CAST to
            // TIMESTAMP that the newer branch adds.
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("TO_TIMESTAMP(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                        || identExpr.value.compareToIgnoreCase("CHAR") == 0
                        || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    formatExpr((SqlExpr) expr.parameters.get(1));
                } else {
                    throw new FormaterException("TODO");
                }
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("now()");
            } else {
                throw new FormaterException("ERROR");
            }
            return true;
        }
        return false;
    }

    /**
     * A handful of operator codes get their own layout and return early; the rest share the
     * generic path at the end, which writes left, the operator text and right, wrapped in
     * parentheses when appendBrace is true.
     */
    @Override
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Code 13 writes (left IS NULL) and code 41 writes (left IS NOT NULL); the right operand
        // is not written, and the parentheses appear regardless of appendBrace.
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

        // Code 20 joins both sides with a bare dot, no spaces or parentheses, so t and fid give
        // t.fid.
        if (expr.operator == 20) {
            formatExpr(expr.left);
            buffer.append(".");
            formatExpr(expr.right);
            return;
        }

        // Code 43 writes left ESCAPE right, formatting both sides with false as the second
        // argument and adding no outer parentheses.
        if (expr.operator == 43) {
            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false);
            return;
        }

        // Code 10 writes ' = ' without parentheses. When the left side is an identifier that,
        // uppercased, equals one of the listed catalog Token values and the right side is a string
        // literal, formatChar lowercases the literal, so 'T_A' is written 't_a'.
        if (expr.operator == 10) {
            formatExpr(expr.left);
            buffer.append(" = ");

            if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
                String ident = ((SqlIdentifierExpr) expr.left).value.toUpperCase(Locale.ENGLISH);
                if (Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
                        || Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
                        || Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
                        || Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident)) {
                    formatChar((SqlCharExpr) expr.right, true);
                    return;
                }
            }

            formatExpr(expr.right);
            return;
        }

        // Code 0 writes ' + '. Operands that are themselves code-0 expressions are passed to
        // formatExpr with false, while other binary operands go through the plain formatExpr call.
        if (expr.operator == 0) {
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
        }

        // Code 1 writes left AS alias. Identifier and string-literal aliases are lowercased and
        // written bare, without quotes, so 'Total' becomes total; any other right side goes
        // through formatExpr.
        if (expr.operator == 1) {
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

        // Generic path: the opening parenthesis is written only when appendBrace is true.
        if (appendBrace) {
            buffer.append("(");
        }

        formatExpr(expr.left);
        // Codes 3, 4, 5, 17 and any unlisted code throw, but only after the left operand, and the
        // opening parenthesis when appendBrace, are written. Codes 40 and 46 share NOT LIKE, while
        // 18 and 44 both write LIKE.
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
            case 46:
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
            default:
                throw new FormaterException("not support");
        }
        formatExpr(expr.right);

        if (appendBrace) {
            buffer.append(")");
        }
    }

    @Override
    protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
        // validateCreateTableStmt is called before this method appends any text.
        validateCreateTableStmt(stmt);

        buffer.append("CREATE");

        int temporary_table_type = 0;
        // The global check comes first. A global temp name loses its first two characters and a
        // plain temp name its first one, and stmt.name is overwritten in the statement object, so
        // code reading stmt.name afterwards sees the shortened name.
        if (UUTN.isGlobalTempTable(stmt.name)) {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(2);
            temporary_table_type = 1;
        } else if (UUTN.isTempTable(stmt.name)) {
            buffer.append(" TEMPORARY");
            stmt.name = stmt.name.substring(1);
            temporary_table_type = 2;
        }

        buffer.append(" TABLE ");
        buffer.append(stmt.name);
        buffer.append(" (");

        Iterator iterator;
        boolean flag = false;
        iterator = stmt.columnList.iterator();
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }
            SqlColumnDef column = (SqlColumnDef) iterator.next();

            formatColumnDef(column);

            flag = true;
        }

        // formatTableConstraintList writes ', ' before each constraint, so table constraints
        // follow the columns inside the same parentheses.
        formatTableConstraintList(stmt.constraintList);

        buffer.append(")");

        // Global temp tables get ON COMMIT DELETE ROWS, so their rows are removed at each commit,
        // and plain temp tables get ON COMMIT PRESERVE ROWS; ordinary tables get neither clause.
        if (temporary_table_type == 1) {
            buffer.append(" ON COMMIT DELETE ROWS ");
        } else if (temporary_table_type == 2) {
            buffer.append(" ON COMMIT PRESERVE ROWS ");
        }
    }

    @Override
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        // A null source writes nothing and returns.
        if (tableSource == null) {
            return;
        }

        if (tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            // The four catalog pseudo-tables, matched ignoring case, become
            // information_schema.tables, information_schema.columns, pg_indexes and
            // information_schema.table_constraints; any other table name is lowercased.
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                buffer.append("information_schema.tables");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                buffer.append("information_schema.columns");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                buffer.append("pg_indexes");
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                buffer.append("information_schema.table_constraints");
            } else {
                buffer.append(simpleTableSource.name.toLowerCase());
            }

            // A non-empty alias follows after one space, lowercased, and no AS keyword is written.
            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toLowerCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            formatTableSource(joinedTable.left);

            // Join types 0 to 3 write INNER, LEFT OUTER, RIGHT OUTER and FULL OUTER JOIN, and 4
            // writes a comma; other values throw after the left side is already written. Both
            // sides are formatted recursively, so nested joins come out in tree order.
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

            // ON is written only when a condition exists, which lets the comma form appear without
            // any ON.
            if (joinedTable.condition != null) {
                buffer.append(" ON ");
                formatExpr(joinedTable.condition);
            }
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            // A subquery goes through formatSelectBase inside parentheses; its alias is written
            // whenever it is non-null, so an empty alias still adds a trailing space.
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

    @Override
    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        // There is no translation for a SqlPriorIdentifierExpr, so this always throws.
        throw new FormaterException("Not Support. PriorIdentifierExpr");
    }

    @Override
    protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
        // Index and table names are written as given, not lowercased as formatTableSource does
        // with table names.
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
        SqlOrderByItem orderByIterm;
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }

            orderByIterm = (SqlOrderByItem) iterator.next();
            formatExpr(orderByIterm.expr);

            // Index items use mode 1 for DESC and write nothing for any other mode, unlike ORDER
            // BY in formatSelect, where 0 writes ASC and any other mode writes DESC.
            if (orderByIterm.mode == 1) {
                buffer.append(" DESC");
            }

            flag = true;
        }

        buffer.append(")");
    }

    @Override
    protected void formatChar(SqlCharExpr expr) {
        // The inherited entry point keeps the text's case; the private overload is called with
        // true where catalog comparisons need lowercase values.
        formatChar(expr, false);
    }

    /**
     * Lowercases the text when asked, then swaps text equal to one of four constraint-type Token
     * values, matched ignoring case, for a single letter: KSQL_CT_P gives P, KSQL_CT_F gives R,
     * KSQL_CT_U gives U, KSQL_CT_C gives C. Because matching ignores case, lowercasing first does
     * not stop the swap. Any other text is written unchanged between single quotes.
     */
    private void formatChar(SqlCharExpr expr, boolean toLower) {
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

        buffer.append("'");
        buffer.append(text);
        buffer.append("'");
    }

    /**
     * Maps KSQL catalog column names to the target catalog's names. For the column-name and
     * table-name tokens it searches the whole buffer, lowercased: with no 'where' yet the plain
     * column is written; inside a WHERE with no 'table_schema' yet the identifier is replaced by
     * 'table_schema = current_schema() and column_name', so the comparison that follows completes
     * the second condition.
     */
    @Override
    protected void formatIdentifierExpr(SqlExpr expr) {
        String ident = ((SqlIdentifierExpr) expr).value;
        if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
            if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "column_name";
            } else if (buffer.toString().toLowerCase().contains("table_schema")) {
                ident = "column_name";
            } else {
                ident = "table_schema = current_schema() and column_name";
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
            if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "table_name";
            } else if (buffer.toString().toLowerCase().contains("table_schema")) {
                ident = "table_name";
            } else {
                ident = "table_schema = current_schema() and table_name";
            }
        } else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
            // The index-name token adds a schemaname filter instead of table_schema and does not
            // check whether one is already present.
            if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "indexname";
            } else {
                ident = "schemaname = current_schema() and indexname";
            }
        } else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
            // For the table-name token, a buffer that mentions pg_indexes gives tablename even
            // inside a WHERE, because that catalog view names its column tablename.
            if (buffer.toString().toLowerCase().contains("pg_indexes")) {
                ident = "tablename";
            } else if (!buffer.toString().toLowerCase().contains("where")) {
                ident = "table_name";
            } else {
                ident = "table_schema = current_schema() and table_name";
            }
        } else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
            // The remaining tokens map to fixed names with no buffer check; for example the
            // nullable token becomes is_nullable and the length token character_maximum_length.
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
        // A double-quoted identifier is lowercased with its quotes kept, so "FName" becomes
        // "fname". KSQL_SEQ, in any case, goes to formatIdentity, and everything else is written
        // as is.
        if (!ident.isEmpty() && ident.startsWith("\"")) {
            buffer.append(ident.toLowerCase());
        } else {
            if (ident.equalsIgnoreCase("KSQL_SEQ")) {
                formatIdentity(expr);
            } else {
                buffer.append(ident);
            }
        }
    }

    @Override
    public void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
        // The table name goes through the parent's formatTableName rather than being lowercased
        // here.
        buffer.append("INSERT INTO ");
        SqlInsert insert = stmt.insert;

        String tableName = formatTableName(insert.tableName);
        buffer.append(tableName);

        if (!insert.columnList.isEmpty()) {
            buffer.append(" (");
            Iterator iterator = insert.columnList.iterator();
            Object colItem;
            SqlIdentifierExpr identExpr;
            boolean flag = false;
            boolean hasRowNum = false;
            while (iterator.hasNext()) {
                colItem = iterator.next();

                if (colItem instanceof SqlIdentifierExpr) {
                    identExpr = (SqlIdentifierExpr) colItem;
                    // A KSQL_SEQ column is left out of the list: hasRowNum keeps flag unchanged
                    // for it and is reset afterwards, so (KSQL_SEQ, a, b) gives (a, b) with no
                    // stray comma.
                    if (identExpr.value.equalsIgnoreCase("KSQL_SEQ")) {
                        hasRowNum = true;
                    }
                    if (!hasRowNum) {
                        if (flag) {
                            buffer.append(", ");
                        }
                        buffer.append(identExpr.value);
                    }

                } else if (colItem instanceof String) {
                    if (flag) {
                        buffer.append(", ");
                    }
                    // String column items are written as given; any other item type throws after
                    // part of the column list is already written.
                    buffer.append((String) colItem);
                } else {
                    throw new FormaterException("unexpect expression: '" + colItem + "'");
                }
                flag = hasRowNum ? flag : true;
                hasRowNum = false;
            }
            buffer.append(")");
        }

        // Values are written when present; with an empty value list the subquery follows after a
        // space, giving INSERT INTO t (a) SELECT ....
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
            buffer.append(" ");
            formatSelectBase(stmt.insert.subQuery);
        }
    }

    @Override
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        buffer.append("UPDATE ");
        // The table name and alias are written as given, without the lowercasing that
        // formatTableSource applies.
        buffer.append(update.updateTable.name);
        if (update.updateTable.alias != null) {
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }

        buffer.append(" SET ");
        boolean flag = false;
        Iterator iterator = update.updateList.iterator();
        AbstractUpdateItem abstract_item;
        while (iterator.hasNext()) {
            abstract_item = (AbstractUpdateItem) iterator.next();

            if (flag) {
                buffer.append(", ");
            }

            formateUpdateItem(abstract_item);

            flag = true;
        }

        // A FROM-style table source throws, but only after the SET list is already written.
        if (update.tableSource != null) {
            throw new FormaterException("not support");
        }
        boolean whereFlag = false;
        if (update.condition != null) {
            whereFlag = true;
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }

        // Unless the hints contain NOT_GEN_EXISTS, each subquery update item adds EXISTS
        // (subquery) to the WHERE, joined with AND or opening the clause, so rows for which a
        // subquery returns no row are not updated.
        if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
            iterator = update.updateList.iterator();
            while (iterator.hasNext()) {
                abstract_item = (AbstractUpdateItem) iterator.next();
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
     * Returns the expression that should replace expr: binary expressions are searched by the
     * other overload, and any other expression comes back unchanged.
     */
    private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
        if (expr instanceof SqlBinaryOpExpr) {
            return expr = replaceLiteral((SqlBinaryOpExpr) expr, literalMap);
        }
        return expr;
    }

    /**
     * A code-20 pair of identifiers is looked up under its lowercased text, so T.FID looks up
     * t.fid, and a hit replaces the whole pair with the mapped SqlExpr; a miss returns the pair
     * itself. Any other binary expression has both sides replaced in place, so the tree passed in
     * is modified.
     */
    private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
        if ((expr.left instanceof SqlIdentifierExpr) && (expr.right instanceof SqlIdentifierExpr)
                && expr.operator == 20) {
            SqlIdentifierExpr leftIdentExpr = (SqlIdentifierExpr) expr.left;
            SqlIdentifierExpr rightIdentExpr = (SqlIdentifierExpr) expr.right;
            String name =
                    leftIdentExpr.value.toLowerCase() + "." + rightIdentExpr.value.toLowerCase();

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

    @Override
    protected void formatDeleteStmt(SqlDeleteStmt stmt) throws FormaterException {
        SqlDelete delete = stmt.delete;

        buffer.append("DELETE ");
        // A null or empty table name takes the source-only form further below.
        if (delete.tableName != null && delete.tableName.length() > 0) {
            // With both a table name and a source, the form is DELETE FROM name using source, and
            // the condition follows in a WHERE.
            if (delete.tableSource != null) {
                // Here the table name is written as given, while the form without a source passes
                // it through formatTableName.
                buffer.append(" FROM ");
                buffer.append(delete.tableName);
                buffer.append(" using ");
                formatTableSource(delete.tableSource);
                if (delete.condition != null) {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }
            } else {
                buffer.append("FROM ");
                buffer.append(formatTableName(delete.tableName));
                if (delete.condition != null) {
                    buffer.append(" WHERE ");
                    formatExpr(delete.condition);
                }
            }
        } else {
            // Without a table name the source is the target. For a join, FormatDeleteUsing already
            // writes ' where ' with the join condition, so the delete condition is added with AND;
            // other sources open a WHERE. A null source leaves just DELETE FROM.
            buffer.append("FROM ");

            if (delete.tableSource != null) {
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

    @Override
    protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
        // Wraps the IF in an anonymous DO block quoted with $do$. Each branch statement is written
        // by formatStmt and ended with ';' and a newline, and ELSE appears only for a non-empty
        // false list; IF c THEN s1 gives 'DO $do$ BEGIN IF c THEN', then s1;, then 'END IF; END
        // $do$;'.
        buffer.append("DO $do$ BEGIN ");
        buffer.append("IF ");
        formatExpr(stmt.condition);
        buffer.append(" THEN\n");
        for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
            SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
            formatStmt(itemStmt);
            buffer.append(";\n");
        }
        if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
            buffer.append("ELSE\n");
            for (int i = 0; i < stmt.falseStmtList.size(); ++i) {
                SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
                formatStmt(itemStmt);
                buffer.append(";\n");
            }
        }
        buffer.append("END IF; END $do$;");
    }

    @Override
    protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatDeallocateStmt(SqlDeallocateStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatContinueStmt(SqlContinueStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatGotoStmt(SqlGotoStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    @Override
    protected void formatLabelStmt(SqlLabelStmt stmt) throws FormaterException {
        throw new FormaterException("TODO");
    }

    protected final void formatTableConstraintList(Collection constraintList)
            throws FormaterException {
        // Writes ', ' before every constraint because the list follows the column definitions; an
        // empty collection writes nothing. The method is final.
        Iterator constraintIterator = constraintList.iterator();
        SqlTableConstraint constraint;
        while (constraintIterator.hasNext()) {
            constraint = (SqlTableConstraint) constraintIterator.next();
            buffer.append(", ");
            formatTableConstraint(constraint);
        }
    }

    protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
        // validConstraintName runs before the null check, so it receives null and empty names too.
        // CONSTRAINT name is written only for a non-empty name, and each kind starts with a space,
        // so an unnamed primary key on id gives ' PRIMARY KEY (id)'.
        validConstraintName(constraint.name);
        if (constraint.name != null && constraint.name.length() != 0) {
            buffer.append("CONSTRAINT ");
            buffer.append(constraint.name);
        }
        if (constraint instanceof SqlTablePrimaryKey) {
            SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
            buffer.append(" PRIMARY KEY (");

            String columnName;
            boolean flag = false;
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
            // A clustered unique constraint adds CLUSTERED after UNIQUE; column names in every
            // constraint kind are written as given.
            if (unique.clustered) {
                buffer.append(" UNIQUE CLUSTERED (");
            } else {
                buffer.append(" UNIQUE (");
            }
            String columnName;
            boolean flag = false;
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
            // A foreign key writes its columns, then REFERENCES with the referenced table and
            // columns as given, e.g. FOREIGN KEY (pid) REFERENCES parent (id).
            SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;

            buffer.append(" FOREIGN KEY (");

            String columnName;
            boolean flag = false;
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

            buffer.append(" REFERENCES ");
            buffer.append(foreignKey.refTableName);
            buffer.append(" (");
            flag = false;
            iterator = foreignKey.refColumnList.iterator();
            while (iterator.hasNext()) {
                if (flag) {
                    buffer.append(", ");
                }

                String refColumnName = (String) iterator.next();
                buffer.append(refColumnName);
                flag = true;
            }
            buffer.append(")");
        } else if (constraint instanceof SqlTableCheck) {
            SqlTableCheck check = (SqlTableCheck) constraint;
            buffer.append(" CHECK (");
            // The check expression is passed to formatExpr with false, and the CHECK parentheses
            // are written here.
            formatExpr(check.expr, false);
            buffer.append(")");
        } else {
            // Any other constraint class throws after a CONSTRAINT name may already have been
            // written.
            throw new FormaterException("TODO");
        }
    }

    @Override
    protected void formatIdentity(SqlExpr stmt) {
        // Writes ' Serial ' with surrounding spaces whatever expression is passed;
        // formatIdentifierExpr sends KSQL_SEQ identifiers here.
        buffer.append(" Serial ");
    }

    protected void formatColumnDefForAlterColumnNotNull(SqlAlterTableStmt stmt, SqlColumnDef column)
            throws FormaterException {
        // Only allowNull FALSE can add text: a second statement ';ALTER TABLE t ALTER COLUMN c set
        // NOT NULL' with both names lowercased. TRUE and null add nothing.
        if (column.allowNull == null || column.allowNull != Boolean.TRUE) {
            if (column.allowNull == null || column.allowNull != Boolean.FALSE) {
                // nothing to add unless NOT NULL was requested
            } else if (buffer.indexOf(" INTEGER") < 0) {
                // The indexOf test looks at the whole buffer, which includes the type just
                // written, so an INTEGER column, or any earlier ' INTEGER' text, suppresses the
                // NOT NULL statement.
                buffer.append(";ALTER TABLE ").append(stmt.tableName.toLowerCase())
                        .append(" ALTER COLUMN ");
                buffer.append(column.name.toLowerCase());
                buffer.append(" set NOT NULL");
            }
        }
    }

    protected void formatColumnDefForAlterColumn(SqlColumnDef column) throws FormaterException {
        // Checks the name as formatColumnDef does, then writes 'name type TYPE' for the ALTER
        // COLUMN form, e.g. 'amount type NUMERIC (18, 2)'. Nullability is not written here;
        // formatColumnDefForAlterColumnNotNull adds it.
        if (column.name == null) {
            throw new FormaterException("column name is null");
        }
        if (max_length_of_column_name != -1 && column.name != null
                && column.name.length() > max_length_of_column_name) {
            throw new FormaterException(
                    "column name greate than " + max_length_of_column_name + ", column name is '" + column.name + "'");
        }

        buffer.append(column.name.toLowerCase());
        buffer.append(" type ");
        addColumnDataType(column);

        // Default, constraint, key, unique and check clauses follow in the same order as in
        // formatColumnDef.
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

    private void addColumnDataType(SqlColumnDef column) throws FormaterException {
        // Matches the declared type ignoring case; several aliases map to one output, e.g. INT8
        // gives BIGINT and VARCHAR2 gives VARCHAR. Length, precision and scale are written as
        // stored, without range checks, so length 50 gives VARCHAR (50).
        if (column.dataType.equalsIgnoreCase("BIGINT") || column.dataType.equalsIgnoreCase("INT8")) {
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
            buffer.append("CHAR (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("CHARACTER VARYING")
                || column.dataType.equalsIgnoreCase("VARCHAR")
                || column.dataType.equalsIgnoreCase("VARCHAR2")) {
            buffer.append("VARCHAR (");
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
            // An INTEGER, INT or INT4 column with autoIncrement becomes SERIAL; no other type
            // reads autoIncrement.
            if (column.autoIncrement) {
                buffer.append("SERIAL");
            } else {
                buffer.append("INTEGER");
            }
        } else if (column.dataType.equalsIgnoreCase("INTERVAL")) {
            // INTERVAL writes its precision in parentheses.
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
            // NUMERIC and DECIMAL write precision and scale, so 18 and 2 give NUMERIC (18, 2).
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
            // For the TIME and TIMESTAMP families a precision of -1 writes the plain type; any
            // other value goes in parentheses after TIME or TIMESTAMP, so precision 3 gives
            // TIMESTAMP (3) WITHOUT TIME ZONE.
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
            // BLOB becomes BYTEA, CLOB and NCLOB become TEXT, and DATETIME becomes TIMESTAMP
            // WITHOUT TIME ZONE with no precision.
            buffer.append("BYTEA");
        } else if (column.dataType.equalsIgnoreCase("CLOB")) {
            buffer.append("TEXT");
        } else if (column.dataType.equalsIgnoreCase("DATETIME")) {
            buffer.append("TIMESTAMP WITHOUT TIME ZONE");
        } else if (column.dataType.equalsIgnoreCase("DECIMAL")) {
            buffer.append("DECIMAL (");
            buffer.append(column.precision);
            buffer.append(", ");
            buffer.append(column.scale);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("NCHAR")) {
            buffer.append("NCHAR (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("NCLOB")) {
            buffer.append("TEXT");
        } else if (column.dataType.equalsIgnoreCase("NVARCHAR")
                || column.dataType.equalsIgnoreCase("NVARCHAR2")) {
            // NVARCHAR and NVARCHAR2 both become NVARCHAR2 (n), VARBINARY becomes BIT VARYING (n),
            // and BINARY becomes BYTEA with no length.
            buffer.append("NVARCHAR2 (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("VARBINARY")) {
            buffer.append("BIT VARYING (");
            buffer.append(column.length);
            buffer.append(")");
        } else if (column.dataType.equalsIgnoreCase("BINARY")) {
            buffer.append("BYTEA");
        } else if (column.dataType.equalsIgnoreCase("XMLTYPE")
                || column.dataType.equalsIgnoreCase("XML")) {
            // XML types are written as lowercase xml; GEOMETRY and GEOGRAPHY keep the declared
            // spelling and case.
            buffer.append("xml");
        } else if (column.dataType.equalsIgnoreCase("GEOMETRY")
                || column.dataType.equalsIgnoreCase("GEOGRAPHY")) {
            buffer.append(column.dataType);
        } else {
            // Unknown type names throw with the column name and type in the message, after the
            // caller has already written the column name.
            throw new FormaterException("not support datatype, column name is '" + column.name
                    + "' datatype is '" + column.dataType + "'");
        }
    }

    protected void formatValueKSQL_COL_NULLABLE(SqlBinaryOpExpr expr) {
        // The right side must be a string literal, else ClassCastException. Y and N, in either
        // case, become 'YES' and 'NO'; anything else throws NotSupportedException rather than
        // FormaterException.
        SqlCharExpr charExpr = (SqlCharExpr) expr.right;
        if (charExpr.text.equalsIgnoreCase("Y")) {
            buffer.append("'YES'");
        } else if (charExpr.text.equalsIgnoreCase("N")) {
            buffer.append("'NO'");
        } else {
            throw new NotSupportedException("unexpected expression: " + expr.toString());
        }
    }

    /**
     * Writes the target part of a source-only DELETE. Branches test the exact class with
     * getClass(), so subclasses of the three source types reach the error. A null source writes
     * nothing.
     */
    private void FormatDeleteUsing(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource == null) {
            return;
        }

        if (tableSource.getClass() == SqlTableSource.class) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            String sAlias = "";
            // Catalog pseudo-tables become derived tables with fixed column lists; the default
            // alias kept in sAlias is used only when the source has no alias of its own.
            if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
                buffer.append(
                        "(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
                sAlias = " AS KSQL_USERTABLES";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
                buffer.append(
                        "(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
                sAlias = " AS KSQL_USERCOLUMNS";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
                // The index listing joins the system catalogs and is limited to the namespace
                // literally named public rather than current_schema().
                buffer.append(
                        "(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
                sAlias = " AS KSQL_INDEXES";
            } else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
                buffer.append(
                        "(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
                sAlias = " AS KSQL_CONSTRAINTS";
            } else {
                // Ordinary tables are lowercased and get no default alias, since sAlias stays
                // empty.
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
            // Only join type 0 is accepted: left source, ' using ', right source, then ' where '
            // and the join condition. Both sides go through formatTableSource, so a catalog
            // pseudo-table there gets the plain catalog name rather than a derived table.
            formatTableSource(joinedTable.left);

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
            // A subquery source is written the same way as in formatTableSource.
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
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

    @Override
    protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
        // Writes the tested expression, then IN or NOT IN and the list in parentheses; an empty
        // target list gives IN ().
        formatExpr(expr.expr);
        if (expr.not) {
            buffer.append(" NOT IN (");
        } else {
            buffer.append(" IN (");
        }

        Iterator iterator;
        boolean flag = false;
        iterator = expr.targetList.iterator();
        while (iterator.hasNext()) {
            if (flag) {
                buffer.append(", ");
            }

            SqlExpr exprItem = (SqlExpr) iterator.next();

            // When the tested expression is one of the catalog identifiers, each string literal
            // item is lowercased, so a catalog identifier IN ('T_A', 'T_B') writes 't_a', 't_b';
            // other items in the same list are formatted normally.
            if (expr.expr instanceof SqlIdentifierExpr) {
                String ident =
                        ((SqlIdentifierExpr) expr.expr).value.toUpperCase(Locale.ENGLISH);
                if ((Token.KSQL_COL_NAME.value.equals(ident)
                        || Token.KSQL_COL_DEFAULT.value.equals(ident)
                        || Token.KSQL_COL_TABNAME.value.equals(ident)
                        || Token.INDNAME.value.equals(ident) || Token.TABNAME.value.equals(ident)
                        || Token.KSQL_CONS_NAME.value.equals(ident)
                        || Token.KSQL_CONS_TABNAME.value.equals(ident)
                        || Token.KSQL_CONS_TYPE.value.equals(ident))
                        && (exprItem instanceof SqlCharExpr)) {
                    formatChar((SqlCharExpr) exprItem, true);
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
     * Formats the expression, casting date-time literals to TIMESTAMP.
     */
    private void handleTSForDateAdd(boolean isSqlDateTimeExpr, SqlExpr sqlExpr)
            throws FormaterException {
        // The caller passes the instanceof result, so only SqlDateTimeExpr values are wrapped: a
        // literal gives CAST(literal AS TIMESTAMP) while a column or other expression is written
        // bare.
        if (isSqlDateTimeExpr) {
            buffer.append("CAST(");
        }
        formatExpr(sqlExpr);
        if (isSqlDateTimeExpr) {
            buffer.append(" AS TIMESTAMP)");
        }
    }

}
