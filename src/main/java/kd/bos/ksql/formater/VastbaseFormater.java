/*
 * Translates a parsed KSQL statement tree into SQL text for one target dialect. It does this by
 * overriding the formatting hooks of SQLFormater, and each hook appends to the buffer inherited
 * from it. Statement methods walk their node, write keywords and pass nested expressions back to
 * formatExpr, which dispatches into the expression overrides here. Function calls go through
 * formatMethodInvokeExpr, where two alternate translators, switched by KSqlLimiter, may claim a
 * call before the main chain runs. Catalog pseudo-tables and their column tokens are rewritten to
 * information_schema and pg_indexes names, and some identifiers pick their output by inspecting
 * text already in the buffer. The saveColumnName2Context field carries state between a select list
 * and nested selects, and formatSelect stores the recorded column names in formaterContext.
 */
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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
 * Holds state beyond the inherited buffer: once formatSelect clears saveColumnName2Context outside
 * its temporary scopes, the flag stays false for every later select formatted by the same
 * instance. Constructs with no translation throw FormaterException instead of emitting fallback
 * text.
 */
public class VastbaseFormater extends SQLFormater {

	/**
	 * Decides whether formatSelect records the select list's real column names into
	 * formaterContext under realColumnNames. It starts true and is ANDed with the options setting
	 * on each formatSelect. It is cleared while an item expression is formatted, so nested selects
	 * skip recording. It is cleared for good when a recorded name starts with the multiply token.
	 */
	private boolean saveColumnName2Context = true;

	public VastbaseFormater() {
		this(null);
	}

	public VastbaseFormater(StringBuilder buffer) {
		super(buffer);
	}

	/**
	 * Ignores the statement's contents and lists only base tables of the current schema, sorted by
	 * name, under the alias name; the table_type filter leaves views out.
	 */
	@Override
	protected void formatShowTablesStmt(final SqlShowTablesStmt stmt) {
		String sql = "select table_name as name from information_schema.tables "
				+ "where table_schema = current_schema() and table_type = 'BASE TABLE' order by table_name";
		buffer.append(sql);
	}

	/**
	 * Lists columns of the current schema with type, length, precision, scale and nullability.
	 * When the statement names a table, the lowercased name is added as a quoted equality filter,
	 * so FOrder is matched against table_name forder.
	 */
	@Override
	protected void formatShowColumnsStmt(final SqlShowColumnsStmt stmt) {
		String sql = "select column_name, data_type, character_maximum_length default_length, "
				+ "numeric_precision as data_precision,"
				+ "numeric_scale data_scale, is_nullable nullable, table_name  from information_schema.columns "
				+ "where table_schema = current_schema() ";
		// A null or empty table name leaves the filter off, so columns of every table in the
		// current schema are returned.
		if (stmt.tableName != null && stmt.tableName.length() != 0) {
			sql += "and table_name = '" + stmt.tableName.toLowerCase() + "' ";
		}
		buffer.append(sql);
	}

