/*
 * Turns the parsed KSQL statement and expression tree into Oracle PL/SQL text, appending
 * everything to the inherited buffer. Statements go through the block-aware formatStmt, which
 * sends if, while, cursor-loop and continue nodes to methods that take the enclosing block and
 * hands everything else to the base dispatcher. Expressions go through formatExpr, which picks a
 * renderer by node class. Cursor loops and continue statements share loop numbers through the
 * block's extended attributes LOOP_COUNT and CURRENT_LOOP_COUNT. Identity expressions record a
 * flag in the shared context map, so only the first one in a run produces any output.
 */
package kd.bos.ksql.formater;

import java.util.Iterator;
import java.util.Map;
import kd.bos.ksql.dom.SqlBlockStmt;
import kd.bos.ksql.dom.SqlInsert;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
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
import kd.bos.ksql.dom.expr.SqlIdentityExpr;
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
import kd.bos.ksql.dom.expr.SqlXinListExpr;
import kd.bos.ksql.dom.stmt.SqlBreakStmt;
import kd.bos.ksql.dom.stmt.SqlContinueStmt;
import kd.bos.ksql.dom.stmt.SqlCursorLoopStmt;
import kd.bos.ksql.dom.stmt.SqlDropTableStmt;
import kd.bos.ksql.dom.stmt.SqlFetchStmt;
import kd.bos.ksql.dom.stmt.SqlGotoStmt;
import kd.bos.ksql.dom.stmt.SqlIfStmt;
import kd.bos.ksql.dom.stmt.SqlInsertStmt;
import kd.bos.ksql.dom.stmt.SqlLabelStmt;
import kd.bos.ksql.dom.stmt.SqlStmt;
import kd.bos.ksql.dom.stmt.SqlWhileStmt;
import kd.bos.ksql.exception.NotSupportedException;
import kd.bos.ksql.parser.Token;

/**
 * Overrides the base formatter's hooks where Oracle output differs; goto, label and block-less
 * continue statements are rejected with FormaterException instead of being rendered.
 */
public class OracleSQLFormater extends SQLFormater {

	/**
	 * Emits open, loop, fetch, the body, exit when %notfound, end loop and close, and numbers the
	 * loop through block attributes. The first loop in a block gets 0 and each later loop gets the
	 * stored count plus one, so an outer loop is 0 and its nested loop is 1. The trailing close
	 * has no semicolon, so the caller must terminate it, just as this method terminates each body
	 * statement.
	 */
	protected void formatCursorLoopStmt(SqlBlockStmt block,
			SqlCursorLoopStmt stmt) throws FormaterException {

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

		int stmtCount = stmt.stmtList.size();
		// Body statements go back through the block-aware formatStmt so that nested loops and
		// continues read and update the same block attributes.
		for (int i = 0; i < stmtCount; i++) {
			SqlStmt itemStmt = (SqlStmt) stmt.stmtList.get(i);
			formatStmt(block, itemStmt);
			buffer.append(";\n");
		}

		buffer.append("exit when ");
		buffer.append(curName);
		buffer.append("%notfound;\n");
		buffer.append("end loop;\n");
		buffer.append("close ");
		buffer.append(curName);

		// Cursor loop end;
		Map loopAttrs = block.extendedAttributes();
		// LOOP_COUNT itself is never decremented, so sibling loops keep getting new numbers, but
		// CURRENT_LOOP_COUNT is moved back by one. With outer loop 0 and inner loop 1, it becomes
		// 0 after the inner loop ends, and a later continue then targets the outer loop.
		loopCount = (Integer) loopAttrs.get("LOOP_COUNT");
		if (loopCount != null) {
			loopCount = loopCount.intValue() - 1;
			loopAttrs.put("CURRENT_LOOP_COUNT", loopCount);
		}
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
