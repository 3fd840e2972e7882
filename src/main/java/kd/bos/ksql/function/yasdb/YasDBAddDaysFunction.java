/*
 * Rewrites the ADD_DAYS, ADD_HOURS, ADD_MINUTES, ADD_SECONDS, ADD_MONTHS and ADD_YEARS calls as
 * DATE_ADD SQL and appends it to the formatter's shared buffer. The first parameter is always
 * written as the date and the second as the amount. The parameter count is checked first. The
 * KSqlLimiter switch then picks one of two forms: the legacy form, which puts the amount straight
 * after INTERVAL, or the new form, which multiplies the amount by a one-unit interval.
 */
package kd.bos.ksql.function.yasdb;

import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

/**
 *	<p>add_days, add_hours, add_minutes, add_seconds, add_months, add_years
 */
public class YasDBAddDaysFunction implements KSQLFunction {
	@Override
	public void execute(SqlMethodInvokeExpr expr, SQLFormater formater) throws FormaterException {
		// Upper-casing with Locale.ENGLISH keeps the name matching below independent of the JVM's
		// default locale; a Turkish locale, for example, would change how 'i' is upper-cased.
		String methodNameUpper = expr.methodName.toUpperCase(Locale.ENGLISH);
		if (expr.parameters.size() != 2) {
			throw new FormaterException("Function " + methodNameUpper
					+ " only support two parameters,but now have " + expr.parameters.size() + ".");
		}
		// When the switch is off, the legacy path has already written the whole call and returns
		// true, so the new form must not be appended after it.
		if (useTimeFunctionOldVersion(expr, formater, methodNameUpper)) {
			return;
		}
		StringBuilder buffer = formater.getBuffer();
		// The amount is multiplied by a one-unit interval instead of being placed after INTERVAL,
		// so it may be any numeric expression. ADD_DAYS(d, 3) becomes DATE_ADD(d, (3) * INTERVAL 1
		// DAY).
		buffer.append("DATE_ADD(");
		formater.formatExpr((SqlExpr) expr.parameters.get(0));
		buffer.append(", (");
		formater.formatExpr((SqlExpr) expr.parameters.get(1));
		buffer.append(")");
		if (methodNameUpper.compareTo("ADD_DAYS") == 0) {
			buffer.append(" * INTERVAL 1 DAY)");
		} else if (methodNameUpper.compareTo("ADD_HOURS") == 0) {
			buffer.append(" * INTERVAL 1 HOUR)");
		} else if (methodNameUpper.compareTo("ADD_MINUTES") == 0) {
			buffer.append(" * INTERVAL 1 MINUTE)");
		} else if (methodNameUpper.compareTo("ADD_SECONDS") == 0) {
			buffer.append(" * INTERVAL 1 SECOND)");
		} else if (methodNameUpper.compareTo("ADD_MONTHS") == 0) {
			buffer.append(" * INTERVAL 1 MONTH)");
		} else if (methodNameUpper.compareTo("ADD_YEARS") == 0) {
			buffer.append(" * INTERVAL 1 YEAR)");
		}
	}


	/**
	 * Returns false and writes nothing when the new-version switch is on. Otherwise it writes the
	 * legacy form and returns true: ADD_HOURS(d, 5) becomes DATE_ADD(d,INTERVAL 5 HOUR) followed
	 * by a space. Unlike the new form, the amount expression goes in without surrounding
	 * parentheses.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr expr, SQLFormater formater, String methodNameUpper) throws FormaterException {
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		} else {
			StringBuilder buffer = formater.getBuffer();
			buffer.append("DATE_ADD(");
			formater.formatExpr((SqlExpr) expr.parameters.get(0));
			buffer.append(",INTERVAL ");
			formater.formatExpr((SqlExpr) expr.parameters.get(1));
			if (methodNameUpper.compareTo("ADD_DAYS") == 0) {
				buffer.append(" DAY) ");
			} else if (methodNameUpper.compareTo("ADD_HOURS") == 0) {
				buffer.append(" HOUR) ");
			} else if (methodNameUpper.compareTo("ADD_MINUTES") == 0) {
				buffer.append(" MINUTE) ");
			} else if (methodNameUpper.compareTo("ADD_SECONDS") == 0) {
				buffer.append(" SECOND) ");
			} else if (methodNameUpper.compareTo("ADD_MONTHS") == 0) {
				buffer.append(" MONTH) ");
			} else if (methodNameUpper.compareTo("ADD_YEARS") == 0) {
				buffer.append(" YEAR) ");
			}
			return true;
		}
	}

}
