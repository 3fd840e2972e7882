/*
 * Turns parsed SQL trees into SQL text by overriding SQLFormater hooks and appending to the
 * inherited buffer, so the output follows the order of the calls. Table sources are rewritten:
 * some system-table tokens become dictionary views, joins become comma lists and subqueries are
 * wrapped in parentheses. Date and time literals become TO_DATE calls with zero-padded fields. A
 * CASE with a value operand becomes DECODE. A private helper writes join conditions with (+)
 * markers, putting each comparison's operands in the order their tables appear in a given list.
 */
package kd.bos.ksql.formater;

import java.util.Iterator;
import java.util.List;
import kd.bos.ksql.dom.SqlCaseItem;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.parser.Token;

public class DMSQLFormaterOld extends SQLFormater {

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
}
