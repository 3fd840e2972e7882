/*
 * Turns parsed KSQL statement objects into Oracle SQL text by overriding SQLFormater hooks,
 * appending everything to the buffer field inherited from the base class. format() drives a batch:
 * it clears the context, wraps two or more statements in a BEGIN ... END; block and hands each
 * statement to formatStmt, which reaches the overrides here. Helpers such as formatColumnDef,
 * formatExpr and formatTableConstraint always write into whatever builder buffer currently refers
 * to, so the multi-item ALTER TABLE path swaps buffer for a scratch builder to capture their
 * output. Table and index creation ask UUTN.isTempTable and options whether to add NOLOGGING and a
 * temporary tablespace.
 */
package kd.bos.ksql.formater;

import java.util.Collection;
import java.util.Iterator;
import kd.bos.ksql.dom.SqlAlterTableAddDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableAddItem;
import kd.bos.ksql.dom.SqlAlterTableAlterColumnItem;
import kd.bos.ksql.dom.SqlAlterTableDropDefaultItem;
import kd.bos.ksql.dom.SqlAlterTableDropItem;
import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlTableCheck;
import kd.bos.ksql.dom.SqlTableConstraint;
import kd.bos.ksql.dom.SqlTableForeignKey;
import kd.bos.ksql.dom.SqlTablePrimaryKey;
import kd.bos.ksql.dom.SqlTableUnique;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.stmt.SqlAlterTableStmt;
import kd.bos.ksql.dom.stmt.SqlCreateIndexStmt;
import kd.bos.ksql.dom.stmt.SqlCreateTableStmt;
import kd.bos.ksql.dom.stmt.SqlDeleteStmt;
import kd.bos.ksql.dom.stmt.SqlExecStmt;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.dom.stmt.SqlShowColumnsStmt;
import kd.bos.ksql.dom.stmt.SqlShowTablesStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.util.UUTN;
import kd.bos.util.DisCardUtil;
import kd.bos.ksql.dom.SqlSelect;
import java.util.ArrayList;
import java.util.List;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.parser.Token;
import kd.bos.ksql.dom.SqlCaseItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import java.util.Locale;
import kd.bos.ksql.datatype.DataType;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import java.util.HashMap;
import java.util.Map;
import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.KHints;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlAllExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlIdentityExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlSomeExpr;
import kd.bos.ksql.dom.expr.SqlXinListExpr;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlDropTableStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.exception.NotSupportedException;

public class OracleSQLFormater extends SQLFormater {
	/**
	 * Stores the dialect's limits in base-class fields: 30 characters for index, table, constraint
	 * and column names, at most 1000 columns, and -1 for row size.
	 */
	public OracleSQLFormater(StringBuilder sb) {
		super(sb);
		max_length_of_index_name = 30;
		max_length_of_table_name = 30;
		max_length_of_constraint_name = 30;
		max_length_of_column_name = 30;
		max_length_of_column_count = 1000;
		max_length_of_row_size = -1;
	}

	public OracleSQLFormater() {
		this(null);
	}

	/**
	 * Returns the shared Oracle10gHints instance on every call; formatHintForDelete renders delete
	 * hints through it.
	 */
	public OracleHints getHints() {
		return Oracle10gHints.getInstance();
	}

	/**
	 * Writes the text as is between single quotes with an N prefix, e.g. text abc gives N'abc'.
	 */
	@Override
	protected void formatNChar(SqlNCharExpr expr) throws FormaterException {
		buffer.append("N");
		buffer.append("'");
		buffer.append(((SqlNCharExpr) expr).text);
		buffer.append("'");
	}

	/**
	 * Renders CALL name (arg1, arg2); with an empty parameter list the parentheses are left off,
	 * giving CALL name rather than CALL name ().
	 */
	@Override
	protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
		buffer.append("CALL ");
		buffer.append(stmt.processName);

		if (stmt.paramList.size() == 0) {
			return;
		}

