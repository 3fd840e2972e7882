/*
 * Rewrites DATENAME(datepart, date) as TO_CHAR expressions that return one date component as text.
 * The parameter count and the datepart identifier are checked before the KSqlLimiter switch is
 * read, so both forms reject bad input the same way. The new form takes the component with TO_CHAR
 * and then reformats it as a number. The legacy form first parses the value with TO_DATE, using a
 * format guessed from the argument, and then takes the component.
 */
package kd.bos.ksql.function.yasdb;

import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

public class YasDBDateNameFunction implements KSQLFunction {
	@Override
	public void execute(SqlMethodInvokeExpr expr, SQLFormater formater) throws FormaterException {
		if (expr.parameters.size() == 2) {
			StringBuilder buffer = formater.getBuffer();
			SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
			if (datepartExpr instanceof SqlIdentifierExpr) {
				String datepart = ((SqlIdentifierExpr) datepartExpr).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				// The legacy path receives the datepart in its original case and upper-cases it
				// itself.
				if (useTimeFunctionOldVersion(expr, formater, datepart)) return;
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if (("YEAR".equals(datepart)) || ("YY".equals(datepart)) || ("YYYY".equals(datepart))) {
					// The inner TO_CHAR returns the component as text, such as '03' for March. The
					// outer TO_CHAR with '9999' treats that text as a number, which drops the
					// leading zero, and TRIM removes the space padding the numeric format leaves,
					// giving '3'.
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'YYYY'), '9999'))");
				} else if (("MONTH".equals(datepart)) || ("MM".equals(datepart)) || ("M".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'MM'), '9999'))");
				} else if (("QUARTER".equals(datepart)) || ("QQ".equals(datepart)) || ("Q".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'Q'), '9999'))");
				} else if (("DAYOFYEAR".equals(datepart)) || ("DY".equals(datepart)) || ("Y".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'DDD'), '9999'))");
				} else if (("DAY".equals(datepart)) || ("DD".equals(datepart)) || ("D".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'DD'), '9999'))");
				} else if (("WEEK".equals(datepart)) || ("WK".equals(datepart)) || ("WW".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					// 'IW' is the ISO week number of the year.
					buffer.append(", 'IW'), '9999'))");
				} else if (("WEEKDAY".equals(datepart)) || ("DW".equals(datepart))) {
					// The weekday is returned as the day name, which is not numeric, so it skips
					// the number reformatting and TRIM.
					buffer.append("TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'DAY')");
				} else if (("HOUR".equals(datepart)) || ("HH".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'HH24'), '9999'))");
				} else if (("MINUTE".equals(datepart)) || ("MI".equals(datepart)) || ("N".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'MI'), '9999'))");
				} else if (("SECOND".equals(datepart)) || ("SS".equals(datepart)) || ("S".equals(datepart))) {
					buffer.append("TRIM(TO_CHAR(TO_CHAR(");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append(", 'SS'), '9999'))");
				} else {
					throw new FormaterException("Function datename not support datepart:" + datepart);
				}
			} else {
				throw new FormaterException("illegal datepart.");
			}
		} else {
			throw new FormaterException("Function datename only support two parameters,but now have "
					+ expr.parameters.size() + ".");
		}
	}

	/**
	 * Returns false with no output when the new-version switch is on. Otherwise it writes
	 * TO_CHAR(TO_DATE(value,'format'), 'component') and returns true. The value is parsed again as
	 * a date here, unlike the new form, which passes it straight to TO_CHAR.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, SQLFormater formater, String datepart) throws FormaterException {
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		} else {
			StringBuilder buffer = formater.getBuffer();
			datepart = datepart.toUpperCase(Locale.ENGLISH);
			buffer.append("TO_CHAR(TO_DATE(");
			formater.formatExpr((SqlExpr) expr.parameters.get(1));
			// getFormat looks at the raw parameter object, not its formatted SQL, to choose the
			// TO_DATE pattern.
			buffer.append(",\'").append(getFormat(expr.parameters.get(1))).append("')");
			if (("YEAR".equals(datepart)) || ("YY".equals(datepart)) || ("YYYY".equals(datepart)))
				buffer.append(", 'YYYY')");
			else if (("MONTH".equals(datepart)) || ("MM".equals(datepart)) || ("M".equals(datepart)))
				buffer.append(", 'MM')");
			else if (("QUARTER".equals(datepart)) || ("QQ".equals(datepart)) || ("Q".equals(datepart)))
				buffer.append(", 'Q')");
			else if (("DAYOFYEAR".equals(datepart)) || ("DY".equals(datepart)) || ("Y".equals(datepart)))
				buffer.append(", 'DDD')");
			else if (("DAY".equals(datepart)) || ("DD".equals(datepart)) || ("D".equals(datepart)))
				buffer.append(", 'DD')");
			else if (("WEEK".equals(datepart)) || ("WK".equals(datepart)) || ("WW".equals(datepart)))
				buffer.append(", 'IW')");
			else if (("WEEKDAY".equals(datepart)) || ("DW".equals(datepart)))
				buffer.append(", 'DAY')");
			else if (("HOUR".equals(datepart)) || ("HH".equals(datepart)))
				buffer.append(", 'HH24')");
			else if (("MINUTE".equals(datepart)) || ("MI".equals(datepart)) || ("N".equals(datepart)))
				buffer.append(", 'MI')");
			else if (("SECOND".equals(datepart)) || ("SS".equals(datepart)) || ("S".equals(datepart)))
				buffer.append(", 'SS')");
			else if (("MILLISECOND".equals(datepart)) || ("MS".equals(datepart))) {
				// MILLISECOND is recognised only in the legacy form; 'SSxFF3' gives the seconds
				// followed by three fractional digits.
				buffer.append(", 'SSxFF3')");
			}
			else {
				throw new FormaterException("Function datename not support datepart:" + datepart);
			}
			return true;
		}
	}

	/**
	 * Only a character literal is inspected: text containing ':' is taken to include a time and
	 * gets the date-time pattern. Literals without ':' and every non-literal expression, such as a
	 * column, get the date-only pattern.
	 */
	private String getFormat(Object expr) {
		if (expr instanceof SqlCharExpr) {
			SqlCharExpr sqlCharExpr = (SqlCharExpr) expr;
			return sqlCharExpr.text.indexOf(":") <0 ? "YYYY-MM-DD" : "YYYY-MM-DD HH24:MI:SS";
		} else {
			return "YYYY-MM-DD";
		}
	}
}
