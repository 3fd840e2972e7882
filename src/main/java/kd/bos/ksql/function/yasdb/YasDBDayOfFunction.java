/*
 * Rewrites single-argument date-part functions, from DAYOFMONTH to QUARTER, as
 * TO_NUMBER(TO_CHAR(date, 'code')), so the result is numeric. The shared opening, up to the open
 * quote, is written before the code is chosen, and each branch then appends its own code plus the
 * closing "'))". WEEK is the only name that depends on the KSqlLimiter switch.
 */
package kd.bos.ksql.function.yasdb;

import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

public class YasDBDayOfFunction implements KSQLFunction {
	@Override
	public void execute(SqlMethodInvokeExpr expr, SQLFormater formater) throws FormaterException {
		String methodNameUpper = expr.methodName.toUpperCase(Locale.ENGLISH);
		if (expr.parameters.size() != 1) {
			throw new FormaterException("Function " + methodNameUpper + " only support one parameter,but now have " + expr.parameters.size() + ".");
		}
		StringBuilder buffer = formater.getBuffer();
		buffer.append("TO_NUMBER(TO_CHAR(");
		formater.formatExpr((SqlExpr) expr.parameters.get(0));
		// The buffer now ends inside an open quote, so every branch must append exactly a format
		// code followed by "'))".
		buffer.append(", '");
		if (methodNameUpper.compareTo("DAYOFMONTH") == 0)
			buffer.append("DD'))");
		else if (methodNameUpper.compareTo("DAYOFWEEK") == 0)
			buffer.append("D'))");
		else if (methodNameUpper.compareTo("DAYOFYEAR") == 0)
			buffer.append("DDD'))");
		else if (methodNameUpper.compareTo("HOUR") == 0)
			buffer.append("HH24'))");
		else if (methodNameUpper.compareTo("MINUTE") == 0)
			buffer.append("MI'))");
		else if (methodNameUpper.compareTo("MONTH") == 0)
			buffer.append("MM'))");
		else if (methodNameUpper.compareTo("SECOND") == 0)
			buffer.append("SS'))");
		else if (methodNameUpper.compareTo("WEEK") == 0) {
			// When the switch is off, the legacy helper has already closed the call with 'WW', so
			// 'IW' must not be appended as well.
			if(useTimeFunctionOldVersion(buffer)) return;
			buffer.append("IW'))");
		}
		else if (methodNameUpper.compareTo("YEAR") == 0)
			buffer.append("YYYY'))");
		else if (methodNameUpper.compareTo("QUARTER") == 0)
			buffer.append("Q'))");
	}

	/**
	 * 'WW' counts weeks from the first day of the year, while the new form's 'IW' uses ISO weeks,
	 * so the two can differ near the start and end of a year.
	 */
	private boolean useTimeFunctionOldVersion(StringBuilder buffer) {
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		} else {
			buffer.append("WW'))");
			return true;
		}
	}
}
