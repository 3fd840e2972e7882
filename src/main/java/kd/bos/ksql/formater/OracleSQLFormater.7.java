/*
 * Translates date and time function calls into Oracle SQL text for the older behaviour of these
 * functions. The method appends SQL fragments to the inherited `buffer` and calls `formatExpr` for
 * each argument in between, so the order of the appends is the order of the emitted SQL. It
 * returns true when it has handled the call and false when it has not, so the caller can fall back
 * to another translation. A wrong argument count or an unknown datepart raises
 * `FormaterException`. Text already appended before such a throw is not removed from the buffer.
 */
package kd.bos.ksql.formater;
import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;

/**
 * Oracle-specific formatter that contributes the old-style date function translations on top of
 * `SQLFormater`, sharing its `buffer` and `formatExpr`.
 */
public class OracleSQLFormater extends SQLFormater {
	// Writes the old-version Oracle translation of a date/time function; returns false if not handled here
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr x, String methodName) throws FormaterException {
		// With the new time-function version enabled, nothing is written and false is returned,
		// leaving every one of these functions to another path.
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()) {
			return false;
		}
		if (methodName.compareTo("DATEADD") == 0) {
			// In the two-argument form the second value is a number of seconds. It is divided down
			// to a fraction of a day because Oracle date arithmetic adds days. For example,
			// DATEADD(d, 3600) becomes (d + 3600/60/60/24), which adds 1/24 day, one hour.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/60/60/24)");
			} else if (x.parameters.size() == 3) {
				// In the three-argument form the datepart must be a bare identifier such as YEAR.
				// The amount comes second and the date third, and the date is emitted first in the
				// output.
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (!(p1 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) p1).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				// Upper-casing with `Locale.ENGLISH` keeps aliases like "yy" or "mi" matching
				// whatever the default locale is, since some locales change how i is upper-cased.
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					// Years are turned into months. DATEADD(YEAR, 2, d) gives ADD_MONTHS(d,
					// TRUNC(2) * 12), which is 24 months. TRUNC drops any fraction first, so 1.5
					// years adds only 12 months.
					this.buffer.append("ADD_MONTHS(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(", TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));// 如果这里不是整数，那么转换会导致精度发生变化(TRUNC并不会让原始精度有问题，因为月份为整数)
					this.buffer.append(") * 12)");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					this.buffer.append("ADD_MONTHS(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(", TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));// 如果这里不是整数，那么转换会导致精度发生变化(TRUNC并不会让原始精度有问题，因为月份为整数)
					this.buffer.append(" ))");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					// A plain number added to an Oracle date counts as days, so the truncated
					// amount is added directly.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("))");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					// Hours become fractions of a day. For example, 6 hours gives TRUNC(6) / 24,
					// which is 0.25 day.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(") / 24)");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					// Each minute is 1/(24*60), that is 1/1440 of a day.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(") / 24 / 60)");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					// Each second is 1/86400 of a day.
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + TRUNC(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(") / 24 / 60 / 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepart);
				}
			} else {
				// Any argument count other than 2 or 3 is rejected.
				throw new FormaterException("ERROR");
			}

			return true;
		} else if (methodName.compareTo("DATETIMEADD") == 0) {
			// Unlike DATEADD, this form builds an ANSI interval literal and does not truncate the
			// amount. DATETIMEADD(DAY, 5, d) becomes (d + INTERVAL '5' DAY), with the formatted
			// amount placed between the quotes.
			if (x.parameters.size() == 3) {
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (!(p1 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) p1).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' YEAR)");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' MONTH)");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' DAY)");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' HOUR)");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' MINUTE)");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					this.buffer.append("(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" + INTERVAL '");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append("' SECOND)");
				} else {
					throw new FormaterException("unexpect datepart:" + datepart);
				}
			} else {
				throw new FormaterException("unexpect parameters.");
			}

			return true;
		} else if (methodName.compareTo("ADD_YEARS") == 0) {
			// Unlike DATEADD with YEAR, the amount is not truncated. The date comes first here, so
			// ADD_YEARS(d, 3) gives ADD_MONTHS(d, 3 * 12).
			if (x.parameters.size() == 2) {
				this.buffer.append("ADD_MONTHS(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(" * 12)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_MONTHS") == 0) {
			// Passed through unchanged because Oracle has a native ADD_MONTHS with the same
			// argument order.
			if (x.parameters.size() == 2) {
				this.buffer.append("ADD_MONTHS(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_DAYS") == 0) {
			// Days are added directly as a number, in the same way as the DAY branch of DATEADD
			// but without TRUNC.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(")");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_HOURS") == 0) {
			// This uses the same per-day factor as the HOUR branch of DATEADD. For example, 12
			// hours gives 12/24, which is half a day.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/24)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_MINUTES") == 0) {
			// 1440 is the number of minutes in a day.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/1440)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("ADD_SECONDS") == 0) {
			// 86400 is the number of seconds in a day.
			if (x.parameters.size() == 2) {
				this.buffer.append("(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" + ");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append("/86400)");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("DATEDIFF") == 0) {
			// The second argument minus the first gives a difference in days. Multiplying by 86400
			// turns it into seconds, and FLOOR rounds down. If d2 is one hour after d1, the result
			// is (1/24)*86400, which is 3600.
			if (x.parameters.size() == 2) {
				// (d2 - d1)
				this.buffer.append("FLOOR((");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(" - ");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(") * 60 * 60 * 24)");
			} else if (x.parameters.size() == 3) {
				if (x.parameters.size() != 3) {
					throw new FormaterException("unexpect parameters.");
				}
				// In the three-argument form the first argument is the datepart, the second the
				// start and the third the end. Every branch emits end minus start, each cast to
				// DATE first.
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (!(p1 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepart = ((SqlIdentifierExpr) p1).value;
				if (datepart == null || datepart.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepart = datepart.toUpperCase(Locale.ENGLISH);
				if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
					// ROUND(MONTHS_BETWEEN(TRUNC(p3, 'YYYY'), TRUNC(p2,
					// 'YYYY'))/12)
					this.buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					// Both dates are cut back to the start of their year, so MONTHS_BETWEEN gives
					// a multiple of 12 and dividing by 12 counts the year boundaries crossed. The
					// last day of one year to the first day of the next gives 1.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'YYYY'), TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'YYYY'))/12)");
				} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
					// ROUND(MONTHS_BETWEEN(d2, d1))
					this.buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					// Both dates are truncated to the first of their month, so only month
					// boundaries count. The last day of one month to the first day of the next
					// gives 1.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'MM'), TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'MM')))");
				} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
					// 选择性语法，"DD"项一般加上，"MM"项也可加上，"YYYY"项则一般不加，因为即使加上，其结果也不会发生变化。
					this.buffer.append("ROUND( TRUNC( CAST(");
					// Truncating both dates to midnight counts calendar-day boundaries rather than
					// elapsed 24-hour spans.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'DD'))");
				} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
					// (TRUNC( CAST(d2 AS DATE), 'HH') - TRUNC( CAST(d1 AS
					// DATE), 'HH') ) * 24
					this.buffer.append("((TRUNC( CAST(");
					// After truncating to the hour, the day difference times 24 counts hour
					// boundaries. For example, 10:59 to 11:01 gives 1.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'HH')  - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'HH') ) * 24)");
				} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
					// (TRUNC( CAST(d2 AS DATE), 'MI') - TRUNC( CAST(d1 AS
					// DATE), 'MI') ) * 24 * 60
					this.buffer.append("(( TRUNC( CAST(");
					// After truncating to the minute, the day difference is multiplied by 24 * 60,
					// which is 1440 minutes per day.
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'MI') - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'MI')) * 24 * 60)");
				} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
					// (TRUNC( CAST(d2 AS DATE), 'SS') - TRUNC( CAST(d1 AS
					// DATE), 'SS')) * 24 * 60)
					this.buffer.append("((TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(2));
					this.buffer.append(" AS DATE), 'SS') - TRUNC( CAST(");
					formatExpr((SqlExpr) x.parameters.get(1));
					this.buffer.append(" AS DATE), 'SS')) * 24 * 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepart);
				}
			}
			return true;
		} else if (methodName.compareTo("MONTHS_BETWEEN") == 0) {
			if (x.parameters.size() == 2) {
				// Only the year and month fields are used, and the day of the month is ignored.
				// The result is (year1 - year2) * 12 + (month1 - month2), with the first argument
				// minus the second, the opposite order to DATEDIFF. For example, March of year Y+1
				// against November of year Y gives 12 + (3 - 11), which is 4.
				this.buffer.append("((TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'YYYY')) - TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(", 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'MM')) - TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(", 'MM')))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		} else if (methodName.compareTo("DAYS_BETWEEN") == 0) {
			// 注意，必须确保为日期型 d2 - d1
			if (x.parameters.size() == 2) {
				// The first argument minus the second, both truncated to midnight, gives whole
				// calendar days.
				this.buffer.append("ROUND((TRUNC( CAST(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
				formatExpr((SqlExpr) x.parameters.get(1));
				this.buffer.append(" AS DATE), 'DD')))");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("DATENAME") == 0) {
			if (x.parameters.size() == 2) {
				// The datepart comes first and the date second. Each alias maps to a TO_CHAR
				// format mask, so the result is always text, such as a two-digit month for MONTH.
				SqlExpr p1 = (SqlExpr) x.parameters.get(0);
				if (p1 instanceof SqlIdentifierExpr) {
					String datepart = ((SqlIdentifierExpr) p1).value;
					if (datepart == null || datepart.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}
					datepart = datepart.toUpperCase(Locale.ENGLISH);
					if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'YYYY')");
					} else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'MM')");
					} else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
						// The Oracle 'Q' mask gives the quarter as a single digit from 1 to 4.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'Q')");
					} else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
						// 'DDD' is the day of the year, from 001 to 366.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'DDD')");
					} else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'DD')");
					} else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
						// 'IW' is the ISO week number, whereas the WEEK function further down uses
						// 'WW'.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'IW')");
					} else if ("WEEKDAY".equals(datepart) || "DW".equals(datepart)) {
						// 'DAY' gives the day name in the session language rather than a number.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'DAY')");
					} else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
						// 'HH24' keeps the 24-hour clock, so no AM/PM marker is needed.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'HH24')");
					} else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'MI')");
					} else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'SS')");
					} else if ("MILLISECOND".equals(datepart) || "MS".equals(datepart)) {
						// 'SSxFF3' gives seconds, the session radix character, then three
						// fractional digits.
						this.buffer.append("TO_CHAR(");
						formatExpr((SqlExpr) x.parameters.get(1));
						this.buffer.append(", 'SSxFF3')");
					} else {
						throw new FormaterException("not support datepart:" + datepart);
					}
				}
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("MONTHNAME") == 0) {
			if (x.parameters.size() == 1) {
				// 'MON' gives the abbreviated month name in the session language.
				this.buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'MON')");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("DAYNAME") == 0) {
			if (x.parameters.size() == 1) {
				// 'DAY' gives the full day name, which Oracle blank-pads to the length of the
				// longest name.
				this.buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'DAY')");
			} else {
				throw new FormaterException("ERROR");
			}
			return true;
		} else if (methodName.compareTo("WEEK") == 0) {
			if (x.parameters.size() == 1) {
				// 'WW' counts weeks from January 1, so days 1 to 7 of the year are week 1.
				// TO_NUMBER turns the result into a number.
				this.buffer.append("TO_NUMBER(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				this.buffer.append(", 'WW'))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}
		// Names that are not listed above fall through with nothing appended, so the caller
		// formats them in some other way.
		return false;
	}
}
