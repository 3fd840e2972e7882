/*
 * Turns parsed KSQL statement objects into DM dialect SQL text by appending it to the inherited
 * `buffer`, which every format method writes into. `format` is the entry point: it walks a
 * statement list, hands each statement to the inherited `formatStmt` dispatch, and wraps several
 * statements in one BEGIN…END block. Table, index and ALTER statements reuse `formatColumnDef` and
 * `formatTableConstraint` for their column and constraint clauses. The multi-item ALTER path
 * briefly swaps `buffer` for a scratch builder so those shared helpers can render into a nested
 * string literal. `context` carries per-call state such as the identity column name.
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

/**
 * SQL formatter for the DM database dialect. It turns DOM statements and
 * column/constraint definitions into DM SQL text appended to the shared buffer.
 */
public class DMSQLFormaterOld extends SQLFormater {

	/**
	 * Overrides the inherited limits with DM values: index, constraint and column names of at most
	 * 30 characters and at most 1000 columns per table.
	 */
	public DMSQLFormaterOld(StringBuilder sb) {
		super(sb);
		max_length_of_index_name = 30;
		max_length_of_constraint_name = 30;
		max_length_of_column_name = 30;
		max_length_of_column_count = 1000;
		max_length_of_row_size = -1;
	}

	public DMSQLFormaterOld() {
		this(null);
	}

	/**
	 * Returns the shared DMHints singleton, which `formatHintForDelete` uses to render delete
	 * hints.
	 */
	public DMHints getHints() {
		return DMHints.getInstance();
	}

	protected void formatNChar(SqlNCharExpr expr) throws FormaterException {
		// N'string...' 来修饰中文字符串
		buffer.append("N");
		buffer.append("'");
		buffer.append(expr.text);
		buffer.append("'");
	}

	/**
	 * 执行存储过程
	 * 
	 * @param stmt
	 */
	protected void formatExecStmt(SqlExecStmt stmt) throws FormaterException {
		// Emits a procedure call such as `CALL P (a, b)`, where each argument is rendered through
		// `formatExpr` and separated by commas.
		buffer.append("CALL ");
		buffer.append(stmt.processName);
		// With an empty parameter list no parentheses are written at all, so the output is just
		// `CALL P`.
		if (stmt.paramList.size() != 0) {
			buffer.append(" (");
			boolean flag = false;
			for (Iterator iter = stmt.paramList.iterator(); iter.hasNext();) {
				if (flag)
					buffer.append(", ");
				SqlExpr expr = (SqlExpr) iter.next();
				formatExpr(expr);
				flag = true;
			}
			buffer.append(')');
		}

	}

	/**
	 * Formats every statement into the shared buffer and returns the whole buffer content,
	 * including anything already in it before the call.
	 */
	public String format(Collection stmtList) throws FormaterException {
		Iterator iterator = stmtList.iterator();
		// Clears per-call state so that entries such as the "Identity" column put by
		// `formatColumnDef` do not leak from an earlier call.
		context.clear();

		boolean appendOpenFlag = false;
		// With two or more statements the output becomes an anonymous block; a single statement is
		// emitted bare, without BEGIN or END.
		if (stmtList.size() > 1) {
			appendOpenFlag = true;
			buffer.append("BEGIN\n");
		}
		boolean flag = false;
		while (iterator.hasNext()) {
			if (flag) {
				// Separators are added only before the second and later statements. A ';' is
				// written only if the previous statement did not already end with one, which
				// avoids ";;".
				if (buffer.charAt(buffer.length() - 1) != ';') {
					buffer.append(";");
				}
				buffer.append("\n");
			}

			SqlStmt stmt = (SqlStmt) iterator.next();
			// Inside a block a SELECT cannot stand alone, so it is opened into a cursor
			// placeholder. For example, [UPDATE, SELECT] gives `BEGIN\nUPDATE ...;\nOPEN ? FOR
			// SELECT ...\nEND;`.
			if (appendOpenFlag && (stmt instanceof SqlSelectStmt)) {
				buffer.append("OPEN ? FOR ");
			}
			formatStmt(stmt);
			flag = true;
		}

		// The block is closed with the same check for a trailing ';', so the last statement is
		// always terminated exactly once before END.
		if (stmtList.size() > 1) {
			if (buffer.charAt(buffer.length() - 1) != ';') {
				buffer.append(";\nEND;");
			} else {
				buffer.append("\nEND;");
			}
		}

		return buffer.toString();
	}

