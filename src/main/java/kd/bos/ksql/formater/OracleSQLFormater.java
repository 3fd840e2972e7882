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
		String sql = "SELECT COLUMN_NAME, DATA_TYPE, DEFAULT_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, TABLE_NAME FROM USER_TAB_COLUMNS ";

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
			flag = false;
			while (iterator.hasNext()) {
				SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();
				formatTableConstraint(constraint);
			}

			buffer.append(")");
		} else if ((stmt.item instanceof SqlAlterTableDropItem)) {
			SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
			buffer.append(" DROP ");

			// COLUMN is written only before the first name, e.g. columns a and b give ALTER TABLE
			// t DROP COLUMN a, b; constraint names are handled the same way with CONSTRAINT.
			Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				} else {
					buffer.append("COLUMN ");
				}
				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}

			iterator = dropColumnDefItem.constraintItemList.iterator();
			flag = false;
			while (iterator.hasNext()) {
				if (flag) {
					buffer.append(", ");
				} else {
					buffer.append("CONSTRAINT ");
				}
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
					// builder, its text moved into sb and the original restored; without the
					// restore, all later output would go to the scratch builder.
					StringBuilder oldBuffer = buffer;
					buffer = new StringBuilder();
					formatColumnDef(columnDef);
					sb.append(buffer);
					buffer = oldBuffer;

					addItemFlag = true;
				}

				iterator = addColumnDefItem.constraintItemList.iterator();
				addItemFlag = false;
				while (iterator.hasNext()) {
					SqlTableConstraint constraint = (SqlTableConstraint) iterator.next();

					StringBuilder oldBuffer = buffer;
					buffer = new StringBuilder();
					formatTableConstraint(constraint);
					sb.append(buffer);
					buffer = oldBuffer;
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
				dropItemFlag = false;
				while (iterator.hasNext()) {
					if (dropItemFlag) {
						sb.append(", ");
					} else {
						sb.append("CONSTRAINT ");
					}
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
				sb.append(buffer);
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
}
