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
import java.util.ArrayList;
import java.util.List;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.parser.Token;
import kd.bos.ksql.dom.SqlCaseItem;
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
import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.KHints;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import java.util.Map;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlAllExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlSomeExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.expr.SqlIdentityExpr;
import kd.bos.ksql.dom.stmt.SqlDropTableStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.exception.NotSupportedException;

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
		String sql = "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH DEFAULT_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, TABLE_NAME FROM USER_TAB_COLUMNS ";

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
			while (iterator.hasNext()) {
				if (flag)
					buffer.append(", ");
				SqlTableConstraint columnDef = (SqlTableConstraint) iterator
						.next();
				// Each constraint is rendered by `formatTableConstraint`, which begins with
				// `CONSTRAINT name` or, for an unnamed constraint, with a space and its keyword.
				formatTableConstraint(columnDef);
				flag = true;
			}
		} else if (stmt.item instanceof SqlAlterTableDropItem) {
			SqlAlterTableDropItem dropColumnDefItem = (SqlAlterTableDropItem) stmt.item;
			buffer.append(" DROP ");
			Iterator iterator = dropColumnDefItem.columnDefItemList.iterator();
			boolean flag = false;
			// The COLUMN keyword appears once, before the first name, giving `DROP COLUMN A, B`.
			// Dropped constraints are likewise introduced by a single CONSTRAINT keyword, after
			// ", DROP " when columns come first.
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
			if (flag && iterator.hasNext())
				buffer.append(", DROP ");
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
						sb.append(buffer.toString().replaceAll("'", "''"));
						buffer = oldBuffer;
						addItemFlag = true;
					}

					iterator = addColumnDefItem.constraintItemList.iterator();
					while (iterator.hasNext()) {
						if (addItemFlag)
							sb.append(", ");
						SqlTableConstraint columnDef = (SqlTableConstraint) iterator
								.next();
						StringBuilder oldBuffer = buffer;
						buffer = new StringBuilder();
						formatTableConstraint(columnDef);
						sb.append(buffer.toString().replaceAll("'", "''"));
						buffer = oldBuffer;
						addItemFlag = true;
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
					if (dropItemFlag && iterator.hasNext())
						sb.append(", DROP ");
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
					sb.append(buffer.toString().replaceAll("'", "''"));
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
		// here, or as CREATE UNIQUE INDEX when it is also unique. An index that is neither unique
		// nor clustered also gets CREATE INDEX.
		if (stmt.isUnique)
			buffer.append("CREATE UNIQUE INDEX ");

		else if (stmt.isCluster)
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

	/*
	 * Renders a parsed SqlSelect tree as SQL text in a dialect that uses ROWNUM, DUAL, CONNECT BY,
	 * NLSSORT and FOR UPDATE, appending everything to the inherited buffer. formatSelect writes the
	 * clauses in a fixed order: an optional CREATE TABLE prefix, the select list, FROM, WHERE, the row
	 * cap, the join conditions, the hierarchical clause, GROUP BY, HAVING, ORDER BY and the lock. Join
	 * conditions are added to the WHERE part by appendJoinedCondition, which is given the table names
	 * gathered by computeTableSourceList. A boolean is passed along so that the first condition opens
	 * with WHERE and each later one joins with AND. Select items naming special column tokens are
	 * printed as fixed column names such as COLUMN_NAME and TABLE_NAME, and this step changes aliases
	 * and parameter values in the tree itself.
	 */
	/**
	 * Overrides only select rendering and hint placement; every other statement and expression is
	 * rendered by the inherited SQLFormater.
	 */
	/**
	 * Writes the query hints through getHints() straight into the buffer; formatSelect calls it
	 * right after the SELECT keyword and before DISTINCT, so hints land in that position.
	 */
	protected void formateQueryHints(SqlSelect x) throws FormaterException {
		getHints().formatHints(x.getHints(), x, buffer);
	}


	@Override
	protected void formatSelect(SqlSelect x) throws FormaterException {
		// A SELECT INTO target turns the whole statement into CREATE TABLE new_table AS SELECT ...
		if (x.into != null) {
			buffer.append("CREATE TABLE ");
			buffer.append(x.into.new_table);
			buffer.append(" AS ");
		}

		// With both a limit and an ORDER BY, the query is wrapped in an outer SELECT so the ROWNUM
		// cap applies to the rows the inner query has already sorted. The wrapper is closed by the
		// ") WHERE ROWNUM <= n" written in the ORDER BY block, so both places must keep the same
		// condition.
		if (x.limit != null && x.orderBy.size() != 0) {
			buffer.append("SELECT * FROM (SELECT ");
		} else {
			buffer.append("SELECT ");
		}
		formateQueryHints(x);
		// A distinct value of 1 prints DISTINCT and 0 prints nothing; any other value throws.
		if (x.distinct == 1) {
			buffer.append("DISTINCT ");
		} else if (x.distinct == 0) {
			DisCardUtil.discard();
		} else {
			throw new FormaterException("distinct option not support.");
		}

		// bComma is false before the first item and true after it, so ", " is only written between
		// items; the same flag is reused for GROUP BY and ORDER BY.
		boolean bComma = false;
		for (Iterator iterator = x.selectList.iterator(); iterator.hasNext();) {
			if (bComma) {
				buffer.append(", ");
			}

			SqlSelectItem item = (SqlSelectItem) iterator.next();

			// An identifier item that matches one of the special tokens (case-insensitively) and
			// has no alias gets the token's own value as its alias. This changes the SqlSelectItem
			// in the tree, so the item then takes the alias branch below: the mapped column name
			// is printed, followed by that alias in upper case. An alias the caller already set is
			// kept.
			if (item.expr instanceof SqlIdentifierExpr) {
				if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_NAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)
						&& item.alias == null)
					item.alias = Token.TABNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_TABNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_LENGTH.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_TYPE.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_NULLABLE.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)
						&& item.alias == null)
					item.alias = Token.KSQL_COL_DEFAULT.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)
						&& item.alias == null)
					item.alias = Token.INDNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_CONS_NAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)
						&& item.alias == null)
					item.alias = Token.KSQL_CONS_TABNAME.value;
				else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)
						&& item.alias == null)
					item.alias = Token.KSQL_CONS_TYPE.value;
			} else if (item.expr instanceof SqlAggregateExpr) {
				// For aggregate items, identifier parameters matching a token are renamed in
				// place, for example COUNT over KSQL_COL_NAME becomes COUNT(COLUMN_NAME). Other
				// parameter kinds are left alone, and no alias is added. Because the value is
				// overwritten, formatting the same tree a second time finds no token left to map.
				List TparamList = ((SqlAggregateExpr) item.expr).paramList;
				for (Iterator paramListItor = TparamList.iterator(); paramListItor.hasNext();) {
					SqlExpr param = (SqlExpr) paramListItor.next();
					if (param instanceof SqlIdentifierExpr) {
						if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
							((SqlIdentifierExpr) param).value = "COLUMN_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.TABNAME.value))
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.INDNAME.value))
							((SqlIdentifierExpr) param).value = "INDEX_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
							((SqlIdentifierExpr) param).value = "CONSTRAINT_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
							((SqlIdentifierExpr) param).value = "TABLE_NAME";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
							((SqlIdentifierExpr) param).value = "CONSTRAINT_TYPE";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
							((SqlIdentifierExpr) param).value = "DATA_DEFAULT";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
							((SqlIdentifierExpr) param).value = "NULLABLE";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
							((SqlIdentifierExpr) param).value = "DATA_LENGTH";
						else if (((SqlIdentifierExpr) param).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
							((SqlIdentifierExpr) param).value = "DATA_TYPE";
						}
					}
				}

			}

			// A non-empty alias is printed in upper case after a single space, with no AS. For
			// token identifiers, a new SqlIdentifierExpr holding the mapped name is formatted in
			// place of item.expr, so the tree's expression keeps the token.
			if (item.alias != null && item.alias.length() != 0) {
				if (item.expr instanceof SqlIdentifierExpr) {
					if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "COLUMN_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "INDEX_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_TYPE";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_DEFAULT";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "NULLABLE";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_LENGTH";
						formatExpr(tableNameExpr);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_TYPE";
						formatExpr(tableNameExpr);
					} else
						formatExpr(item.expr);
				} else {
					formatExpr(item.expr);
				}
				buffer.append(" ");
				buffer.append(item.alias.toUpperCase());
			} else {
				// This branch also maps tokens, but it calls the two-argument formatExpr overload
				// with false. A token identifier only reaches it when its alias is the empty
				// string, because a null alias was already filled in above.
				if (item.expr instanceof SqlIdentifierExpr) {
					if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "COLUMN_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.INDNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "INDEX_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_NAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "TABLE_NAME";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "CONSTRAINT_TYPE";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_DEFAULT";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "NULLABLE";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_LENGTH";
						formatExpr(tableNameExpr, false);
					} else if (((SqlIdentifierExpr) item.expr).value.equalsIgnoreCase(Token.KSQL_COL_TYPE.value)) {
						SqlIdentifierExpr tableNameExpr = new SqlIdentifierExpr();
						tableNameExpr.value = "DATA_TYPE";
						formatExpr(tableNameExpr, false);
					} else
						formatExpr(item.expr, false);
				} else {
					formatExpr(item.expr, false);
				}
			}

			bComma = true;
		}

		// With no table source, the query selects FROM DUAL.
		if (x.tableSource != null) {
			buffer.append(" FROM ");
			formatTableSource(x.tableSource);
		} else {
			buffer.append(" FROM DUAL");
		}

		// The list holds the visible name of every table in the FROM tree, in left-to-right order.
		// It is built once here and passed to the outer-join rendering.
		List tableSourceList = new ArrayList();
		computeTableSourceList(x.tableSource, tableSourceList);

		boolean bWhere = false;
		if (x.condition != null) {
			buffer.append(" WHERE ");
			formatExpr(x.condition);
			bWhere = true;
		}

		// A limit with no ORDER BY becomes a ROWNUM condition, either opening the WHERE clause or
		// joined to it with AND. For limit type 1 the exception is thrown after the cap text has
		// already been appended to the buffer.
		if (x.limit != null && x.orderBy.size() == 0) {
			if (!bWhere) {
				buffer.append(" WHERE ROWNUM <= ");
			} else {
				buffer.append(" AND ROWNUM <= ");
			}

			buffer.append(x.limit.rowCount);
			if (x.limit.type == 1) {
				throw new FormaterException("Not support");
			}
			// The flag is set so that join conditions appended next start with AND.
			bWhere = true;
		}

		// Join conditions are written after WHERE and the ROWNUM cap, and before START WITH and
		// GROUP BY. The boolean the call returns is not used.
		if (x.tableSource instanceof SqlJoinedTableSource) {
			appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) x.tableSource, bWhere);
		}

		// START WITH is optional, but CONNECT BY is required: a hierarchical clause without it
		// throws, even after START WITH has been written.
		if (x.hierarchicalQueryClause != null) {
			if (x.hierarchicalQueryClause.startWithCondition != null) {
				buffer.append(" START WITH ");
				SqlExpr startWithExpr = x.hierarchicalQueryClause.startWithCondition;
				formatExpr(startWithExpr);
			}

			if (x.hierarchicalQueryClause.connectByCondition != null) {
				buffer.append(" CONNECT BY ");
				SqlExpr connectByExpr = x.hierarchicalQueryClause.connectByCondition;
				formatExpr(connectByExpr);
			} else
				throw new FormaterException("connectByCondition is null");
		}

		// With hasWithRollUp set, the whole grouping list is wrapped as ROLLUP(a, b).
		if (x.groupBy.size() != 0) {
			buffer.append(" GROUP BY ");
			if (x.hasWithRollUp) {
				buffer.append("ROLLUP(");
			}
			bComma = false;
			for (Iterator iterator = x.groupBy.iterator(); iterator.hasNext();) {
				if (bComma) {
					buffer.append(", ");
				}

				SqlExpr expr = (SqlExpr) iterator.next();
				formatExpr(expr);

				bComma = true;
			}
			if (x.hasWithRollUp) {
				buffer.append(")");
			}

		}

		if (x.having != null) {
			buffer.append(" HAVING ");
			formatExpr(x.having);
		}

		if (x.orderBy.size() != 0) {
			buffer.append(" ORDER BY ");

			bComma = false;
			for (Iterator iterator = x.orderBy.iterator(); iterator.hasNext();) {
				if (bComma) {
					buffer.append(", ");
				}

				SqlOrderByItem orderByIterm = (SqlOrderByItem) iterator.next();
				// A chineseOrderByMode other than -1 wraps the sort key as
				// NLSSORT(expr,'NLS_SORT=...'). Mode 2 selects pinyin, 3 selects stroke and 4
				// selects radical collation.
				if (orderByIterm.chineseOrderByMode != -1) {
					buffer.append("NLSSORT(");
					formatExpr(orderByIterm.expr);
					buffer.append(",'NLS_SORT=");
					if (orderByIterm.chineseOrderByMode == 2)
						buffer.append("SCHINESE_PINYIN_M')");
					else if (orderByIterm.chineseOrderByMode == 3)
						buffer.append("SCHINESE_STROKE_M')");
					else if (orderByIterm.chineseOrderByMode == 4)
						buffer.append("SCHINESE_RADICAL_M')");
				} else {
					formatExpr(orderByIterm.expr);
				}

				// Sort mode 0 prints ASC; every other value prints DESC.
				if (orderByIterm.mode == 0) {
					buffer.append(" ASC");
				} else {
					buffer.append(" DESC");
				}

				bComma = true;
			}

			// This closes the wrapper opened at the SELECT keyword. The cap is written outside the
			// inner ORDER BY, for example SELECT * FROM (SELECT ... ORDER BY a ASC) WHERE ROWNUM
			// <= 10.
			if (x.limit != null) {
				buffer.append(") WHERE ROWNUM <= ");
				buffer.append(x.limit.rowCount);
				if (x.limit.type == 1) {
					throw new FormaterException("Not support");
				}
			}
		}

		// Only a single plain table source is checked. A "holdlock" hint (case-insensitive)
		// becomes FOR UPDATE at the very end; other hints, and hints on joined sources, produce
		// nothing.
		if (x.tableSource instanceof SqlTableSource) {
			if (((SqlTableSource) x.tableSource).lockingHint != null
					&& ((SqlTableSource) x.tableSource).lockingHint.length() > 0) {
				if ("holdlock".equalsIgnoreCase(((SqlTableSource) x.tableSource).lockingHint)) {
					buffer.append(" FOR UPDATE");
				}
			}
		}
	}

	/**
	 * Walks the FROM tree depth-first, left then right, and adds each table's alias in upper case,
	 * or its name when there is no alias. For example, orders o JOIN items gives ["O", "ITEMS"]. A
	 * subquery adds its alias in upper case, and a null source adds nothing.
	 */
	private void computeTableSourceList(SqlTableSourceBase x, List tableSourceList) {
		if (x == null)
			return;

		if ((x instanceof SqlTableSource)) {
			SqlTableSource tabSource = (SqlTableSource) x;
			if ((tabSource.alias != null) && (tabSource.alias.length() != 0)) {
				tableSourceList.add(tabSource.alias.toUpperCase());
			} else {
				tableSourceList.add(tabSource.name.toUpperCase());
			}
		} else if ((x instanceof SqlJoinedTableSource)) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) x;
			computeTableSourceList(joinedTable.left, tableSourceList);
			computeTableSourceList(joinedTable.right, tableSourceList);
		} else if (x instanceof SqlSubQueryTableSource) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) x;
			tableSourceList.add(subQueryTableSource.alias == null ? null : subQueryTableSource.alias.toUpperCase());
		}
	}

	/**
	 * Works in post-order: conditions from nested joins on the left, then on the right, are
	 * written before this join's own condition. The flag is threaded through and returned, so only
	 * the first written condition opens WHERE. For example, (a JOIN b ON c1) LEFT JOIN c ON c2
	 * with no WHERE gives " WHERE c1 AND " followed by the outer form of c2. This method always
	 * returns true.
	 */
	private boolean appendJoinedCondition(List tableSourceList, SqlJoinedTableSource x, boolean bWhere)
			throws FormaterException {
		if ((x.left instanceof SqlJoinedTableSource)) {
			bWhere = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) x.left, bWhere);
		}

		if ((x.right instanceof SqlJoinedTableSource)) {
			bWhere = appendJoinedCondition(tableSourceList, (SqlJoinedTableSource) x.right, bWhere);
		}

		// A null condition writes no keyword here, yet join types 1, 2 and 3 still pass it on to
		// appendOuterJoinCondition.
		if ((!bWhere) && (x.condition != null)) {
			buffer.append(" WHERE ");
		} else if (x.condition != null) {
			buffer.append(" AND ");
		}

		// Join types 0 and 4 print their condition as is. Type 2 calls appendOuterJoinCondition
		// with false, types 1 and 3 call it with true, and any other type throws.
		if ((x.joinType == 0) || (x.joinType == 4)) {
			if (x.condition != null)
				formatExpr(x.condition);
		} else if (x.joinType == 2) {
			appendOuterJoinCondition(tableSourceList, x.condition, false);
		} else if (x.joinType == 1) {
			appendOuterJoinCondition(tableSourceList, x.condition, true);
		} else if (x.joinType == 3) {
			appendOuterJoinCondition(tableSourceList, x.condition, true);
		} else {
			throw new FormaterException("not support tableSource:" + x);
		}
		bWhere = true;
		return bWhere;
	}

	/*
	 * Turns parsed SQL trees into SQL text by overriding SQLFormater hooks and appending to the
	 * inherited buffer, so the output follows the order of the calls. Table sources are rewritten:
	 * some system-table tokens become dictionary views, joins become comma lists and subqueries are
	 * wrapped in parentheses. Date and time literals become TO_DATE calls with zero-padded fields. A
	 * CASE with a value operand becomes DECODE. A private helper writes join conditions with (+)
	 * markers, putting each comparison's operands in the order their tables appear in a given list.
	 */
	// Writes a join condition in "(+)" outer join form; operator 10 is a join comparison, 7 is AND
	private void appendOuterJoinCondition(List tableSourceList, SqlExpr conditionExpr,
			boolean leftJoin) throws FormaterException {
		if (conditionExpr instanceof SqlBinaryOpExpr) {
			SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) conditionExpr;
			if (binaryOpExpr.operator == 10) {
				// Each side is reduced to its root, which must be an identifier. Its uppercased
				// value is then looked up in tableSourceList, so the list has to hold uppercase
				// names for equals-based indexOf to match.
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

				int leftIndex = tableSourceList.indexOf(leftTabName);
				int rightIndex = tableSourceList.indexOf(rightTabName);

				// Example: the list is ["A","B"] and the condition is B.ID = A.ID. B gets index 1
				// and A gets 0, so the operands are swapped to A.ID = B.ID. A name missing from
				// the list gives -1, so a missing left name never causes a swap.
				if (leftIndex > rightIndex) {
					binaryOpExpr = new SqlBinaryOpExpr(binaryOpExpr.right, binaryOpExpr.operator, binaryOpExpr.left);
				}
				// For a left join the result is "A.ID = B.ID (+)". Otherwise it is "A.ID (+) =
				// B.ID", with the marker placed after the left operand instead.
				if (leftJoin) {
					formatExpr(binaryOpExpr);
					buffer.append(" (+)");
				} else {
					formatExpr(binaryOpExpr.left);
					buffer.append(" (+) = ");
					formatExpr(binaryOpExpr.right);
				}
			} else if (binaryOpExpr.operator == 7) {
				// Each side of the AND is handled on its own, so every comparison under it gets
				// its own marker and its own operand ordering.
				appendOuterJoinCondition(tableSourceList, binaryOpExpr.left, leftJoin);
				buffer.append(" AND ");
				appendOuterJoinCondition(tableSourceList, binaryOpExpr.right, leftJoin);
			} else {
				throw new FormaterException("not support join condition.");
			}
		} else {
			// A condition that is not a binary expression is written unchanged, with no (+)
			// marker.
			formatExpr(conditionExpr);
		}
	}

	// Follows the left operand of operator 20 down to the underlying expression
	private static SqlExpr getRootExpr(SqlExpr expr) {
		if (expr instanceof SqlBinaryOpExpr) {
			SqlBinaryOpExpr binaryExpr = (SqlBinaryOpExpr) expr;
			if (binaryExpr.operator == 20) {
				return getRootExpr(binaryExpr.left);
			} else {
				return expr;
			}
		}
		return expr;
	}

	@Override
	protected void formatTableSource(SqlTableSourceBase tableSource) throws FormaterException {
		if (tableSource instanceof SqlTableSource) {
			SqlTableSource simpleTableSource = (SqlTableSource) tableSource;

			// Table names starting with "#" are rejected here rather than passed through.
			if (simpleTableSource.name.startsWith("#")) {
				throw new FormaterException("not support talbeSource:" + simpleTableSource);
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERTABLES.value)) {
				// The subquery renames its columns to TABLE_NAME and CREATE_TIME and lists both
				// tables and views.
				buffer
						.append("(SELECT OBJECT_NAME TABLE_NAME,CREATED CREATE_TIME FROM USER_OBJECTS WHERE OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW')");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.USERCOLUMNS.value)) {
				buffer.append("USER_TAB_COLUMNS");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSINDEXES.value)) {
				buffer.append("USER_INDEXES");
			} else if (simpleTableSource.name.equalsIgnoreCase(Token.SYSCONSTRAINTS.value)) {
				buffer.append("USER_CONSTRAINTS");
			} else {
				buffer.append(simpleTableSource.name);
			}

			// The alias is uppercased and is left out when it is null or empty.
			if (simpleTableSource.alias != null && simpleTableSource.alias.length() != 0) {
				buffer.append(" ");
				buffer.append(simpleTableSource.alias.toUpperCase());
			}
		} else if (tableSource instanceof SqlJoinedTableSource) {
			SqlJoinedTableSource joinedTable = (SqlJoinedTableSource) tableSource;

			// Only the comma-separated table list is written here; this method never emits the
			// join condition.
			formatTableSource(joinedTable.left);
			buffer.append(", ");
			formatTableSource(joinedTable.right);
		} else if (tableSource instanceof SqlSubQueryTableSource) {
			SqlSubQueryTableSource subQueryTableSource = (SqlSubQueryTableSource) tableSource;

			buffer.append("(");
			formatSelectBase(subQueryTableSource.subQuery);
			buffer.append(")");

			// Unlike a simple table, a subquery alias is checked only for null.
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

		// Every field below 10 gets one leading zero. Example: 2006, 7, 4, 0, 5, 9 becomes
		// "2006-07-04 00:05:09". A year below 10 gains a single "0" only.
		if (expr.timeType() == -19000) {
			// TO_DATE('2006-07-04 00:00:00', 'YYYY-MM-DD HH24:MI:SS');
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
		} else if (expr.timeType() == -19001) {
			// TO_DATE('2006-07-04', 'YYYY-MM-DD');
			buffer.append(expr.getYear() < 10 ? "0" : "");
			buffer.append(expr.getYear());

			buffer.append(expr.getMonth() < 10 ? "-0" : "-");
			buffer.append(expr.getMonth());

			buffer.append(expr.getDate() < 10 ? "-0" : "-");
			buffer.append(expr.getDate());

			buffer.append("', 'YYYY-MM-DD')");
		} else if (expr.timeType() == -19002) {
			// TO_DATE('00:00:00', 'HH24:MI:SS');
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
		// The simple form maps pairwise to DECODE. Example: CASE x WHEN 1 THEN 'a' ELSE 'b' END
		// becomes DECODE(x, 1, 'a', 'b'), keeping the item order, with the else value last when
		// present.
		if (expr.valueExpr != null) {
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

			if (expr.elseExpr != null) {
				buffer.append(", ");
				formatExpr(expr.elseExpr);
			}

			buffer.append(")");
		} else {
			// Without a value operand, a searched CASE is written with each item's condition after
			// WHEN and its value after THEN.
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
	 * Renders parsed method-call nodes as function text of one SQL dialect by overriding the
	 * method-invocation step of SQLFormater and appending everything to the inherited buffer. The
	 * override first writes any owner prefix, then offers the upper-cased name to three inherited
	 * old-version hooks for time, numeric and string functions. Only when all three decline does it
	 * walk a long chain of name checks. Each branch checks the argument count, writes the target
	 * function name and recurses into formatExpr for each argument in the order the target needs,
	 * which is often not the source order. Names no branch knows go to the inherited unknown-method
	 * handler, and a wrong arity raises FormaterException.
	 */
	/**
	 * Subclass whose only shown change is how method invocations are written; the buffer, formatExpr,
	 * formatNullExpr and the hooks it calls are all inherited from SQLFormater.
	 */
    // Rewrites a method-call expression into the target SQL dialect, one function name at a time.
    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // An owner, when present, is written first, followed by a dot, so the qualified prefix
        // comes before whatever the hooks or the branches below emit for the call itself.
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }

        // Upper-casing with Locale.ENGLISH keeps the match independent of the JVM default locale,
        // so a name such as "sign" or "acos" is never mapped to other letters under a locale with
        // special casing rules. Every comparison below relies on this upper-case copy, while
        // expr.methodName itself is left unchanged.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

        boolean useOldVersion = false;
        // The do-while(false) block acts as a breakable sequence: the three hooks run in a fixed
        // order, and the first one that returns true stops the rest, so a name claimed by the time
        // hook never reaches the numeric or string hook.
        do {
            useOldVersion = useTimeFunctionOldVersion(expr, methodNameI);
            if (useOldVersion) {
                break;
            }

            useOldVersion = useNumericFunctionOldVersion(expr, methodNameI);
            if (useOldVersion) {
                break;
            }

            useOldVersion = useStringFunctionOldVersion(expr, methodNameI);
            if (useOldVersion) {
                break;
            }
        } while (false);

        // Once a hook has reported true, nothing more is appended here, so the hook's output plus
        // the owner prefix already written is the whole rendering of the call.
        if (useOldVersion) {
            return;
        }

        // From here on, each branch compares the upper-cased name and checks the exact argument
        // count before writing the function name, so a wrong count throws before any function text
        // is appended; the owner prefix written earlier stays in the buffer.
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
            // ATN2 with exactly two arguments becomes ATAN2 with both arguments kept in their
            // source order, for example ATN2(y, x) renders as ATAN2(y, x).
            if (expr.parameters.size() == 2) {
                buffer.append("ATAN2(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CEIL(");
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
            // MOD, like POWER further down, needs exactly two arguments and keeps them in source
            // order separated by ", ".
            if (expr.parameters.size() == 2) {
                buffer.append("MOD(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG") == 0) {
            // LOG here is the one-argument form and is written as LN(x), while LOG10 below becomes
            // the two-argument LOG with the base first; LOG10(100) renders as LOG(10,100) with no
            // space after the comma.
            if (expr.parameters.size() == 1) {
                buffer.append("LN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG10") == 0) {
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
            // PI takes no arguments and is emitted as the fixed text PI(); any argument at all is
            // rejected with the generic error.
            if (expr.parameters.size() == 0) {
                buffer.append("PI()");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ROUND") == 0) {
            // With two arguments ROUND is passed through unchanged as ROUND(value, digits).
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                SqlExpr thirdExpr = (SqlExpr) expr.parameters.get(2);
                // The third argument must be an integer literal, because its value has to be known
                // while formatting; a column or other expression in that position raises the
                // generic error.
                if (thirdExpr instanceof SqlIntExpr) {
                    int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                    // A third argument of 0 keeps ROUND, and any other integer selects TRUNC with
                    // the same first two arguments: ROUND(x, 2, 0) renders as ROUND(x, 2), while
                    // ROUND(x, 2, 1) or ROUND(x, 2, -1) renders as TRUNC(x, 2).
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
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SIGN") == 0) {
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
        } else if (methodNameI.compareTo("ASCII") == 0) {
            // The string functions from here on report the actual argument count in their error
            // message, so ASCII(a, b) fails with "unexcept parameters size: 2" instead of the
            // generic "ERROR".
            if (expr.parameters.size() == 1) {
                buffer.append("ASCII(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CHAR") == 0) {
            // CHAR is renamed to CHR with its single argument unchanged.
            if (expr.parameters.size() == 1) {
                buffer.append("CHR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CHARINDEX") == 0) {
            // CHARINDEX takes the searched-for text first, while INSTR takes the text being
            // searched first, so the first two arguments are swapped: CHARINDEX('x', name) renders
            // as INSTR(name, 'x').
            if (expr.parameters.size() == 2) {
                buffer.append("INSTR(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                buffer.append("INSTR(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            // Only the two-argument CONCAT is accepted; three or more arguments throw instead of
            // being chained.
            if (expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LEFT") == 0) {
            // LEFT is expressed as SUBSTR with a fixed start of 0 written as literal text and the
            // count as the third argument, so LEFT(s, 3) renders as SUBSTR(s, 0, 3).
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 0, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LEN") == 0) {
            // LEN and LENGTH both produce LENGTH, so either spelling gives the same output.
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LCASE") == 0) {
            // LCASE is an alias that produces the same LOWER text as the LOWER branch above.
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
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
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            // RIGHT is rebuilt from SUBSTR, LENGTH and a CASE expression, writing the string
            // argument three times and the count three times, so each argument's formatted text is
            // repeated in the output.
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");

                formatExpr((SqlExpr) expr.parameters.get(0));
                // The start position is the negated count, limited to the negated length of the
                // string: for a 5-character s, RIGHT(s, 3) gets start -3, while RIGHT(s, 8) takes
                // the ELSE branch and gets start -5; the count is then reused as the SUBSTR
                // length.
                buffer.append(", CASE WHEN LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") >= ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" THEN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * -1 ELSE LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") * -1 END, ");

                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SOUNDEX(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            // SUBSTRING needs exactly three arguments, string, start and length, and renders as
            // SUBSTR with the same order.
            if (expr.parameters.size() == 3) {
                buffer.append("SUBSTR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");

                // The start is checked only when it is an integer literal; a column or computed
                // start is written unchecked.
                if (expr.parameters.get(1) instanceof SqlIntExpr) {
                    int startIndex = ((SqlIntExpr) expr.parameters.get(1)).value;
                    if (startIndex < 1) {
                        // A literal start of 0 is replaced with a new literal 1 directly in
                        // expr.parameters, so the node itself is changed and any later formatting
                        // of the same node sees 1; SUBSTRING(s, 0, 4) renders as SUBSTR(s, 1, 4).
                        if (startIndex == 0) {
                            expr.parameters.set(1, new SqlIntExpr(1));
                        }

                        // A negative literal start throws, and because "SUBSTR(" and the first
                        // argument have already been appended, the buffer is left holding that
                        // partial text.
                        if (startIndex < 0) {
                            throw new FormaterException("SUBSTRING parameter2 cannot not smaller then 1S.");
                        }
                    }
                }

                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TRIM") == 0) {
            // TRIM has no single-call form here, so it is built from both one-sided trims: TRIM(x)
            // renders as LTRIM(RTRIM(x)).
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("))");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("UCASE") == 0) {
            // UCASE is an alias that produces the same UPPER text as the UPPER branch below.
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            format_TOCHAR_Invoke(expr);
        } else if (methodNameI.compareTo("CONVERT") == 0) {
            // CONVERT takes the target type as an identifier in the first argument and the value
            // in the second; the type name is compared without regard to case.
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                // A DATETIME target becomes TO_DATE with a fixed 'YYYY-MM-DD HH24:MI:SS' format,
                // so the value text is expected in that layout.
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("TO_DATE(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                    || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                    || identExpr.value.compareToIgnoreCase("CHAR") == 0
                    || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    // VARCHAR, NVARCHAR, CHAR and NCHAR targets all collapse to a plain TO_CHAR
                    // with no length, and any other type name throws with that name in the
                    // message.
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    throw new FormaterException("unexpect expression:" + identExpr.value);
                }
            } else {
                // A first argument that is not an identifier, such as a string literal naming the
                // type, is rejected here rather than formatted.
                throw new FormaterException("unexpect parameter:" + expr.parameters.get(0));
            }
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // CURDATE drops the time part by turning SYSDATE into 'YYYY-MM-DD' text and
                // parsing that text back into a date.
                buffer.append("TO_DATE(TO_CHAR(SYSDATE, 'YYYY-MM-DD'), 'YYYY-MM-DD')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                // CURTIME yields character text in 'HH24:MI:SS' form, not a date value, so
                // comparisons against it compare strings.
                buffer.append("TO_CHAR(SYSDATE,'HH24:MI:SS')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD") == 0) {
            // The two-argument DATEADD and DATETIMEADD form always adds seconds, and the amount
            // moves in front of the date: DATEADD(d, 30) renders as DATEADD(SECOND, 30, d).
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(SECOND, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else if (expr.parameters.size() == 3) {
                // In the three-argument form the unit must be an identifier such as YEAR or MM,
                // checked before anything is appended, so a quoted string or a null or empty name
                // throws "illegal datepart."
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }

                    // The unit is upper-cased once, so "mm", "Mm" and "MM" all select the same
                    // branch below.
                    datepart = datepart.toUpperCase(Locale.ENGLISH);

                    // Each unit accepts a set of aliases, with M meaning month and MI or N meaning
                    // minute; the amount and date keep their source order, so DATEADD(mm, 2, d)
                    // renders as DATEADD(MONTH, 2, d). Any unit outside these six groups throws
                    // "not support datepart" with the upper-cased unit.
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("DATEADD(YEAR, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("DATEADD(MONTH, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("DATEADD(DAY, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("DATEADD(HOUR, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("DATEADD(MINUTE, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("DATEADD(SECOND, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            if (expr.parameters.size() == 2) {
                // The two-argument DATEDIFF subtracts the first argument from the second, scales
                // the difference by 24 * 60 * 60 = 86400 and truncates, so DATEDIFF(a, b) becomes
                // TRUNC((b - a) * 24 * 60 * 60).
                buffer.append("TRUNC((");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") * 24 * 60 * 60)");
            } else if (expr.parameters.size() == 3) {
                if (expr.parameters.size() == 3) {
                    SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                    if (datepartExpr instanceof SqlIdentifierExpr) {
                        String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                        if (datepart == null || datepart.length() == 0) {
                            throw new FormaterException("illegal datepart.");
                        }

                        datepart = datepart.toUpperCase(Locale.ENGLISH);

                        if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                            // Years come from the month count divided by 12 and truncated, so a
                            // 30-month span gives 2.5 and then 2.
                            buffer.append("TRUNC(MONTHS_BETWEEN(");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(", ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") / 12)");
                        } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                            // Months use MONTHS_BETWEEN(end, start) truncated to whole months.
                            buffer.append("TRUNC(MONTHS_BETWEEN(");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(", ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append("))");
                        } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                            // Days are the truncated plain difference end - start, with no
                            // scaling.
                            buffer.append("TRUNC(");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(")");
                        } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                            // Hours, minutes and seconds scale the same difference by 24, 24 * 60
                            // = 1440 and 24 * 60 * 60 = 86400 before truncating, so a difference
                            // of 1.5 renders a value of 36 hours or 2160 minutes.
                            buffer.append("TRUNC((");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") * 24)");
                        } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                            buffer.append("TRUNC((");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") * 24 * 60)");
                        } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                            buffer.append("TRUNC((");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") * 24 * 60 * 60)");
                        } else {
                            throw new FormaterException("not support datepart:" + datepart);
                        }
                    } else {
                        throw new FormaterException("illegal datepart.");
                    }
                } else {
                    throw new FormaterException("unexpect parameters.");
                }
            } else {
                throw new FormaterException("unexpect parameters.");
            }
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
            if (expr.parameters.size() == 1) {
                // DAYNAME and MONTHNAME below return name text from TO_CHAR with the 'DAY' or
                // 'MON' format rather than a number.
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'DAY')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() == 1) {
                // The numeric date-part functions all use one pattern: TO_CHAR with a format picks
                // out the field as text and TO_NUMBER turns it back into a number, so
                // DAYOFMONTH(d) renders as TO_NUMBER(TO_CHAR(d, 'DD')).
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'DD'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'D'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'DDD'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // GETDATE and NOW both render as bare SYSDATE with no parentheses and accept no
                // arguments.
                buffer.append("SYSDATE");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'HH24'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'MI'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'MM'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'MON')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("SYSDATE");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'Q'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'SS'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                // WEEK uses the 'IW' format, the ISO week number, while DATENAME's week part below
                // uses the same 'IW' field with an FM prefix.
                buffer.append(", 'IW'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_DATE") == 0) {
            // TO_DATE is delegated with the whole node to format_TO_DATE_Invoke, which does its
            // own argument checking.
            format_TO_DATE_Invoke(expr);
        } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                // MONTHS_BETWEEN keeps its argument order, unlike DATEDIFF, and is wrapped in
                // TRUNC so only whole months are returned.
                buffer.append("TRUNC(MONTHS_BETWEEN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                // DAYS_BETWEEN subtracts the second argument from the first, the reverse of
                // DATEDIFF's order, so DAYS_BETWEEN(a, b) renders as TRUNC(a - b).
                buffer.append("TRUNC(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() == 2) {
                // The ADD_ functions take (date, amount) and are rewritten to DATEADD with a fixed
                // unit and the amount first, so ADD_DAYS(d, 5) renders as DATEADD(DAY, 5, d);
                // ADD_HOURS, ADD_MINUTES, ADD_SECONDS, ADD_MONTHS and ADD_YEARS differ only in the
                // unit.
                buffer.append("DATEADD(DAY, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(HOUR, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(MINUTE, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(SECOND, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(MONTH, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(YEAR, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            // DATENAME takes (unit, date) and renders TO_CHAR of the date with a format chosen by
            // the unit; the unit is validated and upper-cased as in DATEADD, but more units are
            // accepted here.
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);

                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMYYYY')");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMMM')");
                    } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMQ')");
                    } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMDDD')");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMDD')");
                    } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMIW')");
                    } else if ("WEEKDAY".equals(datepart) || "DW".equals(datepart)) {
                        // WEEKDAY and DW give the day name through 'DAY' without the FM prefix
                        // used by the other units, so the text keeps that format's padding.
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'DAY')");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMHH24')");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMMI')");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMSS')");
                    } else if ("MILLISECOND".equals(datepart) || "MS".equals(datepart)) {
                        // MILLISECOND and MS use the 'SSxFF3' format, which writes the seconds
                        // together with a three-digit fraction rather than the fraction alone.
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'SSxFF3')");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ISNULL") == 0) {
            if (expr.parameters.size() == 2) {
                // ISNULL with exactly two arguments becomes NVL with the same argument order.
                buffer.append("NVL(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NULLIF") == 0) {
            // NULLIF(a, b) is written as DECODE(a, b, NULL, a): NULL when a equals b, otherwise a;
            // the first argument is formatted twice, so its text appears twice in the output.
            buffer.append("DECODE(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(", NULL, ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
        } else if (methodNameI.compareTo("TO_DECIMAL") == 0
            || methodNameI.compareTo("DECIMAL") == 0
            || methodNameI.compareTo("DEC") == 0) {
            // With a single argument, a NULL literal is written through formatNullExpr with no
            // CAST around it, while any other value becomes CAST(x AS NUMBER).
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    buffer.append("CAST(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(" AS NUMBER)");
                }
            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS NUMBER(");
                buffer.append(expr.parameters.get(1));
                buffer.append(", ");
                buffer.append(expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TO_NUMBER") == 0) {
            if (expr.parameters.size() == 1) {
                // TO_NUMBER passes through unchanged but only with exactly one argument; a format
                // argument is rejected.
                buffer.append("TO_NUMBER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_BLOB") == 0
            || methodNameI.compareTo("BLOB") == 0) {
            if (expr.parameters.size() == 1) {
                // A NULL literal argument is written through formatNullExpr, as in the decimal and
                // integer conversions; any other argument is written as it is.
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    formatExpr((SqlExpr) expr.parameters.get(0));
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_INT") == 0
            || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                // TO_INT and TO_INTEGER convert and then round, so a value of 2.6 becomes 3 rather
                // than being cut to 2; a NULL literal is written as is.
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    buffer.append("ROUND(TO_NUMBER(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("))");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_NVARCHAR") == 0
            || methodNameI.compareTo("TONVARCHAR") == 0) {
            // TO_NVARCHAR and TONVARCHAR write only their first argument with no conversion call
            // around it; a second argument is accepted but never written.
            if (expr.parameters.size() == 1) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("TO_VARCHAR") == 0
            || methodNameI.compareTo("TOVARCHAR") == 0) {
            // TO_VARCHAR and TOVARCHAR follow the same rule: the first argument alone is emitted,
            // and a second one is ignored.
            if (expr.parameters.size() == 1) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("NEWID") == 0) {
            if (expr.parameters.size() == 0) {
                // NEWID takes no arguments, and its generated value is wrapped in LOWER so the
                // text comes out in lower case.
                buffer.append("LOWER(NEWID())");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                // NEWBOSID with exactly one argument is written under the same name with that
                // argument formatted.
                buffer.append("NEWBOSID(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
            if (expr.parameters.size() == 1) {
                // The single argument is cast to SqlCharExpr, so it has to be a character literal;
                // any other node type makes the cast fail with ClassCastException instead of a
                // FormaterException.
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                // The literal's text is run through nativeType of DataType.getDataType(2), and the
                // result is written back as a new character literal through formatExpr, so the
                // output is a quoted string, not a bare type name.
                type = DataType.getDataType(2).nativeType(type);
                formatExpr(new SqlCharExpr(type));
            } else {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        } else {
            // Any name not matched above, including lower-priority spellings not listed, goes to
            // the inherited formeatUnkownMethodInvokeExpr, which decides how an unrecognised call
            // is written.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }

	/*
	 * Rewrites the legacy string and numeric conversion calls TOCHAR/TO_CHAR and TO_INT/TO_INTEGER
	 * into SQL text appended to the inherited buffer, building on SQLFormater's formatExpr and
	 * formatNullExpr. Each helper first consults a KSqlLimiter switch and returns false without
	 * writing anything when the new function version is enabled, so the caller can format the call
	 * another way. A true result means the whole call has already been emitted.
	 */
    /**
     * Returns true after writing a complete TO_CHAR translation, or false when the switch or the
     * method name rules it out.
     */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr,
                                                String methodNameI)
            throws FormaterException {
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable())
            return false;

        // Names are matched exactly, so the caller must already pass the upper-case spelling.
        if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            if (expr.parameters.size() == 1)
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    // A lone NULL argument is emitted as a null expression with no TO_CHAR around
                    // it.
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    buffer.append("TO_CHAR(");
                    // The mask copies the literal's shape, for example 123.45 gives dotIdx 3, so
                    // the mask is two nines, 0D, then two nines: '990D99'.
                    if (expr.parameters.get(0) instanceof SqlDoubleExpr) {
                        String val = ((SqlDoubleExpr) expr.parameters.get(0)).text;
                        int length = val.length();
                        int dotIdx = val.indexOf('.');

                        buffer.append(val);
                        buffer.append(", \'");
                        for (int i = 1; i < dotIdx; i++)
                            buffer.append("9");
                        buffer.append("0D");
                        for (int i = 0; i < length - dotIdx - 1; i++) {
                            buffer.append("9");
                        }
                        buffer.append("\'");
                    } else {
                        formatExpr((SqlExpr) expr.parameters.get(0));
                    }
                    buffer.append(")");
                }
            else if ((expr.parameters.size() == 2)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD"))) {
                // The format argument is compared ignoring case, but the emitted mask always uses
                // this canonical spelling.
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", \'YYYY-MM-DD\')");
            } else if ((expr.parameters.size() == 2)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS"))) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", \'YYYY-MM-DD HH24:MI:SS\')");
            } else if ((expr.parameters.size() == 2)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9"))) {
                // 时间带小数秒
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", \'YYYY-MM-DD HH24:MI:SS.FF9\')");
            } else if ((expr.parameters.size() == 3)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("NUMBER"))) {
                // With NUMBER as the second argument, a character third argument is passed through
                // as the mask itself, while an integer third argument gives the count of decimal
                // places.
                if ((expr.parameters.get(2) instanceof SqlCharExpr)) {
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")");
                } else if ((expr.parameters.get(2) instanceof SqlIntExpr)) {
                    // For precision 2 the mask ends in 0D99, and Trim strips the blank padding
                    // that a fixed-width mask leaves around the result.
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int numericPrecision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < numericPrecision; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    throw new FormaterException(
                            new StringBuilder().append(
                                    "unexcept parameters size: ").append(expr.parameters.size())
                                    .toString());
                }
            } else {
                // Any arity or format not handled above is rejected instead of being emitted
                // unchanged.
                throw new FormaterException(
                        new StringBuilder().append(
                                "unexpect expression: '").append(expr).append("'").toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Works like the string helper, but is gated by the numeric-functions switch and handles only
     * the integer conversions.
     */
    private boolean useNumericFunctionOldVersion(SqlMethodInvokeExpr expr,
                                                 String methodNameI)
            throws FormaterException {
        if (KSqlLimiter.isKsqlNumericFunctionsNewVersionEnable())
            return false;

        if ((methodNameI.compareTo("TO_INT") == 0) || (methodNameI.compareTo("TO_INTEGER") == 0)) {
            if (expr.parameters.size() == 1) {
                // oracle: Floor(To_Number(createtime))
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    // FLOOR rounds toward negative infinity, so -2.5 becomes -3 rather than -2.
                    buffer.append("FLOOR(TO_NUMBER(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("))");
                }
            } else {
                // TO_INT takes exactly one argument, and any other count fails the whole
                // formatting call.
                throw new FormaterException("ERROR");
            }
            return true;
        }
        return false;
    }

	/*
	 * Turns legacy KSQL date, time and TO_CHAR calls into DM SQL text by appending to the `buffer`
	 * inherited from `SQLFormater`, and calls `formatExpr` for each argument as it goes.
	 * `useTimeFunctionOldVersion` writes the output and returns true when it recognises the function
	 * name, and returns false to let the caller handle it. `format_TOCHAR_Invoke` writes TO_CHAR
	 * output for a small, fixed set of argument shapes. Output is built strictly left to right, so the
	 * order of `formatExpr` calls decides where each argument lands in the result.
	 */
	// Formats SQL for the DM database; includes the legacy translation of date, time
	// and conversion function calls into DM-compatible SQL text.
	/**
	 * Matches `methodNameI` exactly with `compareTo`, so only the uppercase spellings match.
	 * Returns false at once when the KSqlLimiter new-version switch is on, and also when no name
	 * matches; returns true after writing a translation. Wrong arity or an unknown datepart throws
	 * `FormaterException`.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr x, String methodNameI) throws FormaterException {
		// Checked before anything else so nothing is written to `buffer` when the new-version path
		// is enabled.
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()){
			return false;
		}
		/**
		 * DATEADD(a, b) --> DATEADD(SECOND, b, a)
		 * DATEADD(day, 1, a) --> (a + TRUNC(1))
		 * DATEADD(month, 1, a) --> ADD_MONTHS(a, TRUNC(1 ))
		 */
		if (methodNameI.compareTo("DATEADD")==0) {
			// In the two-argument form the amount is the second argument and is written first,
			// e.g. DATEADD(d, 5) becomes DATEADD(SECOND,5,d).
			if(x.parameters.size() == 2){
				buffer.append("DATEADD(SECOND,");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(',');
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(')');
			} else if(x.parameters.size() == 3) {
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				// The datepart must be a bare identifier such as `day`, not a literal. Every check
				// here comes before the first append, so a rejected call leaves `buffer`
				// unchanged.
				if (!(param0 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepartText = ((SqlIdentifierExpr)param0).value;
				if (datepartText == null || datepartText.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				// Uppercasing with `Locale.ENGLISH` keeps `day` and `DAY` both matching whatever
				// the default locale, since some locales case-map letters such as i differently.
				datepartText = datepartText.toUpperCase(Locale.ENGLISH);
				// Years become months: DATEADD(yy, 2, d) becomes ADD_MONTHS(d, TRUNC(2) * 12),
				// which adds 24 months. TRUNC drops any fractional part of the amount.
				if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
					buffer.append("ADD_MONTHS(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(", TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") * 12)");
				} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
					buffer.append("ADD_MONTHS(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(", TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" ))");
				} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("))");
				} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") / 24)");
				} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText)|| "N".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") / 24 / 60)");
				} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText)|| "S".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") / 24 / 60 / 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepartText);
				}
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DATETIMEADD(day, 1, a) --> (a + INTERVAL '1' DAY)
		 */
		if (methodNameI.compareTo("DATETIMEADD")==0) {
			// The amount's formatted text is placed between the interval quotes, so
			// DATETIMEADD(day, 1, a) becomes (a + INTERVAL '1' DAY). Unlike DATEADD, no TRUNC is
			// applied.
			if(x.parameters.size() == 3) {
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				if (!(param0 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepartText = ((SqlIdentifierExpr)param0).value;
				if (datepartText == null || datepartText.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepartText = datepartText.toUpperCase(Locale.ENGLISH);
				// Each datepart maps to the interval unit of the same name and takes the same
				// abbreviations as DATEADD. WEEK and QUARTER are not listed, so they reach the
				// exception below.
				if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' YEAR)");
				} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' MONTH)");
				} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' DAY)");
				} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' HOUR)");
				} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText)|| "N".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' MINUTE)");
				} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText)|| "S".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' SECOND)");
				} else {
					throw new FormaterException("unexpect datepart:" + datepartText);
				}
			}
			else {
				throw new FormaterException("unexpect parameters.");
			}

			return true;
		}

		/**
		 * ADD_YEARS(a,1) --> ADD_MONTHS(a, 1 * 12)
		 */
		if (methodNameI.compareTo("ADD_YEARS")==0) {
			// ADD_YEARS(a, 3) becomes ADD_MONTHS(a, 3 * 12). The amount is not wrapped in TRUNC
			// here, so it is passed through exactly as written.
			if(x.parameters.size() == 2){
				buffer.append("ADD_MONTHS(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(" * 12)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_MONTHS(a,1) --> ADD_MONTHS(a, 1)
		 */
		if (methodNameI.compareTo("ADD_MONTHS")==0) {
			// Already valid in DM, so only the arity is checked and both arguments are passed
			// through in order.
			if(x.parameters.size() == 2){
				buffer.append("ADD_MONTHS(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(")");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_DAYS(a,1) --> (a + 1)
		 */
		if (methodNameI.compareTo("ADD_DAYS")==0) {
			// Adds whole days with plain date arithmetic: ADD_DAYS(a, 2) becomes (a + 2).
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(")");
			}
			else{
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_HOURS(a,1) --> (a + 1/24)
		 */
		if (methodNameI.compareTo("ADD_HOURS")==0) {
			// Converts hours to days, e.g. ADD_HOURS(a, 12) becomes (a + 12/24), which is half a
			// day.
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append("/24)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_MINUTES(a,1) --> (a + 1/1440)
		 */
		if (methodNameI.compareTo("ADD_MINUTES")==0) {
			// 1440 is the number of minutes in a day: ADD_MINUTES(a, 30) becomes (a + 30/1440).
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append("/1440)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_SECONDS(a,1) --> (a + 1/86400)
		 */
		if (methodNameI.compareTo("ADD_SECONDS")==0) {
			// 86400 is the number of seconds in a day: ADD_SECONDS(a, 60) becomes (a + 60/86400).
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append("/86400)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DATEDIFF(a, b) --> FLOOR((b - a) * 60 * 60 * 24)
		 * DATEDIFF(month, a, b) --> ROUND(MONTHS_BETWEEN(TRUNC( CAST(b AS DATE), 'MM'), TRUNC( CAST(a AS DATE), 'MM')))
		 * DATEDIFF(day, a, b) --> ROUND( TRUNC( CAST(b AS DATE), 'DD') - TRUNC( CAST(a AS DATE), 'DD'))
		 */
		if (methodNameI.compareTo("DATEDIFF")==0) {
			// The two-argument form returns the second argument minus the first, in seconds. A gap
			// of 1.5 days times 86400 gives 129600, and FLOOR drops any fractional second.
			if (x.parameters.size() == 2) {
				buffer.append("FLOOR((");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(" - ");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(") * 60 * 60 * 24)");
			} else if (x.parameters.size() == 3) {
				// 参数个数不对
				if(x.parameters.size() != 3) {
					throw new FormaterException("unexpect parameters.");
				}
				// In the three-argument form the result is the third argument minus the second.
				// Each date is cast to DATE and truncated to the unit first, so smaller fields are
				// ignored.
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				if (!(param0 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepartText = ((SqlIdentifierExpr)param0).value;
				if (datepartText == null || datepartText.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepartText = datepartText.toUpperCase(Locale.ENGLISH);
				// Both dates are truncated to 1 January of their year. For example, mid-2020 and
				// early 2023 give 2020-01-01 and 2023-01-01, which are 36 months apart; divided by
				// 12 and rounded, that is 3.
				if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
					buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'YYYY'), TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'YYYY'))/12)");
				} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
					// Truncating to the first of the month makes MONTHS_BETWEEN return a whole
					// number of months, e.g. 31 Jan to 1 Mar gives 2. ROUND then turns it into an
					// integer value.
					buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'MM'), TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'MM')))");
				} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
					// Truncating to midnight counts calendar days: 23:00 on one day to 01:00 the
					// next gives 1, although only two hours pass.
					buffer.append("ROUND( TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'DD'))");
					/**
					 * HOUR取整后，分割的时间最小单位为小时，所以仍需要做天数的差距，结果*24得出的是小时差
					 */
				} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
					// Example: 10:59 and 12:01 truncate to 10:00 and 12:00. Their difference is
					// 2/24 day, and multiplying by 24 gives 2.
					buffer.append("((TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'HH')  - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'HH') ) * 24)");
				} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText) || "N".equals(datepartText)) {
					// The difference in days is scaled by 1440, so 09:00:50 to 09:02:10 truncates
					// to a 2-minute difference and returns 2.
					buffer.append("(( TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'MI') - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'MI')) * 24 * 60)");
				} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText) || "S".equals(datepartText)) {
					// The seconds difference is the day difference times 86400, so 1/86400 day
					// returns 1.
					buffer.append("((TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'SS') - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'SS')) * 24 * 60 * 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepartText);
				}
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		}

		/**
		 * MONTHS_BETWEEN(a, b) --> ((TO_NUMBER(TO_CHAR(a, 'YYYY')) - TO_NUMBER(TO_CHAR(b, 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(a, 'MM')) - TO_NUMBER(TO_CHAR(b, 'MM')))
		 */
		if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
			// Counts calendar months from the year and month numbers alone, ignoring the day: a =
			// 2024-03-31 and b = 2023-11-01 give (2024-2023)*12 + 3 - 11 = 4. Each argument is
			// formatted twice into the output.
			if (x.parameters.size() == 2) {
				buffer.append("((TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", 'YYYY')) - TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(", 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", 'MM')) - TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(", 'MM')))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DAYS_BETWEEN(a,b) --> ROUND((TRUNC( CAST(a AS DATE), 'DD') - TRUNC( CAST(b AS DATE), 'DD')))
		 */
		if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
			// The first argument minus the second, in calendar days. This is the reverse of the
			// three-argument DATEDIFF order: DAYS_BETWEEN(2024-01-05, 2024-01-02) gives 3.
			if (x.parameters.size() == 2) {
				buffer.append("ROUND((TRUNC( CAST(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(" AS DATE), 'DD')))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DATENAME(month, a) --> TO_CHAR(a, 'MM')
		 * DATENAME(day, a) --> TO_CHAR(a, 'DD')
		 * DATENAME(year, a) --> TO_CHAR(a, 'YYYY')
		 *	YYYY -	4 digit year (e.g. 2001)	1752 - 9999	Year
		 *  YY 	-	2 digit year (e.g. 01 = 2001)	50 - 49
		 *	YEAR 	 
		 *
		 *	Q 	-	Quarter	1 - 4	Quarter
		 *	QQ 	 
		 *	QUARTER 	 
		 *
		 *	MM 	-	2 digit month (e.g. Jan  = 01)	1 - 12	Month
		 *	M 	 
		 *	MONTH 	 
		 *
		 *	DY 	-	Day of the year (e.g. 17 Nov 2001 = 321)	1 - 366	Day of the year
		 *	Y 	 
		 *	DAYOFYEAR 	 
		 *
		 *	DD 	-	2 digit day of the month	1 - 31	Day
		 *	D 	 
		 *	DAY 	 
		 *
		 *	WW 	-	Week of year	1 - 53	Week
		 *	WK 	 
		 *	WEEK 	 
		 *
		 *	DW 	-	Day of week	Week Day
		 *	WEEKDAY 	 
		 *
		 *	HH 	-	2 digit 24 hour hour of the day (e.g. 7pm = 19)	0 - 23	Hour
		 *	HOUR 	 
		 *
		 *	MI 	-	Minute	0 - 59	Minute
		 *	N 	 
		 *	MINUTE 	 
		 *
		 *	SS 	-	Second	0 - 59	Second
		 *	S 	 
		 *	SECOND 	 
		 *
		 *	MS 	-	Millisecond	0 - 999	Millisecond
		 *	MILLISECOND 	 
		 */
		if (methodNameI.compareTo("DATENAME") == 0) {
			// DATENAME output is always character text from TO_CHAR, so a number such as the year
			// comes back as a string like '2024'.
			if (x.parameters.size() == 2) {
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				if (param0 instanceof SqlIdentifierExpr) { // datepart
					String datepartText = ((SqlIdentifierExpr) param0).value;
					if (datepartText == null || datepartText.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}
					datepartText = datepartText.toUpperCase(Locale.ENGLISH);
					// Abbreviations are the same as in DATEADD. QUARTER uses the single-character
					// Q mask, so May gives '2'.
					if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'YYYY')");
					} else if ("QUARTER".equals(datepartText) || "QQ".equals(datepartText) || "Q".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'Q')");
					} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'MM')");
					} else if ("DAYOFYEAR".equals(datepartText) || "DY".equals(datepartText)|| "Y".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'DDD')");
					} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'DD')");
					} else if ("WEEK".equals(datepartText) || "WK".equals(datepartText) || "WW".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'IW')");
					} else if ("WEEKDAY".equals(datepartText) || "DW".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'DAY')");
					} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'HH24')");
					} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText)|| "N".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'MI')");
					} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText)|| "S".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'SS')");
					} else if ("MILLISECOND".equals(datepartText) || "MS".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'SSxFF3')");
					} else {
						throw new FormaterException("not support datepart:" + datepartText);
					}
				} else {
					throw new FormaterException("illegal datepart.");
				}
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * WEEK(time) --> TO_NUMBER(TO_CHAR(time, 'WW'))
		 */
		if (methodNameI.compareTo("WEEK") == 0) {
			// Wrapping in TO_NUMBER makes the week a number rather than text, e.g. 10 instead of
			// '10'.
			if (x.parameters.size() == 1) {
				buffer.append("TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", 'WW'))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}
		// Any other name falls through here, and the caller handles the call with its general
		// formatting.
		return false;
	}

	/**
	 * res: TO_CHAR(a, 'YYYY-MM-DD')
	 *		TO_CHAR(a, 'YYYY-MM-DD HH24:MI:SS')
	 *		TO_CHAR(a, 'YYYY-MM-DD HH24:MI:SS.FF9')
	 *		TRIM(TO_CHAR(x, '999999999999999999999999999990D99'))
	 * 		TO_CHAR(x)
	 */
	protected void format_TOCHAR_Invoke(SqlMethodInvokeExpr x) throws FormaterException {
		// One argument: a null literal, a floating-point literal, or any other expression wrapped
		// in plain TO_CHAR.
		if(x.parameters.size() == 1){
			if(x.parameters.get(0) instanceof SqlNullExpr){
				// Written through `formatNullExpr` with no TO_CHAR around it.
				formatNullExpr((SqlNullExpr) x.parameters.get(0));
			}
			else if(x.parameters.get(0) instanceof SqlDoubleExpr){
				// Builds the number mask from the literal's own text: one 9 for each integer digit
				// after the first, then 0D, then one 9 for each fractional digit. For "123.45",
				// `idx_pnt` is 3 and `length` is 6, giving 99, 0D, 99, so the mask is '990D99'.
				// The 0 keeps a leading zero, so "0.5" uses '0D9' and prints 0.5.
				buffer.append("TRIM(TO_CHAR(");
				String floatText = ((SqlDoubleExpr)x.parameters.get(0)).text;
				int length = floatText.length();
				int idx_pnt = floatText.indexOf('.');
				buffer.append(floatText);
				buffer.append(", '");
				for (int i = 1; i < idx_pnt; i++) {
					buffer.append("9"); 
				}
				buffer.append("0D");
				for (int i = 0; i < length - idx_pnt - 1; i++) {
					buffer.append("9"); 						
				}
				buffer.append("'))");
			} 
			else {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(")");
			}
		} else if(x.parameters.size() == 2 && x.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) x.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD')");
		} else if(x.parameters.size() == 2 && x.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) x.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
		} else if(x.parameters.size() == 2 && x.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) x.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
		} else if(x.parameters.size() == 3 && x.parameters.get(1).toString().equalsIgnoreCase("NUMBER")) {
			// A character third argument is used as the mask exactly as given, and TRIM removes
			// the padding that TO_CHAR adds.
			if(x.parameters.get(2) instanceof SqlCharExpr) {
				//res: trim(to_char(x,'9999999999999.9'))
				buffer.append("TRIM(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) x.parameters.get(2));
				buffer.append("))");
			}
			else if(x.parameters.get(2) instanceof SqlIntExpr) {
				//res: Trim(TO_CHAR(x,'999999999999999999999999999990D99999999999999999999999999999999999'))
				buffer.append("Trim(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", '999999999999999999999999999990D");
				// The integer third argument sets the number of 9s after D, so precision 2 gives
				// '999999999999999999999999999990D99'. Precision 0 leaves the mask ending in D.
				int precision = ((SqlIntExpr) x.parameters.get(2)).value;
				for (int i = 0; i < precision; i++) {
					buffer.append("9");
				}
				buffer.append("'))");
			} else {
				throw new FormaterException("unexcept parameters size: " + x.parameters.size());
			}
		} else {
			// Any other argument count or format, such as a two-argument call with a different
			// mask, is rejected, and the expression text is included in the message.
			throw new FormaterException("unexpect expression: '" + x + "'");
		}
	}

	/*
	 * Renders a parsed statement tree as SQL text for one target dialect. It overrides the shared
	 * formatter for date conversion, binary operators, PRIOR identifiers and UPDATE statements. Every
	 * method appends to the inherited buffer by walking the tree and handing child nodes back to
	 * formatExpr, so the output follows call order. The context and formaterContext entries are set
	 * only around the nested calls that need them. UPDATE statements take one of two forms: plain
	 * SET/WHERE with generated EXISTS filters, or, for a hinted subquery assignment, an update of an
	 * inline view built by rewriting the subquery.
	 */
    /**
     * Accepts exactly one argument and always writes a two-argument call whose second argument is
     * the format chosen below. A character literal with a dot after its first character becomes
     * TO_TIMESTAMP with a fractional-seconds format. A literal with no colon gets a zero time
     * appended so it fits the full date-time format. Any other literal, and any non-literal
     * argument, is written unchanged inside TO_DATE with the default format.
     */
    protected void format_TO_DATE_Invoke(SqlMethodInvokeExpr expr) throws FormaterException {
        if (expr.parameters.size() != 1)
            throw new FormaterException("ERROR");

        String format = "'YYYY-MM-DD HH24:MI:SS'";
        if (expr.parameters.get(0) instanceof SqlCharExpr) {
            SqlCharExpr dateTimeSqlExpr = (SqlCharExpr) expr.parameters.get(0);
            if (dateTimeSqlExpr.text.indexOf(".") > 0) {
                buffer.append("TO_TIMESTAMP");
                buffer.append("(");
                format = "'YYYY-MM-DD HH24:MI:SS:FF9'";
                formatExpr(new SqlCharExpr(dateTimeSqlExpr.text));
            } else if (dateTimeSqlExpr.text.indexOf(":") < 0) {
                buffer.append("TO_DATE");
                buffer.append("(");
                // A trailing space already separates the date part, so only the time digits are
                // added; otherwise the leading space is included too, giving one space in both
                // cases.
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
            formatExpr((SqlExpr)expr.parameters.get(0));
        }

        buffer.append(", ").append(format).append(")");
    }

    /**
     * Operators needing special output are handled first, and each of them returns. Operator 0
     * falls through to the generic path when no string operand is found. The generic path writes
     * the left operand, the symbol from the switch and then the right operand, wrapped in
     * parentheses when appendBrace is set. Operators 3, 4, 5 and 17, and any operator the switch
     * does not list, raise FormaterException after the left operand is already written.
     */
    @Override
    protected void formatBinaryOpExpr(SqlBinaryOpExpr expr, boolean appendBrace) throws FormaterException {
        // Operator 21 is written as a MOD(left, right) call instead of an infix symbol.
        if (expr.operator == 21) {
            buffer.append("MOD(");
            formatExpr(expr.left);
            buffer.append(", ");
            formatExpr(expr.right);
            buffer.append(")");
            return;
        } else if (expr.operator == 13) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NULL)");
            return;
        } else if (expr.operator == 41) {
            buffer.append("(");
            formatExpr(expr.left);
            buffer.append(" IS NOT NULL)");
            return;
        } else if (expr.operator == 0) {

            // Operator 0 becomes || concatenation when either operand is a character literal, so
            // 'A' + name is written as 'A' || name.
            if (expr.left instanceof SqlCharExpr || expr.left instanceof SqlNCharExpr || expr.right instanceof SqlCharExpr || expr.right instanceof SqlNCharExpr) {
                formatExpr(expr.left);
                buffer.append(" || ");
                formatExpr(expr.right);
                return;
            }
            // A left operand calling one of these string functions also marks the expression as
            // concatenation; on the right only CHAR is recognised.
            if (expr.left instanceof SqlMethodInvokeExpr) {
                SqlMethodInvokeExpr funcExpr = (SqlMethodInvokeExpr) expr.left;
                if (
                    funcExpr.methodName.equals("CHAR") ||
                        funcExpr.methodName.equals("LTRIM") ||
                        funcExpr.methodName.equals("RTRIM") ||
                        funcExpr.methodName.equals("LCASE") ||
                        funcExpr.methodName.equals("LOWER") ||
                        funcExpr.methodName.equals("UPPER") ||
                        funcExpr.methodName.equals("UCASE") ||
                        funcExpr.methodName.equals("SUBSTR")
                ) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }

            if (expr.right instanceof SqlMethodInvokeExpr) {
                SqlMethodInvokeExpr funcExpr = (SqlMethodInvokeExpr) expr.right;
                if (
                    funcExpr.methodName.equals("CHAR")
                ) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }


            // A nested binary operand counts when one of its own direct operands is a literal, so
            // an operand like ('A' + x) turns the outer operator into ||. Deeper nesting is not
            // inspected, and if nothing matches, the generic path writes +.
            if (expr.left instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.left;
                if (binaryOpExpr.left instanceof SqlCharExpr || binaryOpExpr.left instanceof SqlNCharExpr || binaryOpExpr.right instanceof SqlCharExpr || binaryOpExpr.right instanceof SqlNCharExpr) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }

            if (expr.right instanceof SqlBinaryOpExpr) {
                SqlBinaryOpExpr binaryOpExpr = (SqlBinaryOpExpr) expr.right;
                if (binaryOpExpr.left instanceof SqlCharExpr || binaryOpExpr.left instanceof SqlNCharExpr || binaryOpExpr.right instanceof SqlCharExpr || binaryOpExpr.right instanceof SqlNCharExpr) {
                    formatExpr(expr.left);
                    buffer.append(" || ");
                    formatExpr(expr.right);
                    return;
                }
            }
        } else if (expr.operator == 8) {
            // The parenthesis is opened once around the whole flattened chain rather than around
            // each OR.
            if (appendBrace) {
                buffer.append("(");
            }

            // Flattens nested OR chains without recursion; pending right operands are kept in a stack.
            List list = new ArrayList();
            SqlExpr sqlExpr = expr;
            // Trace for (a OR b) OR c: the left child is an OR, so c is pushed and the walk moves
            // into (a OR b). a is written followed by " OR ", then b is written. The stack is not
            // empty, so " OR " is added and c is popped and written. The result is a OR b OR c.
            while (true) {
                // The walk ends only when the current node is finished and no pushed right operand
                // remains.
                if (sqlExpr == null && list.isEmpty()) {
                    if (appendBrace) {
                        buffer.append(")");
                    }
                    return;
                }

                while (sqlExpr != null) {
                    if (!(sqlExpr instanceof SqlBinaryOpExpr)) {
                        formatExpr(sqlExpr);
                        sqlExpr = null;
                    } else {
                        SqlBinaryOpExpr sqlBExpr = (SqlBinaryOpExpr) sqlExpr;
                        if (sqlBExpr.operator == 8) {
                            // A left child that is itself an OR is walked into, and its right
                            // sibling is pushed so that it is written after the whole left
                            // subtree. Any other left child is written in one call, followed by
                            // OR.
                            if (sqlBExpr.left instanceof SqlBinaryOpExpr) {
                                SqlBinaryOpExpr binaryOpLeft = (SqlBinaryOpExpr) sqlBExpr.left;
                                if (binaryOpLeft.operator == 8) {
                                    list.add(sqlBExpr.right);
                                    sqlExpr = binaryOpLeft;
                                } else {
                                    formatExpr(binaryOpLeft);
                                    buffer.append(" OR ");
                                    sqlExpr = sqlBExpr.right;
                                }
                            } else {
                                formatExpr(sqlBExpr.left);
                                buffer.append(" OR ");
                                sqlExpr = sqlBExpr.right;
                            }
                        } else {
                            formatExpr(sqlExpr);
                            sqlExpr = null;
                        }
                    }
                }

                // Each popped operand needs a leading OR, because the subtree just finished ended
                // without one.
                if (!list.isEmpty()) {
                    buffer.append(" OR ");
                    sqlExpr = (SqlExpr) list.remove(list.size() - 1);
                }
            }
        } else if (expr.operator == 10) {
            formatExpr(expr.left);
            buffer.append(" = ");
            // When the left side is an identifier that isToUpperCaseExpr accepts and the right
            // side is a character literal, the literal goes through formatChar with the
            // toUpperCase entry present. The entry is reset to null straight after, so it covers
            // only this one literal.
            if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
                context.put("toUpperCase", "toUpperCase");
                formatChar((SqlCharExpr) expr.right);
                context.put("toUpperCase", null);
            } else {
                formatExpr(expr.right);
            }
            return;
        } else if (expr.operator == 20) {
            // Operator 20 joins its operands with a dot; formatSelectForUpdate builds such nodes
            // for its qualifier.column items.
            formatExpr(expr.left);
            buffer.append(".");
            formatExpr(expr.right);
            return;
        } else if (expr.operator == 43) {
            // binaryOpWithEscape stays true while both sides are written, so the generic path
            // below passes false as the second formatExpr argument for its left operand. It is set
            // back to false afterwards.
            formaterContext.setProperty("binaryOpWithEscape", "true");
            formatExpr(expr.left, false);
            buffer.append(" ESCAPE ");
            formatExpr(expr.right, false);
            formaterContext.setProperty("binaryOpWithEscape", "false");
            return;
        } else if (expr.operator == 1) {
            // Identifier, character and national-character aliases are written as their
            // upper-cased text without going through formatExpr; any other alias node is formatted
            // normally.
            formatExpr(expr.left);
            buffer.append(" AS ");
            if (expr.right instanceof SqlIdentifierExpr) {
                String alias = ((SqlIdentifierExpr) expr.right).value.toUpperCase();
                buffer.append(alias);
            } else if (expr.right instanceof SqlCharExpr) {
                String alias = ((SqlCharExpr) expr.right).text.toUpperCase();
                buffer.append(alias);
            } else if (expr.right instanceof SqlNCharExpr) {
                String alias = ((SqlNCharExpr) expr.right).text.toUpperCase();
                buffer.append(alias);
            } else {
                formatExpr(expr.right);
            }
            return;
        }

        if (appendBrace) {
            buffer.append("(");
        }

        // A missing property gives null, which Boolean.parseBoolean reads as false.
        boolean binaryOpWithEscape = Boolean.parseBoolean((String) formaterContext.getProperty("binaryOpWithEscape"));

        // Operators 45 and 46 compare both operands in lower case, so a 45 b is written as
        // LOWER(a) LIKE LOWER(b).
        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append("LOWER(");
        }

        if (binaryOpWithEscape) {
            formatExpr(expr.left, false);
        } else {
            formatExpr(expr.left);
        }

        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append(")");
        }

        // Each case only appends the operator symbol; the right operand is written after the
        // switch unless a LIKE case returns early.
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

                // For case 18 the literal gets the same toUpperCase handling as the = case. The early return
                // skips the common tail, so the closing parenthesis must be written here.
                if (expr.operator != 45 && expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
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

                // Same literal handling as the LIKE case above, also closing its own parenthesis
                // before returning.
                if (expr.left instanceof SqlIdentifierExpr && isToUpperCaseExpr((SqlIdentifierExpr) expr.left) && expr.right instanceof SqlCharExpr) {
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

        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append("LOWER(");
        }

        formatExpr(expr.right);

        if (expr.operator == 45 || expr.operator == 46) {
            buffer.append(")");
        }

        if (appendBrace) {
            buffer.append(")");
        }
    }

    /**
     * Writes PRIOR followed by the identifier's raw value, without going through formatExpr.
     */
    @Override
    protected void formatPriorIdentifierExpr(SqlPriorIdentifierExpr expr) throws FormaterException {
        buffer.append("PRIOR ");
        buffer.append(expr.value);
    }

    /**
     * Writes UPDATE table [alias] SET items WHERE condition, using the flag to put commas between
     * items. Unlike formatUpdateStmt_old, it reads no hints and adds no EXISTS filters. A non-null
     * tableSource raises FormaterException.
     */
    protected void formatUpdateStmtForSepecific(SqlUpdate update) throws FormaterException {
        buffer.append("UPDATE ");
        buffer.append(update.updateTable.name);
        if (update.updateTable.alias != null) {
            buffer.append(" ");
            buffer.append(update.updateTable.alias);
        }
        buffer.append(" SET ");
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

        if (update.tableSource != null) {
            throw new FormaterException("not support");
        }

        if (update.condition != null) {
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }
    }

    /**
     * The inline-view form is used only when the first update item is a subquery assignment whose
     * subquery has at least one hint. Every other update, including one whose later items are
     * subqueries, goes to formatUpdateStmt_old. An empty update list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    @Override
    protected void formatUpdateStmt(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        if (update.updateList.get(0) instanceof SubQueryUpdateItem) {
            SubQueryUpdateItem queryItem = (SubQueryUpdateItem) update.updateList.get(0);
            if (queryItem.subQuery != null && !queryItem.subQuery.getHints().isEmpty()) {
                formatUpdateStmt_New(stmt);
                return;
            }
        }

        formatUpdateStmt_old(stmt);
    }

    /**
     * Writes UPDATE hints (rewritten subquery) SET KSQL_V_0=KSQL_T_0, ..., so target columns are
     * assigned through the select items of an inline view. formatSelectForUpdate must run before
     * formatSelectBase, because it adds the table, condition, hint and aliased items that the
     * written SELECT relies on.
     */
    private void formatUpdateStmt_New(SqlUpdateStmt stmt) throws FormaterException {
        SqlUpdate update = stmt.update;
        if (update.updateList.get(0) instanceof SubQueryUpdateItem) {
            String tPrefix = "KSQL_T_";
            String vPrefix = "KSQL_V_";
            buffer.append("UPDATE ");
            buffer.append(getHints().formatHints(update.getHints(), update));

            buffer.append("(");
            SubQueryUpdateItem queryItem = (SubQueryUpdateItem) update.updateList.get(0);
            formatSelectForUpdate(queryItem.subQuery, update, queryItem, tPrefix, vPrefix);
            formatSelectBase(queryItem.subQuery);
            buffer.append(") SET ");
            // The i-th target column is paired with the select item aliased KSQL_T_i, so the
            // subquery must yield at least as many items as there are listed columns. For two
            // columns the tail is SET KSQL_V_0=KSQL_T_0, KSQL_V_1=KSQL_T_1.
            List cols = queryItem.columnList;
            for (int i = 0; i < cols.size(); i++) {
                buffer.append((i > 0) ? ", " : "")
                    .append(vPrefix).append(i).append("=").append(tPrefix).append(i);
            }
            // No WHERE clause follows, because the update condition has already been merged into
            // the subquery's own condition.
            return;
        } else {
            buffer.append("UPDATE ");
            buffer.append(getHints().formatHints(update.getHints(), update));
            buffer.append(update.updateTable.name);
            if (update.updateTable.alias != null) {
                buffer.append(" ");
                buffer.append(update.updateTable.alias);
            }
            buffer.append(" SET ");
            boolean flag = false;

            SqlUpdateItem item;
            for (Iterator iterator = update.updateList.iterator(); iterator.hasNext(); flag = true) {
                buffer.append(flag ? ", " : "");
                item = (SqlUpdateItem) iterator.next();
                buffer.append(item.name);
                buffer.append(" = ");
                this.formatExpr(item.expr);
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

    /**
     * Rewrites the subquery tree in place so it can serve as an updatable view. The update table
     * is added to its FROM unless tableSourceExist already finds it there. The update condition is
     * ANDed into its WHERE and BYPASS_UJVC is put first among its hints. Its own select items are
     * re-aliased, and one qualifier.column item per target column is appended. For a union, each
     * branch is rewritten the same way.
     */
    private void formatSelectForUpdate(SqlSelectBase select, SqlUpdate update, SubQueryUpdateItem queryItem, String tPrefix, String vPrefix) {
        if (select instanceof SqlSelect) {
            SqlSelect sSelect = (SqlSelect) select;
            boolean tableSourceExist = tableSourceExist(select, update.updateTable.name, update.updateTable.alias);
            if (!tableSourceExist) {
                if (sSelect.tableSource == null) {
                    sSelect.tableSource = update.updateTable;
                } else if (update.updateTable != null) {
                    SqlJoinedTableSource sjts = new SqlJoinedTableSource();
                    sjts.joinType = 4;
                    sjts.left = update.updateTable;
                    sjts.right = sSelect.tableSource;
                    sSelect.tableSource = sjts;
                }
            }
            if (update.condition != null) {
                if (sSelect.condition == null) {
                    sSelect.condition = update.condition;
                } else {
                    // Operator 7, which formatBinaryOpExpr writes as AND, combines the subquery's
                    // own condition with the update condition.
                    SqlBinaryOpExpr opExpr = new SqlBinaryOpExpr();
                    opExpr.operator = 7;
                    opExpr.left = sSelect.condition;
                    opExpr.right = update.condition;
                    sSelect.condition = opExpr;
                }
            }
            sSelect.getHints().add(0, new KHint("BYPASS_UJVC"));
            // Aliases are set before the KSQL_V_ items are appended, so the numbering covers only
            // the subquery's own items; two items become KSQL_T_0 and KSQL_T_1.
            for (int i = 0; i < sSelect.selectList.size(); i++) {
                SqlSelectItem item = (SqlSelectItem) sSelect.selectList.get(i);
                item.alias = tPrefix + i;
            }

            // The appended items are qualified by the table alias, or by the table name when the
            // alias is null or blank.
            String name = update.updateTable.alias;
            if (name == null || name.trim().length() == 0) {
                name = update.updateTable.name;
            }
            for (int i = 0; i < queryItem.columnList.size(); i++) {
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
     * A union contains the table if either branch does; any other select kind yields false.
     */
    private boolean tableSourceExist(SqlSelectBase select, String name, String alais) {
        if (select instanceof SqlSelect) {
            SqlSelect sSelect = (SqlSelect) select;
            return tableSourceExist(sSelect.tableSource, name, alais);
        } else if (select instanceof SqlUnionSelect) {
            SqlUnionSelect unionSelect = (SqlUnionSelect) select;
            if (tableSourceExist(unionSelect.left, name, alais)) return true;
            return tableSourceExist(unionSelect.right, name, alais);
        }
        return false;
    }

    /**
     * Table names match ignoring case, but aliases must match exactly. A null update alias matches
     * only a source that also has no alias, so t and t with alias x are treated as different.
     * Joins are searched on both sides, and any other source kind never matches.
     */
    private boolean tableSourceExist(SqlTableSourceBase tableSource, String name, String alais) {
        if (tableSource instanceof SqlTableSource) {
            SqlTableSource ts = (SqlTableSource) tableSource;
            if (alais == null) {
                return ts.alias == null && name.equalsIgnoreCase(ts.name);
            } else {
                return alais.equals(ts.alias) && name.equalsIgnoreCase(ts.name);
            }
        } else if (tableSource instanceof SqlJoinedTableSource) {
            SqlJoinedTableSource ts = (SqlJoinedTableSource) tableSource;
            if (tableSourceExist(ts.left, name, alais)) return true;
            return tableSourceExist(ts.right, name, alais);
        }
        return false;
    }

    /**
     * Writes the plain UPDATE ... SET ... WHERE form. Then, unless the update hints contain
     * NOT_GEN_EXISTS, it adds an EXISTS (subquery) test for every subquery assignment, so only
     * rows for which that subquery returns a row are changed.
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

        if (update.tableSource != null) {
            throw new FormaterException("not support");
        }

        // whereFlag records whether WHERE is already written, so each EXISTS is either joined with
        // AND or opens the clause. With no condition and two subquery items, the tail is WHERE
        // EXISTS (...) AND EXISTS (...).
        boolean whereFlag = false;
        if (update.condition != null) {
            whereFlag = true;
            buffer.append(" WHERE ");
            formatExpr(update.condition);
        }

        if (!KHints.containHint(update.getHints(), "NOT_GEN_EXISTS")) {
            // The iterator is taken afresh because the first pass over the update list has already
            // used it up.
            iterator = update.updateList.iterator();
            while (iterator.hasNext()) {
                AbstractUpdateItem abstract_item = (AbstractUpdateItem) iterator.next();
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

	/*
	 * Turns a parsed SQL statement tree into procedural block script text, appending to the shared
	 * `buffer` inherited from SQLFormater. Statements in a block are routed through `formatStmt(block,
	 * stmt)`. That way if, while, cursor-loop and continue statements can see the enclosing block,
	 * whose extended attributes hold the loop counters. Those counters link each while loop's end
	 * label to the `goto` emitted for a continue. Variable and cursor names lose a leading '@'.
	 * Declared data types are mapped to the target type names, and long IN lists are split into
	 * several IN groups.
	 */
	protected void formatBlockStmt(SqlBlockStmt stmt) throws FormaterException {
		// The declare keyword is written only when there is at least one declaration; an empty or
		// null list goes straight to `begin`.
		if ((stmt.declItemList != null) && (stmt.declItemList.size() > 0)) {
			this.buffer.append("declare\n");

			int size = stmt.declItemList.size();
			for (int i = 0; i < size; ++i) {
				SqlBlockStmt.DeclItem item = (SqlBlockStmt.DeclItem) stmt.declItemList.get(i);
				if (item instanceof SqlBlockStmt.DeclVarItem) {
					SqlBlockStmt.DeclVarItem varItem = (SqlBlockStmt.DeclVarItem) item;

					String name = varItem.name;
					// Only one leading '@' is removed, so "@@x" is written as "@x"; a null or
					// empty name is appended unchanged.
					if ((name != null) && (name.length() > 0) && (name.charAt(0) == '@')) {
						name = name.substring(1);
						this.buffer.append(name);
					} else {
						this.buffer.append(name);
					}

					this.buffer.append(" ");

					// Type names are matched case-insensitively. The char family maps to
					// CHAR(length), the varchar family to VARCHAR2(length), integer types to
					// NUMBER, DATETIME and DATE to TIMESTAMP, and CLOB to NCLOB.
					if (varItem.dataType.equalsIgnoreCase("CHAR")) {
						this.buffer.append("CHAR (");
						this.buffer.append(varItem.length);
						this.buffer.append(")");
					} else if ((varItem.dataType.equalsIgnoreCase("VARCHAR"))
							|| (varItem.dataType.equalsIgnoreCase("VARCHAR2"))) {
						this.buffer.append("VARCHAR2 (");
						this.buffer.append(varItem.length);
						this.buffer.append(")");
					} else if (varItem.dataType.equalsIgnoreCase("NCHAR")) {
						this.buffer.append("CHAR (");
						this.buffer.append(varItem.length);
						this.buffer.append(")");
					} else if ((varItem.dataType.equalsIgnoreCase("NVARCHAR"))
							|| (varItem.dataType.equalsIgnoreCase("VARCHAR2"))) {
						this.buffer.append("VARCHAR2 (");
						this.buffer.append(varItem.length);
						this.buffer.append(")");
					} else if ((varItem.dataType.equalsIgnoreCase("NUMBER"))
							|| (varItem.dataType.equalsIgnoreCase("DECIMAL"))) {
						// A negative precision means none was given, so plain NUMBER is written
						// and scale is ignored.
						if (varItem.precision >= 0) {
							this.buffer.append("NUMBER (");
							this.buffer.append(varItem.precision);
							this.buffer.append(", ");
							this.buffer.append(varItem.scale);
							this.buffer.append(")");
						} else {
							this.buffer.append("NUMBER");
						}

					} else if ((varItem.dataType.equalsIgnoreCase("INT"))
							|| (varItem.dataType.equalsIgnoreCase("INTEGER"))) {
						this.buffer.append("NUMBER");
					} else if (varItem.dataType.equalsIgnoreCase("SMALLINT")) {
						this.buffer.append("NUMBER");
					} else if ((varItem.dataType.equalsIgnoreCase("DATETIME"))
							|| (varItem.dataType.equalsIgnoreCase("DATE"))) {
						this.buffer.append("TIMESTAMP");
					} else if (varItem.dataType.equalsIgnoreCase("LONG")) {
						this.buffer.append("LONG");
					} else if ((varItem.dataType.equalsIgnoreCase("RAW"))
							|| (varItem.dataType.equalsIgnoreCase("BINARY"))) {
						this.buffer.append("RAW");
					} else if ((varItem.dataType.equalsIgnoreCase("LONG RAW"))
							|| (varItem.dataType.equalsIgnoreCase("VARBINARY"))) {
						this.buffer.append("LONG RAW");
					} else if (varItem.dataType.equalsIgnoreCase("ROWID")) {
						this.buffer.append("ROWID");
					} else if (varItem.dataType.equalsIgnoreCase("BLOB")) {
						this.buffer.append("BLOB");
					} else if (varItem.dataType.equalsIgnoreCase("CLOB")) {
						this.buffer.append("NCLOB");
					} else if (varItem.dataType.equalsIgnoreCase("NCLOB")) {
						this.buffer.append("NCLOB");
					} else if (varItem.dataType.equalsIgnoreCase("BFILE")) {
						this.buffer.append("BFILE");
					} else if (varItem.dataType.equalsIgnoreCase("UROWID")) {
						this.buffer.append("UROWID");
					} else if (varItem.dataType.equalsIgnoreCase("FLOAT")) {
						// A FLOAT length of 0 is treated as unspecified and gives bare FLOAT.
						if (varItem.length != 0) {
							this.buffer.append("FLOAT (");
							this.buffer.append(varItem.length);
							this.buffer.append(")");
						} else {
							this.buffer.append("FLOAT");
						}
					} else {
						// Any type not listed aborts the whole formatting with this exception
						// rather than emitting a guess.
						throw new FormaterException("not support datatype, column name is '" + varItem.name
								+ "' datatype is '" + varItem.dataType + "'");
					}

					// The default value is formatted as a full expression after ":=", so it may
					// reference other variables, whose '@' is also stripped.
					if (varItem.defaultValueExpr != null) {
						this.buffer.append(" := ");
						formatExpr(varItem.defaultValueExpr);
					}
					this.buffer.append(";\n");
				} else if (item instanceof SqlBlockStmt.DeclCurItem) {
					SqlBlockStmt.DeclCurItem curItem = (SqlBlockStmt.DeclCurItem) item;

					this.buffer.append("CURSOR ");

					String name = curItem.name;
					if ((name != null) && (name.length() > 0) && (name.charAt(0) == '@')) {
						name = name.substring(1);
						this.buffer.append(name);
					} else {
						this.buffer.append(name);
					}

					this.buffer.append(" IS ");
					// The cursor query is written with formatSelectBase, giving "CURSOR name IS
					// <select>;".
					formatSelectBase(curItem.select);
					this.buffer.append(";\n");
				} else {
					throw new FormaterException("not support statement:" + item);
				}
			}

		}

		this.buffer.append("begin\n");
		int size = stmt.stmtList.size();
		for (int i = 0; i < size; ++i) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			// Passing this block, rather than calling the single-argument formatStmt, is what lets
			// nested loops and continue statements reach the block's loop counters.
			formatStmt(stmt, itemStmt);
			this.buffer.append(";\n");
		}

		this.buffer.append("end;");
	}

	protected void formatSetLocalVariantStmt(SqlSetLocalVariantStmt stmt) throws FormaterException {
		// Both sides go through formatExpr, so a variable target such as "@a" comes out as "a :=
		// ...".
		formatExpr(stmt.variant);
		this.buffer.append(" := ");
		formatExpr(stmt.value);
	}

	protected void formatVarRef(SqlVarRefExpr expr) throws FormaterException {
		String name = expr.text;
		if ((name != null) && (name.length() > 0) && (name.charAt(0) == '@')) {
			name = name.substring(1);
			this.buffer.append(name);
		} else {
			this.buffer.append(expr.text);
		}
	}

	protected void formatIfStmt(SqlIfStmt stmt) throws FormaterException {
		// Without a block, nested statements are formatted with a null block.
		formatIfStmt(null, stmt);
	}

	protected void formatIfStmt(SqlBlockStmt block, SqlIfStmt stmt) throws FormaterException {
		// An EXISTS condition is not placed in the IF directly. Instead a local CNT is declared,
		// formatIFExistSelectBase writes the subquery statement, and the branch is chosen by
		// comparing CNT.
		if ((stmt.condition instanceof SqlExistsExpr)) {
			SqlExistsExpr existExpr = (SqlExistsExpr) stmt.condition;

			this.buffer.append("DECLARE CNT PLS_INTEGER;\n");
			this.buffer.append("BEGIN\n");
			formatIFExistSelectBase(existExpr.subQuery);
			this.buffer.append(";\n");
			// NOT EXISTS tests "CNT = 0" and EXISTS tests "CNT > 0".
			if (existExpr.not) {
				this.buffer.append("IF CNT = 0 THEN\n");
			} else {
				this.buffer.append("IF CNT > 0 THEN\n");
			}

			for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
				// Each branch statement is wrapped as quoted dynamic SQL, "EXECUTE IMMEDIATE
				// '...';", one per statement.
				this.buffer.append("EXECUTE IMMEDIATE '");
				// The context flag marks that the nested statement is being written inside a
				// quoted script string; it is cleared after each statement so later formatting is
				// unaffected.
				this.context.put("isScriptContext", "1");
				// The offset where the nested statement text begins is recorded so escapeQuotes can
				// work on just that text. Its returned builder replaces `buffer`.
				int pos = this.buffer.length();
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				this.buffer = escapeQuotes(this.buffer, pos);
				this.buffer.append("';\n");
				this.context.put("isScriptContext", null);
			}

			int falseListCount = stmt.falseStmtList.size();
			if (falseListCount > 0) {
				this.buffer.append("ELSE\n");
				for (int i = 0; i < falseListCount; ++i) {
					this.buffer.append("EXECUTE IMMEDIATE '");
					this.context.put("isScriptContext", "1");
					int pos = this.buffer.length();
					SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
					formatStmt(block, itemStmt);
					this.buffer = escapeQuotes(this.buffer, pos);
					this.buffer.append("';\n");
					this.context.put("isScriptContext", null);
				}
			}

			this.buffer.append("END IF;\n");
			this.buffer.append("END;");
		} else {
			// The ordinary condition path writes the condition straight into the IF. It uses the
			// same EXECUTE IMMEDIATE wrapping and escapeQuotes, but does not set the script-context
			// flag.
			this.buffer.append("DECLARE\n");

			this.buffer.append("BEGIN\n");
			this.buffer.append("IF ");
			formatExpr(stmt.condition);
			this.buffer.append(" THEN\n");
			for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
				this.buffer.append(" EXECUTE IMMEDIATE '");
				int pos = this.buffer.length();
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				this.buffer = escapeQuotes(this.buffer, pos);
				this.buffer.append("';\n");
			}

			// The false list is checked for null here before its size is read.
			if ((stmt.falseStmtList != null) && (stmt.falseStmtList.size() > 0)) {
				this.buffer.append("ELSE\n");
				for (int i = 0; i < stmt.falseStmtList.size(); ++i) {
					this.buffer.append(" EXECUTE IMMEDIATE '");
					int pos = this.buffer.length();
					SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
					formatStmt(block, itemStmt);
					this.buffer = escapeQuotes(this.buffer, pos);
					this.buffer.append("';\n");
				}
			}

			this.buffer.append("END IF;\n");
			this.buffer.append("END;\n");
		}
	}

	protected void formatWhileStmt(SqlWhileStmt stmt) throws FormaterException {
		formatWhileStmt(null, stmt);
	}

	protected void formatWhileStmt(SqlBlockStmt block, SqlWhileStmt stmt) throws FormaterException {
		Integer loopCount = null;
		// Loop numbers live in the block's extended attributes, shared by every loop formatted
		// against the same block. LOOP_COUNT only rises, so sibling loops get distinct names: the
		// first is 0, the next 1.
		Integer outerLoopCount = null;
		if (block != null) {
			Map attrs = block.extendedAttributes();
			outerLoopCount = (Integer) attrs.get("CURRENT_LOOP_COUNT");
			loopCount = (Integer) attrs.get("LOOP_COUNT");
			if (loopCount == null) {
				loopCount = Integer.valueOf(0);
			} else {
				loopCount = Integer.valueOf(loopCount.intValue() + 1);
			}
			attrs.put("LOOP_COUNT", loopCount);
			// CURRENT_LOOP_COUNT tells a continue inside this body which loop's end label to jump to.
			attrs.put("CURRENT_LOOP_COUNT", loopCount);
		}

		String loopName = "ksql_loop_" + loopCount;

		this.buffer.append("while ");
		formatExpr(stmt.condition);
		this.buffer.append(" loop\n");
		// The body is wrapped in its own begin/end so the label below sits after it and still
		// inside the loop.
		this.buffer.append("begin\n");
		for (int i = 0; i < stmt.stmtList.size(); ++i) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(block, itemStmt);
			this.buffer.append(";\n");
		}
		this.buffer.append("end;\n");
		// label at the end of the loop body, target of "continue" (goto)
		this.buffer.append("<<");
		this.buffer.append(loopName);
		// The NULL statement follows the label so the label has an executable statement to attach
		// to.
		this.buffer.append("_end>>\nNULL;\n");
		this.buffer.append("end loop");

		restoreCurrentLoop(block, outerLoopCount);
	}

	protected void formatDeallocateStmt(SqlDeallocateStmt stmt) throws FormaterException {
		// Deallocation produces only a comment line; the ";\n" the block loop appends lands inside
		// that comment.
		this.buffer.append("-- skip deallocate");
	}

	protected void formatCloseStmt(SqlCloseStmt stmt) throws FormaterException {
		this.buffer.append("CLOSE ");
		this.buffer.append(stmt.curName);
	}

	protected void formatOpenStmt(SqlOpenStmt stmt) throws FormaterException {
		this.buffer.append("OPEN ");
		this.buffer.append(stmt.curName);
	}

	protected void formatCursorLoopStmt(SqlCursorLoopStmt stmt) throws FormaterException {
		formatCursorLoopStmt(null, stmt);
	}

	/**
	 * Emits open, then a loop that fetches into the target list, exits on the cursor's %notfound,
	 * runs the body, and finally closes the cursor. The loop counters are updated only when a
	 * block is supplied.
	 */
	protected void formatCursorLoopStmt(SqlBlockStmt block, SqlCursorLoopStmt stmt) throws FormaterException {
		Integer loopCount = null;
		Integer outerLoopCount = null;
		if (block != null) {
			Map attrs = block.extendedAttributes();
			outerLoopCount = (Integer) attrs.get("CURRENT_LOOP_COUNT");
			loopCount = (Integer) attrs.get("LOOP_COUNT");
			if (loopCount == null) {
				loopCount = Integer.valueOf(0);
			} else {
				loopCount = Integer.valueOf(loopCount.intValue() + 1);
			}
			attrs.put("LOOP_COUNT", loopCount);
			attrs.put("CURRENT_LOOP_COUNT", loopCount);
		}

		String curName = stmt.curName;
		// The '@' is stripped once here so the open, fetch, exit test and close all use the same
		// name.
		if ((curName != null) && (curName.length() > 0) && (curName.charAt(0) == '@')) {
			curName = curName.substring(1);
		}

		this.buffer.append("open ");
		this.buffer.append(curName);
		this.buffer.append(";\n");
		this.buffer.append("loop\n");
		this.buffer.append("fetch ");
		this.buffer.append(curName);
		this.buffer.append(" into ");

		// Fetch targets are comma-separated, e.g. "fetch c into a, b;".
		int size = stmt.intoList.size();
		for (int i = 0; i < size; ++i) {
			if (i != 0) {
				this.buffer.append(", ");
			}
			SqlExpr expr = (SqlExpr) stmt.intoList.get(i);
			formatExpr(expr);
		}

		this.buffer.append(";\n");
		// The exit test follows the fetch, so the body never runs on a row that was not fetched.
		this.buffer.append("exit when ");
		this.buffer.append(curName);
		this.buffer.append("%notfound;\n");

		int size1 = stmt.stmtList.size();
		for (int i = 0; i < size1; ++i) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(block, itemStmt);
			this.buffer.append(";\n");
		}

		if (loopCount != null) {
			this.buffer.append("<<ksql_loop_").append(loopCount).append("_end>>\nNULL;\n");
		}
		this.buffer.append("end loop;\n");

		this.buffer.append("close ");
		this.buffer.append(curName);

		// As for while loops, CURRENT_LOOP_COUNT points at the enclosing loop again.
		restoreCurrentLoop(block, outerLoopCount);
	}

	/**
	 * Formats a standalone fetch with the same '@' stripping and comma-separated target list as
	 * the cursor loop.
	 */
	protected void formatFetchStmt(SqlFetchStmt stmt) throws FormaterException {
		this.buffer.append("fetch ");

		String curName = stmt.curName;
		if ((curName != null) && (curName.length() > 0) && (curName.charAt(0) == '@')) {
			curName = curName.substring(1);
		}

		this.buffer.append(curName);
		this.buffer.append(" into ");
		int size = stmt.intoList.size();
		for (int i = 0; i < size; ++i) {
			if (i != 0) {
				this.buffer.append(", ");
			}
			SqlExpr expr = (SqlExpr) stmt.intoList.get(i);
			formatExpr(expr);
		}
	}

	protected void formatBreakStmt(SqlBreakStmt stmt) throws FormaterException {
		// "exit" leaves the innermost enclosing loop, so break needs no loop number.
		this.buffer.append("exit");
	}

	protected void formatContinueStmt(SqlContinueStmt stmt) throws FormaterException {
		// A continue is formatted only through the block-aware overload, because it needs the
		// block's loop number.
		throw new FormaterException("not support format continue statement");
	}

	protected void formatContinueStmt(SqlBlockStmt block, SqlContinueStmt stmt) throws FormaterException {
		Integer loopCount = null;
		if (block != null) {
			Map attrs = block.extendedAttributes();
			// CURRENT_LOOP_COUNT is absent when there is no block or no loop has been formatted in
			// it. Both cases end in the exception below.
			loopCount = (Integer) attrs.get("CURRENT_LOOP_COUNT");
		}

		if (loopCount == null) {
			throw new FormaterException("Fatal Error.");
		}

		// The name is built exactly as in formatWhileStmt, so "goto ksql_loop_N_end" reaches the
		// label written after that loop's body.
		String loopName = "ksql_loop_" + loopCount;

		this.buffer.append("goto ");
		this.buffer.append(loopName);
		this.buffer.append("_end");
	}

	/**
	 * Only these four statement kinds need the block; every other kind is handed to the inherited
	 * single-argument formatStmt.
	 */
	protected void formatStmt(SqlBlockStmt block, SqlStmt stmt) throws FormaterException {
		if ((stmt instanceof SqlIfStmt)) {
			formatIfStmt(block, (SqlIfStmt) stmt);
		} else if ((stmt instanceof SqlWhileStmt)) {
			formatWhileStmt(block, (SqlWhileStmt) stmt);
		} else if ((stmt instanceof SqlCursorLoopStmt)) {
			formatCursorLoopStmt(block, (SqlCursorLoopStmt) stmt);
		} else if ((stmt instanceof SqlContinueStmt)) {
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
	 * These public static settings are shared by all formatter instances and are read on every
	 * IN-list format.
	 */
	public static String enableKsqlSplitIDSIN = "false";

	public static int idsizefortemtable = 500;

	/**
	 * Writes "(x IN (a, b, ...))" and starts a new "x IN (" group, joined by OR, at every 1000th
	 * counter step; NOT IN groups are joined by AND. With 2500 items the groups hold 999, 999 and
	 * 502.
	 */
	protected void formatInListExpr(SqlInListExpr expr) throws FormaterException {
		this.buffer.append("(");
		formatExpr(expr.expr);
		if (expr.not) {
			this.buffer.append(" NOT IN (");
		} else {
			this.buffer.append(" IN (");
		}
		Iterator iterator = expr.targetList.iterator();
		boolean flag = false;
		int index = 1;
		// long lists are split into several IN groups joined by OR / AND
		int splitSize = 1000;
		// When the flag is "true", splitting is effectively off (limit 10,000,000) unless
		// idsizefortemtable exceeds 1000, which restores the 1000 limit.
		if ("true".equals(enableKsqlSplitIDSIN)) {
			splitSize = 10000000;
			if (idsizefortemtable > 1000) {
				splitSize = 1000;
			}
		}
		while (iterator.hasNext()) {
			SqlExpr exprItem = (SqlExpr) iterator.next();
			if (index < splitSize) {
				if (flag) {
					this.buffer.append(", ");
				}
				formatExpr(exprItem);
				flag = true;
			} else {
				if (expr.not) {
					this.buffer.append(") AND ");
				} else {
					this.buffer.append(") OR ");
				}
				// The left-hand expression is formatted again for each group, so it appears once
				// per group in the output.
				formatExpr(expr.expr);
				if (expr.not) {
					this.buffer.append(" NOT IN (");
				} else {
					this.buffer.append(" IN (");
				}
				formatExpr(exprItem);
				index = 1;
				flag = true;
			}

			index++;
		}
		// The first parenthesis closes the last IN list, and the second closes the group opened at
		// the start. An empty target list gives "(x IN ())".
		this.buffer.append(")");
		this.buffer.append(")");
	}

	/**
	 * Dispatches on the runtime expression class to the matching formatter. Only binary operators
	 * receive `appendBrace`.
	 */
	public void formatExpr(SqlExpr expr, boolean appendBrace) throws FormaterException {
		// A null expression is rejected with IllegalArgumentException, not FormaterException.
		if (expr == null) {
			throw new IllegalArgumentException("expr is null");
		}

		if ((expr instanceof SqlAllColumnExpr)) {
			this.buffer.append("*");
		} else if ((expr instanceof SqlIdentifierExpr)) {
			formatIdentifierExpr(expr);
		} else if ((expr instanceof SqlIntExpr)) {
			this.buffer.append(((SqlIntExpr) expr).text);
		} else if ((expr instanceof SqlLongExpr)) {
			this.buffer.append(((SqlLongExpr) expr).text);
		} else if ((expr instanceof SqlDoubleExpr)) {
			this.buffer.append(((SqlDoubleExpr) expr).text);
		} else if ((expr instanceof SqlBinaryOpExpr)) {
			formatBinaryOpExpr((SqlBinaryOpExpr) expr, appendBrace);
		} else if ((expr instanceof SqlMethodInvokeExpr)) {
			formatMethodInvokeExpr((SqlMethodInvokeExpr) expr);
		} else if ((expr instanceof SqlAggregateExpr)) {
			formatAggregateExprExpr((SqlAggregateExpr) expr);
		} else if ((expr instanceof SqlCharExpr)) {
			formatChar((SqlCharExpr) expr);
		} else if ((expr instanceof SqlNCharExpr)) {
			formatNChar((SqlNCharExpr) expr);
		} else if ((expr instanceof SqlVarRefExpr)) {
			formatVarRef((SqlVarRefExpr) expr);
		} else if ((expr instanceof SqlCaseExpr)) {
			formatCaseExpr((SqlCaseExpr) expr);
		} else if ((expr instanceof SqlInListExpr)) {
			formatInListExpr((SqlInListExpr) expr);
		} else if ((expr instanceof SqlExistsExpr)) {
			formatExiststExpr((SqlExistsExpr) expr);
		} else if ((expr instanceof SqlInSubQueryExpr)) {
			formatInSubQueryExpr((SqlInSubQueryExpr) expr);
		} else if ((expr instanceof SqlAllExpr)) {
			formatAllExpr((SqlAllExpr) expr);
		} else if ((expr instanceof SqlBetweenExpr)) {
			formatBetweenExpr((SqlBetweenExpr) expr);
		} else if ((expr instanceof SqlAnyExpr)) {
			formatAnyExpr((SqlAnyExpr) expr);
		} else if ((expr instanceof SqlSomeExpr)) {
			formatSomeExpr((SqlSomeExpr) expr);
		} else if ((expr instanceof SqlNullExpr)) {
			this.buffer.append("NULL");
		} else if ((expr instanceof SqlDateTimeExpr)) {
			formatDateTimeExpr((SqlDateTimeExpr) expr);
		} else if ((expr instanceof QueryExpr)) {
			formatQueryExpr((QueryExpr) expr);
		} else if ((expr instanceof SqlPriorIdentifierExpr)) {
			formatPriorIdentifierExpr((SqlPriorIdentifierExpr) expr);
		} else if ((expr instanceof SqlNotExpr)) {
			formatNotExpr((SqlNotExpr) expr);
		} else if (expr.type == 28) {
			formatIdentityExpr(expr);
		} else {
			throw new FormaterException("Not support " + expr);
		}
	}

	/*
	 * Renders parsed KSQL statement trees as SQL text by overriding SQLFormater hooks. Every method
	 * appends to the shared buffer, and some read or set flags in the shared context map. Identifiers
	 * and character constants are mapped from KSQL catalog tokens to dictionary column names and
	 * codes. IF EXISTS selects are rewritten into a COUNT(*) query. INSERT output takes its values
	 * either from a value list or from a subquery.
	 */
	protected void formatIdentityExpr(SqlExpr expr) {
		// 生成一个序列
		if (context.get("Identity") == null) {
			SqlIdentityExpr ie = (SqlIdentityExpr) expr;
			context.put("Identity", "1|" + ie.name);
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE SEQUENCE ") //
					.append(ie.name) //
					.append(";\n");
			// Inserting at offset 0 places the sequence DDL before text already rendered. For name
			// S, "INSERT INTO T VALUES (" becomes "CREATE SEQUENCE S;\nINSERT INTO T VALUES
			// (S.Nextval".
			buffer.insert(0, sb.toString());
			buffer.append(ie.name).append(".Nextval");
		}
	}

	/**
	 * KSQL 到标准 SQL 的字段名称转换。
	 */
	@Override
	protected void formatIdentifierExpr(SqlExpr expr) {
		// Matching ignores case. Several tokens map to TABLE_NAME, and an identifier that matches
		// no token is appended exactly as written.
		String ident = ((SqlIdentifierExpr) expr).value;
		// 字段或表名转换。
		if (ident.equalsIgnoreCase(Token.KSQL_COL_NAME.value))
			ident = "COLUMN_NAME";
		else if (ident.equalsIgnoreCase(Token.INDNAME.value))
			ident = "INDEX_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_TABNAME.value))
			ident = "TABLE_NAME";
		else if (ident.equalsIgnoreCase(Token.TABNAME.value))
			ident = "TABLE_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CREATETIME.value))
			ident = "CREATE_TIME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CONS_NAME.value))
			ident = "CONSTRAINT_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TABNAME.value))
			ident = "TABLE_NAME";
		else if (ident.equalsIgnoreCase(Token.KSQL_CONS_TYPE.value))
			ident = "CONSTRAINT_TYPE";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_DEFAULT.value))
			ident = "DATA_DEFAULT";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_NULLABLE.value))
			ident = "NULLABLE";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_TYPE.value))
			ident = "DATA_TYPE";
		else if (ident.equalsIgnoreCase(Token.KSQL_COL_LENGTH.value))
			ident = "DATA_LENGTH";
		buffer.append(ident);
	}

	/**
	 * 常量转换
	 */
	@Override
	protected void formatChar(SqlCharExpr expr) throws FormaterException {
		// KSQL_CT_F maps to "R", not "F". Text matching no constant token is kept unchanged.
		String text = expr.text;
		// 生成KSQL常量值
		if (text.equalsIgnoreCase(Token.KSQL_CT_P.value))
			text = "P";
		else if (text.equalsIgnoreCase(Token.KSQL_CT_F.value))
			text = "R";
		else if (text.equalsIgnoreCase(Token.KSQL_CT_U.value))
			text = "U";
		else if (text.equalsIgnoreCase(Token.KSQL_CT_C.value))
			text = "C";
		buffer.append("'");
		// Any non-null "toUpperCase" context value upper-cases the text after the mapping above.
		if (context.get("toUpperCase") != null) {
			buffer.append(text.toUpperCase());
		} else {
			buffer.append(text);
		}
		buffer.append("'");
	}

	/**
	 * 格式化 IF EXISTS 语句中的 SELECT 语句.
	 */
	protected void formatIFExistSelectBase(SqlSelectBase select) throws FormaterException {
		if (select instanceof SqlSelect) {
			SqlSelect ifExistsSelect = (SqlSelect) select;
			// This mutates the caller's select in place. The original select list is discarded and
			// replaced by COUNT(*), with "FCOUNT INTO CNT" passed as the alias text.
			ifExistsSelect.selectList.clear();
			SqlAggregateExpr countExpr = new SqlAggregateExpr("COUNT");
			countExpr.paramList.add(new SqlAllColumnExpr());
			ifExistsSelect.selectList.add(new SqlSelectItem(countExpr, "FCOUNT INTO CNT"));
			formatSelect(ifExistsSelect);
		} else {
			// Any SqlSelectBase other than a plain SqlSelect is rejected.
			throw new NotSupportedException("Not support SQL Statement :" + select);
		}
	}

	@Override
	protected void formatInsertStmt(SqlInsertStmt stmt) throws FormaterException {
		SqlInsert insert = stmt.insert;
		buffer.append("INSERT ");
		// When hints exist, they are written between INSERT and INTO.
		if (insert.getHints() != null) {
			getHints().formatHints(insert.getHints(), insert, buffer);
			buffer.append("INTO ");
		} else {
			buffer.append("INTO ");
		}

		buffer.append(insert.tableName); // 插入表名称

		// Columns may be SqlIdentifierExpr or String. Identifier values are appended verbatim, so
		// they skip the formatIdentifierExpr mapping. The comma flag adds separators only between
		// items.
		if (!insert.columnList.isEmpty()) { // 插入列集合
			buffer.append(" (");
			Iterator it = insert.columnList.iterator();
			boolean comma = false;
			while (it.hasNext()) {
				if (comma)
					buffer.append(", ");
				Object expr = it.next();
				// 列是表达式
				if (expr instanceof SqlIdentifierExpr) {
					SqlIdentifierExpr ie = (SqlIdentifierExpr) expr;
					buffer.append(ie.value);
				} else if (expr instanceof String) { // 列是字符串
					buffer.append((String) expr);
				} else {
					// 列既不是字段表达式也不是字符串。
					throw new FormaterException("unexpect expression: '" + expr + "'");
				}
				comma = true;
			}
			buffer.append(")");
		}

		// An empty value list means the rows come from subQuery, which is rendered after a single
		// space.
		if (insert.valueList.size() != 0) { // 插入值集合
			buffer.append(" VALUES (");
			Iterator it = insert.valueList.iterator();
			boolean comma = false;
			while (it.hasNext()) {
				if (comma)
					buffer.append(", ");
				SqlExpr expr = (SqlExpr) it.next();
				formatExpr(expr);
				comma = true;
			}
			buffer.append(")");
		} else { // 插入值来源为一个 Select 子查询
			buffer.append(" ");
			formatSelectBase(stmt.insert.subQuery);
		}
	}

	/**
	 * This override appends nothing to the buffer.
	 */
	@Override
	protected void formatIdentity(SqlExpr stmt) {
	}

	@Override
	protected void formatDropTableStmt(SqlDropTableStmt stmt) throws FormaterException {
		buffer.append("DROP TABLE ");
		// The name is appended after passing through formatTableName, with no IF EXISTS clause.
		buffer.append(formatTableName(stmt.tableName));
	}
}
