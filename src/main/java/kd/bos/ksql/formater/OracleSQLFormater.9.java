/*
 * Turns a parsed KSQL syntax tree into Oracle PL/SQL text by overriding the SQLFormater hooks for
 * blocks, variable assignment and references, IF, WHILE and cursor statements. Every hook appends
 * to the inherited buffer in place, and nested statements recurse through formatStmt, passing the
 * enclosing block along. The enclosing block then appends ";\n" after each statement. IF with an
 * EXISTS condition becomes an inner block that tests a CNT variable and runs each branch statement
 * as an EXECUTE IMMEDIATE string, toggling the shared isScriptContext entry while it does. Private
 * helpers merge an UPDATE's target table and condition into a subquery select.
 */
package kd.bos.ksql.formater;
import java.util.Iterator;
import java.util.Map;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.KHint;
import kd.bos.ksql.dom.KHints;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.dom.stmt.SqlCloseStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDeallocateStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlOpenStmt;
import kd.bos.ksql.dom.stmt.SqlSetLocalVariantStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;

public class OracleSQLFormater extends SQLFormater {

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
			// the statement's text starts before handleComma runs, and the buffer it returns
			// replaces the current one.
			for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
				buffer.append("EXECUTE IMMEDIATE '");
				context.put("isScriptContext", "1");
				int pos = buffer.length();
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				buffer = handleComma(buffer, pos);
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
					buffer = handleComma(buffer, pos);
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
		Map attrs = block.extendedAttributes();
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

		// Only CURRENT_LOOP_COUNT steps back; LOOP_COUNT keeps its value so later loops still get
		// new numbers. Example: the first loop leaves LOOP_COUNT 0 and CURRENT_LOOP_COUNT -1,
		// while a second sibling runs with 1 and leaves 0.
		Map attrs1 = block.extendedAttributes();
		loopCount = (Integer) attrs1.get("LOOP_COUNT");
		if (loopCount != null) {
			loopCount = loopCount - 1;
			attrs1.put("CURRENT_LOOP_COUNT", loopCount);
		}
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
}