	protected void formatHintForDelete(SqlDeleteStmt stmt)
			throws FormaterException {
		// Appends the text that DMHints produces for the hints attached to the delete's `delete`
		// clause.
		buffer.append(getHints().formatHints(stmt.delete.getHints(), stmt.delete));
	}

	protected void formatShowTablesStmt(SqlShowTablesStmt stmt) {
		// DM库不需要知道当前数据库环境
		String sql = "SELECT TABLE_NAME FROM USER_TABLES ORDER BY TABLE_NAME";
		buffer.append(sql);
	}

	protected void formatShowColumnsStmt(SqlShowColumnsStmt stmt) {
		// DM库不需要知道当前数据库环境
		String sql = "SELECT COLUMN_NAME, DATA_TYPE, DEFAULT_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, TABLE_NAME FROM USER_TAB_COLUMNS ";

		// The table filter is added only for a non-null, non-empty name. Quotes are doubled so the
		// name stays inside the literal: O'T becomes `WHERE TABLE_NAME = 'O''T'`.
		if (stmt.tableName != null && stmt.tableName.length() != 0) {
			sql += "WHERE TABLE_NAME = '" + stmt.tableName.replace("'", "''") + "' ";
		}
		sql += " ORDER BY COLUMN_ID";

		buffer.append(sql);
	}

	/**
	 * Handles the single `stmt.item` form of ALTER TABLE, choosing the DM clause (ADD, DROP or
	 * MODIFY) from the item's runtime type; any other item type throws FormaterException.
	 */
	protected void formatAlterTableStmtOld(SqlAlterTableStmt stmt)
			throws FormaterException {
		buffer.append("ALTER TABLE ");
		buffer.append(stmt.tableName);

		if (stmt.item instanceof SqlAlterTableAddItem) {
			SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) stmt.item;
			buffer.append(" ADD ");
			// New columns are written as a comma-separated list after one ADD keyword, e.g. `ALTER
			// TABLE T ADD C1 NUMBER (10), C2 CLOB`.
			Iterator iterator = addColumnDefItem.columnDefItemList.iterator();
			boolean flag = false;
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");
				SqlColumnDef columnDef = (SqlColumnDef) iterator.next();
				formatColumnDef(columnDef);
				flag = true;
			}

