/*
 * Turns a parsed SQL statement tree into procedural block script text, appending to the shared
 * `buffer` inherited from SQLFormater. Statements in a block are routed through `formatStmt(block,
 * stmt)`. That way if, while, cursor-loop and continue statements can see the enclosing block,
 * whose extended attributes hold the loop counters. Those counters link each while loop's end
 * label to the `goto` emitted for a continue. Variable and cursor names lose a leading '@'.
 * Declared data types are mapped to the target type names, and long IN lists are split into
 * several IN groups.
 */
package kd.bos.ksql.formater;
import java.util.Iterator;
import java.util.Map;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlAllExpr;
import kd.bos.ksql.dom.expr.SqlAnyExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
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
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;

public class DMSQLFormaterOld extends SQLFormater {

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
				// The offset where the nested statement text begins is recorded so handleComma can
				// work on just that text. Its returned builder replaces `buffer`.
				int pos = this.buffer.length();
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				this.buffer = handleComma(this.buffer, pos);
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
					this.buffer = handleComma(this.buffer, pos);
					this.buffer.append("';\n");
					this.context.put("isScriptContext", null);
				}
			}

			this.buffer.append("END IF;\n");
			this.buffer.append("END;");
		} else {
			// The ordinary condition path writes the condition straight into the IF. It uses the
			// same EXECUTE IMMEDIATE wrapping but neither sets the script-context flag nor calls
			// handleComma.
			this.buffer.append("DECLARE\n");

			this.buffer.append("BEGIN\n");
			this.buffer.append("IF ");
			formatExpr(stmt.condition);
			this.buffer.append(" THEN\n");
			for (int i = 0; i < stmt.trueStmtList.size(); ++i) {
				this.buffer.append(" EXECUTE IMMEDIATE '");
				SqlStmt itemStmt = (SqlStmt) stmt.trueStmtList.get(i);
				formatStmt(block, itemStmt);
				this.buffer.append("';\n");
			}

			// The false list is checked for null here before its size is read.
			if ((stmt.falseStmtList != null) && (stmt.falseStmtList.size() > 0)) {
				this.buffer.append("ELSE\n");
				for (int i = 0; i < stmt.falseStmtList.size(); ++i) {
					this.buffer.append(" EXECUTE IMMEDIATE '");
					SqlStmt itemStmt = (SqlStmt) stmt.falseStmtList.get(i);
					formatStmt(block, itemStmt);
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
		Map attrs = block.extendedAttributes();
		loopCount = (Integer) attrs.get("LOOP_COUNT");
		if (loopCount == null) {
			loopCount = Integer.valueOf(0);
		} else {
			loopCount = Integer.valueOf(loopCount.intValue() + 1);
		}
		attrs.put("LOOP_COUNT", loopCount);
		// CURRENT_LOOP_COUNT tells a continue inside this body which loop's end label to jump to.
		attrs.put("CURRENT_LOOP_COUNT", loopCount);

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

		// After the body, CURRENT_LOOP_COUNT is stepped back to LOOP_COUNT minus one. For example,
		// an outer loop 0 holding inner loop 1 gets 0 back, so a continue after the inner loop
		// targets ksql_loop_0_end.
		Map attrs1 = block.extendedAttributes();
		loopCount = (Integer) attrs1.get("LOOP_COUNT");
		if (loopCount != null) {
			loopCount = Integer.valueOf(loopCount.intValue() - 1);
			attrs1.put("CURRENT_LOOP_COUNT", loopCount);
		}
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
	 * Emits open, then a loop that fetches into the target list, runs the body, exits on the
	 * cursor's %notfound, and finally closes the cursor. The loop counters are updated only when a
	 * block is supplied.
	 */
	protected void formatCursorLoopStmt(SqlBlockStmt block, SqlCursorLoopStmt stmt) throws FormaterException {
		Integer loopCount = null;
		if (block != null) {
			Map attrs = block.extendedAttributes();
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

		int size1 = stmt.stmtList.size();
		for (int i = 0; i < size1; ++i) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(block, itemStmt);
			this.buffer.append(";\n");
		}

		// The exit test is written after the body statements, at the bottom of the loop.
		this.buffer.append("exit when ");
		this.buffer.append(curName);
		this.buffer.append("%notfound;\n");
		this.buffer.append("end loop;\n");

		this.buffer.append("close ");
		this.buffer.append(curName);

		// The same counter step-back as for while loops keeps CURRENT_LOOP_COUNT pointing at the
		// enclosing loop.
		if (block != null) {
			Map attrs = block.extendedAttributes();
			loopCount = (Integer) attrs.get("LOOP_COUNT");
			if (loopCount != null) {
				loopCount = Integer.valueOf(loopCount.intValue() - 1);
				attrs.put("CURRENT_LOOP_COUNT", loopCount);
			}
		}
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

}