		buffer.append(" (");
		// flag turns true after the first argument, so the comma goes before every later argument
		// and never before the first.
		boolean flag = false;
		Iterator iter = stmt.paramList.iterator();
		while (iter.hasNext()) {
			if (flag) {
				buffer.append(", ");
			}
			SqlExpr expr = (SqlExpr) iter.next();
			formatExpr(expr);
			flag = true;
		}
		buffer.append(')');
	}

	/**
	 * Formats every statement in order into the buffer and returns its whole content; context is
	 * cleared first so state from an earlier batch does not leak in. With two or more statements
	 * the output is an anonymous block, e.g. a select and a delete give BEGIN\nOPEN ? FOR SELECT
	 * ...;\nDELETE ...;\nEND;. A single statement gets no block and no trailing semicolon.
	 */
	@Override
	public String format(Collection stmtList) throws FormaterException {
		Iterator iterator = stmtList.iterator();
		context.clear();
		boolean appendOpenFlag = false;
		if (stmtList.size() > 1) {
			appendOpenFlag = true;
			buffer.append("BEGIN\n");
		}
		boolean flag = false;
		while (iterator.hasNext()) {
			// Before each statement after the first, the previous one is closed with a semicolon
			// unless it already ends with one, then a newline is added.
			if (flag) {
				if (buffer.charAt(buffer.length() - 1) != ';') {
					buffer.append(";");
				}

				buffer.append("\n");
			}
			SqlStmt stmt = (SqlStmt) iterator.next();
			// Inside a PL/SQL block a bare SELECT cannot return rows, so each query is opened as a
			// cursor bound to a ? parameter, one placeholder per SELECT.
			if (appendOpenFlag && stmt instanceof SqlSelectStmt) {
				buffer.append("OPEN ? FOR ");
			}
			formatStmt(stmt);
			flag = true;
		}
		// The block's last statement gets a semicolon only if it lacks one, so END; never follows
		// a doubled semicolon.
		if (stmtList.size() > 1) {
			if (buffer.charAt(buffer.length() - 1) != ';') {
				buffer.append(";\nEND;");
			} else {
				buffer.append("\nEND;");
			}
		}
		return buffer.toString();
	}

	@Override
	protected void formatHintForDelete(SqlDeleteStmt stmt) throws FormaterException {
		buffer.append(getHints().formatHints(stmt.delete.getHints(), stmt.delete));
	}

	/**
	 * Lists the tables of the current schema from USER_TABLES; no field of the statement is used.
	 */
	@Override
	protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
		String sql = "SELECT TABLE_NAME FROM USER_TABLES ORDER BY TABLE_NAME";
		buffer.append(sql);
	}

	@Override
	protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
		// Without a table name the query covers every table in the schema; either way rows come
		// back in COLUMN_ID order.
		String sql = "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH DEFAULT_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, TABLE_NAME FROM USER_TAB_COLUMNS ";

		if ((stmt.tableName != null) && (stmt.tableName.length() != 0)) {
			// quotes in the table name are doubled so it stays inside the string literal
			sql = sql + "WHERE TABLE_NAME = '" + stmt.tableName.replace("'", "''") + "' ";
		}
		sql = sql + " ORDER BY COLUMN_ID";
		buffer.append(sql);
	}

	/**
	 * Writes the single-item form, driven by stmt.item. ADD puts column definitions, then
	 * constraints, inside one pair of parentheses; altering a column, adding a default and
	 * dropping a default all become MODIFY, the last one as DEFAULT null. Any other item type
	 * raises FormaterException.
	 */
	protected void formatAlterTableStmtOld(SqlAlterTableStmt stmt) throws FormaterException {
		buffer.append("ALTER TABLE ");
		buffer.append(stmt.tableName);
		if ((stmt.item instanceof SqlAlterTableAddItem)) {
			SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;
			buffer.append(" ADD (");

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
					buffer.append(", ");
				}
				SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();
				formatTableConstraint(constraint);
				flag = true;
			}

			buffer.append(")");
		} else if ((stmt.item instanceof SqlAlterTableDropItem)) {
			SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
			buffer.append(" DROP ");

			// One column gives DROP COLUMN a, several give DROP (a, b); each constraint name gets
			// its own DROP CONSTRAINT, e.g. DROP (a, b) DROP CONSTRAINT c1 DROP CONSTRAINT c2.
			Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
			boolean several = dropColumnDefItem.columnDefItemList.size() > 1;
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				} else {
					buffer.append(several ? "(" : "COLUMN ");
				}
				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}
			if (several) {
				buffer.append(")");
			}

			iterator = dropColumnDefItem.constraintItemList.iterator();
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(" DROP ");
				}
				buffer.append("CONSTRAINT ");
				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}
		} else if ((stmt.item instanceof SqlAlterTableAlterColumnItem)) {
			SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
			buffer.append(" MODIFY ");
			formatColumnDef(alterColumnDefItem.columnDef);
		} else if ((stmt.item instanceof SqlAlterTableAddDefaultItem)) {
			SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
			buffer.append(" MODIFY ");
			buffer.append(addDefaultItem.columnName);
			buffer.append(" DEFAULT ");
			formatExpr(addDefaultItem.value);
		} else if ((stmt.item instanceof SqlAlterTableDropDefaultItem)) {
			SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) stmt.item;
			buffer.append(" MODIFY ");
			buffer.append(dropDefaultItem.columnName);
			buffer.append(" DEFAULT ");
			buffer.append("null");
		} else {
			throw new FormaterException("not support statement:" + stmt);
		}
	}

	/**
	 * With items null or holding at most one entry this falls back to formatAlterTableStmtOld.
	 * Otherwise every item is packed into the second string argument of a call to xalter_table,
	 * e.g. ADD c1 then MODIFY c2 on T gives call xalter_table('T', '( ADD (c1 ...)), ( MODIFY c2
	 * ...)').
	 */
	@Override
	protected void formatAlterTableStmt(SqlAlterTableStmt stmt) throws FormaterException {
		if ((stmt.items == null) || (stmt.items.size() <= 1)) {
			formatAlterTableStmtOld(stmt);
			return;
		}

		Iterator itemsIterator = stmt.items.iterator();
		boolean flag = false;
		// sb collects the clause text of all items and is copied into buffer only after the loop,
		// so an unsupported item throws after the call prefix alone has been written.
		StringBuilder sb = new StringBuilder();
		while (itemsIterator.hasNext()) {
			// The call prefix is written once, for the first item; each later item is opened with
			// "), (" so every item sits in its own parentheses.
			if (!flag) {
				buffer.append("call xalter_table('").append(stmt.tableName).append("', '(");
			} else {
				sb.append("), (");
			}
			Object obj = itemsIterator.next();
			if ((obj instanceof SqlAlterTableAddItem)) {
				SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) obj;
				sb.append(" ADD (");

				Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
				boolean addItemFlag = false;
				while (iterator.hasNext()) {
					if (addItemFlag) {
						sb.append(", ");
					}
					SqlColumnDef columnDef = (SqlColumnDef) iterator.next();

					// formatColumnDef writes into buffer, so buffer is swapped for a scratch
					// builder, its text moved into sb (quotes doubled, as it lands inside the
					// quoted xalter_table argument) and the original restored; without the
					// restore, all later output would go to the scratch builder.
					StringBuilder oldBuffer = buffer;
					buffer = new StringBuilder();
					formatColumnDef(columnDef);
					sb.append(buffer.toString().replaceAll("'", "''"));
					buffer = oldBuffer;

					addItemFlag = true;
				}

				iterator = addColumnDefItem.constraintItemList.iterator();
				while (iterator.hasNext()) {
					if (addItemFlag) {
						sb.append(", ");
					}
					SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();

					StringBuilder oldBuffer = buffer;
					buffer = new StringBuilder();
					formatTableConstraint(constraint);
					sb.append(buffer.toString().replaceAll("'", "''"));
					buffer = oldBuffer;
					addItemFlag = true;
				}

				sb.append(")");
			} else if ((obj instanceof SqlAlterTableDropItem)) {
				SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) obj;
				sb.append(" DROP ");

				Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
				boolean dropItemFlag = false;
				while (iterator.hasNext()) {
					if (dropItemFlag) {
						sb.append(", ");
					} else {
						sb.append("(");
					}
					String columnDef = (String) iterator.next();
					sb.append(columnDef);
					dropItemFlag = true;
				}
				// Dropped column names are wrapped in parentheses only when there is at least one,
				// e.g. DROP (a, b).
				if (dropItemFlag)
					sb.append(")");
				iterator = dropColumnDefItem.constraintItemList.iterator();
				while (iterator.hasNext()) {
					if (dropItemFlag) {
						sb.append(" DROP ");
					}
					sb.append("CONSTRAINT ");
					String columnDef = (String) iterator.next();
					sb.append(columnDef);
					dropItemFlag = true;
				}

			} else if ((obj instanceof SqlAlterTableAlterColumnItem)) {
				SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) obj;
				sb.append(" MODIFY ");

				StringBuilder oldBuffer = buffer;
				buffer = new StringBuilder();
				formatColumnDef(alterColumnDefItem.columnDef);
				sb.append(buffer.toString().replaceAll("'", "''"));
				buffer = oldBuffer;
			} else if ((obj instanceof SqlAlterTableAddDefaultItem)) {
				SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) obj;
				sb.append(" MODIFY ");
				sb.append(addDefaultItem.columnName);
				sb.append(" DEFAULT ");

				StringBuilder oldBuffer = buffer;
				buffer = new StringBuilder();
				formatExpr(addDefaultItem.value);
				// The default expression lands inside the quoted xalter_table argument, so its
				// single quotes are doubled, e.g. the literal 'A' becomes ''A''.
				sb.append(buffer.toString().replaceAll("'", "''"));
				buffer = oldBuffer;
			} else if ((obj instanceof SqlAlterTableDropDefaultItem)) {
				SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) obj;
				sb.append(" MODIFY ");
				sb.append(dropDefaultItem.columnName);
				sb.append(" DEFAULT ");
				sb.append("null");
			} else {
				throw new FormaterException("not support statement:" + stmt);
			}
			flag = true;
		}
		// flag is true here because the list held at least two items; the closing quote and
		// parenthesis end the string argument and then the call.
		if (flag) {
			buffer.append(sb);
			buffer.append(")'");
		}
		buffer.append(")");
	}

	/**
	 * Validates the statement first, then writes CREATE [GLOBAL TEMPORARY] TABLE name (columns,
	 * constraints). Names starting with GZT become global temporary tables. Names that
	 * UUTN.isTempTable accepts get NOLOGGING and, when options supply one, the temporary
	 * tablespace instead of stmt.tableSpace.
	 */
	@Override
	protected void formatCreateTableStmt(SqlCreateTableStmt stmt) throws FormaterException {
		validateCreateTableStmt(stmt);

		buffer.append("CREATE");
		if (stmt.name.startsWith("GZT"))
			buffer.append(" GLOBAL TEMPORARY");
		buffer.append(" TABLE");
		buffer.append(" ").append(stmt.name);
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

		// Each constraint brings its own leading comma, so the constraints follow the last column
		// directly.
		formatTableConstraintList(stmt.constraintList);
		buffer.append(")");
		if (UUTN.isTempTable(stmt.name)) {
			buffer.append(" NOLOGGING ");
		}
		// ts stays null unless options give a temporary tablespace, and then stmt.tableSpace is
		// used; formatTableSpace writes nothing for null or empty.
		String ts = null;
		if ((UUTN.isTempTable(stmt.name)) && (options != null)) {
			ts = options.getTempTableSpace();
		}
		if (ts == null) {
			ts = stmt.tableSpace;
		}

		formatTableSpace(ts);
	}

	/**
	 * Validates the name, then writes CONSTRAINT name when a name is present, followed by the
	 * body, which always starts with a space; e.g. primary key PK_T on A and B gives CONSTRAINT
	 * PK_T PRIMARY KEY (A, B). An unknown constraint type raises FormaterException.
	 */
	protected void formatTableConstraint(SqlTableConstraint constraint) throws FormaterException {
		validConstraintName(constraint.name);

		if ((constraint.name != null) && (constraint.name.length() != 0)) {
			buffer.append("CONSTRAINT ");
			buffer.append(constraint.name);
		}
		if ((constraint instanceof SqlTablePrimaryKey)) {
			SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
			buffer.append(" PRIMARY KEY (");
			boolean flag = false;
			Iterator iterator = primaryKey.columnList.iterator();
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				}
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
		} else if ((constraint instanceof SqlTableUnique)) {
			SqlTableUnique unique = (SqlTableUnique) constraint;
			if (unique.clustered) {
				buffer.append(" UNIQUE CLUSTERED (");
			} else {
				buffer.append(" UNIQUE (");
			}

			boolean flag = false;
			Iterator iterator = unique.columnList.iterator();
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				}
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
		} else if ((constraint instanceof SqlTableForeignKey)) {
			// Referencing columns and referenced columns are written as two lists, e.g. FOREIGN
			// KEY (A) REFERENCES T2 (ID); they are paired by position only.
			SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
			buffer.append(" FOREIGN KEY (");

			boolean flag = false;
			Iterator iterator = foreignKey.columnList.iterator();
			while (iterator.hasNext()) {
				if (flag) {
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
		} else if ((constraint instanceof SqlTableCheck)) {
			SqlTableCheck check = (SqlTableCheck) constraint;
			buffer.append(" CHECK (");
			formatExpr(check.expr, false);
			buffer.append(")");
		} else {
			throw new FormaterException("not support constraint:" + constraint);
		}
	}

	/**
	 * Writes ", " before every constraint because it is called right after the column list; an
	 * empty collection writes nothing.
	 */
	protected final void formatTableConstraintList(Collection constraintList) throws FormaterException {
		Iterator constraintIterator = constraintList.iterator();
		while (constraintIterator.hasNext()) {
			SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator.next();
			buffer.append(", ");
			formatTableConstraint(constraint);
		}
	}

	protected final void formatTableSpace(String tableSpace) {
		if ((tableSpace != null) && (tableSpace.length() > 0))
			buffer.append(" TABLESPACE ").append(tableSpace);
	}

	/**
	 * Writes the CREATE prefix from isUnique and isCluster, then name ON table (keys). A key whose
	 * chineseOrderByMode is not -1 is wrapped in NLSSORT, with mode 2, 3 or 4 choosing the pinyin,
	 * stroke or radical sort.
	 */
	@Override
	protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt) throws FormaterException {
		if (stmt.isUnique) {
			buffer.append("CREATE UNIQUE INDEX ");
		}

		if (stmt.isCluster) {
			buffer.append("CREATE INDEX ");
		}

		if ((stmt.isCluster) || (stmt.isUnique))
			;
		else {
			buffer.append("CREATE INDEX ");
		}

		buffer.append(stmt.indexName);

		buffer.append(" ON ");
		buffer.append(stmt.tableName);

		this.buffer.append(" (");
		boolean flag = false;
		Iterator iterator = stmt.itemList.iterator();
		while (iterator.hasNext()) {
			if (flag) {
				buffer.append(", ");
			}
			SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
			if (orderByIterm.chineseOrderByMode != -1) {
				buffer.append("NLSSORT(\"");
				formatExpr(orderByIterm.expr);
				buffer.append("\",'NLS_SORT=");
				if (orderByIterm.chineseOrderByMode == 2)
					buffer.append("SCHINESE_PINYIN_M')");
				else if (orderByIterm.chineseOrderByMode == 3)
					buffer.append("SCHINESE_STROKE_M')");
				else if (orderByIterm.chineseOrderByMode == 4)
					buffer.append("SCHINESE_RADICAL_M')");
			} else {
				formatExpr(orderByIterm.expr);
			}

			// Key mode 0 keeps the default ascending order; every other value adds DESC.
			if (orderByIterm.mode == 0)
				DisCardUtil.discard();
			else {
				buffer.append(" DESC");
			}
			flag = true;
		}
		buffer.append(")");

		// Only when options is non-null do indexes on tables accepted by UUTN.isTempTable get
		// NOLOGGING, plus the temporary tablespace when it is non-empty; otherwise no tablespace
		// is written.
		if ((UUTN.isTempTable(stmt.tableName)) && (this.options != null)) {
			String ts = this.options.getTempTableSpace();
			if ((ts != null) && (ts.length() > 0)) {
				this.buffer.append(" TABLESPACE ").append(ts);
			}
			this.buffer.append(" NOLOGGING");
		}
	}

	/*
	 * Builds Oracle column definition text for DDL and sends query hint output to a shared hints
	 * formatter, both writing into the inherited buffer. formatColumnDef first maps the declared type
	 * to an Oracle type and then appends the default, nullability, constraint name, primary key,
	 * unique and check clauses, always in that order. An auto-increment INT or INTEGER column is
	 * written as INT and its name is stored in the shared context under "Identity".
	 */
	/**
	 * oracle数据库语句生成器
	 * 
	 */
	/**
	 * Type names match without regard to case. An unknown type throws FormaterException after only
	 * the name and a space are written, so no clauses follow.
	 */
	@Override
	protected void formatColumnDef(SqlColumnDef column) throws FormaterException {
		buffer.append(column.name);
		buffer.append(" ");

		if (column.dataType.equalsIgnoreCase("CHAR")) {
			buffer.append("CHAR (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("VARCHAR") || column.dataType.equalsIgnoreCase("VARCHAR2")) {
			buffer.append("VARCHAR2 (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("NCHAR")) {
			buffer.append("NCHAR (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("NVARCHAR") || column.dataType.equalsIgnoreCase("NVARCHAR2")) {
			buffer.append("NVARCHAR2 (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("NUMBER") || column.dataType.equalsIgnoreCase("DECIMAL")) {
			// A negative precision means none was given. For example, precision 18 and scale 2
			// give "NUMBER (18, 2)", while precision -1 gives a bare "NUMBER" and ignores the
			// scale.
			if (column.precision >= 0) {
				buffer.append("NUMBER (");
				buffer.append(column.precision);
				buffer.append(", ");
				buffer.append(column.scale);
				buffer.append(')');
			} else {
				buffer.append("NUMBER");
			}
		} else if ((column.dataType.equalsIgnoreCase("INT") && !column.autoIncrement) || (column.dataType.equalsIgnoreCase("INTEGER") && !column.autoIncrement)) {
			buffer.append("NUMBER (10)");
		} else if (column.dataType.equalsIgnoreCase("SMALLINT")) {
			buffer.append("NUMBER (10)");
		} else if (column.dataType.equalsIgnoreCase("BIGINT")) {
			buffer.append("NUMBER (19)");
		} else if (column.dataType.equalsIgnoreCase("DATETIME") || column.dataType.equalsIgnoreCase("DATE")) {
			buffer.append("TIMESTAMP");
		} else if (column.dataType.equalsIgnoreCase("LONG")) {
			buffer.append("LONG");
		} else if (column.dataType.equalsIgnoreCase("RAW") || column.dataType.equalsIgnoreCase("BINARY")) {
			buffer.append("RAW (");
			buffer.append(column.length);
			buffer.append(')');
		} else if (column.dataType.equalsIgnoreCase("LONG RAW") || column.dataType.equalsIgnoreCase("VARBINARY")) {
			buffer.append("LONG RAW");
		} else if (column.dataType.equalsIgnoreCase("ROWID")) {
			buffer.append("ROWID");
		} else if (column.dataType.equalsIgnoreCase("BLOB")) {
			buffer.append("BLOB");
		} else if (column.dataType.equalsIgnoreCase("CLOB")) {
			buffer.append("CLOB");
		} else if (column.dataType.equalsIgnoreCase("NCLOB")) {
			buffer.append("NCLOB");
		} else if (column.dataType.equalsIgnoreCase("BFILE")) {
			buffer.append("BFILE");
		} else if (column.dataType.equalsIgnoreCase("UROWID")) {
			buffer.append("UROWID");
		} else if (column.dataType.equalsIgnoreCase("FLOAT")) {
			// A length of 0 means no size was given, so a plain FLOAT is written.
			if (column.length != 0) {
				buffer.append("FLOAT (");
				buffer.append(column.length);
				buffer.append(')');
			} else {
				buffer.append("FLOAT");
			}
		} else if ((column.dataType.equalsIgnoreCase("INT") || column.dataType.equalsIgnoreCase("INTEGER")) && column.autoIncrement) {
			buffer.append("INT");
			context.put("Identity", column.name);
		} else {
			throw new FormaterException("not support datatype, column name is '" + column.name + "' datatype is '" + column.dataType + "'");
		}

		// 默认值
		if (column.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			formatExpr(column.defaultValueExpr);
		}

		// 非空
		if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
			// 主键默认为非空，不用指定为NULL
			if (!column.isPrimaryKey)
				buffer.append(" NULL");
		} else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
			buffer.append(" NOT NULL");
		} else {
			// When allowNull is unset, no nullability clause is written.
			DisCardUtil.discard();
		}

		// 约束名
		if (column.containtName != null && column.containtName.length() != 0) {
			// The name is checked before any part of the constraint clause reaches the buffer.
			validConstraintName(column.containtName);
			buffer.append(" CONSTRAINT ");
			buffer.append(column.containtName);
		}

		// 主键
		if (column.isPrimaryKey) {
			buffer.append(" PRIMARY KEY");
		}

		// 唯一
		if (column.isUnique) {
			buffer.append(" UNIQUE");
		}

		// 校验
		if (column.checkExpr != null) {
			buffer.append(" CHECK (");
			formatExpr(column.checkExpr);
			buffer.append(')');
		}
	}

	/**
	 * 格式化Query Hint
	 */
	protected void formateQueryHints(SqlSelect select) throws FormaterException {
		// The select and the shared buffer are passed on, so hint text lands at the current
		// position of the statement being built.
		getHints().formatHints(select.getHints(), select, buffer);
	}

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
	/**
	 * Oracle dialect of SQLFormater; the buffer and the formatExpr, formatTableSource,
	 * computeTableSourceList, appendJoinedCondition and formateQueryHints helpers all come from the
	 * superclass.
	 */
    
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
        
        formatLockingHint(select);
    }

    /**
     * Called last in formatSelect, here and in the Oracle9, OceanBase and Oscar formatters, as
     * Oracle takes FOR UPDATE nowhere but at the end of the statement.
     */
    protected void formatLockingHint(SqlSelect select) {
        // Only a single plain table source is checked; a holdlock hint, matched ignoring case,
        // becomes FOR UPDATE at the very end, after any limit wrapper, and other non-empty hints
        // add nothing here.
        if (((select.tableSource instanceof SqlTableSource)) && (((SqlTableSource)select.tableSource).lockingHint != null) && (((SqlTableSource)select.tableSource).lockingHint.length() > 0)) {
            if ("holdlock".equalsIgnoreCase(((SqlTableSource)select.tableSource).lockingHint)) {
                
                this.buffer.append(" FOR UPDATE");
            }
        }
    }

	/*
	 * Renders a parsed SQL tree as Oracle SQL text in the inherited buffer. Joined table sources are
	 * written as a comma-separated FROM list, and their conditions are moved into WHERE, with outer
	 * joins marked by Oracle's "(+)". Catalog pseudo-table names are replaced by Oracle dictionary
	 * views. Date-time literals become TO_DATE calls, and simple CASE becomes DECODE.
	 * appendOuterJoinCondition orders join operands by their positions in the name list that
	 * computeTableSourceList fills, so that list must come from the same table source tree.
	 */
    /*
     * Collects the upper-cased names (or aliases) of all tables in a table source tree,
     * in the order they appear in the FROM clause.
     */
    private void computeTableSourceList(SqlTableSourceBase tableSource, List tableSourceList) {
        // A null source adds nothing to the list.
        if (tableSource == null) {
            return;
        }
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource tabSource = (SqlTableSource) tableSource;
            // The alias takes precedence over the name. Upper-casing makes the later indexOf
            // lookups case-insensitive, so an alias "t1" is stored as "T1".
            if (tabSource.alias != null && tabSource.alias.length() != 0) {
                tableSourceList.add(tabSource.alias.toUpperCase());
            } else {
                tableSourceList.add(tabSource.name.toUpperCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            // Visiting left before right keeps list positions in the same order that
            // formatTableSource writes the tables.
            computeTableSourceList(joinedTable.left, tableSourceList);
            computeTableSourceList(joinedTable.right, tableSourceList);
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;
            // A subquery without an alias still takes a slot (null), so the positions of the
            // tables after it stay aligned with the FROM order.
            tableSourceList.add(subQueryTableSource.alias != null ? subQueryTableSource.alias.toUpperCase() : null);
        }
    }

    /*
     * Writes the conditions of joined table sources into the WHERE clause, since joins
     * are rendered as a comma separated table list.
     */
    private boolean appendJoinedCondition(List tableSourceList, SqlJoinedTableSource tableSource, boolean whereFlag)
            throws FormaterException {
        // Nested joins are written first, and whereFlag is threaded through them so that only the
        // first condition written gets WHERE. For example, with (A join B) join C, the nested pair
        // writes " WHERE cond1" and this node then writes " AND cond2".
        if (tableSource.left instanceof SqlJoinedTableSource) {
            whereFlag = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) tableSource.left, whereFlag);
        }
        if (tableSource.right instanceof SqlJoinedTableSource) {
            whereFlag = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) tableSource.right, whereFlag);
        }
        if (!whereFlag && tableSource.condition != null) {
            buffer.append(" WHERE ");
        } else if (tableSource.condition != null) {
            buffer.append(" AND ");
        }
        // joinType 0 and 4 write the condition as is. joinType 2 uses the form with "(+) = " after
        // the left operand, while 1 and 3 append "(+)" after the whole comparison. Any other value
        // throws.
        if (tableSource.joinType != 0 && tableSource.joinType != 4) {
            if (tableSource.joinType == 2) {
                appendOuterJoinCondition(tableSourceList, tableSource.condition, false);
            } else if (tableSource.joinType == 1) {
                appendOuterJoinCondition(tableSourceList, tableSource.condition, true);
            } else {
                if (tableSource.joinType != 3) {
                    throw new FormaterException("not support tableSource:" + tableSource);
                }
                appendOuterJoinCondition(tableSourceList, tableSource.condition, true);
            }
        } else if (tableSource.condition != null) {
            formatExpr(tableSource.condition);
        }
        // The method reports true even when this node had no condition.
        whereFlag = true;
        return whereFlag;
    }

    /*
     * Renders an outer join condition using Oracle's "(+)" syntax. Operands are swapped
     * so the table that comes first in the FROM clause is on the left.
     */
    private void appendOuterJoinCondition(List tableSourceList, SqlExpr conditionExpr, boolean leftJoin)
            throws FormaterException {
        if (conditionExpr instanceof SqlBinaryOpExpr) {
            SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) conditionExpr;
            // For operator 10, both operands are reduced to their leading identifier through
            // getRootExpr. Anything other than identifiers on both sides is rejected.
            if (binaryOpExpr.operator == 10) {
                SqlExpr leftRootExpr = getRootExpr(binaryOpExpr.left);
                SqlExpr rightRootExpr = getRootExpr(binaryOpExpr.right);
                if (!(leftRootExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("not support join condition.");
                }
                String leftTabName = ((SqlIdentifierExpr) leftRootExpr).value;
                leftTabName = leftTabName.toUpperCase();
                if (!(rightRootExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("not support join condition.");
                }
                String rightTabName = ((SqlIdentifierExpr) rightRootExpr).value;
                rightTabName = rightTabName.toUpperCase();
                // indexOf gives -1 for a name that is not in the list. An unlisted name therefore
                // never moves to the right: it stays left, or is swapped to the left when the
                // other name is listed.
                int leftIndex = tableSourceList.indexOf(leftTabName);
                int rightIndex = tableSourceList.indexOf(rightTabName);
                // For example, with the list [A, B], "B.FID = A.FID" gives leftIndex 1 and
                // rightIndex 0. The condition is rebuilt as "A.FID = B.FID" in a new expression,
                // so the original tree is not changed.
                if (leftIndex > rightIndex) {
                    binaryOpExpr = new SqlBinaryOpExpr(binaryOpExpr.right, binaryOpExpr.operator, binaryOpExpr.left);
                }
                // With the example above, the leftJoin form writes "A.FID = B.FID (+)" and the
                // other form writes "A.FID (+) = B.FID".
                if (leftJoin) {
                    formatExpr(binaryOpExpr);
                    buffer.append(" (+)");
                } else {
                    // This branch writes its own " (+) = " between the operands instead of
                    // formatting the binary expression as a whole.
                    formatExpr(binaryOpExpr.left);
                    buffer.append(" (+) = ");
                    formatExpr(binaryOpExpr.right);
                }
            } else {
                // Only operator 7 is accepted beyond operator 10. Each side is handled
                // recursively, and the results are joined by " AND ", so every comparison gets its
                // own "(+)".
                if (binaryOpExpr.operator != 7) {
                    throw new FormaterException("not support join condition.");
                }
                appendOuterJoinCondition(tableSourceList, binaryOpExpr.left, leftJoin);
                buffer.append(" AND ");
                appendOuterJoinCondition(tableSourceList, binaryOpExpr.right, leftJoin);
            }
        } else {
            // A condition that is not binary is written unchanged, with no "(+)" marker.
            formatExpr(conditionExpr);
        }
    }

    /*
     * Follows the left operand of qualified names (operator 20) down to the leading identifier.
     */
    private static SqlExpr getRootExpr(SqlExpr expr) {
        if (expr instanceof SqlBinaryOpExpr) {
            SqlBinaryOpExpr binaryExpr = (SqlBinaryOpExpr) expr;
            if (binaryExpr.operator == 20) {
                return getRootExpr(binaryExpr.left);
            }
        }
        return expr;
    }

    @Override
    protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource simpleTableSource = (SqlTableSource) tableSource;
            // Names beginning with "#" are rejected before any output is written.
            if (simpleTableSource.name.startsWith("#")) {
                throw new FormaterException("not support talbeSource:" + simpleTableSource);
            }
            // Catalog names from Token are matched case-insensitively. USERTABLES becomes an
            // inline subquery that exposes OBJECT_NAME as TABLE_NAME and CREATED as CREATE_TIME,
            // covering both tables and views.
            if(simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
            	buffer.append("(SELECT OBJECT_NAME TABLE_NAME,CREATED CREATE_TIME FROM USER_OBJECTS WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW')");
            }
            else if(simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)){
            	buffer.append("USER_TAB_COLUMNS");
            }
            else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)){
            	buffer.append("USER_INDEXES");
            }
            else if(simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)){
            	buffer.append("USER_CONSTRAINTS");
            }
            else{
            	// Other table names are written exactly as given, while aliases below are
            	// upper-cased to match the names stored by computeTableSourceList.
            	buffer.append(simpleTableSource.name);
            }

            if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
                buffer.append(" ");
                buffer.append(simpleTableSource.alias.toUpperCase());
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;
            formatTableSource(joinedTable.left);
            // The join type and condition are dropped here. appendJoinedCondition is what brings
            // the condition back in the WHERE clause.
            buffer.append(", ");
            formatTableSource(joinedTable.right);
        } else if (tableSource instanceof SqlSubQueryTableSource) {
            SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

            buffer.append("(");
            formatSelectBase(subQueryTableSource.subQuery);
            buffer.append(")");

            // Unlike simple tables, this checks only for null before writing the alias.
            if (tableSource.alias != null) {
                buffer.append(" ");
                buffer.append(tableSource.alias.toUpperCase());
            }
        } else {
            throw new FormaterException("not support tableSource:" + tableSource);
        }
    }
    
    @Override
    protected void formatDateTimeExpr(SqlDateTimeExpr expr) throws FormaterException {
    	buffer.append("TO_DATE('");
    	// -19000: date and time, -19001: date only, -19002: time only
    	if(expr.timeType() == -19000) {
    		// Each field is padded to two digits by a prefix, so month 3 gives "-03" and month 12
    		// gives "-12". A year below 10 gets one leading zero, and larger years are written as
    		// is.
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
        	buffer.append("', 'YYYY-MM-DD HH24:MI:SS')");
    	} else if(expr.timeType() == -19001) {
    		buffer.append(expr.getYear() < 10 ? "0" : "");
        	buffer.append(expr.getYear());
        	buffer.append(expr.getMonth() < 10 ? "-0" : "-");
        	buffer.append(expr.getMonth());
        	buffer.append(expr.getDate() < 10 ? "-0" : "-");
        	buffer.append(expr.getDate());
        	buffer.append("', 'YYYY-MM-DD')");
    	} else if(expr.timeType() == -19002) {
    		// The time-only form has no date part, so the hour is the first field and has no
    		// separator before it.
    		buffer.append(expr.getHour() < 10 ? "0" : "");
        	buffer.append(expr.getHour());
        	buffer.append(expr.getMinute() < 10 ? ":0" : ":");
        	buffer.append(expr.getMinute());
        	buffer.append(expr.getSecond() < 10 ? ":0" : ":");
        	buffer.append(expr.getSecond());
        	buffer.append("', 'HH24:MI:SS')");
    	}
    }

    @Override
    protected void formatCaseExpr(SqlCaseExpr expr) throws FormaterException {
        if (expr.valueExpr != null) {
            // A CASE with a value expression maps directly onto DECODE's argument list. For
            // example, CASE x WHEN 1 THEN 'a' ELSE 'b' END becomes DECODE(x, 1, 'a', 'b').
            buffer.append("DECODE(");
            formatExpr(expr.valueExpr);

            Iterator iterator = expr.itemList.iterator();
            while (iterator.hasNext()) {
                buffer.append(", ");
                SqlCaseItem caseItem = (SqlCaseItem) iterator.next();
                formatExpr(caseItem.conditionExpr);
                buffer.append(", ");
                formatExpr(caseItem.valueExpr);
            }

            // Without an ELSE, DECODE receives only the value and the pairs, so the argument count
            // stays even.
            if (expr.elseExpr != null) {
                buffer.append(", ");
                formatExpr(expr.elseExpr);
            }

            buffer.append(")");

        } else {
            // A searched CASE, which has no value expression, has no DECODE form, so it is written
            // as a standard CASE.
            buffer.append("CASE ");
            Iterator iterator = expr.itemList.iterator();
            while (iterator.hasNext()) {
                buffer.append(" WHEN ");
                SqlCaseItem caseItem = (SqlCaseItem) iterator.next();
                formatExpr(caseItem.conditionExpr);

                buffer.append(" THEN ");
                formatExpr(caseItem.valueExpr);
            }

            if (expr.elseExpr != null) {
                buffer.append(" ELSE ");
                formatExpr(expr.elseExpr);
            }
            buffer.append(" END");

        }

    }

	/*
	 * Turns parsed method-call expressions into Oracle SQL text by overriding the method-invocation
	 * hook of SQLFormater. formatMethodInvokeExpr first writes any owner prefix, then lets three
	 * legacy checks claim the call. Otherwise it matches the upper-cased name against a long chain of
	 * branches. Each branch checks the argument count, appends the Oracle form to the inherited
	 * buffer, and calls formatExpr on each argument so nested expressions render in place. A wrong
	 * argument count throws FormaterException; names no branch knows go to the inherited
	 * unknown-method handler.
	 */
	/**
	 * Declares no fields of its own; every branch writes into the inherited buffer, so a call's output
	 * lands right after whatever the caller has already written there.
	 */
    /**
     * Output is built strictly left to right: each branch appends its literal pieces and recursive
     * formatExpr output in the order Oracle expects. If a branch throws after appending part of
     * its text, that text stays in the buffer.
     */
    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // The owner prefix and its dot are written before any name check. It is therefore present
        // even when a legacy check takes over or a later arity check throws.
        if (expr.owner != null) {
            this.formatExpr(expr.owner);
            buffer.append('.');
        }

        // Upper-casing with Locale.ENGLISH makes the match case-insensitive and independent of the
        // default locale, so "substring", "Substring" and "SUBSTRING" all reach the same branch.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);
        // The three legacy checks run in order and the || stops at the first one that answers
        // true. If the time check claims the call, the numeric and string checks are never
        // invoked.
        boolean useOldVersion=useTimeFunctionOldVersion(expr,methodNameI);
        useOldVersion=useOldVersion||useNumericFunctionOldVersion(expr,methodNameI);
        useOldVersion=useOldVersion||useStringFunctionOldVersion(expr,methodNameI);
        // When a legacy check has claimed the call, nothing more is appended here beyond the owner
        // prefix already written.
        if(useOldVersion==true){
            return;
        }
        // compareTo(...) == 0 is plain equality on the upper-cased name. The numeric functions
        // from here on accept exactly their listed argument count and reject any other with a
        // generic "ERROR" message.
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ABS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ACOS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASIN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ATAN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The input name ATN2 becomes Oracle ATAN2, with both arguments kept in their original
        // order, for example ATN2(y, x) becomes ATAN2(y, x).
        if (methodNameI.compareTo("ATN2") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ATAN2(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // CEILING has no Oracle function of that name, so it is renamed to CEIL with the single
        // argument unchanged.
        if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CEIL(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("COS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("EXP(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("FLOOR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("MOD") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("MOD(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // LOG here means the natural logarithm and is emitted as Oracle LN, so LOG(x) becomes
        // LN(x).
        if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // Base-10 logarithm uses Oracle's two-argument LOG with the base first: LOG10(x) becomes
        // LOG(10,x).
        if (methodNameI.compareTo("LOG10") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOG(10,");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("POWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // PI takes no arguments and is written as ACOS(-1), whose value is pi; any argument is
        // rejected.
        if (methodNameI.compareTo("PI") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("ACOS(-1)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // Two-argument ROUND passes straight through as ROUND(value, places).
        if (methodNameI.compareTo("ROUND") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            // With three arguments, the third chooses the mode and is never written itself.
            // ROUND(x, 2, 0) becomes ROUND(x, 2), while ROUND(x, 2, 1) or any other non-zero
            // literal becomes TRUNC(x, 2).
            if (expr.parameters.size() == 3) {
                SqlExpr thirdExpr = expr.parameters.get(2);
                // The mode must be an integer literal because its value is read at format time. A
                // column or other expression as the third argument throws.
                if (!(thirdExpr instanceof SqlIntExpr)) {
                    throw new FormaterException("ERROR");
                }
                int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                if (val == 0) {
                    buffer.append("ROUND(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    buffer.append("TRUNC(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(")");
                }
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SIGN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIGN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SQRT(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TAN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // String functions report the actual argument count in their exception message, unlike the
        // numeric branches above, which throw a bare "ERROR".
        if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASCII(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // CHAR(n) maps to Oracle CHR(n), which returns the character with that code.
        if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CHR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // CHARINDEX takes the search text first, while Oracle INSTR takes the searched string
        // first, so the first two arguments are swapped. CHARINDEX('b', 'abc') becomes
        // INSTR('abc', 'b'), which yields 2.
        if (methodNameI.compareTo("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("INSTR(");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            // The optional third argument is a start position and goes third in INSTR as well,
            // after the swapped pair.
            if (expr.parameters.size() == 3) {
                buffer.append("INSTR(");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // Only the two-argument form is accepted, matching Oracle CONCAT, which joins exactly two
        // values. Longer concatenations must be nested calls.
        if (methodNameI.compareTo("CONCAT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // LEFT(s, n) becomes SUBSTR(s, 0, n). Oracle treats a start position of 0 as 1, so
        // LEFT('abcde', 2) yields 'ab'.
        if (methodNameI.compareTo("LEFT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 0, ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // LEN and LENGTH are accepted as aliases and both emit Oracle LENGTH on the single
        // argument.
        if (methodNameI.compareTo("LEN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // LCASE is an alias for LOWER, just as UCASE further down is an alias for UPPER.
        if (methodNameI.compareTo("LCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("REPLACE(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // RIGHT(s, n) becomes SUBSTR with a negative start, which Oracle counts from the end of
        // the string. The CASE clamps that start to the string length. RIGHT('abcde', 2) gives
        // start -2 and returns 'de'. RIGHT('abc', 5) gives start LENGTH * -1 = -3 and returns
        // 'abc'.
        if (methodNameI.compareTo("RIGHT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                // The first argument is rendered three times and the second three times, so any
                // expressions passed here appear repeatedly in the generated SQL.
                buffer.append(", CASE WHEN LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(") >= ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" THEN ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * -1 ELSE LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(") * -1 END, ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("RTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SOUNDEX(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // SUBSTRING accepts exactly three arguments (string, start, length) and emits SUBSTR with
        // the same order.
        if (methodNameI.compareTo("SUBSTRING") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                // Only an integer-literal start is checked; a column or computed start is written
                // unchanged.
                if (expr.parameters.get(1) instanceof SqlIntExpr) {
                    int startIndex = (((SqlIntExpr) expr.parameters.get(1)).value);
                    if (startIndex < 1) {
                        // A literal start of 0 is replaced in expr.parameters itself with the
                        // literal 1. The parsed tree is changed, so a later format of the same
                        // expression already sees 1. SUBSTRING(s, 0, 3) becomes SUBSTR(s, 1, 3).
                        if (startIndex == 0) {
                            expr.parameters.set(1, new SqlIntExpr(1));
                        }
                        // A negative literal start is rejected outright instead of being passed to
                        // SUBSTR, where Oracle would count it from the end.
                        if (startIndex < 0) {
                            throw new FormaterException("SUBSTRING parameter2 cannot not smaller then 1S.");
                        }
                    }
                }
                // The start is rendered from the list after the possible replacement, which is why
                // the check above must come before this call.
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // TRIM(x) is written as LTRIM(RTRIM(x)), removing spaces on both sides through nested
        // single-sided trims.
        if (methodNameI.compareTo("TRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(RTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append("))");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // Both spellings go to format_TOCHAR_Invoke, which writes the call itself; this branch
        // only returns afterwards.
        if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            format_TOCHAR_Invoke(expr);
            return;
        }
        // CONVERT reads its target type from the first argument, which must be a bare identifier
        // such as DATETIME or VARCHAR, and converts the second argument. Any further arguments are
        // not read.
        if (methodNameI.compareTo("CONVERT") == 0) {
            if ((expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                // DATETIME conversion parses the value with the fixed mask 'YYYY-MM-DD
                // HH24:MI:SS', so the input text must follow that layout, for example '2020-01-31
                // 13:45:00'.
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("TO_DATE(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0 || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0 || identExpr.value.compareToIgnoreCase("CHAR") == 0 || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    throw new FormaterException("unexpect expression:" + identExpr.value);
                }
            } else {
                // A quoted or computed type name is rejected; only an identifier can select the
                // conversion.
                throw new FormaterException("unexpect parameter:" + expr.parameters.get(0));
            }
            return;
        }
        // The inner TO_CHAR/TO_DATE round trip drops the time part of SYSDATE, so CURDATE yields
        // today's date at midnight as a DATE value.
        if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("TO_DATE(TO_CHAR(SYSDATE, 'YYYY-MM-DD'), 'YYYY-MM-DD')");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // CURTIME returns text, not a date: the current time formatted like '13:45:00'.
        if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("TO_CHAR(SYSDATE,'HH24:MI:SS')");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // DATEADD and DATETIMEADD share one branch. With two arguments the first is the date and
        // the second a number of seconds: DATEADD(d, 90) becomes (d + 90 * INTERVAL '1' SECOND).
        if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' SECOND)");
                return;
            }
            // Any argument count other than 2 or 3 is rejected before the datepart is inspected.
            if (expr.parameters.size() != 3) {
                throw new FormaterException("ERROR");
            }
            // In the three-argument form the order is (datepart, amount, date), and the output
            // reverses it to (date + amount * INTERVAL '1' unit). DATEADD(DAY, 3, d) becomes (d +
            // 3 * INTERVAL '1' DAY).
            SqlExpr datepartExpr = expr.parameters.get(0);
            if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                throw new FormaterException("illegal datepart.");
            }
            String datepart = ((SqlIdentifierExpr) datepartExpr).value;
            if (datepart == null || datepart.length() == 0) {
                throw new FormaterException("illegal datepart.");
            }
            // The datepart is upper-cased the same way as the method name, so day, Day and DAY all
            // match the DAY branch.
            datepart = datepart.toUpperCase(Locale.ENGLISH);
            // Each unit accepts its full name and short aliases; any datepart not listed, such as
            // WEEK or QUARTER, ends in the "not support datepart" exception.
            if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' YEAR)");
            } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MONTH)");
            } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' DAY)");
            } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' HOUR)");
            } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MINUTE)");
            } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' SECOND)");
            } else {
                throw new FormaterException("not support datepart:" + datepart);
            }
            return;
        }

        else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // Subtracting two Oracle DATE values yields days, so each form multiplies that
            // difference into the wanted unit and truncates toward zero. Two arguments (start,
            // end) give whole seconds: an end 1.5 days after the start yields TRUNC(1.5 * 86400) =
            // 129600.
            if (expr.parameters.size() == 2) {
                buffer.append("TRUNC((");
                formatExpr(expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(0));
                buffer.append(") * 24 * 60 * 60)");
                return;
            }
            if (expr.parameters.size() == 3) {
                if (expr.parameters.size() == 3) {
                    // The three-argument form takes (datepart, start, end) and always writes end
                    // minus start, so an end date earlier than the start gives a negative result.
                    SqlExpr datepartExpr = expr.parameters.get(0);
                    if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                        throw new FormaterException("illegal datepart.");
                    }
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    // Years come from MONTHS_BETWEEN divided by 12 and truncated. Thirty months
                    // between the dates gives TRUNC(30 / 12) = 2.
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("TRUNC(MONTHS_BETWEEN(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(", ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") / 12)");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("TRUNC(MONTHS_BETWEEN(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(", ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("TRUNC(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("TRUNC((");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") * 24)");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("TRUNC((");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") * 24 * 60)");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("TRUNC((");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") * 24 * 60 * 60)");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("unexpect parameters.");
                }
            } else {
                throw new FormaterException("unexpect parameters.");
            }
            return;
        }

        else if (methodNameI.compareTo("DAYNAME") == 0) {
            // Oracle pads the 'DAY' name to a fixed width, so the outer TRIM removes the trailing
            // blanks before the result is compared or concatenated.
            if (expr.parameters.size() == 1) {
                buffer.append("TRIM(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'DAY'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The numeric date parts below share one pattern: TO_CHAR extracts the field as text with
        // an Oracle format element, and TO_NUMBER turns it back into a number. A date on the 5th
        // gives '05' and then 5.
        if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'DD'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The 'D' element numbers weekdays 1 to 7, and which day counts as 1 depends on the
        // session's NLS territory setting, so the same date can give different numbers on
        // differently configured sessions.
        if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'D'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'DDD'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // GETDATE and NOW further down both emit SYSDATE, the database server's current date and
        // time, with no arguments allowed.
        if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("SYSDATE");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'HH24'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'MI'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'MM'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // MONTHNAME uses 'MON', the abbreviated month name, trimmed like DAYNAME.
        if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TRIM(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'MON'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("SYSDATE");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'Q'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'SS'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // WEEK uses 'IW', the ISO week number (1 to 53) with weeks starting on Monday.
        if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'IW'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // TO_DATE is delegated entirely to format_TO_DATE_Invoke with no argument check here.
        if (methodNameI.compareTo("TO_DATE") == 0) {
            format_TO_DATE_Invoke(expr);
            return;
        }
        // The fractional month count from MONTHS_BETWEEN is truncated to whole months. The first
        // argument is the later date for a positive result.
        if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("TRUNC(MONTHS_BETWEEN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append("))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // DAYS_BETWEEN writes first minus second, the reverse of DATEDIFF's end-minus-start order,
        // and truncates to whole days.
        if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("TRUNC(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The ADD_* functions take (date, amount) and add amount times a one-unit interval.
        // ADD_HOURS(d, 5) becomes (d + 5 * INTERVAL '1' HOUR); ADD_MONTHS here is this interval
        // form, not Oracle's own ADD_MONTHS.
        if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' DAY)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' HOUR)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MINUTE)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' SECOND)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MONTH)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' YEAR)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // DATENAME takes (datepart, date) and returns the part as text through TO_CHAR. The FM
        // prefix on most masks removes padding and leading zeros, so March gives '3' under 'FMMM'
        // rather than '03'.
        if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = expr.parameters.get(0);
                // a datepart that is not an identifier is rejected
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    throw new FormaterException("illegal datepart.");
                }
                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || datepart.length() == 0) {
                    throw new FormaterException("illegal datepart.");
                }
                datepart = datepart.toUpperCase(Locale.ENGLISH);
                if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMYYYY')");
                } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMMM')");
                } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMQ')");
                } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMDDD')");
                } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMDD')");
                } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMIW')");
                } else if ("WEEKDAY".equals(datepart) || "DW".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'DAY')");
                } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMHH24')");
                } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMMI')");
                } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMSS')");
                } else if ("MILLISECOND".equals(datepart) || "MS".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'SSxFF3')");
                } else {
                    throw new FormaterException("not support datepart:" + datepart);
                }
                return;
            } else {
                throw new FormaterException("ERROR");
            }
        }

        else if (methodNameI.compareTo("ISNULL") == 0) {
            // ISNULL(a, b) becomes NVL(a, b), which yields b when a is NULL.
            if (expr.parameters.size() == 2) {
                buffer.append("NVL(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // NULLIF(a, b) is emulated with DECODE(a, b, NULL, a): when a equals b the result is NULL,
        // otherwise a. DECODE(5, 5, NULL, 5) gives NULL and DECODE(5, 6, NULL, 5) gives 5. The
        // first argument is rendered twice.
        if (methodNameI.compareTo("NULLIF") == 0) {
            buffer.append("DECODE(");
            formatExpr(expr.parameters.get(0));
            buffer.append(", ");
            formatExpr(expr.parameters.get(1));
            buffer.append(", NULL, ");
            formatExpr(expr.parameters.get(0));
            buffer.append(")");
            return;
        }
        // TO_DECIMAL, DECIMAL and DEC share one branch and cast to Oracle NUMBER.
        if (methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0 || methodNameI.compareTo("DEC") == 0) {
            if (expr.parameters.size() == 1) {
                // A NULL literal is written through formatNullExpr instead of being wrapped in
                // CAST.
                if ((expr.parameters.get(0) instanceof SqlNullExpr)) {
                    SqlNullExpr expr2=(SqlNullExpr)expr.parameters.get(0);
                    formatNullExpr(expr2);
                }else{
                    buffer.append("CAST(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(" AS NUMBER)");
                }
            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS NUMBER(");
                buffer.append(expr.parameters.get(1));
                buffer.append(", ");
                buffer.append(expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
            }
            return;
        }

        else if (methodNameI.compareTo("TO_NUMBER") == 0) {
            // TO_NUMBER passes through unchanged with exactly one argument.
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // With one argument, a NULL literal argument is written through formatNullExpr and any
        // other argument is written as it is.
        if (methodNameI.compareTo("TO_BLOB") == 0 || methodNameI.compareTo("BLOB") == 0) {
            if (expr.parameters.size() == 1) {
                if((expr.parameters.get(0) instanceof SqlNullExpr)) {
                    SqlNullExpr expr2 = (SqlNullExpr) expr.parameters.get(0);
                    formatNullExpr(expr2);
                } else {
                    formatExpr(expr.parameters.get(0));
                }
                return;
            }
            throw new FormaterException("ERROR");
        }
        // TO_INT and TO_INTEGER share one branch; a NULL literal again goes through
        // formatNullExpr.
        if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                if ((expr.parameters.get(0) instanceof SqlNullExpr)) {
                    SqlNullExpr expr2=(SqlNullExpr)expr.parameters.get(0);
                    formatNullExpr(expr2);
                }else{
                    // The value is converted with TO_NUMBER and then rounded, not truncated: 2.5
                    // becomes 3 and 2.4 becomes 2.
                    buffer.append("ROUND(TO_NUMBER(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append("))");
                }
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The value is written unchanged, with no conversion call around it. A second argument is
        // accepted but not written.
        if (methodNameI.compareTo("TO_NVARCHAR") == 0 || methodNameI.compareTo("TONVARCHAR") == 0) {
            if (expr.parameters.size() == 1) {
                formatExpr(expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr(expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
            return;
        }
        else if (methodNameI.compareTo("TO_VARCHAR") == 0 || methodNameI.compareTo("TOVARCHAR") == 0) {
            // TO_VARCHAR and TOVARCHAR follow the same rule as the NVARCHAR branch above: the
            // first argument is written as is and a second argument is accepted but not written.
            if (expr.parameters.size() == 1) {
                formatExpr(expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr(expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
            return;
        }
        // NEWID emits a call to a database function named NEWID and lower-cases its result.
        if (methodNameI.compareTo("NEWID") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("LOWER(NEWID())");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // NEWBOSID passes its single argument to a database function of the same name.
        if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("NEWBOSID(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("Unrecognized parameters");
        }
        // The single argument is cast to SqlCharExpr, so it must be a character literal. Its text
        // is mapped through DataType.getDataType(2).nativeType, and the result is written as a new
        // character literal instead of the original.
        if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
            if (expr.parameters.size() == 1) {
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                type = DataType.getDataType(2).nativeType(type);
                formatExpr(new SqlCharExpr(type));
                return;
            } else {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        } else if(methodNameI.compareTo("FIND_IN_SET")==0){
            if(expr.parameters.size()!=2){
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append(expr.parameters.get(0));
            buffer.append(" =any(?) ");
        }
        else  if(methodNameI.compareTo("NOT_FIND_IN_SET")==0){
            // NOT_FIND_IN_SET uses the same two-argument check and placeholder layout as
            // FIND_IN_SET, but with the !=all comparison.
            if(expr.parameters.size()!=2){
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append(expr.parameters.get(0));
            buffer.append(" !=all(?) ");

        }
        else {
            // Every name not matched above, including misspellings, goes to the inherited handler
            // for unknown methods and is not rejected here.
            formeatUnkownMethodInvokeExpr(expr);
        }

    }

	/*
	 * Writes Oracle SQL text for the legacy forms of two KSQL conversion functions, TOCHAR/TO_CHAR and
	 * TO_INT/TO_INTEGER. Output goes straight into the inherited buffer, and operands are rendered
	 * through the inherited formatExpr and formatNullExpr. Each helper first checks a KSqlLimiter
	 * switch and returns false, having written nothing, when the new version is enabled. It returns
	 * true only when it recognised the method name and wrote output. Argument shapes it does not
	 * recognise raise FormaterException.
	 */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr, String methodName)
            throws FormaterException {

        // This check comes first so that nothing reaches the buffer when the new string-function
        // version is on.
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()) {
            return false;
        }

        boolean ret = false;

        // TOCHAR/TO_CHAR
        if (methodName.compareTo("TOCHAR") == 0 || methodName.compareTo("TO_CHAR") == 0) {

            if (expr.parameters.size() == 1) {

                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    // A null argument is rendered as the null expression alone, with no TO_CHAR
                    // wrapper.
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {

                    buffer.append("TO_CHAR").append('(');


                    if (expr.parameters.get(0) instanceof SqlDoubleExpr) {

                        SqlDoubleExpr dexp = ((SqlDoubleExpr) expr.parameters.get(0));

                        // build a number format mask matching the literal's integer and fraction digits
                        int len = dexp.text.length();
                        // The mask mirrors the literal's digits. For "123.45", len is 6 and p is
                        // 3, so the first loop adds "99", then "0D" follows, then 6-3-1=2 nines,
                        // giving '990D99'.
                        int p = dexp.text.indexOf('.');

                        buffer.append(dexp.text).append(',').append(' ').append('\'');

                        for (int i = 1; i < p; i++)
                            buffer.append('9');
                        buffer.append('0').append('D');

                        for (int i = 0; i < len - p - 1; i++)
                            buffer.append('9');
                        buffer.append('\'');
                    } else {
                        formatExpr((SqlExpr) expr.parameters.get(0));
                    }

                    buffer.append(')');
                }

            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {

                // The format argument is matched case-insensitively through toString, but the
                // canonical uppercase mask is always written in quotes.
                buffer.append("TO_CHAR").append('(');
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(',').append(' ').append('\'')
                        .append("YYYY-MM-DD").append('\'').append(')');

            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {

                buffer.append("TO_CHAR").append('(');
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(',').append(' ').append('\'')
                        .append("YYYY-MM-DD HH24:MI:SS").append('\'').append(')');

            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")) {

                buffer.append("TO_CHAR").append('(');
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(',').append(' ').append('\'')
                        .append("YYYY-MM-DD HH24:MI:SS.FF9").append('\'').append(')');

            } else if (expr.parameters.size() == 3
                    && expr.parameters.get(1).toString().equalsIgnoreCase("NUMBER")) {

                // With the NUMBER form, a string third argument is passed through as the format.
                // An integer third argument gives the number of decimal places.
                if (expr.parameters.get(2) instanceof SqlCharExpr) {

                    // to_char(col, <format>)
                    buffer.append("TO_CHAR").append('(');
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(',').append(' ');
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(')');

                } else if (expr.parameters.get(2) instanceof SqlIntExpr) {

                    // Trim(to_char(col,
                    // '999999999999999999999999999990D99...'))
                    buffer.append("Trim(").append("TO_CHAR").append('(');
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(',').append(' ')
                            .append('\'')
                            .append("999999999999999999999999999990D");
                    // For cnt 2 the mask ends "0D99". Trim removes the leading blank that Oracle
                    // number formatting reserves for the sign. A cnt of zero or less leaves the
                    // mask ending in "D".
                    int cnt = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < cnt; i++)
                        buffer.append('9');
                    buffer.append('\'').append(')').append(')');
                } else
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());

            } else
                throw new FormaterException("unexpect expression: '" + expr + "'");

            // This is reached only after a TO_CHAR form has been written, since every shape that
            // did not match threw above.
            ret = true;
        }

        return ret;
    }


    /**
     * Handles the legacy TO_INT/TO_INTEGER form. Exactly one argument is accepted, and any other
     * count throws. The method returns false for other names or when the numeric new-version
     * switch is on.
     */
    private boolean useNumericFunctionOldVersion(SqlMethodInvokeExpr expr, String methodName)
            throws FormaterException {

        if (KSqlLimiter.isKsqlNumericFunctionsNewVersionEnable()) {
            return false;
        }

        boolean ret = false;

        // TO_INT/TO_INTEGER
        if (methodName.compareTo("TO_INT") == 0 || methodName.compareTo("TO_INTEGER") == 0) {

            if (expr.parameters.size() == 1) {

                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {

                    // FLOOR rounds toward negative infinity rather than truncating, so '-2.5'
                    // becomes -3 and '2.5' becomes 2.
                    buffer.append("FLOOR(TO_NUMBER(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("))");
                }

            } else
                throw new FormaterException("ERROR");

            ret = true;
        }

        return ret;
    }

	/*
	 * Translates date and time function calls into Oracle SQL text for the older behaviour of these
	 * functions. The method appends SQL fragments to the inherited `buffer` and calls `formatExpr` for
	 * each argument in between, so the order of the appends is the order of the emitted SQL. It
	 * returns true when it has handled the call and false when it has not, so the caller can fall back
	 * to another translation. A wrong argument count or an unknown datepart raises
	 * `FormaterException`. Text already appended before such a throw is not removed from the buffer.
	 */
	/**
	 * Oracle-specific formatter that contributes the old-style date function translations on top of
	 * `SQLFormater`, sharing its `buffer` and `formatExpr`.
	 */
	// Writes the old-version Oracle translation of a date/time function; returns false if not handled here
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr x, String methodName) throws FormaterException {
		// With the new time-function version enabled, nothing is written and false is returned,
		// leaving every one of these functions to another path.
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		}
		if (methodName.compareTo("DATEADD") == 0) {
			// In the two-argument form the second value is a number of seconds. It is divided down
			// to a fraction of a day because Oracle date arithmetic adds days. For example,
			// DATEADD(d, 3600) becomes (d + 3600/60/60/24), which adds 1/24 day, one hour.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/60/60/24)");
			} else if (x.parameters.size() == 3) {
				// In the three-argument form the datepart must be a bare identifier such as YEAR.
				// The amount comes second and the date third, and the date is emitted first in the
				// output.
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (!(p1 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) p1).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				// Upper-casing with `Locale.ENGLISH` keeps aliases like "yy" or "mi" matching
				// whatever the default locale is, since some locales change how i is upper-cased.
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					// Years are turned into months. DATEADD(YEAR, 2, d) gives ADD_MONTHS(d,
					// TRUNC(2) * 12), which is 24 months. TRUNC drops any fraction first, so 1.5
					// years adds only 12 months.
					this.buffer.append("ADD_MONTHS(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(", TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));// 如果这里不是整数，那么转换会导致精度发生变化(TRUNC并不会让原始精度有问题，因为月份为整数)
					this.buffer.append(") * 12)");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					this.buffer.append("ADD_MONTHS(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(", TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));// 如果这里不是整数，那么转换会导致精度发生变化(TRUNC并不会让原始精度有问题，因为月份为整数)
					this.buffer.append(" ))");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					// A plain number added to an Oracle date counts as days, so the truncated
					// amount is added directly.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("))");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					// Hours become fractions of a day. For example, 6 hours gives TRUNC(6) / 24,
					// which is 0.25 day.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(") / 24)");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					// Each minute is 1/(24*60), that is 1/1440 of a day.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(") / 24 / 60)");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					// Each second is 1/86400 of a day.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(") / 24 / 60 / 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepart);
				}
			} else {
				// Any argument count other than 2 or 3 is rejected.
				throw new FormaterException("ERROR");
			}

			return true;
		} else if (methodName.compareTo("DATETIMEADD") == 0) {
			// Unlike DATEADD, this form builds an ANSI interval literal and does not truncate the
			// amount. DATETIMEADD(DAY, 5, d) becomes (d + INTERVAL '5' DAY), with the formatted
			// amount placed between the quotes.
			if (x.parameters.size() == 3) {
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (!(p1 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) p1).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' YEAR)");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' MONTH)");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' DAY)");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' HOUR)");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' MINUTE)");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' SECOND)");
				} else {
					throw new FormaterException("unexpect datepart:" + datepart);
				}
			} else {
				throw new FormaterException("unexpect parameters.");
			}

			return true;
		} else if (methodName.compareTo("ADD_YEARS") == 0) {
			// Unlike DATEADD with YEAR, the amount is not truncated. The date comes first here, so
			// ADD_YEARS(d, 3) gives ADD_MONTHS(d, 3 * 12).
			if (x.parameters.size() == 2) {
				this.buffer.append("ADD_MONTHS(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(" * 12)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_MONTHS") == 0) {
			// Passed through unchanged because Oracle has a native ADD_MONTHS with the same
			// argument order.
			if (x.parameters.size() == 2) {
				this.buffer.append("ADD_MONTHS(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_DAYS") == 0) {
			// Days are added directly as a number, in the same way as the DAY branch of DATEADD
			// but without TRUNC.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_HOURS") == 0) {
			// This uses the same per-day factor as the HOUR branch of DATEADD. For example, 12
			// hours gives 12/24, which is half a day.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/24)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_MINUTES") == 0) {
			// 1440 is the number of minutes in a day.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/1440)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_SECONDS") == 0) {
			// 86400 is the number of seconds in a day.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/86400)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("DATEDIFF") == 0) {
			// The second argument minus the first gives a difference in days. Multiplying by 86400
			// turns it into seconds, and FLOOR rounds down. If d2 is one hour after d1, the result
			// is (1/24)*86400, which is 3600.
			if (x.parameters.size() == 2) {
				// (d2 - d1)
				this.buffer.append("FLOOR((");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(" - ");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(") * 60 * 60 * 24)");
			} else if (x.parameters.size() == 3) {
				if (x.parameters.size() != 3) {
					throw new FormaterException("unexpect parameters.");
				}
				// In the three-argument form the first argument is the datepart, the second the
				// start and the third the end. Every branch emits end minus start, each cast to
				// DATE first.
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (!(p1 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) p1).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					// ROUND(MONTHS_BETWEEN(TRUNC(p3, 'YYYY'), TRUNC(p2,
					// 'YYYY'))/12)
					this.buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					// Both dates are cut back to the start of their year, so MONTHS_BETWEEN gives
					// a multiple of 12 and dividing by 12 counts the year boundaries crossed. The
					// last day of one year to the first day of the next gives 1.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'YYYY'), TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'YYYY'))/12)");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					// ROUND(MONTHS_BETWEEN(d2, d1))
					this.buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					// Both dates are truncated to the first of their month, so only month
					// boundaries count. The last day of one month to the first day of the next
					// gives 1.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'MM'), TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'MM')))");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					// 选择性语法，"DD"项一般加上，"MM"项也可加上，"YYYY"项则一般不加，因为即使加上，其结果也不会发生变化。
					this.buffer.append("ROUND( TRUNC( CAST(");
					// Truncating both dates to midnight counts calendar-day boundaries rather than
					// elapsed 24-hour spans.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'DD'))");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					// (TRUNC( CAST(d2 AS DATE), 'HH') - TRUNC( CAST(d1 AS
					// DATE), 'HH') ) * 24
					this.buffer.append("((TRUNC( CAST(");
					// After truncating to the hour, the day difference times 24 counts hour
					// boundaries. For example, 10:59 to 11:01 gives 1.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'HH')  - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'HH') ) * 24)");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					// (TRUNC( CAST(d2 AS DATE), 'MI') - TRUNC( CAST(d1 AS
					// DATE), 'MI') ) * 24 * 60
					this.buffer.append("(( TRUNC( CAST(");
					// After truncating to the minute, the day difference is multiplied by 24 * 60,
					// which is 1440 minutes per day.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'MI') - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'MI')) * 24 * 60)");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					// (TRUNC( CAST(d2 AS DATE), 'SS') - TRUNC( CAST(d1 AS
					// DATE), 'SS')) * 24 * 60 * 60)
					this.buffer.append("((TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'SS') - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'SS')) * 24 * 60 * 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepart);
				}
			} else {
				throw new FormaterException("unexpect parameters.");
			}
			return true;
		} else if (methodName.compareTo("MONTHS_BETWEEN") == 0) {
			if (x.parameters.size() == 2) {
				// Only the year and month fields are used, and the day of the month is ignored.
				// The result is (year1 - year2) * 12 + (month1 - month2), with the first argument
				// minus the second, the opposite order to DATEDIFF. For example, March of year Y+1
				// against November of year Y gives 12 + (3 - 11), which is 4.
				this.buffer.append("((TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'YYYY')) - TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(", 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'MM')) - TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(", 'MM')))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		} else if (methodName.compareTo("DAYS_BETWEEN") == 0) {
			// 注意，必须确保为日期型 d2 - d1
			if (x.parameters.size() == 2) {
				// The first argument minus the second, both truncated to midnight, gives whole
				// calendar days.
				this.buffer.append("ROUND((TRUNC( CAST(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(" AS DATE), 'DD')))");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("DATENAME") == 0) {
			if (x.parameters.size() == 2) {
				// The datepart comes first and the date second. Each alias maps to a TO_CHAR
				// format mask, so the result is always text, such as a two-digit month for MONTH.
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (p1 instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) p1).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}
					datepart = datepart.toUpperCase(Locale.ENGLISH);
					if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'YYYY')");
					} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'MM')");
					} else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
						// The Oracle 'Q' mask gives the quarter as a single digit from 1 to 4.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'Q')");
					} else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
						// 'DDD' is the day of the year, from 001 to 366.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'DDD')");
					} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'DD')");
					} else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
						// 'IW' is the ISO week number, whereas the WEEK function further down uses
						// 'WW'.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'IW')");
					} else if ("WEEKDAY".equals(datepart) || "DW".equals(datepart)) {
						// 'DAY' gives the day name in the session language rather than a number.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'DAY')");
					} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
						// 'HH24' keeps the 24-hour clock, so no AM/PM marker is needed.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'HH24')");
					} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'MI')");
					} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'SS')");
					} else if ("MILLISECOND".equals(datepart) || "MS".equals(datepart)) {
						// 'SSxFF3' gives seconds, the session radix character, then three
						// fractional digits.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'SSxFF3')");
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
		} else if (methodName.compareTo("MONTHNAME") == 0) {
			if (x.parameters.size() == 1) {
				// 'MON' gives the abbreviated month name in the session language.
				this.buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'MON')");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("DAYNAME") == 0) {
			if (x.parameters.size() == 1) {
				// 'DAY' gives the full day name, which Oracle blank-pads to the length of the
				// longest name.
				this.buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'DAY')");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("WEEK") == 0) {
			if (x.parameters.size() == 1) {
				// 'WW' counts weeks from January 1, so days 1 to 7 of the year are week 1.
				// TO_NUMBER turns the result into a number.
				this.buffer.append("TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'WW'))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}
		// Names that are not listed above fall through with nothing appended, so the caller
		// formats them in some other way.
		return false;
	}

	/*
	 * Rewrites parsed KSQL expression and statement trees into Oracle SQL text by appending to the
	 * inherited buffer. It overrides base-class hooks for binary operators, PRIOR identifiers and
	 * UPDATE statements, and adds handlers for TO_CHAR and TO_DATE calls. Each method walks one node
	 * and calls formatExpr on its children, so the output order is exactly the order of the appends.
	 * Two pieces of shared state steer nested formatting: the context entry "toUpperCase", set only
	 * while one literal is written, and the formaterContext property "binaryOpWithEscape", set while
	 * both sides of an ESCAPE are written. Unsupported shapes raise FormaterException, possibly after
	 * part of the text is already in the buffer.
	 */
	/**
	 * SQL formater for [DB] Oracle<br />
	 * This formater format Universal SQL to Oracle-Specific SQL.<br />
	 */
	/**
	 * format method invoke expression TO_CHAR(<exp1>[, <exp2>])
	 * @param expr method invoke expression
	 * @throws FormaterException
	 */
	protected void format_TOCHAR_Invoke(SqlMethodInvokeExpr expr) throws FormaterException {
		// A single argument is handled by node type: a NULL node is emitted as a null, a double
		// literal gets a numeric mask built from its own digits, and anything else becomes a bare
		// TO_CHAR.
		if (expr.parameters.size() == 1) {
			if (expr.parameters.get(0) instanceof SqlNullExpr) {
				formatNullExpr((SqlNullExpr) expr.parameters.get(0));
				return;
			}
			if (expr.parameters.get(0) instanceof SqlDoubleExpr) {
				// The mask has one 9 for each integer digit after the first, a 0 before the
				// decimal marker, and one 9 for each fractional digit. For the text 123.45,
				// dotIndex is 3 and length is 6, which gives '990D99'. TRIM drops the leading
				// space that TO_CHAR reserves for the sign.
				buffer.append("TRIM(TO_CHAR(");
				String text = ((SqlDoubleExpr) expr.parameters.get(0)).text;
				int length = text.length();
				int dotIndex = text.indexOf('.');
				buffer.append(text);
				buffer.append(", '");
				for (int i = 1; i < dotIndex; i++)
					buffer.append("9");
				buffer.append("0D");
				for (int i = 0; i < length - dotIndex - 1; i++)
					buffer.append("9");
				buffer.append("'))");

			} else {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(")");
			}
			return;
		}
		// Two-argument calls are accepted only for these three date masks. Each mask is compared
		// case-insensitively against the argument's toString and then written back in upper case.
		if (expr.parameters.size() == 2 && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) expr.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD')");
			return;
		}
		if (expr.parameters.size() == 2 && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) expr.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
			return;
		}
		if (expr.parameters.size() == 2
				&& expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) expr.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
			return;
		}
		// With the NUMBER keyword, the third argument is either a literal mask that is passed
		// through unchanged or an integer count of decimal places.
		if (expr.parameters.size() == 3 && expr.parameters.get(1).toString().equalsIgnoreCase("NUMBER")) {
			if (expr.parameters.get(2) instanceof SqlCharExpr) {
				buffer.append("TRIM(TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append("))");
				return;
			} else if (expr.parameters.get(2) instanceof SqlIntExpr) {
				buffer.append("Trim(TO_CHAR(");
				formatExpr((SqlExpr) expr.parameters.get(0));
				// An integer precision of 2, for example, gives a mask ending in 0D99, so values
				// keep exactly two decimals and a zero before the marker.
				buffer.append(", '999999999999999999999999999990D");
				int precision = ((SqlIntExpr) expr.parameters.get(2)).value;
				for (int i = 0; i < precision; i++)
					buffer.append("9");
				buffer.append("'))");
				return;
			} else {
				throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
			}
		}
		// Any other argument count or mask ends here.
		throw new FormaterException("unexpect expression: '" + expr + "'");
	}

	/**
	 * format method invoke expression TO_DATE(<exp>)
	 * @param expr method invoke expression
	 * @throws FormaterException
	 */
	protected void format_TO_DATE_Invoke(SqlMethodInvokeExpr expr) throws FormaterException {
		// Exactly one argument is required. A char literal is inspected to choose the Oracle
		// function and mask, while any other expression is wrapped in TO_DATE with the default
		// date-time mask.
		if (expr.parameters.size() != 1) {
			throw new FormaterException("ERROR");
		}
		String format = "'YYYY-MM-DD HH24:MI:SS'";
		if (expr.parameters.get(0) instanceof SqlCharExpr) {
			SqlCharExpr dateTimeSqlExpr = (SqlCharExpr) expr.parameters.get(0);
			// A dot after the first character means fractional seconds, so the value goes through
			// TO_TIMESTAMP with the FF9 mask instead.
			if (dateTimeSqlExpr.text.indexOf(".") > 0) {
				buffer.append("TO_TIMESTAMP");
				buffer.append("(");
				format = "'YYYY-MM-DD HH24:MI:SS:FF9'";
				formatExpr(new SqlCharExpr(dateTimeSqlExpr.text));
			} else if (dateTimeSqlExpr.text.indexOf(":") < 0) {
				buffer.append("TO_DATE");//oracle的TO_DATE是有时间的
				buffer.append("(");
				if (dateTimeSqlExpr.text.endsWith(" ")) {
					formatExpr(new SqlCharExpr(dateTimeSqlExpr.text + "00:00:00"));
				} else {
					formatExpr(new SqlCharExpr(dateTimeSqlExpr.text + " 00:00:00"));
				}
			} else {
				buffer.append("TO_DATE");
				buffer.append("(");
				formatExpr(dateTimeSqlExpr);
			}
		} else {
			buffer.append("TO_DATE");
			buffer.append("(");
			formatExpr((SqlExpr) expr.parameters.get(0));
		}
		// Every branch has opened a function and written the value, so this append of the chosen
		// mask and the closing parenthesis completes all of them.
		buffer.append(", ").append(format).append(")");
	}


	/**
	 * format binary operation expression
	 * @param expr binary operation expression
	 * @param appendBrace Determine whether to append '(' and ')'
	 * @throws FormaterException
	 */
	@Override
	protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
		// The operators handled up front are written in their own shape and return early. They
		// therefore never get the outer parentheses and never reach the generic switch below.
		if (expr.operator == 21) {
			buffer.append("MOD(");
			formatExpr(expr.left);
			buffer.append(", ");
			formatExpr(expr.right);
			buffer.append(")");
			return;
		}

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

		// for + should be ||
		if (expr.operator == 0) {
			// for string + string
			if (expr.left instanceof SqlCharExpr || expr.left instanceof SqlNCharExpr ||
					expr.right instanceof SqlCharExpr || expr.right instanceof SqlNCharExpr) {
				// When either side of + is a char literal, the plus becomes Oracle's ||
				// concatenation, so 'A' + name is written as 'A' || name. None of these
				// concatenation branches adds parentheses.
				formatExpr(expr.left);
				buffer.append(" || ");
				formatExpr(expr.right);
				return;
			}
			// function + BinaryExpr
			if (expr.left instanceof SqlMethodInvokeExpr) {
				SqlMethodInvokeExpr funcExpr = (SqlMethodInvokeExpr) expr.left;
				if (funcExpr.methodName.equals("CHAR") ||
						funcExpr.methodName.equals("LTRIM") ||
						funcExpr.methodName.equals("RTRIM") ||
						funcExpr.methodName.equals("LCASE") ||
						funcExpr.methodName.equals("LOWER") ||
						funcExpr.methodName.equals("UPPER") ||
						funcExpr.methodName.equals("UCASE") ||
						funcExpr.methodName.equals("SUBSTR")) {
					// Results of these string functions are treated as text, so a + after them
					// also becomes ||. The names are compared case-sensitively.
					formatExpr(expr.left);
					buffer.append(" || ");
					formatExpr(expr.right);
					return;
				}
			}
			// BinaryExpr + function
			if (expr.right instanceof SqlMethodInvokeExpr) {
				SqlMethodInvokeExpr funcExpr = (SqlMethodInvokeExpr) expr.right;
				if (funcExpr.methodName.equals("CHAR")) {
					formatExpr(expr.left);
					buffer.append(" || ");
					formatExpr(expr.right);
					return;
				}
			}
			// for many + many
			// we dont know left parameters for BinaryExpr is right or not
			// so we deal with only one level
			if (expr.left instanceof SqlBinaryOpExpr) {
				SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.left;
				if (binaryOpExpr.left instanceof SqlCharExpr || binaryOpExpr.left instanceof SqlNCharExpr ||
						binaryOpExpr.right instanceof SqlCharExpr || binaryOpExpr.right instanceof SqlNCharExpr) {
					// Only one level of nesting is inspected: a + whose child + has a literal side
					// is also treated as concatenation. A + that matches none of these checks
					// falls through and is written as arithmetic +.
					formatExpr(expr.left);
					buffer.append(" || ");
					formatExpr(expr.right);
					return;
				}
			}
			if (expr.right instanceof SqlBinaryOpExpr) {
				SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.right;
				if (binaryOpExpr.left instanceof SqlCharExpr || binaryOpExpr.left instanceof SqlNCharExpr ||
						binaryOpExpr.right instanceof SqlCharExpr || binaryOpExpr.right instanceof SqlNCharExpr) {
					formatExpr(expr.left);
					buffer.append(" || ");
					formatExpr(expr.right);
					return;
				}
			}
		}

		// OR chains are flattened iteratively instead of recursively
		if (expr.operator == 8) {
			// Nested OR nodes are walked with an explicit stack (andList) rather than recursion,
			// so long left-deep chains do not deepen the call stack. The chain comes out
			// unparenthesised inside at most one pair of braces.
			if (appendBrace) {
				buffer.append("(");
			}
			List<SqlExpr> andList = new ArrayList<SqlExpr>();
			SqlExpr andExpr = expr;
			for (;;) {
				if (andExpr == null && andList.isEmpty()) {
					break;
				}
				for (; andExpr != null; ) {
					if (andExpr instanceof SqlBinaryOpExpr) {
						SqlBinaryOpExpr and = (SqlBinaryOpExpr) andExpr;
						if (and.operator == 8) {
							if (and.left instanceof SqlBinaryOpExpr) {
								SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) and.left;
								// Take ((a OR b) OR c) as an example. First c is pushed. Then a
								// and " OR " are written, and b is formatted. When the inner loop
								// ends, " OR " is added and c is popped, giving a OR b OR c.
								if (binaryOpLeft.operator == 8) {
									andList.add(and.right);
									andExpr = binaryOpLeft;
								} else {
									formatExpr(binaryOpLeft);
									buffer.append(" OR ");
									andExpr = and.right;
								}
							} else {
								formatExpr(and.left);
								buffer.append(" OR ");
								andExpr = and.right;
							}
							continue;
						}
					}
					formatExpr(andExpr);
					andExpr = null;
				}
				// Each popped right operand gets a leading OR because the chain to its left has
				// already been written.
				if (!andList.isEmpty()) {
					buffer.append(" OR ");
					andExpr = andList.remove(andList.size() - 1);
				}
			}
			if (appendBrace) {
				buffer.append(")");
			}
			return;
		}

		if (expr.operator == 10) {
			formatExpr(expr.left);
			buffer.append(" = ");
			// When an identifier accepted by isToUpperCaseExpr is compared with a char literal,
			// the toUpperCase context flag is set only while that literal is written. It is
			// cleared afterwards so later literals are unaffected.
			if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left)
					&& expr.right instanceof SqlCharExpr) {
				context.put("toUpperCase", "toUpperCase");
				formatChar((SqlCharExpr) expr.right);
				context.put("toUpperCase", null);
				return;
			}
			formatExpr(expr.right);
			return;
		}

		if (expr.operator == 20) {
			formatExpr(expr.left);
			buffer.append(".");
			formatExpr(expr.right);
			return;
		}

		if (expr.operator == 43) {
			// The generic path below reads this flag, so binary operands nested in an ESCAPE
			// expression format their left side through the two-argument formatExpr with false.
			// The flag is then set to "false" rather than removed.
			formaterContext.setProperty("binaryOpWithEscape", "true");
			formatExpr(expr.left, false);
			buffer.append(" ESCAPE ");
			formatExpr(expr.right, false);
			formaterContext.setProperty("binaryOpWithEscape", "false");
			return;
		}

		if (expr.operator == 1) {
			formatExpr(expr.left);
			buffer.append(" AS ");

			// Alias text is upper-cased and written without quotes, so a char alias 'total'
			// becomes AS TOTAL.
			if (expr.right instanceof SqlIdentifierExpr) {
				String alias = ((SqlIdentifierExpr) expr.right).value;
				alias = alias.toUpperCase();
				buffer.append(alias);
			} else if (expr.right instanceof SqlCharExpr) {
				String alias = ((SqlCharExpr) expr.right).text;
				alias = alias.toUpperCase();
				buffer.append(alias);
			} else if (expr.right instanceof SqlNCharExpr) {
				String alias = ((SqlNCharExpr) expr.right).text;
				alias = alias.toUpperCase();
				buffer.append(alias);
			} else {
				formatExpr(expr.right);
			}
			return;
		}


		if (appendBrace) {
			buffer.append("(");
		}

		// parseBoolean returns false when the property is absent, so the one-argument formatExpr
		// is used outside an ESCAPE.
		boolean binaryOpWithEscape = Boolean.parseBoolean((String)formaterContext.getProperty("binaryOpWithEscape"));
		if (binaryOpWithEscape) {
			formatExpr(expr.left, false);
		} else {
			formatExpr(expr.left);
		}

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
			case 45:
				buffer.append(" LIKE ");
				// This LIKE path writes the upper-cased literal itself and closes its own
				// parenthesis before returning. It therefore skips the common tail, including the
				// collation suffix.
				if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left)
						&& expr.right instanceof SqlCharExpr) {
					context.put("toUpperCase", "toUpperCase");
					formatChar((SqlCharExpr) expr.right);
					context.put("toUpperCase", null);
					if (appendBrace) {
						buffer.append(")");
					}
					return;
				}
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
				if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left)
						&& expr.right instanceof SqlCharExpr) {
					context.put("toUpperCase", "toUpperCase");
					formatChar((SqlCharExpr) expr.right);
					context.put("toUpperCase", null);
					if (appendBrace) {
						buffer.append(")");
					}
					return;
				}
				break;
			default:
				throw new FormaterException("not support");
		}

		formatExpr(expr.right);

		// For operators 45 and 46, a collation clause is appended after the right operand. It is
		// on by default and is dropped only when the system property ksql.oracle.ignorecase is set
		// to something other than "true".
		if ((expr.operator == 45 || expr.operator == 46)
				&& "true".equals(System.getProperty("ksql.oracle.ignorecase", "true"))) {
			// add Ignore Case for Oracle
			buffer.append(" COLLATE UCA0700_DUCET_AI ");
		}

		if (appendBrace) {
			buffer.append(")");
		}
		return;

	}

	/**
	 * format prior identifier expression
	 * @param expr prior identifier expression
	 * @throws FormaterException
	 */
	@Override
	protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
		// Writes the identifier text as-is after PRIOR, the Oracle keyword used in hierarchical
		// CONNECT BY conditions.
		buffer.append("PRIOR ");
		buffer.append(expr.value);
	}


	/**
	 * format update statement in difference database sql syntax
	 * @param update update statement for format
	 * @throws FormaterException
	 */
	protected void formatUpdateStmtForSepecific(SqlUpdate update) throws FormaterException {
		// The table name and alias are written verbatim. Items are separated by commas, and each
		// one is rendered by formateUpdateItem, which handles both plain and subquery assignments.
		buffer.append("UPDATE ");
		buffer.append(update.updateTable.name);
		if (update.updateTable.alias != null) {
			buffer.append(" ");
			buffer.append(update.updateTable.alias);
		}
		buffer.append(" SET ");

		boolean flag = false;
		for (Iterator iterator = update.updateList.iterator(); iterator.hasNext();) {
			AbstractUpdateItem item = (AbstractUpdateItem) iterator.next();
			if (flag) {
				buffer.append(", ");
			}
			formateUpdateItem(item);
			flag = true;
		}

		// A separate table source cannot be expressed in this form, so it is rejected after the
		// SET list has already been written.
		if (update.tableSource != null) {
			throw new FormaterException("not support");
		}

		if (update.condition != null) {
			buffer.append(" WHERE ");
			formatExpr(update.condition);
		}
	}

	/**
	 * format update statement for database sql
	 * @param stmt update statement
	 * @throws FormaterException
	 */
	@Override
	protected void formatUpdateStmt(final SqlUpdateStmt stmt) throws FormaterException {
		// The updatable inline-view form is used only when the first item is a subquery assignment
		// whose subquery carries hints; everything else takes the older path. Because get(0) is
		// called first, the update list must not be empty.
		SqlUpdate update = stmt.update;
		if(update.updateList.get(0) instanceof SubQueryUpdateItem) {
			SubQueryUpdateItem queryItem =(SubQueryUpdateItem)update.updateList.get(0);
			if(queryItem.subQuery!=null && !queryItem.subQuery.getHints().isEmpty()) {
				formatUpdateStmt_New(stmt);
			} else {
				formatUpdateStmt_old(stmt);
			}
		} else {
			formatUpdateStmt_old(stmt);
		}
	}

	private void formatUpdateStmt_New(final SqlUpdateStmt stmt) throws FormaterException {
		SqlUpdate update = stmt.update;
		if(update.updateList.get(0) instanceof SubQueryUpdateItem) {
			// These prefixes name the paired columns of the inline view. formatSelectForUpdate
			// receives both prefixes, and the SET list pairs them by column index.
			String tPrefix ="KSQL_T_";
			String vPrefix ="KSQL_V_";
			buffer.append("UPDATE ");
			// Hints are placed directly after UPDATE, before the inline view or table name.
			buffer.append(getHints().formatHints(update.getHints(), update));
			buffer.append("(");
			SubQueryUpdateItem queryItem =(SubQueryUpdateItem)update.updateList.get(0);
			formatSelectForUpdate(queryItem.subQuery,update,queryItem,tPrefix,vPrefix);
			formatSelectBase(queryItem.subQuery);
			buffer.append(") SET ");
			List cols =queryItem.columnList;
			// For two target columns, this writes SET KSQL_V_0=KSQL_T_0, KSQL_V_1=KSQL_T_1.
			for(int i=0;i<cols.size();i++){
				buffer.append(i>0?", ":"").append(vPrefix).append(i).append("=").append(tPrefix).append(i);
			}
		} else {
			// This branch casts every item to SqlUpdateItem and writes name = expression directly,
			// instead of going through formateUpdateItem.
			buffer.append("UPDATE ");
			buffer.append(getHints().formatHints(update.getHints(), update));
			buffer.append(update.updateTable.name);
			if (update.updateTable.alias != null) {
				buffer.append(" ");
				buffer.append(update.updateTable.alias);
			}
			buffer.append(" SET ");

			boolean flag = false;
			for (Iterator iterator = update.updateList.iterator(); iterator.hasNext();) {
				// Writes the separator before every item except the first.
				buffer.append(flag?", ":"");
				SqlUpdateItem item = (SqlUpdateItem) iterator.next();
				buffer.append(item.name);
				buffer.append(" = ");
				formatExpr(item.expr);
				flag=true;
			}
			if (update.tableSource != null) {
				throw new FormaterException("not support");
			}
			if (update.condition != null) {
				buffer.append(" WHERE ");
				formatExpr(update.condition);
			}
		}
	}

	/*
	 * Turns a parsed KSQL syntax tree into Oracle PL/SQL text by overriding the SQLFormater hooks for
	 * blocks, variable assignment and references, IF, WHILE and cursor statements. Every hook appends
	 * to the inherited buffer in place, and nested statements recurse through formatStmt, passing the
	 * enclosing block along. The enclosing block then appends ";\n" after each statement. IF with an
	 * EXISTS condition becomes an inner block that tests a CNT variable and runs each branch statement
	 * as an EXECUTE IMMEDIATE string, toggling the shared isScriptContext entry while it does. Private
	 * helpers merge an UPDATE's target table and condition into a subquery select.
	 */
	// SqlUpdate => SqlSelect
	private void formatSelectForUpdate(SqlSelectBase select, SqlUpdate update, SubQueryUpdateItem queryItem
			, String tPrefix, String vPrefix) {
		// Rewrites a plain select in place. Unless the update table is already a source, it is
		// added to FROM, the two WHERE conditions are combined, and existing items are aliased
		// tPrefix plus index. One item per target column is then appended, aliased vPrefix plus
		// index. A union is handled by rewriting both sides recursively with the same prefixes, so
		// each side ends with matching aliases. Any other select kind is left untouched.
		if (select instanceof SqlSelect) {
			SqlSelect sSelect = (SqlSelect) select;

			// The lookup compares the table name case-insensitively but the alias exactly, and a
			// null alias matches only an unaliased source.
			boolean tableSourceExist = tableSourceExist(select, update.updateTable.name, update.updateTable.alias);

			if (!tableSourceExist) {
				if (sSelect.tableSource == null) {
					sSelect.tableSource = update.updateTable;
				} else {
					if (update.updateTable != null) {
						// The update table becomes the left side of a new join node with join type
						// 4, with the existing sources on its right; no join condition is set
						// here.
						SqlJoinedTableSource sjts = new SqlJoinedTableSource();
						sjts.joinType = 4;
						sjts.left = update.updateTable;
						sjts.right = sSelect.tableSource;

						sSelect.tableSource = sjts;

					}

				}
			}

			// The update's condition object is attached directly rather than copied, so the select
			// and the update share it. When both have one, they become the two sides of a binary
			// expression with operator 7.
			if (update.condition != null) {
				if (sSelect.condition == null) {
					sSelect.condition = update.condition;
				} else {
					SqlBinaryOpExpr opExpr = new SqlBinaryOpExpr();
					opExpr.operator = 7;
					opExpr.left = sSelect.condition;
					opExpr.right = update.condition;

					sSelect.condition = opExpr;
				}
			}

			// Inserted at index 0 so it precedes any existing hints; each call adds another copy.
			sSelect.getHints().add(0, new KHint("BYPASS_UJVC"));

			// Example: three items with tPrefix "T" become T0, T1 and T2, and any alias they
			// already had is overwritten.
			for (int i = 0; i < sSelect.selectList.size(); ++i) {
				SqlSelectItem item = (SqlSelectItem) sSelect.selectList.get(i);
				item.alias = tPrefix + i;
			}

			// The qualifier falls back to the table name when the alias is null or blank.
			String name = update.updateTable.alias;
			if (name == null || name.trim().length() == 0) {
				name = update.updateTable.name;
			}

			// Example: columnList [A, B], vPrefix "V" and alias t append items V0 and V1, each a
			// binary expression with operator 20 between identifier t and the column name.
			for (int i = 0; i < queryItem.columnList.size(); ++i) {
				SqlSelectItem item = new SqlSelectItem();
				item.alias = vPrefix + i;

				SqlBinaryOpExpr expr = new SqlBinaryOpExpr();
				expr.operator = 20;
				expr.left = new SqlIdentifierExpr(name);
				expr.right = new SqlIdentifierExpr((String) queryItem.columnList.get(i));

				item.expr = expr;
				sSelect.selectList.add(item);

			}

		} else if (select instanceof SqlUnionSelect) {
			SqlUnionSelect unionSelect = (SqlUnionSelect) select;
			formatSelectForUpdate(unionSelect.left, update, queryItem, tPrefix, vPrefix);
			formatSelectForUpdate(unionSelect.right, update, queryItem, tPrefix, vPrefix);
		}
	}

	/**
	 * A union reports true if either side contains the table; select kinds other than plain and
	 * union report false.
	 */
	private boolean tableSourceExist(SqlSelectBase select, String name, String alais) {
		if (select instanceof SqlSelect) {
			SqlSelect sSelect = (SqlSelect) select;
			return tableSourceExist(sSelect.tableSource, name, alais);
		} else if (select instanceof SqlUnionSelect) {
			SqlUnionSelect unionSelect = (SqlUnionSelect) select;

			if (tableSourceExist(unionSelect.left, name, alais)) {
				return true;
			}
			return tableSourceExist(unionSelect.right, name, alais);
		}
		return false;
	}

	/**
	 * Walks join trees left side first, then right; any other source type counts as absent.
	 */
	private boolean tableSourceExist(SqlTableSourceBase selectBase, String name, String alais) {
		if (selectBase instanceof SqlTableSource) {
			SqlTableSource ts = (SqlTableSource) selectBase;
			if (alais == null) {
				return ts.alias == null && name.equalsIgnoreCase(ts.name);
			} else {
				return alais.equals(ts.alias) && name.equalsIgnoreCase(ts.name);
			}
		} else if (selectBase instanceof SqlJoinedTableSource) {
			SqlJoinedTableSource ts = (SqlJoinedTableSource) selectBase;
			if (tableSourceExist(ts.left, name, alais)) {
				return true;
			}
			return tableSourceExist(ts.right, name, alais);
		}

		return false;
	}

	/**
	 * Writes UPDATE table [alias] SET items, followed by an optional WHERE. Unless the
	 * NOT_GEN_EXISTS hint is present, it then adds one EXISTS (subquery) per subquery item.
	 */
	private void formatUpdateStmt_old(SqlUpdateStmt stmt) throws FormaterException {
		SqlUpdate update = stmt.update;

		buffer.append("UPDATE ");
		buffer.append(update.updateTable.name);
		if (update.updateTable.alias != null) {
			buffer.append(" ");
			buffer.append(update.updateTable.alias);
		}
		buffer.append(" SET ");

		// The flag puts ", " before every item except the first.
		boolean flag = false;
		Iterator iterator = update.updateList.iterator();
		while (iterator.hasNext()) {
			AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();
			if (flag) {
				buffer.append(", ");
			}

			formateUpdateItem(abstract_item);

			flag = true;
		}

		// This is checked only after the SET list is written, so the buffer already holds partial
		// text when the exception is thrown.
		if (update.tableSource != null) {
			throw new FormaterException("not support");
		}

		boolean whereFlag = false;
		if (update.condition != null) {
			whereFlag = true;

			buffer.append(" WHERE ");
			formatExpr(update.condition);
		}

		// Example: a condition and two subquery items give WHERE cond AND EXISTS (q1) AND EXISTS
		// (q2); with no condition, the first EXISTS opens the WHERE.
		if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
			Iterator iterator1 = update.updateList.iterator();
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

	@Override
	protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
		// The declare section is emitted only when there is at least one declaration.
		if (stmt.declItemList != null && stmt.declItemList.size() > 0) {
			buffer.append("declare\n");

			int size = stmt.declItemList.size();
			for (int i = 0; i < size; ++i) {
				SqlBlockStmt.DeclItem item = (SqlBlockStmt.DeclItem) stmt.declItemList.get(i);
				if (item instanceof SqlBlockStmt.DeclVarItem) {
					SqlBlockStmt.DeclVarItem varItem = (SqlBlockStmt.DeclVarItem) item;
					String name = varItem.name;
					// A single leading @ is stripped, so @total is declared as total, matching the
					// stripping done in formatVarRef.
					if (name != null && name.length() > 0 && name.charAt(0) == '@') {
						name = name.substring(1);
						buffer.append(name);
					} else {
						buffer.append(name);
					}

					buffer.append(" ");

					// dataType must be non-null. NCHAR maps to CHAR, VARCHAR and NVARCHAR to
					// VARCHAR2, DATE and DATETIME to TIMESTAMP, INT and SMALLINT to NUMBER, and
					// CLOB to NCLOB. Any unlisted type throws with the buffer partly written.
					if (varItem.dataType.equalsIgnoreCase("CHAR")) {
						buffer.append("CHAR (");
						buffer.append(varItem.length);
						buffer.append(")");
					} else if (varItem.dataType.equalsIgnoreCase("VARCHAR")
							|| varItem.dataType.equalsIgnoreCase("VARCHAR2")) {
						buffer.append("VARCHAR2 (");
						buffer.append(varItem.length);
						buffer.append(")");
					} else if (varItem.dataType.equalsIgnoreCase("NCHAR")) {
						buffer.append("CHAR (");
						buffer.append(varItem.length);
						buffer.append(")");
					} else if (varItem.dataType.equalsIgnoreCase("NVARCHAR")
							|| varItem.dataType.equalsIgnoreCase("VARCHAR2")) {
						buffer.append("VARCHAR2 (");
						buffer.append(varItem.length);
						buffer.append(")");
					} else if (varItem.dataType.equalsIgnoreCase("NUMBER")
							|| varItem.dataType.equalsIgnoreCase("DECIMAL")) {
						// A negative precision gives bare NUMBER; precision 18 with scale 4 gives
						// NUMBER (18, 4).
						if (varItem.precision >= 0) {
							buffer.append("NUMBER (");
							buffer.append(varItem.precision);
							buffer.append(", ");
							buffer.append(varItem.scale);
							buffer.append(")");
						} else {
							buffer.append("NUMBER");
						}
					} else if (varItem.dataType.equalsIgnoreCase("INT")
							|| varItem.dataType.equalsIgnoreCase("INTEGER")) {
						buffer.append("NUMBER");
					} else if (varItem.dataType.equalsIgnoreCase("SMALLINT")) {
						buffer.append("NUMBER");
					} else if (varItem.dataType.equalsIgnoreCase("DATETIME")
							|| varItem.dataType.equalsIgnoreCase("DATE")) {
						buffer.append("TIMESTAMP");
					} else if (varItem.dataType.equalsIgnoreCase("LONG")) {
						buffer.append("LONG");
					} else if (varItem.dataType.equalsIgnoreCase("RAW")
							|| varItem.dataType.equalsIgnoreCase("BINARY")) {
						buffer.append("RAW");
					} else if (varItem.dataType.equalsIgnoreCase("LONG RAW")
							|| varItem.dataType.equalsIgnoreCase("VARBINARY")) {
						buffer.append("LONG RAW");
					} else if (varItem.dataType.equalsIgnoreCase("ROWID")) {
						buffer.append("ROWID");
					} else if (varItem.dataType.equalsIgnoreCase("BLOB")) {
						buffer.append("BLOB");
					} else if (varItem.dataType.equalsIgnoreCase("CLOB")) {
						buffer.append("NCLOB");
					} else if (varItem.dataType.equalsIgnoreCase("NCLOB")) {
						buffer.append("NCLOB");
					} else if (varItem.dataType.equalsIgnoreCase("BFILE")) {
						buffer.append("BFILE");
					} else if (varItem.dataType.equalsIgnoreCase("UROWID")) {
						buffer.append("UROWID");
					} else if (varItem.dataType.equalsIgnoreCase("FLOAT")) {
						// A length of 0 gives plain FLOAT; 24 gives FLOAT (24).
						if (varItem.length != 0) {
							buffer.append("FLOAT (");
							buffer.append(varItem.length);
							buffer.append(")");
						} else {
							buffer.append("FLOAT");
						}
					} else {
						throw new FormaterException("not support datatype, column name is '" + varItem.name
								+ "' datatype is '" + varItem.dataType + "'");
					}

					// A default value is written as a PL/SQL initialiser, for example total NUMBER
					// := 0.
					if (varItem.defaultValueExpr != null) {
						buffer.append(" := ");
						formatExpr(varItem.defaultValueExpr);
					}
					
					buffer.append(";\n");
				} else if (item instanceof SqlBlockStmt.DeclCurItem) {
					// Cursors are written as CURSOR name IS select; with the same @ stripping
					// applied to the name.
					SqlBlockStmt.DeclCurItem curItem = (SqlBlockStmt.DeclCurItem) item;
					buffer.append("CURSOR ");
					String name = curItem.name;
					if (name != null && name.length() > 0 && name.charAt(0) == '@') {
						name = name.substring(1);
						buffer.append(name);
					} else {
						buffer.append(name);
					}
					buffer.append(" IS ");
					formatSelectBase(curItem.select);
					buffer.append(";\n");
				} else {
					// Any other declaration kind stops formatting with an exception.
					throw new FormaterException("not support statement:" + item);
				}
			}
		}

		// The block passes itself to formatStmt so that nested handlers can reach its extended
		// attributes. Example: two statements give begin, s1;, s2;, end; each on its own line.
		buffer.append("begin\n");
		int size = stmt.stmtList.size();
		for (int i = 0; i < size; ++i) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(stmt, itemStmt);
			buffer.append(";\n");
		}

		buffer.append("end;");
	}

	@Override
	protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
		// The variable goes through formatExpr, so a reference such as @x is written as x :=
		// value.
		formatExpr(stmt.variant);
		buffer.append(" := ");
		formatExpr(stmt.value);
	}

	@Override
	protected void formatVarRef(SqlVarRefExpr expr) throws FormaterException {
		// "@v" becomes "v"; a name without a leading @ is written unchanged.
		String name = expr.text;
		if (name != null && name.length() > 0 && name.charAt(0) == '@') {
			name = name.substring(1);
			buffer.append(name);
		} else {
			buffer.append(expr.text);
		}
	}

	@Override
	protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
		// Delegates with no enclosing block.
		formatIfStmt(null, stmt);
	}

	/**
	 * Overridable so that a subclass can choose the declared type of the CNT variable.
	 */
	protected String declareIntegerType() {
		return "PLS_INTEGER";
	}

	protected void formatIfStmt(SqlBlockStmt block, SqlIfStmt stmt) throws FormaterException {
		// The text from formatIFExistSelectBase is closed with ";". NOT EXISTS then tests CNT = 0,
		// and EXISTS tests CNT > 0.
		if (stmt.condition instanceof SqlExistsExpr) {
			SqlExistsExpr existExpr = (SqlExistsExpr) stmt.condition;

			buffer.append("DECLARE CNT ").append(declareIntegerType()).append(";\n");
			buffer.append("BEGIN\n");
			formatIFExistSelectBase(existExpr.subQuery);
			buffer.append(";\n");

			if (existExpr.not) {
				buffer.append("IF CNT = 0 THEN\n");
			} else {
				buffer.append("IF CNT > 0 THEN\n");
			}

			// Each branch statement gets its own EXECUTE IMMEDIATE '...' string, and
			// isScriptContext is "1" only while that one statement is formatted. pos marks where
			// the statement's text starts before escapeQuotes runs, and the buffer it returns
			// replaces the current one.
			for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
				buffer.append("EXECUTE IMMEDIATE '");
				context.put("isScriptContext", "1");
				int pos = buffer.length();
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				buffer = escapeQuotes(buffer, pos);
				buffer.append("';\n");
				context.put("isScriptContext", null);
			}

			int falseListCount = stmt.falseStmtList.size();
			if (falseListCount > 0) {
				// ELSE is written only when the false list has statements.
				buffer.append("ELSE\n");

				for (int i = 0; i < falseListCount; ++i) {
					buffer.append("EXECUTE IMMEDIATE '");
					context.put("isScriptContext", "1");
					int pos = buffer.length();
					SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
					formatStmt(block, itemStmt);
					buffer = escapeQuotes(buffer, pos);
					buffer.append("';\n");
					context.put("isScriptContext", null);
				}
			}

			buffer.append("END IF;\n");
			buffer.append("END;");
		} else {
			// A plain condition becomes if cond then begin ... end; [else begin ... end;] end if.
			// There is no trailing semicolon because the enclosing block appends one.
			buffer.append("if ");
			formatExpr(stmt.condition);
			buffer.append(" then\n");
			
			buffer.append("begin\n");
			for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				buffer.append(";\n");
			}
			buffer.append("end;\n");

			if (stmt.falseStmtList != null && stmt.falseStmtList.size() > 0) {
				buffer.append("else\n");
				buffer.append("begin\n");
				for (int i = 0; i < stmt.falseStmtList.size(); ++i) {
					SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
					formatStmt(block, itemStmt);
					buffer.append(";\n");
				}
				buffer.append("end;\n");
			}
			
			buffer.append("end if");
		}
	}

	@Override
	protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
		// Delegates with no enclosing block.
		formatWhileStmt(null, stmt);
	}

	/**
	 * LOOP_COUNT in the block's extended attributes numbers the loops: the first gets 0 and each
	 * later one adds 1, giving labels ksql_loop_0, ksql_loop_1 and so on. CURRENT_LOOP_COUNT holds
	 * this loop's number while its body is formatted.
	 */
	protected void formatWhileStmt(SqlBlockStmt block, SqlWhileStmt stmt) throws FormaterException {
		Integer loopCount = null;
		// Outside a block the loop is numbered in a map of its own, as nothing can continue it.
		Map attrs = block != null ? block.extendedAttributes() : new HashMap();
		Integer outerLoopCount = (Integer) attrs.get("CURRENT_LOOP_COUNT");
		loopCount = (Integer) attrs.get("LOOP_COUNT");
		if (loopCount == null) {
			loopCount = 0;
		} else {
			loopCount = loopCount + 1;
		}
		attrs.put("LOOP_COUNT", loopCount);
		attrs.put("CURRENT_LOOP_COUNT", loopCount);

		String loopName = "ksql_loop_" + loopCount;

		buffer.append("while ");
		formatExpr(stmt.condition);
		buffer.append(" loop\n");

		buffer.append("begin\n");
		for (int i = 0; i < stmt.stmtList.size(); ++i) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(block, itemStmt);
			buffer.append(";\n");

		}
		buffer.append("end;\n");

		// A labelled NULL statement, named from this loop's number, is emitted after the inner
		// begin/end as the last step of each iteration.
		buffer.append("<<");
		buffer.append(loopName);
		buffer.append("_end>>\nNULL;\n");
		buffer.append("end loop");

		// Only CURRENT_LOOP_COUNT steps back, to the enclosing loop; LOOP_COUNT keeps its value so
		// later loops still get new numbers.
		restoreCurrentLoop(block, outerLoopCount);
	}

	@Override
	protected void formatDeallocateStmt(SqlDeallocateStmt stmt) throws FormaterException {
		// Writes only an SQL line comment, so the semicolon the block appends after it falls
		// inside the comment.
		buffer.append("-- skip deallocate");
	}

	@Override
	protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
		// The cursor name is written exactly as stored in the statement.
		buffer.append("CLOSE ");
		buffer.append(stmt.curName);
	}

	@Override
	protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
		buffer.append("OPEN ");
		buffer.append(stmt.curName);
	}

	@Override
	protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt) throws FormaterException {
		// Delegates to the two-argument overload with no enclosing block.
		formatCursorLoopStmt(null, stmt);
	}

	/*
	 * Turns the parsed KSQL statement and expression tree into Oracle PL/SQL text, appending
	 * everything to the inherited buffer. Statements go through the block-aware formatStmt, which
	 * sends if, while, cursor-loop and continue nodes to methods that take the enclosing block and
	 * hands everything else to the base dispatcher. Expressions go through formatExpr, which picks a
	 * renderer by node class. Cursor loops and continue statements share loop numbers through the
	 * block's extended attributes LOOP_COUNT and CURRENT_LOOP_COUNT. Identity expressions record a
	 * flag in the shared context map, so only the first one in a run produces any output.
	 */
	/**
	 * Overrides the base formatter's hooks where Oracle output differs; goto, label and block-less
	 * continue statements are rejected with FormaterException instead of being rendered.
	 */
	/**
	 * Emits open, loop, fetch, exit when %notfound, the body, its end label, end loop and close,
	 * and numbers the loop through block attributes. The first loop in a block gets 0 and each
	 * later loop gets the stored count plus one, so an outer loop is 0 and its nested loop is 1.
	 * The trailing close has no semicolon, so the caller must terminate it, just as this method
	 * terminates each body statement.
	 */
	protected void formatCursorLoopStmt(SqlBlockStmt block,
			SqlCursorLoopStmt stmt) throws FormaterException {

		Integer loopCount = null;
		Map attrs = block != null ? block.extendedAttributes() : new HashMap();
		Integer outerLoopCount = (Integer) attrs.get("CURRENT_LOOP_COUNT");

		loopCount = (Integer) attrs.get("LOOP_COUNT");
		if (loopCount == null) {
			loopCount = 0;
		} else {
			loopCount = loopCount + 1;
		}

		attrs.put("LOOP_COUNT", loopCount);
		attrs.put("CURRENT_LOOP_COUNT", loopCount);

		// A leading '@' is dropped, so "@cur" is emitted as "cur"; empty names and names without
		// '@' pass through unchanged.
		String curName = stmt.curName;
		if (curName != null && curName.length() > 0 && curName.charAt(0) == '@') {
			curName = curName.substring(1);
		}

		buffer.append("open ");
		buffer.append(curName);
		buffer.append(";\n");

		buffer.append("loop\n");
		buffer.append("fetch ");
		buffer.append(curName);
		buffer.append(" into ");

		int size = stmt.intoList.size();
		for (int i = 0; i < size; ++i) {
			if (i != 0) {
				buffer.append(", ");
			}

			SqlExpr expr = (SqlExpr) stmt.intoList.get(i);
			formatExpr(expr);
		}

		buffer.append(";\n");
		buffer.append("exit when ");
		buffer.append(curName);
		buffer.append("%notfound;\n");

		int stmtCount = stmt.stmtList.size();
		// Body statements go back through the block-aware formatStmt so that nested loops and
		// continues read and update the same block attributes.
		for (int i = 0; i < stmtCount; i++) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(block, itemStmt);
			buffer.append(";\n");
		}

		// A continue jumps to this label, so the next fetch follows.
		buffer.append("<<ksql_loop_").append(loopCount).append("_end>>\nNULL;\n");
		buffer.append("end loop;\n");
		buffer.append("close ");
		buffer.append(curName);

		// Cursor loop end;
		// LOOP_COUNT itself is never decremented, so sibling loops keep getting new numbers, but
		// CURRENT_LOOP_COUNT goes back to the enclosing loop. With outer loop 0 and inner loop 1, it
		// becomes 0 after the inner loop ends, and a later continue then targets the outer loop.
		restoreCurrentLoop(block, outerLoopCount);
	}

	/**
	 * Same cursor-name handling and comma-separated into list as the cursor loop, but with no
	 * terminator; the caller ends the statement.
	 */
	protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
		buffer.append("fetch ");

		String curName = stmt.curName;
		if (curName != null && curName.length() > 0 && curName.charAt(0) == '@') {
			curName = curName.substring(1);
		}

		buffer.append(curName);
		buffer.append(" into ");

		int size = stmt.intoList.size();
		for (int i = 0; i < size; ++i) {
			if (i != 0) {
				buffer.append(", ");
			}

			SqlExpr expr = (SqlExpr) stmt.intoList.get(i);
			formatExpr(expr);
		}

	}

	protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
		buffer.append("exit");
	}

	/**
	 * Without a block there is no loop number to jump to, so only the two-argument overload can
	 * render continue.
	 */
	protected void formatContinueStmt(SqlContinueStmt stmt)
			throws FormaterException {
		throw new FormaterException("not support format continue statement");
	}

	/**
	 * Renders continue as a jump to a label built from CURRENT_LOOP_COUNT; for example, a count of
	 * 1 gives "goto ksql_loop_1_end". It throws "Fatal Error." when the block is null or no loop
	 * count has been stored yet.
	 */
	protected void formatContinueStmt(SqlBlockStmt block, SqlContinueStmt stmt)
			throws FormaterException {

		Integer loopCount = null;
		if (block != null) {
			Map attrs = block.extendedAttributes();
			loopCount = (Integer) attrs.get("CURRENT_LOOP_COUNT");
		}

		if (loopCount == null) {
			throw new FormaterException("Fatal Error.");
		}

		String loopName = "ksql_loop_" + loopCount;

		buffer.append("goto ");
		buffer.append(loopName);
		buffer.append("_end");
	}

	protected void formatStmt(SqlBlockStmt block, SqlStmt stmt)
			throws FormaterException {
		if (stmt instanceof SqlIfStmt) {
			formatIfStmt(block, (SqlIfStmt) stmt);
		} else if (stmt instanceof SqlWhileStmt) {
			formatWhileStmt(block, (SqlWhileStmt) stmt);
		} else if (stmt instanceof SqlCursorLoopStmt) {
			formatCursorLoopStmt(block, (SqlCursorLoopStmt) stmt);
		} else if (stmt instanceof SqlContinueStmt) {
			formatContinueStmt(block, (SqlContinueStmt) stmt);
		} else {
			formatStmt(stmt);
		}
	}

	protected void formatGotoStmt(SqlGotoStmt stmt) throws FormaterException {
		throw new FormaterException("not support format goto statement");
	}

	protected void formatLabelStmt(SqlLabelStmt stmt) throws FormaterException {
		throw new FormaterException("not support format label statement");
	}

	/**
	 * Writes the IN list in groups of at most 999 values, fitting under Oracle's 1000-expression
	 * limit, and repeats the tested expression for each group. Groups are joined by OR for IN and
	 * by AND for NOT IN, which keeps the meaning of one long list. The whole result is wrapped in
	 * an extra pair of parentheses.
	 */
	protected void formatInListExpr(SqlInListExpr expr)
			throws FormaterException {

		buffer.append("(");
		formatExpr(expr.expr);
		if (expr.not) {
			buffer.append(" NOT IN (");
		} else {
			buffer.append(" IN (");
		}

		Iterator iterator = expr.targetList.iterator();

		boolean flag = false;
		int index = 1;
		while (iterator.hasNext()) {
			SqlExpr exprItem = (SqlExpr) iterator.next();

			// index counts values in the current group: values at index 1 to 999 go in the group,
			// and the next value starts a new group and resets index to 1. For example, 2500
			// values give groups of 999, 999 and 502.
			if (index < 1000) {
				if (flag) {
					buffer.append(", ");
				}

				formatExpr(exprItem);
				flag = true;
			} else {
				if (expr.not) {
					buffer.append(") AND ");
				} else {
					buffer.append(") OR ");
				}

				formatExpr(expr.expr);
				if (expr.not) {
					buffer.append(" NOT IN (");
				} else {
					buffer.append(" IN (");
				}

				formatExpr(exprItem);
				flag = true;
				index = 1;
			}

			index++;
		}
		buffer.append(")");
		buffer.append(")");
	}

	/**
	 * Checks run in the order written and the first matching class wins. Only binary operators
	 * receive appendBrace. A null expression raises IllegalArgumentException, and a node that
	 * matches no branch raises FormaterException.
	 */
	@Override
	public void formatExpr(SqlExpr expr, boolean appendBrace)
			throws FormaterException {
		if (expr == null) {
			throw new IllegalArgumentException("expr is null");
		}

		if (expr instanceof SqlAllColumnExpr) {
			buffer.append("*");
		} else if (expr instanceof SqlIdentifierExpr) {
			formatIdentifierExpr(expr);
		} else if (expr instanceof SqlIntExpr) {
			buffer.append(((SqlIntExpr) expr).text);
		} else if (expr instanceof SqlLongExpr) {
			buffer.append(((SqlLongExpr) expr).text);
		} else if (expr instanceof SqlDoubleExpr) {
			buffer.append(((SqlDoubleExpr) expr).text);
		} else if (expr instanceof SqlBinaryOpExpr) {
			formatBinaryOpExpr((SqlBinaryOpExpr) expr, appendBrace);
		} else if (expr instanceof SqlMethodInvokeExpr) {
			formatMethodInvokeExpr((SqlMethodInvokeExpr) expr);
		} else if (expr instanceof SqlAggregateExpr) {
			formatAggregateExprExpr((SqlAggregateExpr) expr);
		} else if (expr instanceof SqlCharExpr) {
			formatChar((SqlCharExpr) expr);
		} else if (expr instanceof SqlNCharExpr) {
			formatNChar((SqlNCharExpr) expr);
		} else if (expr instanceof SqlVarRefExpr) {
			formatVarRef((SqlVarRefExpr) expr);
		} else if (expr instanceof SqlCaseExpr) {
			formatCaseExpr((SqlCaseExpr) expr);
		} else if (expr instanceof SqlInListExpr) {
			formatInListExpr((SqlInListExpr) expr);
		} else if (expr instanceof SqlXinListExpr) {
			formatXinListExpr((SqlXinListExpr) expr);
		} else if (expr instanceof SqlExistsExpr) {
			formatExiststExpr((SqlExistsExpr) expr);
		} else if (expr instanceof SqlInSubQueryExpr) {
			formatInSubQueryExpr((SqlInSubQueryExpr) expr);
		} else if (expr instanceof SqlAllExpr) {
			formatAllExpr((SqlAllExpr) expr);
		} else if (expr instanceof SqlBetweenExpr) {
			formatBetweenExpr((SqlBetweenExpr) expr);
		} else if (expr instanceof SqlAnyExpr) {
			formatAnyExpr((SqlAnyExpr) expr);
		} else if (expr instanceof SqlSomeExpr) {
			formatSomeExpr((SqlSomeExpr) expr);
		} else if (expr instanceof SqlNullExpr) {
			buffer.append("NULL");
		} else if (expr instanceof SqlDateTimeExpr) {
			formatDateTimeExpr((SqlDateTimeExpr) expr);
		} else if (expr instanceof QueryExpr) {
			this.formatQueryExpr((QueryExpr) expr);
		} else if (expr instanceof SqlPriorIdentifierExpr) {
			formatPriorIdentifierExpr((SqlPriorIdentifierExpr) expr);
		} else if (expr instanceof SqlNotExpr) {
			formatNotExpr((SqlNotExpr) expr);
		} else if (expr.type == 28) {
			// identity expression
			formatIdentityExpr(expr);
		} else {
			throw new FormaterException("Not support " + expr);
		}

	}

	/**
	 * On the first identity in a run, stores "1|" plus the name under "Identity" in the context.
	 * It then inserts a CREATE SEQUENCE statement at the very start of the buffer and appends
	 * name.Nextval at the current position. Any later identity finds the context entry and appends
	 * nothing.
	 */
	protected void formatIdentityExpr(SqlExpr expr) {
		if (context.get("Identity") == null) {

			SqlIdentityExpr identityExpr = (SqlIdentityExpr) expr;
			context.put("Identity", "1|" + identityExpr.name);

			StringBuilder sequenceBuffer = new StringBuilder();
			sequenceBuffer.append("CREATE SEQUENCE ").append(identityExpr.name)
					.append(";\n");
			buffer.insert(0, sequenceBuffer.toString());

			buffer.append(identityExpr.name).append(".Nextval");
		}

	}

	/**
	 * Replaces KSQL pseudo-column tokens, matched without regard to case, with Oracle dictionary
	 * column names; three different tokens all become TABLE_NAME. After that, an identifier that
	 * starts with a double quote is upper-cased as a whole, so "\"abc\"" becomes "\"ABC\"", and
	 * any other identifier is written as given.
	 */
	protected void formatIdentifierExpr(SqlExpr expr) {
		String ident = ((SqlIdentifierExpr) expr).value;
		if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
			ident = "COLUMN_NAME";
		} else if (ident.equalsIgnoreCase(Token.INDNAME.value)) {
			ident = "INDEX_NAME";
		} else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
			ident = "TABLE_NAME";
		} else if (ident.equalsIgnoreCase(Token.TABNAME.value)) {
			ident = "TABLE_NAME";
		} else if (ident.equalsIgnoreCase(Token.KSQL_CREATETIME.value)) {
			ident = "CREATE_TIME";
		} else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
			ident = "CONSTRAINT_NAME";
		} else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
			ident = "TABLE_NAME";
		} else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
			ident = "CONSTRAINT_TYPE";
		} else if (ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
			ident = "DATA_DEFAULT";
		} else if (ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
			ident = "NULLABLE";
		} else if (ident.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
			ident = "DATA_TYPE";
		} else if (ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
			ident = "DATA_LENGTH";
		}

		if (ident == null || ident.length() == 0 || ident.charAt(0) != '"') {
			buffer.append(ident);
		} else {
			buffer.append(ident.toUpperCase());
		}
	}

	/**
	 * Maps the KSQL constraint-type tokens to the single-letter codes P, R, U and C; note that the
	 * F token becomes R. Any other text is kept. The result is wrapped in single quotes and
	 * upper-cased only when the context holds a "toUpperCase" entry.
	 */
	protected void formatChar(SqlCharExpr expr) throws FormaterException {
		String text = expr.text;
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
		if (this.context.get("toUpperCase") != null) {
			buffer.append(text.toUpperCase());
		} else {
			buffer.append(text);
		}
		buffer.append("'");

	}

	/**
	 * Changes the given select in place: its select list is replaced with COUNT(*), whose alias
	 * text carries "INTO CNT", so the row count is selected into CNT. Any select base that is not
	 * a plain SqlSelect raises NotSupportedException.
	 */
	protected void formatIFExistSelectBase(SqlSelectBase select)
			throws FormaterException {
		if (select instanceof SqlSelect) {
			SqlSelect ifExistsSelect = (SqlSelect) select;
			ifExistsSelect.selectList.clear();
			SqlAggregateExpr countExpr = new SqlAggregateExpr("COUNT");
			countExpr.paramList.add(new SqlAllColumnExpr());
			ifExistsSelect.selectList.add(new SqlSelectItem(countExpr,
					"FCOUNT INTO CNT"));
			formatSelect(ifExistsSelect);
		} else {
			throw new NotSupportedException("Not support SQL Statement :"
					+ select);
		}
	}

	protected void formatInsertStmt(SqlInsertStmt stmt)
			throws FormaterException {
		SqlInsert insert = stmt.insert;
		buffer.append("INSERT ");
		// Hints are written between INSERT and INTO by the hint formatter; either way INTO
		// follows.
		if (insert.getHints() != null) {
			getHints().formatHints(insert.getHints(), insert, buffer);
			buffer.append("INTO ");
		} else {
			buffer.append("INTO ");
		}

		buffer.append(insert.tableName);

		if (!insert.columnList.isEmpty()) {
			buffer.append(" (");
			Iterator iterator = insert.columnList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				}

				Object colItem = iterator.next();
				// Column entries are written verbatim, whether they are identifier values or plain
				// strings, so the pseudo-column mapping in formatIdentifierExpr does not apply
				// here. Any other entry type throws.
				if (colItem instanceof SqlIdentifierExpr) {
					SqlIdentifierExpr identExpr = (SqlIdentifierExpr) colItem;
					buffer.append(identExpr.value);
				} else if (colItem instanceof String) {
					buffer.append((String) colItem);
				} else {
					throw new FormaterException("unexpect expression: '"
							+ colItem + "'");
				}

				flag = true;
			}
			buffer.append(")");
		}

		// An empty value list means the rows come from a subquery, which is rendered after a
		// single space instead of a VALUES clause.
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

	protected void formatDropTableStmt(SqlDropTableStmt stmt)
			throws FormaterException {
		buffer.append("DROP TABLE ");
		// The table name passes through formatTableName rather than being appended raw.
		buffer.append(formatTableName(stmt.tableName));
	}

	/**
	 * Renders an identity reference as ROWNUM, padded with spaces on both sides.
	 */
	protected void formatIdentity(SqlExpr expr) {
		buffer.append(" ROWNUM ");
	}
}