			// 新增约束需要进行处理
			iterator = addColumnDefItem.constraintItemList.iterator();
			flag = false;
			while (iterator.hasNext()) {
				SqlTableConstraint columnDef = (SqlTableConstraint) iterator
						.next();
				// Each constraint is rendered by `formatTableConstraint`, which begins with
				// `CONSTRAINT name` or, for an unnamed constraint, with a space and its keyword.
				formatTableConstraint(columnDef);
			}
		} else if (stmt.item instanceof SqlAlterTableDropItem) {
			SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
			buffer.append(" DROP ");
			Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
			boolean flag = false;
			// The COLUMN keyword appears once, before the first name, giving `DROP COLUMN A, B`.
			// Dropped constraints are likewise introduced by a single CONSTRAINT keyword.
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");
				else
					buffer.append("COLUMN ");
				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}

			// 删除约束需要进行处理
			iterator = dropColumnDefItem.constraintItemList.iterator();
			flag = false;
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");
				else
					buffer.append("CONSTRAINT ");

				String columnDef = (String) iterator.next();
				buffer.append(columnDef);
				flag = true;
			}
		} else if (stmt.item instanceof SqlAlterTableAlterColumnItem) {
			// A changed column is redefined in full through `formatColumnDef`, so its type,
			// default and nullability are all emitted after MODIFY.
			SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) stmt.item;
			buffer.append(" MODIFY ");
			formatColumnDef(alterColumnDefItem.columnDef);
		} else if (stmt.item instanceof SqlAlterTableAddDefaultItem) {
			SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) stmt.item;
			buffer.append(" MODIFY ");
			buffer.append(addDefaultItem.columnName);
			buffer.append(" DEFAULT ");
			formatExpr(addDefaultItem.value);
		} else if (stmt.item instanceof SqlAlterTableDropDefaultItem) {
			SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) stmt.item;
			// Removing a default is expressed as setting the default to null on the column.
			buffer.append(" MODIFY ");
			buffer.append(dropDefaultItem.columnName);
			buffer.append(" DEFAULT ");
			buffer.append("null");
		} else
			throw new FormaterException("not support statement:" + stmt);
	}

	protected void formatAlterTableStmt(SqlAlterTableStmt stmt)
			throws FormaterException {
		// Two or more items are sent as one procedure call whose second argument is a
		// single-quoted string listing each item in parentheses. Fewer items fall through to
		// `formatAlterTableStmtOld`.
		if (stmt.items != null && stmt.items.size() > 1) {
			Iterator itemsIterator = stmt.items.iterator();
			boolean flag = false;
			StringBuilder sb = new StringBuilder();
			while (itemsIterator.hasNext()) {
				if (!flag) {
					// The call header goes straight into `buffer`, while the item texts collect in
					// `sb` and are appended only after all items have been processed.
					buffer.append("call xalter_table('").append(stmt.tableName)
							.append("', '(");
				} else {
					// Items after the first close the previous group and open the next. For
					// example, drop A plus a default 'x' on B gives `call xalter_table('T', '(
					// DROP (A)), ( MODIFY B DEFAULT ''x'')')`.
					sb.append("), (");
				}

				Object obj = itemsIterator.next();
				if (obj instanceof SqlAlterTableAddItem) {
					SqlAlterTableAddItem addColumnDefItem = (SqlAlterTableAddItem) obj;
					sb.append(" ADD ");
					Iterator iterator = addColumnDefItem.columnDefItemList
							.iterator();
					boolean addItemFlag = false;
					while (iterator.hasNext()) {
						if (addItemFlag)
							sb.append(", ");
						SqlColumnDef columnDef = (SqlColumnDef) iterator.next();
						// `formatColumnDef` and the other helpers write to the `buffer` field, so
						// it is pointed at a scratch builder, that output is copied into `sb`, and
						// the field is restored so the call header is not disturbed.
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
						SqlTableConstraint columnDef = (SqlTableConstraint) iterator
								.next();
						StringBuilder oldBuffer = buffer;
						buffer = new StringBuilder();
						formatTableConstraint(columnDef);
						sb.append(buffer);
						buffer = oldBuffer;
					}
				} else if (obj instanceof SqlAlterTableDropItem) {
					SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) obj;
					sb.append(" DROP ");
					Iterator iterator = dropColumnDefItem.columnDefItemList
							.iterator();
					boolean dropItemFlag = false;
					while (iterator.hasNext()) {
						if (dropItemFlag)
							sb.append(", ");
						else
							sb.append("(");
						String columnDef = (String) iterator.next();
						sb.append(columnDef);
						dropItemFlag = true;
					}
					// Parentheses are added only if at least one column was listed; with no
					// columns the DROP has no empty "()".
					if (dropItemFlag)
						sb.append(")");

					iterator = dropColumnDefItem.constraintItemList.iterator();
					dropItemFlag = false;
					while (iterator.hasNext()) {
						if (dropItemFlag)
							sb.append(", ");
						else
							sb.append("CONSTRAINT ");

						String columnDef = (String) iterator.next();
						sb.append(columnDef);
						dropItemFlag = true;
					}
				} else if (obj instanceof SqlAlterTableAlterColumnItem) {
					SqlAlterTableAlterColumnItem alterColumnDefItem = (SqlAlterTableAlterColumnItem) obj;
					sb.append(" MODIFY ");
					StringBuilder oldBuffer = buffer;
					buffer = new StringBuilder();
					formatColumnDef(alterColumnDefItem.columnDef);
					sb.append(buffer);
					buffer = oldBuffer;
				} else if (obj instanceof SqlAlterTableAddDefaultItem) {
					SqlAlterTableAddDefaultItem addDefaultItem = (SqlAlterTableAddDefaultItem) obj;
					sb.append(" MODIFY ");
					sb.append(addDefaultItem.columnName);
					sb.append(" DEFAULT ");
					StringBuilder oldBuffer = buffer;
					buffer = new StringBuilder();
					formatExpr(addDefaultItem.value);
					// The default's text lands inside the quoted argument of xalter_table, so its
					// single quotes are doubled, e.g. 'x' becomes ''x''.
					sb.append(buffer.toString().replaceAll("'", "''"));
					buffer = oldBuffer;
				} else if (obj instanceof SqlAlterTableDropDefaultItem) {
					SqlAlterTableDropDefaultItem dropDefaultItem = (SqlAlterTableDropDefaultItem) obj;
					sb.append(" MODIFY ");
					sb.append(dropDefaultItem.columnName);
					sb.append(" DEFAULT ");
					sb.append("null");
				} else
					throw new FormaterException("not support statement:" + stmt);

				flag = true;
			}
			// `flag` is true whenever the loop ran, so this closes the last item group and the
			// string literal; the final ')' closes the call.
			if (flag) {
				buffer.append(sb);
				buffer.append(")'");
			}
			buffer.append(")");
		} else {
			formatAlterTableStmtOld(stmt);
		}
	}

	protected void formatCreateTableStmt(SqlCreateTableStmt stmt)
			throws FormaterException {
		// Validation runs before anything is appended, so a rejected table leaves no partial text
		// in the buffer.
		validateCreateTableStmt(stmt);
		buffer.append("CREATE");
		// Table names beginning with GZT are created as global temporary tables.
		if (stmt.name.startsWith("GZT")) {
			buffer.append(" GLOBAL TEMPORARY");
		}
		buffer.append(" TABLE");
		buffer.append(" ").append(stmt.name);
		buffer.append(" (");

		boolean flag = false;
		for (Iterator iterator = stmt.columnList.iterator(); iterator.hasNext();) {
			if (flag)
				buffer.append(", ");
			SqlColumnDef column = (SqlColumnDef) iterator.next();
			formatColumnDef(column);
			flag = true;
		}

		// Table-level constraints go inside the column parentheses, each introduced by ", " after
		// the last column.
		formatTableConstraintList(stmt.constraintList);

		buffer.append(")");

		// 表空间
		String ts = null;
		// Temp tables take the configured temp tablespace when `options` exists. Only a null value
		// falls back to `stmt.tableSpace`; an empty configured value is kept and yields no
		// TABLESPACE clause.
		if (UUTN.isTempTable(stmt.name) && options != null)
			ts = options.getTempTableSpace();
		if (ts == null)
			ts = stmt.tableSpace;
		formatTableSpace(ts);
	}

	protected void formatTableConstraint(SqlTableConstraint constraint)
			throws FormaterException {
		// The name is checked even when it is null or empty; the CONSTRAINT prefix is written only
		// for a non-empty name.
		validConstraintName(constraint.name);
		if (constraint.name != null && constraint.name.length() != 0) {
			buffer.append("CONSTRAINT ");
			buffer.append(constraint.name);
		}

		if (constraint instanceof SqlTablePrimaryKey) {
			SqlTablePrimaryKey primaryKey = (SqlTablePrimaryKey) constraint;
			buffer.append(" PRIMARY KEY (");
			boolean flag = false;
			for (Iterator iterator = primaryKey.columnList.iterator(); iterator
					.hasNext();) {
				if (flag)
					buffer.append(", ");
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
		} else if (constraint instanceof SqlTableUnique) {
			SqlTableUnique unique = (SqlTableUnique) constraint;
			// The clustered flag only changes the keyword; the column list is written the same way
			// in both cases.
			if (unique.clustered)
				buffer.append(" UNIQUE CLUSTERED (");
			else
				buffer.append(" UNIQUE (");

			boolean flag = false;
			for (Iterator iterator = unique.columnList.iterator(); iterator
					.hasNext();) {
				if (flag)
					buffer.append(", ");
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");
		} else if (constraint instanceof SqlTableForeignKey) {
			SqlTableForeignKey foreignKey = (SqlTableForeignKey) constraint;
			buffer.append(" FOREIGN KEY (");
			boolean flag = false;
			for (Iterator iterator = foreignKey.columnList.iterator(); iterator
					.hasNext();) {
				if (flag)
					buffer.append(", ");
				String columnName = (String) iterator.next();
				buffer.append(columnName);
				flag = true;
			}
			buffer.append(")");

			// The referenced columns are listed in `refColumnList` order and are paired by
			// position with the local `columnList`.
			buffer.append(" REFERENCES ");
			buffer.append(foreignKey.refTableName);
			buffer.append(" (");
			flag = false;
			for (Iterator iterator = foreignKey.refColumnList.iterator(); iterator
					.hasNext();) {
				if (flag)
					buffer.append(", ");
				String refColumnName = (String) iterator.next();
				buffer.append(refColumnName);
				flag = true;
			}
			buffer.append(")");

		} else if (constraint instanceof SqlTableCheck) {
			SqlTableCheck check = (SqlTableCheck) constraint;
			buffer.append(" CHECK (");
			formatExpr(check.expr, false);
			buffer.append(")");
		} else {
			throw new FormaterException("not support constraint:" + constraint);
		}
	}

	protected final void formatTableConstraintList(Collection constraintList)
			throws FormaterException {
		for (Iterator constraintIterator = constraintList.iterator(); constraintIterator
				.hasNext();) {
			SqlTableConstraint constraint = (SqlTableConstraint) constraintIterator
					.next();
			// The ", " prefix is always written, which assumes the caller has already emitted at
			// least one item before the first constraint.
			buffer.append(", ");
			formatTableConstraint(constraint);
		}
	}

	protected final void formatTableSpace(String tableSpace) {
		// A null or empty tablespace name leaves the statement without a TABLESPACE clause.
		if (tableSpace != null && tableSpace.length() > 0)
			buffer.append(" TABLESPACE ").append(tableSpace);
	}

	protected void formatCreateIndexStmt(SqlCreateIndexStmt stmt)
			throws FormaterException {
		// A cluster index is emitted as a plain CREATE INDEX, since DM gets no cluster keyword
		// here. An index that is neither unique nor clustered also gets CREATE INDEX.
		if (stmt.isUnique)
			buffer.append("CREATE UNIQUE INDEX ");

		if (stmt.isCluster)
			buffer.append("CREATE INDEX ");

		if (!stmt.isCluster && !stmt.isUnique)
			buffer.append("CREATE INDEX ");

		buffer.append(stmt.indexName);
		buffer.append(" ON ");
		buffer.append(stmt.tableName);
		buffer.append(" (");

		boolean flag = false;
		for (Iterator iterator = stmt.itemList.iterator(); iterator.hasNext();) {
			if (flag)
				buffer.append(", ");
			SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
			// Any mode other than -1 wraps the key in NLSSORT. Mode 2 uses SCHINESE_PINYIN_M, 3
			// uses SCHINESE_STROKE_M and 4 uses SCHINESE_RADICAL_M, e.g.
			// `NLSSORT("FNAME",'NLS_SORT=SCHINESE_PINYIN_M')`.
			if (orderByIterm.chineseOrderByMode != -1) {
				// 中文排序使用 NLSSORT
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
			// Mode 0 is ascending and writes nothing, since that is the default; every other value
			// appends DESC.
			if (orderByIterm.mode == 0) {
				DisCardUtil.discard();
			} else {
				buffer.append(" DESC");
			}

			flag = true;
		}
		buffer.append(")");

		// 表空间
		if (UUTN.isTempTable(stmt.tableName) && options != null) {
			String ts = options.getTempTableSpace();
			if (ts != null && ts.length() > 0)
				buffer.append(" TABLESPACE ").append(ts);
		}
	}

	protected void formatColumnDef(SqlColumnDef column)
			throws FormaterException {
		// Writes the column name, maps the neutral type name (matched without regard to case) to a
		// DM type, then adds the optional clauses in a fixed order: DEFAULT, NULL/NOT NULL,
		// CONSTRAINT name, PRIMARY KEY, UNIQUE, CHECK.
		buffer.append(column.name);
		buffer.append(" ");
		if (column.dataType.equalsIgnoreCase("CHAR")) {
			buffer.append("CHAR (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("VARCHAR")
				|| column.dataType.equalsIgnoreCase("VARCHAR2")) {
			buffer.append("VARCHAR2 (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("NCHAR")) {
			buffer.append("NCHAR (");
			// National character lengths are doubled, e.g. NCHAR length 10 is written as `NCHAR
			// (20)` and NVARCHAR length 50 as `NVARCHAR2 (100)`.
			buffer.append(column.length * 2);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("NVARCHAR")
				|| column.dataType.equalsIgnoreCase("NVARCHAR2")) {
			buffer.append("NVARCHAR2 (");
			buffer.append(column.length * 2);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("NUMBER")
				|| column.dataType.equalsIgnoreCase("DECIMAL")) {
			// A negative precision means none was given and yields a bare NUMBER; precision 18
			// with scale 2 gives `NUMBER (18, 2)`.
			if (column.precision >= 0) {
				buffer.append("NUMBER (");
				buffer.append(column.precision);
				buffer.append(", ");
				buffer.append(column.scale);
				buffer.append(")");
			} else {
				buffer.append("NUMBER");
			}
		} else if (column.dataType.equalsIgnoreCase("INT")
				|| column.dataType.equalsIgnoreCase("INTEGER")) {
			// INT and INTEGER both become a ten-digit NUMBER, and SMALLINT maps to the same type
			// below.
			buffer.append("NUMBER (10)");
		} else if (column.dataType.equalsIgnoreCase("SMALLINT")) {
			buffer.append("NUMBER (10)");
		} else if (column.dataType.equalsIgnoreCase("DATETIME")
				|| column.dataType.equalsIgnoreCase("DATE")) {
			buffer.append("TIMESTAMP");
		} else if (column.dataType.equalsIgnoreCase("LONG")) {
			buffer.append("LONG");
		} else if (column.dataType.equalsIgnoreCase("RAW")
				|| column.dataType.equalsIgnoreCase("BINARY")) {
			buffer.append("RAW (");
			buffer.append(column.length);
			buffer.append(")");
		} else if (column.dataType.equalsIgnoreCase("LONG RAW")
				|| column.dataType.equalsIgnoreCase("VARBINARY")) {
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
			// A length of 0 means none was given and yields a bare FLOAT; length 53 gives `FLOAT
			// (53)`.
			if (column.length != 0) {
				buffer.append("FLOAT (");
				buffer.append(column.length);
				buffer.append(")");
			} else {
				buffer.append("FLOAT");
			}
		} else if (column.dataType.equalsIgnoreCase("INT")
				&& column.autoIncrement) {
			buffer.append("INT");
			context.put("Identity", column.name);
		} else
			throw new FormaterException("not support datatype, column name is '"
					+ column.name + "' datatype is '" + column.dataType + "'");

		if (column.defaultValueExpr != null) {
			buffer.append(" DEFAULT ");
			formatExpr(column.defaultValueExpr);
		}

		// Explicit TRUE writes NULL except on a primary key column. FALSE writes NOT NULL, and a
		// null `allowNull` writes nothing so the database default applies.
		if (column.allowNull != null && column.allowNull == Boolean.TRUE) {
			if (!column.isPrimaryKey)
				buffer.append(" NULL");
		} else if (column.allowNull != null && column.allowNull == Boolean.FALSE) {
			buffer.append(" NOT NULL");
		} else {
			DisCardUtil.discard();
		}

		// The name is checked against the constraint-name limit only when a non-empty name is
		// present; it then labels the inline PRIMARY KEY, UNIQUE or CHECK clauses that follow.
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
}
