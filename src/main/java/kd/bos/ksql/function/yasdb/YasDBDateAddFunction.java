/*
 * Rewrites DATEADD and DATETIMEADD calls as date arithmetic in the formatter's buffer, choosing
 * the output through the KSqlLimiter version switch. In the new form, two parameters mean (date,
 * seconds) and three mean (datepart, amount, date). Both are written as DATE_ADD with the amount
 * multiplied by a one-unit interval. In the legacy form, units of a day or smaller become
 * fractions of a day added to the date, and months and years go through ADD_MONTHS. A datepart
 * must be an identifier from a fixed alias list, matched case-insensitively; anything else raises
 * FormaterException.
 */
package kd.bos.ksql.function.yasdb;

import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

public class YasDBDateAddFunction implements KSQLFunction {
	@Override
	public void execute(SqlMethodInvokeExpr expr, SQLFormater formater) throws FormaterException {
		String methodNameUpper = expr.methodName.toUpperCase(Locale.ENGLISH);
		// When the switch is off, the legacy method writes the output and returns true, so nothing
		// after this point runs.
		if (useTimeFunctionOldVersion(expr, formater, methodNameUpper)) {
			return;
		}
		StringBuilder buffer = formater.getBuffer();
		if (methodNameUpper.compareTo("DATEADD") == 0
				|| methodNameUpper.compareTo("DATETIMEADD") == 0) {
			// With two parameters the second is a count of seconds: DATEADD(d, 90) becomes
			// DATE_ADD(d, 90 * INTERVAL 1 SECOND).
			if (expr.parameters.size() == 2) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(0));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 SECOND)");
			} else if (expr.parameters.size() == 3) {
				dateAdd(expr, formater, methodNameUpper);
			} else {
				throw new FormaterException("Function DATEADD/DATETIMEADD only support two or three parameters,but now have "
						+ expr.parameters.size() + ".");
			}
		}
	}

	/**
	 * Returns false with no output when the new-version switch is on. Otherwise it writes the
	 * legacy SQL and returns true. The two-parameter DATEADD adds the seconds as a fraction of a
	 * day: DATEADD(d, 3600) becomes (d + 3600/60/60/24), which is 3600/86400 = 1/24 day, one hour.
	 * In this path DATETIMEADD accepts three parameters only.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, SQLFormater formater, String methodNameUpper) throws FormaterException {
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		} else {
			StringBuilder buffer = formater.getBuffer();
			if (methodNameUpper.compareTo("DATEADD") == 0) {
				if (expr.parameters.size() == 2) {
					buffer.append("(");
					formater.formatExpr((SqlExpr) expr.parameters.get(0));
					buffer.append(" + ");
					formater.formatExpr((SqlExpr) expr.parameters.get(1));
					buffer.append("/60/60/24)");
				} else if (expr.parameters.size() == 3) {
					dateAddOld(expr, formater, methodNameUpper);
				} else {
					throw new FormaterException("Function DATEADD only support two or three parameters,but now have "
							+ expr.parameters.size() + ".");
				}
			} else if (methodNameUpper.compareTo("DATETIMEADD") == 0) {
				if (expr.parameters.size() == 3) {
					dateAddOld(expr, formater, methodNameUpper);
				} else {
					throw new FormaterException("Function DATETIMEADD only support two or three parameters,but now have "
							+ expr.parameters.size() + ".");
				}
			}
			return true;
		}
	}

	/**
	 * Writes the three-parameter new form. Parameter 2 (the date) is the first DATE_ADD argument,
	 * and parameter 1 (the amount) multiplies an interval whose unit comes from the datepart:
	 * DATEADD(mm, 2, d) becomes DATE_ADD(d, 2 * INTERVAL 1 MONTH).
	 */
	private void dateAdd(SqlMethodInvokeExpr expr, SQLFormater formater, String methodNameUpper) throws FormaterException {
		StringBuilder buffer = formater.getBuffer();
		SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
		// Only a bare identifier such as DAY or dd is accepted as a datepart; a quoted string or
		// any other expression goes to the error branch at the end.
		if (datepartExpr instanceof SqlIdentifierExpr) {
			String datepart = ((SqlIdentifierExpr) datepartExpr).value;
			if (datepart == null || datepart.length() == 0) {
				throw new FormaterException("illegal datepart.");
			}
			// After upper-casing, M and MM mean month, while MI and N mean minute, so the alias
			// lists below must stay distinct.
			datepart = datepart.toUpperCase(Locale.ENGLISH);
			if (("YEAR".equals(datepart)) || ("YY".equals(datepart)) || ("YYYY".equals(datepart))) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 YEAR)");
			} else if (("MONTH".equals(datepart)) || ("MM".equals(datepart)) || ("M".equals(datepart))) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 MONTH)");
			} else if (("DAY".equals(datepart)) || ("DD".equals(datepart)) || ("D".equals(datepart))) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 DAY)");
			} else if (("HOUR".equals(datepart)) || ("HH".equals(datepart))) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 HOUR)");
			} else if (("MINUTE".equals(datepart)) || ("MI".equals(datepart)) || ("N".equals(datepart))) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 MINUTE)");
			} else if (("SECOND".equals(datepart)) || ("SS".equals(datepart)) || ("S".equals(datepart))) {
				buffer.append("DATE_ADD(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", ");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" * INTERVAL 1 SECOND)");
			} else {
				throw new FormaterException("Function " + methodNameUpper
						+ " not support datepart:" + datepart);
			}
		} else {
			throw new FormaterException("Function " + methodNameUpper
					+ " not support datepart:" + datepartExpr.toString());
		}
	}

	/**
	 * Writes the three-parameter legacy form. The amount is wrapped in TRUNC, so any fraction is
	 * dropped before it is applied: DATEADD(hh, 2.7, d) becomes (d + TRUNC(2.7) / 24), which adds
	 * 2/24 day. Months and years use ADD_MONTHS; smaller units divide the amount down to a
	 * fraction of a day.
	 */
	private void dateAddOld(SqlMethodInvokeExpr expr, SQLFormater formater, String methodNameUpper) throws FormaterException {
		StringBuilder buffer = formater.getBuffer();
		SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
		if (datepartExpr instanceof SqlIdentifierExpr) {
			String datepart = ((SqlIdentifierExpr) datepartExpr).value;
			if (datepart == null || datepart.length() == 0) {
				throw new FormaterException("illegal datepart.");
			}
			datepart = datepart.toUpperCase(Locale.ENGLISH);
			// Years are converted to months: an amount of 3 becomes ADD_MONTHS(d, TRUNC(3) * 12),
			// which is 36 months.
			if (("YEAR".equals(datepart)) || ("YY".equals(datepart)) || ("YYYY".equals(datepart))) {
				buffer.append("ADD_MONTHS(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", TRUNC(");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(") * 12)");
			} else if (("MONTH".equals(datepart)) || ("MM".equals(datepart)) || ("M".equals(datepart))) {
				buffer.append("ADD_MONTHS(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(", TRUNC(");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(" ))");
			} else if (("DAY".equals(datepart)) || ("DD".equals(datepart)) || ("D".equals(datepart))) {
				buffer.append("(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(" + TRUNC(");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append("))");
			} else if (("HOUR".equals(datepart)) || ("HH".equals(datepart))) {
				buffer.append("(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(" + TRUNC(");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(") / 24)");
			} else if (("MINUTE".equals(datepart)) || ("MI".equals(datepart)) || ("N".equals(datepart))) {
				buffer.append("(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(" + TRUNC(");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(") / 24 / 60)");
			} else if (("SECOND".equals(datepart)) || ("SS".equals(datepart)) || ("S".equals(datepart))) {
				buffer.append("(");
				formater.formatExpr((SqlExpr) expr.parameters.get(2));
				buffer.append(" + TRUNC(");
				formater.formatExpr((SqlExpr) expr.parameters.get(1));
				buffer.append(") / 24 / 60 / 60)");
			} else {
				throw new FormaterException("Function " + methodNameUpper
						+ " not support datepart:" + datepart);
			}
		} else {
			throw new FormaterException("Function " + methodNameUpper
					+ " not support datepart:" + datepartExpr.toString());
		}
	}
}
