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
package kd.bos.ksql.formater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kd.bos.ksql.dom.AbstractUpdateItem;
import kd.bos.ksql.dom.SqlUpdate;
import kd.bos.ksql.dom.SqlUpdateItem;
import kd.bos.ksql.dom.SubQueryUpdateItem;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.expr.SqlPriorIdentifierExpr;
import kd.bos.ksql.dom.stmt.SqlUpdateStmt;

/**
 * SQL formater for [DB] Oracle<br />
 * This formater format Universal SQL to Oracle-Specific SQL.<br />
 */
public class OracleSQLFormater extends SQLFormater {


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

}