	/**
	 * Emits a procedure call as CALL name (arg1, arg2), each argument formatted through
	 * formatExpr. An empty parameter list still writes the empty parentheses.
	 */
	@Override
	protected void formatExecStmt(final SqlExecStmt stmt) throws FormaterException {
		buffer.append("CALL ");
		buffer.append(stmt.processName);
		buffer.append(" (");
		if (stmt.paramList.size() != 0) {
			// flag turns true after the first argument, so a comma is written only between
			// arguments. The same separator pattern recurs in the loops throughout this class.
			boolean flag = false;
			SqlExpr expr;
			for (final Iterator iterator = stmt.paramList.iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(", ");
				}
				expr = (SqlExpr) iterator.next();
				formatExpr(expr);
				flag = true;
			}

		}
		buffer.append(')');
	}

	/**
	 * CASCADE is always appended, so objects that depend on the view are dropped along with it.
	 */
	@Override
	protected void formatDropViewStmt(final SqlDropViewStmt stmt) throws FormaterException {
		buffer.append("DROP VIEW ");
		buffer.append(stmt.viewName);
		buffer.append(" CASCADE ");
	}

	/**
	 * Writes one column of CREATE TABLE or ALTER TABLE ADD in a fixed order: lowercase name,
	 * mapped type, nullability, default, named constraint, PRIMARY KEY, UNIQUE and CHECK.
	 */
	@Override
	protected void formatColumnDef(final SqlColumnDef column) throws FormaterException {
		// Both checks run before any text for this column is appended, so a rejected column writes
		// nothing of its own.
		if (column.name == null) {
			throw new FormaterException("column name is null");
		}
		// A max_length_of_column_name of -1 disables the limit; otherwise a longer name is
		// rejected, e.g. a 31-character name against a limit of 30.
		if (max_length_of_column_name != -1 && column.name != null
				&& column.name.length() > max_length_of_column_name) {
			throw new FormaterException("column name greate than " + Integer.valueOf(max_length_of_column_name)
					+ ", column name is \'" + column.name + "\'");
		}
		// Column names are lowercased, which matches the lowercased table-name filters used in
		// catalog lookups such as formatShowColumnsStmt.
		buffer.append(column.name.toLowerCase());
		buffer.append(" ");
		addColumnDataType(column);

		// NULL is skipped for a primary-key column because the PRIMARY KEY clause written below
		// implies NOT NULL. A null allowNull writes neither keyword and leaves the database
		// default.
		if (column.allowNull != null && (column.allowNull == Boolean.TRUE)) {
			if (!column.isPrimaryKey) {
				buffer.append(" NULL");
			}
		} else if (column.allowNull != null && (column.allowNull == Boolean.FALSE)) {
			buffer.append(" NOT NULL");
		} else {
			DisCardUtil.discard();
		}
		// The default goes through formatExpr, so literals, function calls and KSQL_SEQ get the
		// same rewrites as anywhere else.
		if (column.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			formatExpr(column.defaultValueExpr);
		}
		// An empty or null constraint name writes no CONSTRAINT clause; a present one is first
		// checked by validConstraintName.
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
	 * Builds ALTER TABLE for the single item held by stmt.item, choosing the layout by the item's
	 * runtime class. The table name is lowercased, and an unrecognised item class throws.
	 */
	@Override
	protected final void formatAlterTableStmt(final SqlAlterTableStmt stmt) throws FormaterException {
		buffer.append("ALTER TABLE ");
		buffer.append(stmt.tableName.toLowerCase());

		if (stmt.item instanceof SqlAlterTableAddItem) {
			final SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;

			// Columns are joined with plain commas after a single ADD, e.g. ADD a INTEGER, b
			// VARCHAR (10); any constraints that follow get their own ADD prefix.
			buffer.append(" ADD ");
			Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
			Object column;
			boolean flag = false;

			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				}
				column = iterator.next();
				formatColumnDef((SqlColumnDef) column);
				flag = true;
			}

			// flag carries over from the column loop, so a constraint after at least one column is
			// prefixed with ', ADD '. With no columns, the first constraint relies on the initial
			// ADD alone.
			iterator = addColumnDefItem.constraintItemList.iterator();
			Object obj = null;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ADD ");
				}
				obj = iterator.next();
				flag = true;
				try {
					formatTableConstraint((SqlTableConstraint) obj);
				} catch (FormaterException ex) {
					throw new FormaterException("alter table statement invalid. table name is \'" + stmt.tableName
							+ "\', " + ex.getMessage(), ex);
				}
			}
		} else if (stmt.item instanceof SqlAlterTableDropItem) {
			final SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;

			// Each name gets its own DROP COLUMN or DROP CONSTRAINT, comma-separated. Example:
			// DROP COLUMN a, DROP COLUMN b.
			buffer.append(" DROP ");
			Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
			Object obj;
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", DROP COLUMN ");
				} else {
					buffer.append("COLUMN ");
				}

				obj = iterator.next();
				buffer.append((String) obj);
				flag = true;
			}

			// The constraint loop continues the same flag, so column a and constraint c give DROP
			// COLUMN a, DROP CONSTRAINT c. Names are written as given, without lowercasing.
			iterator = dropColumnDefItem.constraintItemList.iterator();
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", DROP CONSTRAINT ");
				} else {
					buffer.append("CONSTRAINT ");
				}

				obj = iterator.next();
				buffer.append((String) obj);
				flag = true;
			}
		} else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
			final SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;

			// The type change is written first. A NOT NULL requirement is then written by
			// formatColumnDefForAlterColumnNotNull as a second statement after a semicolon.
			buffer.append(" ALTER COLUMN ");
			formatColumnDefForAlterColumn(alterColumnDefItem.columnDef);
			formatColumnDefForAlterColumnNotNull(stmt, alterColumnDefItem.columnDef);
		} else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
			final SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
			// SET DEFAULT and DROP DEFAULT write the column name as given, unlike the table name,
			// which is lowercased above.
			buffer.append(" ALTER COLUMN ");
			buffer.append(addDefaultItem.columnName);
			buffer.append(" SET DEFAULT ");
			formatExpr(addDefaultItem.value);
		} else if (stmt.item instanceof SqlAlterTableDropDefaultItem) {
			final SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) stmt.item;
			buffer.append(" ALTER COLUMN ");
			buffer.append(dropDefaultItem.columnName);
			buffer.append(" DROP DEFAULT");
		} else {
			throw new FormaterException("TODO");
		}
	}

	/**
	 * Writes a date-time literal as a quoted string, zero-padding each part below 10, e.g. month 3
	 * becomes -03 and minute 7 becomes :07. The three timeType codes select date and time, date
	 * only, or time only. Any other code writes an empty quoted string.
	 */
	@Override
	protected void formatDateTimeExpr(final SqlDateTimeExpr expr) throws FormaterException {
		buffer.append("'");
		if (expr.timeType() == -19000) {
			// The year gets only one padding zero, and only when it is below 10.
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

	/**
	 * Emits a SELECT in clause order: optional CREATE TABLE AS prefix, select list with alias
	 * handling, FROM, WHERE, GROUP BY, HAVING, ORDER BY and finally LIMIT with OFFSET. While
	 * writing the select list it may also record the real column names into formaterContext.
	 */
	@Override
	protected void formatSelect(final SqlSelect select) throws FormaterException {

		// A SELECT INTO target becomes CREATE TABLE name AS followed by the query.
		if (select.into != null) {
			buffer.append("CREATE TABLE ");
			buffer.append(select.into.new_table);
			buffer.append(" AS ");
		}

		// With both a row limit and an ORDER BY, the query is wrapped as SELECT * FROM (SELECT ...
		// ORDER BY ...) L_JOBS LIMIT n, so the limit applies to the ordered rows. The closing
		// parenthesis and alias are written in the LIMIT step below. A rowCount of -1 skips the
		// limit.
		if (select.limit != null && select.limit.rowCount != -1 && select.orderBy.size() != 0) {
			buffer.append("SELECT * FROM (SELECT ");
		} else {
			buffer.append("SELECT ");
		}

		// distinct 1 writes DISTINCT, 0 writes nothing, and any other value is rejected.
		if (select.distinct == 1) {
			buffer.append("DISTINCT ");
		} else if (select.distinct != 0) {
			throw new FormaterException("distinct option not support.");
		} else {
			DisCardUtil.discard();
		}

		// Recording stays on only if it was already on and the options allow it. Because the field
		// is shared, a nested select reached while it is cleared computes false here and skips
		// recording.
		saveColumnName2Context = saveColumnName2Context && (options != null && options.isSaveColumnName2Context());

		// Collects one name per select item, in select-list order, while recording is on.
		final ArrayList realColumnNames = new ArrayList();
		boolean flag = false; // is emit ','
		SqlSelectItem item;
		for (final Iterator iterator = select.selectList.iterator(); iterator.hasNext();) {
			if (flag) {
				buffer.append(", ");
			}
			item = (SqlSelectItem) iterator.next();
			if (item.alias != null && item.alias.length() != 0) {
				// An aliased character literal is cast to VARCHAR, e.g. 'x' AS code becomes
				// CAST('x' AS VARCHAR) AS code, giving the column a definite string type.
				if (item.expr instanceof SqlCharExpr || item.expr instanceof SqlNCharExpr) {
					buffer.append("CAST(");
					formatExpr(item.expr);
					buffer.append(" AS VARCHAR)");
				} else {
					// Recording is switched off while the item expression is formatted, so a
					// subquery inside it cannot store its own column list; it is then switched
					// back on.
					final boolean currentSaveColumnName2Context = saveColumnName2Context;
					if (currentSaveColumnName2Context) {
						saveColumnName2Context = false;
					}
					formatExpr(item.expr);
					if (currentSaveColumnName2Context) {
						saveColumnName2Context = true;
					}
				}

				buffer.append(" AS ");
				// The alias is lowercased in the SQL but recorded upper-cased after stripping
				// quotes or brackets. For example, alias "FName" is written as "fname" and
				// recorded as FNAME.
				buffer.append(item.alias.toLowerCase());

				if (saveColumnName2Context) {
					realColumnNames.add(parseRealNameOrAlias(item.alias).toUpperCase());
				}
			} else {
				final boolean currentSaveColumnName2Context = saveColumnName2Context;
				if (currentSaveColumnName2Context) {
					saveColumnName2Context = false;
				}
				// Passing false formats a top-level binary expression such as a + b without its
				// enclosing parentheses.
				formatExpr(item.expr, false);
				if (currentSaveColumnName2Context) {
					saveColumnName2Context = true;
				}

				if (saveColumnName2Context) {
					String columnName;
					// 4: identifier, 0: binary operation
					if (item.expr.type == 4) {
						columnName = parseRealNameOrAlias(item.expr.toString());
					} else if (item.expr.type == 0) {
						// For a binary expression only the right side is recorded, e.g. t.fname
						// records fname.
						columnName = parseRealNameOrAlias(((SqlBinaryOpExpr) item.expr).right.toString());
					} else {
						// Any other expression is recorded by its toString text, without
						// stripping.
						columnName = item.expr.toString();
					}

					// A name that starts with the multiply token, as in *, turns recording off for
					// good, because the star stands for columns that are not listed. The name is
					// still added to the local list, but the list is not stored.
					if (columnName.startsWith(Token.MulToken.value)) {
						saveColumnName2Context = false;
					}

					realColumnNames.add(columnName);
				}
			}

			flag = true;
		}

		// The first select that completes its list with recording on stores the list. Later ones,
		// such as subqueries in FROM formatted below, find the property already set and leave it.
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

		// Hierarchical query clauses are rejected; this check runs after FROM and WHERE have
		// already been written.
		if (select.hierarchicalQueryClause != null) {
			throw new FormaterException("NOT SUPPORT hierarchicalQueryClause");
		}

		if (select.groupBy.size() != 0) {
			buffer.append(" GROUP BY ");
			flag = false;
			SqlExpr expr;
			for (final Iterator iterator = select.groupBy.iterator(); iterator.hasNext();) {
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

		if (select.orderBy.size() != 0) {
			buffer.append(" ORDER BY ");
			flag = false;
			SqlOrderByItem orderByIterm;
			for (final Iterator iterator = select.orderBy.iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(", ");
				}
				orderByIterm = (SqlOrderByItem) iterator.next();

				formatExpr(orderByIterm.expr);
				// mode 0 writes ASC; every other mode writes DESC.
				if (orderByIterm.mode == 0) {
					buffer.append(" ASC");
				} else {
					buffer.append(" DESC");
				}

				flag = true;
			}
		}

		// With ordering, n = 10 and offset 20 give the tail ) L_JOBS LIMIT 10 OFFSET 20; without
		// ordering the tail is LIMIT 10 OFFSET 20. An offset of 0 writes no OFFSET.
		if (select.limit != null && select.limit.rowCount != -1) {
			if (select.orderBy.size() != 0) {
				buffer.append(") L_JOBS LIMIT ");
			} else {
				buffer.append(" LIMIT ");
			}
			buffer.append(select.limit.rowCount);

			// percent limits are not supported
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
	 * Strips one pair of enclosing double quotes or square brackets, e.g. "FName" and [FName] both
	 * give FName, while "FName stays as it is because both ends must match. The string must be
	 * non-empty, since charAt(0) is read unconditionally.
	 */
	private String parseRealNameOrAlias(String columnName) {
		boolean removeFirstAndLast = columnName.charAt(0) == '"' && columnName.charAt(columnName.length() - 1) == '"';
		removeFirstAndLast = removeFirstAndLast
				|| (columnName.charAt(0) == '[' && columnName.charAt(columnName.length() - 1) == ']');

		if (removeFirstAndLast) {
			columnName = columnName.substring(1, columnName.length() - 1);
		}

		return columnName;
	}

	/**
	 * Writes only the select list, with the same VARCHAR cast for aliased character literals, and
	 * returns whether at least one item was written. Aliases are recorded as written and other
	 * items by toString, without stripping or upper-casing. The list replaces a realColumnNames
	 * property only when one is already present.
	 */
	public boolean formatSelectColumnList(final SqlSelect select) throws FormaterException {
		boolean flag = false; // is emit ','
		final ArrayList realColumnNames = new ArrayList();
		final boolean hasStar = false;
		SqlSelectItem item;
		for (final Iterator iterator = select.selectList.iterator(); iterator.hasNext();) {
			if (flag) {
				buffer.append(", ");
			}

			item = (SqlSelectItem) iterator.next();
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

		if (formaterContext.getProperty("realColumnNames") != null) {
			formaterContext.setProperty("realColumnNames", realColumnNames);
		}

		return flag;
	}

	/**
	 * Translates a KSQL function call by its upper-cased name, checking the argument count for
	 * each name and throwing FormaterException on a mismatch. An owner expression is written
	 * first, followed by a dot. The two alternate translators then get a chance, and only if
	 * neither claims the call does the chain below run. Names the chain does not match end in
	 * formeatUnkownMethodInvokeExpr.
	 */
	@Override
	protected void formatMethodInvokeExpr(final SqlMethodInvokeExpr expr) throws FormaterException {
		if (expr.owner != null) {
			formatExpr(expr.owner);
			buffer.append('.');
		}
		final String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

		// The time translator runs first. If it handles the call, the short-circuit OR skips the
		// string translator, and either one having written output ends the method here.
		boolean useOldVersion = useTimeFunctionOldVersion(expr, methodNameI);
		useOldVersion = useOldVersion || useStringFunctionOldVersion(expr, methodNameI);
		if (useOldVersion) {
			return;
		}

		if (methodNameI.compareTo("ABS") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ABS(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("ACOS") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ACOS(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("ASIN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ASIN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("ATAN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("ATAN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("ATN2") == 0) {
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
		}

		if (methodNameI.compareTo("CEILING") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CEILING(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("COS") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("COS(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("EXP") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("EXP(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("FLOOR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("FLOOR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		// MOD becomes the infix remainder operator, e.g. MOD(7, 3) gives (7 % 3).
		if (methodNameI.compareTo("MOD") == 0) {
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
		}

		if (methodNameI.compareTo("LOG") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("LOG(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		// LOG10(x) becomes LOG(10, x), the two-argument form with an explicit base.
		if (methodNameI.compareTo("LOG10") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("LOG(10,");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("POWER") == 0) {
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
		}

		if (methodNameI.compareTo("PI") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("PI()");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		// Two arguments round normally. With three, the third must be an integer literal: 0 keeps
		// ROUND and any other value switches to TRUNC. For example, ROUND(2.567, 1, 1) gives
		// TRUNC(2.567, 1), which is 2.5.
		if (methodNameI.compareTo("ROUND") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("ROUND(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else if (expr.parameters.size() == 3) {
				final SqlExpr thirdExpr = (SqlExpr) expr.parameters.get(2);
				if (!(thirdExpr instanceof SqlIntExpr)) {
					throw new FormaterException("ERROR");
				}
				// The literal's text is parsed here, so text outside int range throws
				// NumberFormatException.
				final int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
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
			return;
		}

		if (methodNameI.compareToIgnoreCase("SIGN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SIGN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("SIN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SIN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("SQRT") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("SQRT(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		if (methodNameI.compareTo("TAN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("TAN(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		}

		// CONVERT's first argument must be an identifier naming the target type. DATETIME parses
		// the value with the fixed pattern YYYY-MM-DD HH24:MI:SS and casts it to TIMESTAMP. The
		// four character types emit the value unchanged, with no cast, and other types throw.
		if (methodNameI.compareTo("CONVERT") == 0) {
			if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
				final SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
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
				return;
			} // end of if CONVERT
			throw new FormaterException("ERROR");
		} else if (methodNameI.compareTo("CURDATE") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("current_date");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("CURTIME") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("LOCALTIME(0)");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD") == 0) {

			if (expr.parameters.size() == 2) {
				final SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
				// handleTSForDateAdd wraps a date-time literal operand in a cast, so the addition
				// works on a timestamp rather than a quoted string.
				handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
				buffer.append(" + ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * interval '1 SECOND'");
			} else if (expr.parameters.size() == 3) {
				SqlExpr sqlExpr = null;

				final SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
				if (datepartExpr instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) datepartExpr).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}

					// Datepart synonyms are matched after upper-casing, so dd, DD and Day all
					// select the DAY branch.
					datepart = datepart.toUpperCase(Locale.ENGLISH);

					if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
						sqlExpr = (SqlExpr) expr.parameters.get(2);
						handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
						buffer.append(" + ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(" * interval '1 YEAR'");
					} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
						sqlExpr = (SqlExpr) expr.parameters.get(2);
						handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
						buffer.append(" + ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(" * interval '1 MONTH'");
					} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
						sqlExpr = (SqlExpr) expr.parameters.get(2);
						handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
						buffer.append(" + ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(" * interval '1 DAY'");
					} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
						sqlExpr = (SqlExpr) expr.parameters.get(2);
						handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
						buffer.append(" + ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(" * interval '1 HOUR'");
					} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
						sqlExpr = (SqlExpr) expr.parameters.get(2);
						handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
						buffer.append(" + ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(" * interval '1 MINUTE'");
					} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
						sqlExpr = (SqlExpr) expr.parameters.get(2);
						handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
						buffer.append(" + ");
						formatExpr((SqlExpr) expr.parameters.get(1));
						buffer.append(" * interval '1 SECOND'");
					} else {
						throw new FormaterException("not support datepart:" + datepart);
					}
				} else {
					throw new FormaterException("illegal datepart.");
				}
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("date_part('day',(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" - ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append("))");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DATEDIFF") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("trunc(date_part('epoch',(");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" - ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")))");
			} else if (expr.parameters.size() == 3) {
				final SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
				if (datepartExpr instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) datepartExpr).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}

					datepart = datepart.toUpperCase(Locale.ENGLISH);

					// YEAR counts completed years from age(end, start), where end is the third
					// argument and start the second.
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
					throw new FormaterException("illegal datepart.");
				}
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DATENAME") == 0) {
			if (expr.parameters.size() == 2) {
				final SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
				if (datepartExpr instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) datepartExpr).value;
					if (datepart == null || datepart.length() == 0) {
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
			return;
		} else if (methodNameI.compareTo("DAYNAME") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("TRIM(TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'Day'))");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('day', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('isodow', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('doy', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("GETDATE") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("LOCALTIMESTAMP");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("HOUR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('hour', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("MINUTE") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('minute', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("MONTH") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('month', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("MONTHNAME") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("TRIM(TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(",'Month'))");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("NOW") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("LOCALTIMESTAMP");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("QUARTER") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('quarter', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("SECOND") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('second', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("WEEK") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('week', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("YEAR") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("DATE_PART('year', ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("TO_DATE") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS TIMESTAMP)");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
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
			return;
		} else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("(date_trunc('second',");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(") + interval '");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" month')");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("ADD_YEARS") == 0) {
			if (expr.parameters.size() == 2) {
				// ADD_YEARS and the ADD_DAYS to ADD_SECONDS branches below accept only an
				// identifier or a binary expression as the base, so literals are rejected. They
				// append a quoted text such as '2 day' to it, e.g. ADD_DAYS(t.d, 2) gives t.d + '2
				// day'.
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
			return;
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
			return;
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
			return;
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
			return;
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
				buffer.append("CHR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareToIgnoreCase("CHARINDEX") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("POSITION(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" IN ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else if (expr.parameters.size() == 3) {
				buffer.append("COALESCE(NULLIF(POSITION(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" IN ");
				buffer.append("SUBSTRING(");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" from ");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(")), 0) + (");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(" - 1), 0)");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("NEWID") == 0) {
			if (expr.parameters.size() == 0) {
				buffer.append("LOWER(NEWID())");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("NEWBOSID") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("NEWBOSID(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("Unrecognized parameters");
			}
			return;
		} else if (methodNameI.compareTo("CONCAT") == 0) {
			if (expr.parameters.size() >= 1) {
				buffer.append("CONCAT(");

				final int ps = expr.parameters.size() - 1;
				for (int pi = 0; pi < ps; pi++) {
					formatExpr((SqlExpr) expr.parameters.get(pi));
					buffer.append(", ");
				}
				formatExpr((SqlExpr) (expr.parameters.get(expr.parameters.size() - 1)));

				buffer.append(")");
			} else {
				throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
			}
			return;
		} else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
			if (expr.parameters.size() == 2) {
				buffer.append("SUBSTR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 1, ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("LEN") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CHAR_LENGTH(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("LENGTH") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CHAR_LENGTH(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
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
			return;
		} else if (methodNameI.compareTo("TRIM") == 0) {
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
		} else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
			if (expr.parameters.size() == 1) {
				// A decimal literal gets a mask with one position per digit. For 123.45, dotIndex
				// is 3, so the first loop adds 99, then 0D is written, then 2 more 9s, giving
				// TRIM(TO_CHAR(123.45, '990D99')).
				if (expr.parameters.get(0) instanceof SqlDoubleExpr) {
					// build a number format mask matching the literal's digits
					buffer.append("TRIM(TO_CHAR(");
					final String text = ((SqlDoubleExpr) expr.parameters.get(0)).text;
					final int length = text.length();
					final int dotIndex = text.indexOf('.');
					buffer.append(text);
					buffer.append(", '");
					for (int i = 1; i < dotIndex; i++) {
						buffer.append("9");
					}
					buffer.append("0D");
					for (int i = 0; i < length - dotIndex - 1; i++) {
						buffer.append("9");
					}
					buffer.append("'))");
				} else {
					// Any other single argument is cast to VARCHAR.
					buffer.append("CAST(");
					formatExpr((SqlExpr) expr.parameters.get(0));
					buffer.append(" AS VARCHAR)");
				}
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD") == 0) {
				// The accepted date masks are written back as fixed literals, so the letter case
				// of the source mask does not matter.
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD')");
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr.parameters.get(1)).text
							.compareToIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") == 0) {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
			} else if (expr.parameters.size() == 3
					&& ((SqlCharExpr) expr.parameters.get(1)).text.compareToIgnoreCase("NUMBER") == 0) {
				// A character-literal third argument is used as the mask as written. An integer
				// literal sets the number of decimal places instead: precision 2 ends the fixed
				// mask in 0D99. getClass equality means subclasses of either literal type fall
				// into the throwing branch.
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
					final int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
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
			return;
		} else if (methodNameI.compareTo("ISNULL") == 0) {
			// ISNULL(a, b) becomes CASE WHEN a IS NULL THEN b ELSE a END, so the SQL text of the
			// first argument appears twice.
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
			return;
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
			return;
		} else if (methodNameI.compareTo("TO_NUMBER") == 0) {
			if (expr.parameters.size() == 1) {
				buffer.append("CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS FLOAT)");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0) {
			// TO_INT and TO_INTEGER cast through FLOAT first and then to INTEGER.
			if (expr.parameters.size() == 1) {
				buffer.append("CAST(CAST(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(" AS FLOAT) AS INTEGER)");
			} else {
				throw new FormaterException("ERROR");
			}
			return;
		} else if (methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0
				|| methodNameI.compareTo("DEC") == 0) {
			// One argument casts to DECIMAL without precision. Three arguments use the second and
			// third as precision and scale, e.g. TO_DECIMAL(x, 10, 2) gives CAST(x AS DECIMAL(10,
			// 2)).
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
			return;
		} else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
			// NATIVE_TYPE expects a character literal naming a type. It looks up the native
			// spelling through DataType and writes that spelling as a quoted literal through
			// formatExpr.
			if (expr.parameters.size() == 1) {
				final SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
				String type = cexpr.text;
				type = DataType.getDataType(14).nativeType(type);
				formatExpr(new SqlCharExpr(type));
			} else {
				throw new FormaterException("ERROR parameterNATIVE_TYPE");
			}
			return;
		} else if (methodNameI.compareTo("FIND_IN_SET") == 0) {
			// FIND_IN_SET writes the first argument's toString text followed by =any(?);
			// NOT_FIND_IN_SET uses !=all(?). The second argument is not written; the output holds
			// a ? parameter marker where it would go.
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
			// The spatial functions pass through by name. ST_ASTEXT and ST_POINT write their
			// arguments by toString rather than formatExpr, and ST_SETSRID does so for its second
			// argument, so this class's identifier and literal rewrites do not apply to them.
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
			// Names not matched above are handed to the inherited handler.
			formeatUnkownMethodInvokeExpr(expr);
		}
	}

	/**
	 * Alternate translation of CHARINDEX, TO_CHAR and LEFT, active only while the KSqlLimiter
	 * switch for new string functions is off. Returns true after writing one of these calls, which
	 * makes the caller stop; false means nothing was written.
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
				// This three-argument form returns the position within the substring that starts
				// at the offset. It does not add the offset back and does not map a miss to zero.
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
			// Unlike the branch in formatMethodInvokeExpr, a single argument is always cast to
			// VARCHAR, decimal literals included, and a character-literal NUMBER mask is not
			// wrapped in TRIM.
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
			} else if (expr.parameters.size() == 2
					&& ((SqlCharExpr) expr.parameters.get(1)).text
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
					final int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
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
		} else if (methodNameI.compareToIgnoreCase("LEFT") == 0) {
			if (expr.parameters.size() == 2) {
				// This LEFT passes 0 as the SUBSTR start, where formatMethodInvokeExpr passes 1.
				buffer.append("SUBSTR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", 0, ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		}

		return false;
	}

	/**
	 * Alternate translation of DATEADD, DATEDIFF, DATENAME, MONTHNAME, DAYNAME, CONVERT and
	 * CURTIME, used while the KSqlLimiter switch for new time functions is off. Returns true once
	 * it has written the call. DATETIMEADD is not handled here, so it always takes the main chain.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, String methodNameI)
			throws FormaterException {
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		}

		if (methodNameI.compareTo("DATEADD") == 0) {
			if (expr.parameters.size() == 2) {
				final SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(0);
				handleTSForDateAdd(sqlExpr instanceof SqlDateTimeExpr, sqlExpr);
				buffer.append(" + ");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * ").append("interval ");
				buffer.append("'1 second'");
			} else if (expr.parameters.size() == 3) {
				// The three-argument DATEADD writes the datepart expression itself inside the
				// interval literal, with no synonym mapping, e.g. DATEADD(DAY, 2, d) gives d + 2 *
				// interval '1 DAY'.
				final SqlExpr sqlExpr = (SqlExpr) expr.parameters.get(2);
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
			if (expr.parameters.size() == 2) {
				// Two-argument DATEDIFF counts whole days of the second date minus the first and
				// multiplies by 86400 (60 * 60 * 24), so hours beyond whole days are dropped, e.g.
				// 1 day 5 hours gives 86400.
				buffer.append("date_part('day',(");
				formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" - ");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")) * 60 * 60 * 24 ");
			} else if (expr.parameters.size() == 3) {
				final SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
				if (!(datepartExpr instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) datepartExpr).value;
				if (datepart == null || datepart.length() == 0) {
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
					// HOUR, MINUTE and SECOND scale the whole-day count, e.g. 2 days 3 hours gives
					// 2 *24 = 48 hours.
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
			// This DATENAME returns the DATE_PART number directly, without casting it to text, and
			// WEEK adds 1 to the week number.
			if (expr.parameters.size() == 2) {
				final SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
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
			if (expr.parameters.size() == 1) {
				// Here MONTHNAME and DAYNAME keep the padding from TO_CHAR, with no TRIM.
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
			// CONVERT to DATETIME returns TO_TIMESTAMP without the extra TIMESTAMP cast; the
			// character types again pass the value through unchanged.
			if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
				final SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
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
				// CURTIME maps to now(), a full timestamp with time zone, where the main chain
				// gives LOCALTIME(0).
				buffer.append("now()");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		}

		return false;
	}

	/**
	 * Writes a binary expression. Operators that need a special layout (IS NULL, IS NOT NULL,
	 * qualified names, ESCAPE, equality, addition and AS) return early. Every other operator goes
	 * through the switch below, with parentheses around the whole expression when appendBrace is
	 * true.
	 */
	@Override
	protected void formatBinaryOpExpr(final SqlBinaryOpExpr expr, final boolean appendBrace) throws FormaterException {
		if (expr.operator == 13) { // IS NULL
			// IS NULL and IS NOT NULL always carry their own parentheses, whatever appendBrace
			// says, and ignore expr.right.
			buffer.append("(");
			formatExpr(expr.left);
			buffer.append(" IS NULL)");
			return;
		} else if (expr.operator == 41) { // IS NOT NULL
			buffer.append("(");
			formatExpr(expr.left);
			buffer.append(" IS NOT NULL)");
			return;
		} else if (expr.operator == 20) { // qualified name "a.b"
			// Qualified names are written without spaces or parentheses, e.g. t.fid.
			formatExpr(expr.left);
			buffer.append(".");
			formatExpr(expr.right);
			return;
		} else if (expr.operator == 43) { // ESCAPE
			// Both sides are formatted without braces, so a left side such as a LIKE 'x!%' is not
			// parenthesised before ESCAPE '!'.
			formatExpr(expr.left, false);
			buffer.append(" ESCAPE ");
			formatExpr(expr.right, false);
			return;
		} else if (expr.operator == 10) { // equality
			formatExpr(expr.left);
			buffer.append(" = ");
			// When a catalog column token is compared with a character literal, formatChar
			// lowercases the literal. For example, KSQL_COL_TABNAME = 'T_ORDER' compares
			// table_name with 't_order', matching the lowercase names this class writes. Equality
			// never adds parentheses.
			if (expr.right instanceof SqlCharExpr && expr.left instanceof SqlIdentifierExpr) {
				final String ident = ((SqlIdentifierExpr) expr.left).value.toUpperCase(Locale.ENGLISH);
				if (Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
						|| Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
						|| Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
						|| Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident)) {
					formatChar((SqlCharExpr) expr.right, true);
				} else {
					formatExpr(expr.right);
				}
			} else {
				formatExpr(expr.right);
			}
			return;
		} else if (expr.operator == 0) { // addition
			if (appendBrace) {
				buffer.append("(");
			}
			// Nested additions on either side are formatted with appendBrace false, so a + b + c
			// is written as (a + b + c) with only the outer parentheses; nested operators of other
			// kinds keep theirs.
			if (expr.left instanceof SqlBinaryOpExpr) {
				final SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) expr.left;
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
				final SqlBinaryOpExpr binaryOpRight = (SqlBinaryOpExpr) expr.right;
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
		} else if (expr.operator == 1) { // AS
			formatExpr(expr.left);
			buffer.append(" AS ");
			if (expr.right instanceof SqlIdentifierExpr) {
				// The alias on the right of AS is lowercased. Identifier and string-literal
				// aliases are written raw, so a literal alias loses its quotes, e.g. x AS 'Name'
				// gives x AS name.
				final String alias = ((SqlIdentifierExpr) expr.right).value.toLowerCase();
				buffer.append(alias);
			} else if (expr.right instanceof SqlCharExpr) {
				final String alias = ((SqlCharExpr) expr.right).text.toLowerCase();
				buffer.append(alias);
			} else if (expr.right instanceof SqlNCharExpr) {
				final String alias = ((SqlNCharExpr) expr.right).text.toLowerCase();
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

		// Maps the remaining operator codes to SQL tokens. Codes 18 and 44 both give LIKE and 2
		// and 10 both give =. Codes 3, 4, 5, 17 and any unknown code throw after the left side has
		// already been written.
		switch (expr.operator) {
		case 0:
			buffer.append(" + ");
			break;

		case 11:
			buffer.append(" > ");
			break;

		case 14:
			buffer.append(" < ");
			break;

		case 12:
			buffer.append(" >= ");
			break;

		case 15:
			buffer.append(" <= ");
			break;

		case 23:
			buffer.append(" != ");
			break;

		case 16:
			buffer.append(" <> ");
			break;

		case 1:
			buffer.append(" AS ");
			break;

		case 18:
			buffer.append(" LIKE ");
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

		case 19:
			buffer.append(" >> ");
			break;

		case 20:
			buffer.append(".");
			break;

		case 40:
			buffer.append(" NOT LIKE ");
			break;

		case 8:
			buffer.append(" OR ");
			break;

		case 7:
			buffer.append(" AND ");
			break;

		case 21:
			buffer.append(" % ");
			break;

		case 4:
			throw new FormaterException("not support");

		case 3:
			throw new FormaterException("not support");

		case 9:
			buffer.append(" / ");
			break;

		case 22:
			buffer.append(" * ");
			break;

		case 10:
			buffer.append(" = ");
			break;

		case 2:
			buffer.append(" = ");
			break;

		case 17:
			throw new FormaterException("not support");

		case 26:
			buffer.append(" - ");
			break;

		case 42:
			buffer.append(" || ");
			break;

		case 5:
			throw new FormaterException("not support");

		case 24:
			buffer.append(" !< ");
			break;

		case 25:
			buffer.append(" !> ");
			break;

		case 27:
			buffer.append(" UNION ");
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
	 * Writes CREATE TABLE with the columns and table constraints inside one pair of parentheses.
	 * Temporary names reported by UUTN lose their prefix, two characters for a global temp table
	 * and one for a local one. They also get an ON COMMIT clause: global temp tables drop their
	 * rows at commit and local ones keep them.
	 */
	@Override
	protected void formatCreateTableStmt(final SqlCreateTableStmt stmt) throws FormaterException {
		validateCreateTableStmt(stmt);
		buffer.append("CREATE");
		int temporary_table_type = 0;
		if (UUTN.isGlobalTempTable(stmt.name)) {
			buffer.append(" TEMPORARY");
			// stmt.name is rewritten in place, so after this call the statement object holds the
			// name without its prefix.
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
		boolean flag = false; // is emit ','
		SqlColumnDef column;
		for (final Iterator iterator = stmt.columnList.iterator(); iterator.hasNext();) {
			if (flag) {
				buffer.append(", ");
			}
			column = (SqlColumnDef) iterator.next();

			formatColumnDef(column);
			flag = true;
		}

		// Constraints follow the columns, each preceded by the comma that
		// formatTableConstraintList writes.
		formatTableConstraintList(stmt.constraintList);
		buffer.append(")");
		if (temporary_table_type == 1) {
			buffer.append(" ON COMMIT DELETE ROWS ");
		} else if (temporary_table_type == 2) {
			buffer.append(" ON COMMIT PRESERVE ROWS ");
		}
	}

	/**
	 * Writes a FROM item, recursing through joins. The four catalog pseudo-table tokens become
	 * information_schema.tables, information_schema.columns, pg_indexes and
	 * information_schema.table_constraints. A null source writes nothing.
	 */
	@Override
	protected void formatTableSource(final SqlTableSourceBase tableSource) throws FormaterException {
		if (tableSource == null) {
			return;
		}
		if (tableSource instanceof SqlTableSource) {
			final SqlTableSource simpleTableSource = (SqlTableSource) tableSource;

			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
				buffer.append("information_schema.tables");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
				buffer.append("information_schema.columns");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				buffer.append("pg_indexes");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append("information_schema.table_constraints");
			} else {
				// Ordinary table names and aliases are lowercased, so a source written as T_Order
				// is read from t_order.
				buffer.append(simpleTableSource.name.toLowerCase());
			}

			if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase());
			}
		} else if (tableSource instanceof SqlJoinedTableSource) {
			final SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
			formatTableSource(joinedTable.left);
			// joinType 0 to 3 choose inner, left, right and full outer joins, 4 writes a comma
			// join, and any other value throws. An ON clause is written only when a condition
			// exists.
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
		} else if ((tableSource instanceof SqlSubQueryTableSource)) {
			final SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
			buffer.append("(");
			// A subquery source is wrapped in parentheses and formatted through formatSelectBase,
			// with its alias lowercased.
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
	 * PRIOR references are rejected, since hierarchical queries have no translation in this class.
	 */
	@Override
	protected void formatPriorIdentifierExpr(final SqlPriorIdentifierExpr expr) throws FormaterException {
		throw new FormaterException("Not Support. PriorIdentifierExpr");
	}

	/**
	 * Writes CREATE [UNIQUE] INDEX name ON table (columns). Index and table names are written as
	 * given. Only the expression of each item is used, so a sort direction on an item is not
	 * emitted.
	 */
	@Override
	protected void formatCreateIndexStmt(final SqlCreateIndexStmt stmt) throws FormaterException {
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
		SqlOrderByItem orderByIterm;
		for (final Iterator iterator = stmt.itemList.iterator(); iterator.hasNext();) {
			if (flag) {
				buffer.append(", ");
			}
			orderByIterm = (SqlOrderByItem) iterator.next();

			formatExpr(orderByIterm.expr); // column
			flag = true;
		}

		buffer.append(")");
	}

	/**
	 * Character literals are written without lowercasing. The two-argument form below is called
	 * directly where catalog comparisons need lowercased literals.
	 */
	@Override
	protected void formatChar(final SqlCharExpr expr) {
		formatChar(expr, false);
	}

	/**
	 * Writes a single-quoted literal, lowercased when asked. Text equal, ignoring case, to one of
	 * the four KSQL constraint-type tokens is replaced by the catalog letter codes P, R, U and C,
	 * with the foreign-key token becoming R. Otherwise the text goes between the quotes as it
	 * stands.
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
	 * Maps KSQL catalog column tokens to real catalog column names. For the name tokens, the
	 * output depends on what the buffer already holds. Before any where, the plain column is
	 * written. The first use after where also adds a current-schema filter.
	 */
	@Override
	protected void formatIdentifierExpr(final SqlExpr expr) {
		String ident = ((SqlIdentifierExpr) expr).value;
		if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
			// For example, select KSQL_COL_NAME from KSQL_USERCOLUMNS where KSQL_COL_TABNAME = 'T'
			// writes column_name in the list and table_schema = current_schema() and table_name =
			// 't' in the WHERE. A later token sees table_schema in the buffer and writes the bare
			// column. The match is a case-insensitive substring search over the whole buffer.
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
			// INDNAME adds the schemaname filter on every use after where, since it does not look
			// for an earlier filter.
			if (!buffer.toString().toLowerCase().contains("where")) {
				ident = "indexname";
			} else {
				ident = "schemaname = current_schema() and indexname";
			}
		} else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
			// TABNAME writes tablename whenever pg_indexes is already in the buffer, which is the
			// text the SYSINDEXES source produces.
			if (buffer.toString().toLowerCase().contains("pg_indexes")) {
				ident = "tablename";
			} else if (!buffer.toString().toLowerCase().contains("where")) {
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

		if (!ident.isEmpty() && ident.startsWith("\"")) { // 双引号包围的表名或者列名(列别名)小写
			buffer.append(ident.toLowerCase());
		} else if (ident.equalsIgnoreCase("KSQL_SEQ")) {
			formatIdentity(expr);
		} else {
			buffer.append(ident);
		}
	}

	/**
	 * Writes INSERT INTO with an optional column list, then either a VALUES list or a subquery.
	 * The table name passes through the inherited formatTableName.
	 */
	@Override
	public void formatInsertStmt(final SqlInsertStmt stmt) throws FormaterException {
		buffer.append("INSERT INTO ");

		final SqlInsert insert = stmt.insert;
		final String tableName = formatTableName(insert.tableName);
		buffer.append(tableName);

		if (!insert.columnList.isEmpty()) {
			buffer.append(" (");
			final Iterator iterator = insert.columnList.iterator();
			boolean flag = false;
			boolean hasRowNum = false;
			while (iterator.hasNext()) {
				final Object colItem = iterator.next();
				if (colItem instanceof SqlIdentifierExpr) {
					final SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;

					// A KSQL_SEQ column is left out of the column list. hasRowNum is reset for
					// each item and flag is not set for a skipped item, so commas stay correct,
					// e.g. (KSQL_SEQ, a, b) gives (a, b).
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
					buffer.append((String) colItem);
				} else {
					throw new FormaterException("unexpect expression: \'" + colItem + "\'");
				}

				flag = hasRowNum ? flag : true;
				hasRowNum = false;
			} // end while
			buffer.append(")");
		}

		// An empty value list means the rows come from stmt.insert.subQuery, giving INSERT INTO t
		// (a) SELECT ...
		if (insert.valueList.size() != 0) {
			buffer.append(" VALUES (");

			final Iterator iterator = insert.valueList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				}
				final SqlExpr valueExpr = (SqlExpr) iterator.next();
				formatExpr(valueExpr);
				flag = true;
			} // end while
			buffer.append(")");
		} else {
			buffer.append(" ");
			formatSelectBase(stmt.insert.subQuery);
		}
	}

	/**
	 * Writes UPDATE, the table name and alias as given, SET with items formatted by the inherited
	 * formateUpdateItem, and then WHERE.
	 */
	@Override
	protected void formatUpdateStmt(final SqlUpdateStmt stmt) throws FormaterException {
		final SqlUpdate update = stmt.update;

		buffer.append("UPDATE ");
		buffer.append(update.updateTable.name);
		if (update.updateTable.alias != null) {
			buffer.append(" ");
			buffer.append(update.updateTable.alias);
		}

		buffer.append(" SET ");
		boolean flag = false; // is emit ','
		AbstractUpdateItem abstract_item;
		for (final Iterator iterator = update.updateList.iterator(); iterator.hasNext();) {
			abstract_item = (AbstractUpdateItem) iterator.next();
			if (flag) {
				buffer.append(", ");
			}

			formateUpdateItem(abstract_item);
			flag = true;
		}

		// An UPDATE with a table source is rejected, after the SET list has already been written.
		if (update.tableSource != null) {
			throw new FormaterException("not support");
		}

		boolean whereFlag = false; // is append " WHERE "
		if (update.condition != null) {
			whereFlag = true;
			buffer.append(" WHERE ");
			formatExpr(update.condition);
		}

		// Unless the NOT_GEN_EXISTS hint is present, each subquery update item adds EXISTS
		// (subquery) to the WHERE, joined with AND, so only rows the subquery matches are updated.
		// For example, condition c and one such item give WHERE c AND EXISTS (...).
		if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
			Iterator iterator = update.updateList.iterator();
			for (; iterator.hasNext();) {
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
	 * Only binary expressions are searched; any other expression is returned unchanged.
	 */
	private SqlExpr replaceLiteral(SqlExpr expr, Map literalMap) {
		if (expr instanceof SqlBinaryOpExpr) {
			expr = replaceLiteral((SqlBinaryOpExpr) expr, literalMap);
		}

		return expr;
	}

	/**
	 * Replaces a qualified name a.b with the expression stored under the lowercase key a.b in
	 * literalMap, e.g. T.FID looks up t.fid. Other binary expressions are rewritten in place by
	 * recursing into both sides. A qualified name with no map entry is returned as it is.
	 */
	private SqlExpr replaceLiteral(SqlBinaryOpExpr expr, Map literalMap) {
		// operator 20: qualified name "a.b"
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
	 * Writes DELETE in one of three shapes. A named table with a source becomes DELETE FROM t
	 * using source WHERE cond. A named table alone becomes DELETE FROM t WHERE cond. Without a
	 * table name, FormatDeleteUsing writes the source itself.
	 */
	@Override
	protected void formatDeleteStmt(final SqlDeleteStmt stmt) throws FormaterException {
		final SqlDelete delete = stmt.delete;
		buffer.append("DELETE ");
		if (delete.tableName != null && delete.tableName.length() > 0) {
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
				buffer.append("FROM ");
				// Only this branch passes the name through formatTableName; the using branch above
				// writes it as given.
				buffer.append(formatTableName(delete.tableName));
				if (delete.condition != null) {
					buffer.append(" WHERE ");
					formatExpr(delete.condition);
				}
			}
		} else {
			buffer.append("FROM ");
			if (delete.tableSource != null) {
				// For a joined source, FormatDeleteUsing has already written the join condition
				// after where, so the statement's own condition is appended with AND rather than a
				// second WHERE.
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
	 * Block statements, local variable assignment, WHILE and the cursor and jump statements below
	 * all throw FormaterException without writing anything.
	 */
	@Override
	protected void formatBlockStmt(final SqlBlockStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatSetLocalVariantStmt(final SqlSetLocalVariantStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	/**
	 * Wraps the IF in an anonymous DO block quoted with $do$, so the conditional runs as one
	 * statement. Each branch statement is formatted by formatStmt and ended with a semicolon and a
	 * newline, giving DO $do$ BEGIN IF c THEN s1; ELSE s2; END IF; END $do$;
	 */
	@Override
	protected void formatIfStmt(final SqlIfStmt stmt) throws FormaterException {
		buffer.append("DO $do$ BEGIN ");

		buffer.append("IF ");
		formatExpr(stmt.condition);
		buffer.append(" THEN\n");
		for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
			final SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
			formatStmt(itemStmt);
			buffer.append(";\n");
		}

		// The ELSE part is written only when the false list exists and is non-empty.
		if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
			buffer.append("ELSE\n");
			for (int i = 0; i < stmt.falseStmtList.size(); ++i) {
				final SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
				formatStmt(itemStmt);
				buffer.append(";\n");
			}
		}

		buffer.append("END IF; END $do$;");
	}

	@Override
	protected void formatWhileStmt(final SqlWhileStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatDeallocateStmt(final SqlDeallocateStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatCloseStmt(final SqlCloseStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatOpenStmt(final SqlOpenStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatCursorLoopStmt(final SqlCursorLoopStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatFetchStmt(final SqlFetchStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatBreakStmt(final SqlBreakStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatContinueStmt(final SqlContinueStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatGotoStmt(final SqlGotoStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	@Override
	protected void formatLabelStmt(final SqlLabelStmt stmt) throws FormaterException {
		throw new FormaterException("TODO");
	}

	/*
	 * Table Constraint format
	 */
	protected final void formatTableConstraintList(final Collection constraintList) throws FormaterException {
		// Every constraint, the first one included, is preceded by ', ', so this list must follow
		// at least one column, as it does in formatCreateTableStmt.
		final Iterator constraintIterator = constraintList.iterator();
		while (constraintIterator.hasNext()) {
			final SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator.next();

			buffer.append(", ");
			formatTableConstraint(constraint);
		}
	}

	/**
	 * Writes one table constraint: an optional CONSTRAINT name, then a PRIMARY KEY, UNIQUE,
	 * FOREIGN KEY or CHECK body chosen by its class. Column names are written as given.
	 * validConstraintName runs before the empty-name test, so it also receives null and empty
	 * names.
	 */
	protected void formatTableConstraint(final SqlTableConstraint constraint) throws FormaterException {
		validConstraintName(constraint.name);
		if (constraint.name != null && constraint.name.length() != 0) {
			buffer.append("CONSTRAINT ");
			buffer.append(constraint.name);
		}

		if (constraint instanceof SqlTablePrimaryKey) {
			final SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
			buffer.append(" PRIMARY KEY (");
			boolean flag = false; // is emit ','
			String columnName;
			for (final Iterator iterator = primaryKey.columnList.iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(", ");
				}
				columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
		} else if (constraint instanceof SqlTableUnique) {
			final SqlTableUnique unique = (SqlTableUnique) constraint;

			// A clustered unique constraint keeps the CLUSTERED keyword in the output.
			if (unique.clustered) {
				buffer.append(" UNIQUE CLUSTERED (");
			} else {
				buffer.append(" UNIQUE (");
			}

			boolean flag = false; // is emit ','
			String columnName;
			for (final Iterator iterator = unique.columnList.iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(", ");
				}
				columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
		} else if (constraint instanceof SqlTableForeignKey) {
			final SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
			buffer.append(" FOREIGN KEY (");
			boolean flag = false; // is emit ','
			String columnName;
			for (final Iterator iterator = foreignKey.columnList.iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(", ");
				}
				columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
			// The referenced table and its columns follow REFERENCES in the same order as the
			// local columns, e.g. FOREIGN KEY (a, b) REFERENCES p (x, y).
			buffer.append(" REFERENCES ");
			buffer.append(foreignKey.refTableName);
			buffer.append(" (");
			flag = false; // is emit ','
			String refColumnName;
			for (final Iterator iterator = foreignKey.refColumnList.iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(", ");
				}
				refColumnName = (String) iterator.next();
				buffer.append(refColumnName);
				flag = true;
			}
			buffer.append(")");
		} else if (constraint instanceof SqlTableCheck) {
			final SqlTableCheck check = (SqlTableCheck) constraint;
			buffer.append(" CHECK (");
			// The check expression is formatted without its outer parentheses, since CHECK already
			// supplies them.
			formatExpr(check.expr, false);
			buffer.append(")");
		} else {
			throw new FormaterException("TODO");
		}
	}

	/**
	 * Identity columns and KSQL_SEQ references are written as Serial with a space on each side, so
	 * the word can follow other text directly.
	 */
	@Override
	protected void formatIdentity(final SqlExpr expr) {
		buffer.append(" Serial ");
	}

	/**
	 * Adds NOT NULL for an altered column as a separate statement, ;ALTER TABLE t ALTER COLUMN c
	 * set NOT NULL, only when allowNull is FALSE. If the buffer anywhere contains ' INTEGER',
	 * nothing is added, e.g. after ALTER COLUMN qty type INTEGER.
	 */
	protected void formatColumnDefForAlterColumnNotNull(final SqlAlterTableStmt stmt, final SqlColumnDef column)
			throws FormaterException {

		if (column.allowNull == null || column.allowNull != Boolean.TRUE) {
			if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
				if (buffer.indexOf(" INTEGER") >= 0) {
					return;
				}

				buffer.append(";ALTER TABLE ").append(stmt.tableName.toLowerCase()).append(" ALTER COLUMN ");

				buffer.append(column.name.toLowerCase());
				buffer.append(" set NOT NULL");
			}
		}
	}

	/**
	 * Same layout as formatColumnDef but with the type keyword that ALTER COLUMN needs, e.g. fname
	 * type VARCHAR (50). NULL and NOT NULL are left out here because
	 * formatColumnDefForAlterColumnNotNull handles them.
	 */
	protected void formatColumnDefForAlterColumn(final SqlColumnDef column) throws FormaterException {
		if (column.name == null) {
			throw new FormaterException("column name is null");
		}
		if (max_length_of_column_name != -1 && column.name != null
				&& column.name.length() > max_length_of_column_name) {
			throw new FormaterException("column name greate than " + Integer.valueOf(max_length_of_column_name)
					+ ", column name is \'" + column.name + "\'");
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

	/**
	 * Maps a KSQL or native type name, matched ignoring case, to the DDL type. Length, precision
	 * and scale are taken from the column where the type uses them. Unknown names throw with the
	 * column name in the message.
	 */
	private void addColumnDataType(final SqlColumnDef column) throws FormaterException {
		if (column.dataType.equalsIgnoreCase("BIGINT") || column.dataType.equalsIgnoreCase("INT8")) {
			buffer.append("BIGINT");
		} else if (column.dataType.equalsIgnoreCase("BIGSERIAL") || column.dataType.equalsIgnoreCase("SERIAL8")) {
			buffer.append("BIGSERIAL");
		} else if (column.dataType.equalsIgnoreCase("BIT")) {
			buffer.append("BIT (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("BIT VARYING") || column.dataType.equalsIgnoreCase("VARBIT")) {
			buffer.append("BIT VARYING (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("BOOLEAN") || column.dataType.equalsIgnoreCase("BOOL")) {
			buffer.append("BOOLEAN");
		} else if (column.dataType.equalsIgnoreCase("BOX")) {
			buffer.append("BOX");
		} else if (column.dataType.equalsIgnoreCase("BYTEA") || column.dataType.equalsIgnoreCase("BINARY")) {
			buffer.append("BYTEA");
		} else if (column.dataType.equalsIgnoreCase("CHARACTER") || column.dataType.equalsIgnoreCase("CHAR")) {
			buffer.append("CHARACTER (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("CHARACTER VARYING") || column.dataType.equalsIgnoreCase("VARCHAR")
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
		} else if (column.dataType.equalsIgnoreCase("INTEGER") || column.dataType.equalsIgnoreCase("INT")
				|| column.dataType.equalsIgnoreCase("INT4")) {

			// An auto-increment integer column becomes SERIAL instead of INTEGER.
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
			// NUMERIC and DECIMAL both write precision and scale, e.g. precision 18 and scale 2
			// give NUMERIC (18, 2).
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
		} else if (column.dataType.equalsIgnoreCase("REAL") || column.dataType.equalsIgnoreCase("FLOAT4")) {
			buffer.append("REAL");
		} else if (column.dataType.equalsIgnoreCase("SMALLINT") || column.dataType.equalsIgnoreCase("INT2")) {
			buffer.append("SMALLINT");
		} else if (column.dataType.equalsIgnoreCase("SERIAL") || column.dataType.equalsIgnoreCase("SERIAL4")) {
			buffer.append("SERIAL");
		} else if (column.dataType.equalsIgnoreCase("TEXT")) {
			buffer.append("TEXT");
		} else if (column.dataType.equalsIgnoreCase("TIME") || column.dataType.equalsIgnoreCase("TIME WITHOUT TIME ZONE")) {
			// A precision of -1 writes the bare type; otherwise the precision goes in parentheses,
			// e.g. precision 3 on TIMESTAMP gives TIMESTAMP (3) WITHOUT TIME ZONE.
			if (column.precision == -1) {
				buffer.append("TIME WITHOUT TIME ZONE");
			} else {
				buffer.append("TIME (");
				buffer.append(column.precision);
				buffer.append(") WITHOUT TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("TIMETZ") || column.dataType.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			if (column.precision == -1) {
				buffer.append("TIME WITH TIME ZONE");
			} else {
				buffer.append("TIME (");
				buffer.append(column.precision);
				buffer.append(") WITH TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("TIMESTAMP") || column.dataType.equalsIgnoreCase("TIMESTAMP WITHOUT TIME ZONE")) {
			if (column.precision == -1) {
				buffer.append("TIMESTAMP WITHOUT TIME ZONE");
			} else {
				buffer.append("TIMESTAMP (");
				buffer.append(column.precision);
				buffer.append(") WITHOUT TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("TIMESTAMPZ") || column.dataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
			if (column.precision == -1) {
				buffer.append("TIMESTAMP WITH TIME ZONE");
			} else {
				buffer.append("TIMESTAMP (");
				buffer.append(column.precision);
				buffer.append(") WITH TIME ZONE");
			}
		} else if (column.dataType.equalsIgnoreCase("BLOB")) {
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
			buffer.append("NCHAR (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("NCLOB")) {
			buffer.append("TEXT");
		} else if (column.dataType.equalsIgnoreCase("NVARCHAR") || column.dataType.equalsIgnoreCase("NVARCHAR2")) {
			buffer.append("NVARCHAR2 (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("VARBINARY")) {
			buffer.append("BIT VARYING (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("XMLTYPE") || column.dataType.equalsIgnoreCase("XML")) {
			buffer.append("xml");
		} else if (column.dataType.equalsIgnoreCase("GEOMETRY") || column.dataType.equalsIgnoreCase("GEOGRAPHY")) {
			// Spatial types keep the spelling used in the column definition.
			buffer.append(column.dataType);
		} else {
			throw new FormaterException("not support datatype, column name is \'" + column.name + "\' datatype is \'"
					+ column.dataType + "\'");
		}
	}

	/**
	 * Translates the Y or N compared with the nullable catalog column into YES or NO, the values
	 * that is_nullable holds in information_schema. The right operand must be a character literal;
	 * any other text throws NotSupportedException.
	 */
	protected void formatValueKSQL_COL_NULLABLE(final SqlBinaryOpExpr expr) {
		final SqlCharExpr charExpr = (SqlCharExpr) expr.right;
		if (charExpr.text.equalsIgnoreCase("Y")) {
			buffer.append("'YES'");
		} else if (charExpr.text.equalsIgnoreCase("N")) {
			buffer.append("'NO'");
		} else {
			throw new NotSupportedException("unexpected expression: " + expr.toString());
		}
	}

	/**
	 * Writes the FROM part of a DELETE that has no named table. Catalog pseudo-tables become
	 * inline subqueries, with a fixed alias when none is given. A joined source must be an inner
	 * join and is written as left using right where condition. Classes are compared exactly with
	 * getClass, so subclasses of these source types throw.
	 */
	private void FormatDeleteUsing(final SqlTableSourceBase tableSource) throws FormaterException {
		if (tableSource == null) {
			return;
		}
		if (tableSource.getClass() == SqlTableSource.class) {
			final SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
			// sAlias stays empty for ordinary tables, so only the catalog subqueries get a default
			// alias.
			String sAlias = "";
			if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
				buffer.append(
						"(select table_name, case when table_type = 'BASE TABLE' then 'U' else 'V' end table_xtype from information_schema.tables)");
				sAlias = " AS KSQL_USERTABLES";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
				buffer.append(
						"(SELECT table_name, column_name, ordinal_position AS column_id, data_type, 0 data_length, NUMERIC_PRECISION DATA_PRECISION, NUMERIC_SCALE DATA_SCALE, IS_NULLABLE AS NULLABLE, COLUMN_DEFAULT AS DATA_DEFAULT FROM information_schema.columns)");
				sAlias = " AS KSQL_USERCOLUMNS";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				// The index subquery is restricted to the public namespace, while the other
				// catalog subqueries here are not filtered by schema.
				buffer.append(
						"(SELECT bc.relname AS table_name, ic.relname AS index_name FROM pg_namespace n, pg_class bc, pg_class ic, pg_index i WHERE bc.relnamespace = n.oid and i.indrelid = bc.oid and i.indexrelid = ic.oid and n.nspname = 'public')");
				sAlias = " AS KSQL_INDEXES";
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append("(SELECT table_name, CONSTRAINT_NAME, CONSTRAINT_TYPE, NULL AS COLUMN_ID FROM information_schema.table_constraints)");
				sAlias = " AS KSQL_CONSTRAINTS";
			} else {
				final String name = simpleTableSource.name.toLowerCase();
				buffer.append(name);
			}

			if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toLowerCase());
			} else {
				buffer.append(sAlias);
			}
		} else if (tableSource.getClass() == SqlJoinedTableSource.class) {
			final SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
			formatTableSource(joinedTable.left);
			switch (joinedTable.joinType) {
			case 0: // inner join
				// An inner join becomes left using right, with the join condition as the WHERE;
				// formatDeleteStmt then appends its own condition with AND.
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
			final SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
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
	 * Writes expr [NOT] IN (items). When the tested expression is a catalog column token, each
	 * character-literal item is lowercased, as in equality comparisons, and other items are
	 * formatted normally. An empty target list writes IN ().
	 */
	@Override
	protected void formatInListExpr(final SqlInListExpr expr) throws FormaterException {
		formatExpr(expr.expr);

		if (expr.not) {
			buffer.append(" NOT IN (");
		} else {
			buffer.append(" IN (");
		}

		SqlExpr exprItem;
		boolean flag = false;
		for (final Iterator iterator = expr.targetList.iterator(); iterator.hasNext();) {
			if (flag) {
				buffer.append(", ");
			}

			exprItem = (SqlExpr) iterator.next();

			if (expr.expr instanceof SqlIdentifierExpr) {
				final String ident = ((SqlIdentifierExpr) expr.expr).value.toUpperCase(Locale.ENGLISH);
				if ((Token.KSQL_COL_NAME.value.equals(ident) || Token.KSQL_COL_DEFAULT.value.equals(ident)
						|| Token.KSQL_COL_TABNAME.value.equals(ident) || Token.INDNAME.value.equals(ident)
						|| Token.TABNAME.value.equals(ident) || Token.KSQL_CONS_NAME.value.equals(ident)
						|| Token.KSQL_CONS_TABNAME.value.equals(ident) || Token.KSQL_CONS_TYPE.value.equals(ident))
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
	 * Writes the date operand of a date addition. A date-time literal, which formatDateTimeExpr
	 * writes as a quoted string, is wrapped in CAST(... AS TIMESTAMP) before the interval is
	 * added. Other operands are written unchanged.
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

}
