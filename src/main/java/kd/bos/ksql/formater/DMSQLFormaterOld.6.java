/*
 * Turns legacy KSQL date, time and TO_CHAR calls into DM SQL text by appending to the `buffer`
 * inherited from `SQLFormater`, and calls `formatExpr` for each argument as it goes.
 * `useTimeFunctionOldVersion` writes the output and returns true when it recognises the function
 * name, and returns false to let the caller handle it. `format_TOCHAR_Invoke` writes TO_CHAR
 * output for a small, fixed set of argument shapes. Output is built strictly left to right, so the
 * order of `formatExpr` calls decides where each argument lands in the result.
 */
package kd.bos.ksql.formater;

import java.util.Locale;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;

// Formats SQL for the DM database; includes the legacy translation of date, time
// and conversion function calls into DM-compatible SQL text.
public class DMSQLFormaterOld extends SQLFormater {
	/**
	 * Matches `methodNameI` exactly with `compareTo`, so only the uppercase spellings match.
	 * Returns false at once when the KSqlLimiter new-version switch is on, and also when no name
	 * matches; returns true after writing a translation. Wrong arity or an unknown datepart throws
	 * `FormaterException`.
	 */
	private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr x, String methodNameI) throws FormaterException {
		// Checked before anything else so nothing is written to `buffer` when the new-version path
		// is enabled.
		if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()){
			return false;
		}
		/**
		 * DATEADD(a, b) --> DATEADD(SECOND, b, a)
		 * DATEADD(day, 1, a) --> (a + TRUNC(1))
		 * DATEADD(month, 1, a) --> ADD_MONTHS(a, TRUNC(1 ))
		 */
		if (methodNameI.compareTo("DATEADD")==0) {
			// In the two-argument form the amount is the second argument and is written first,
			// e.g. DATEADD(d, 5) becomes DATEADD(SECOND,5,d).
			if(x.parameters.size() == 2){
				buffer.append("DATEADD(SECOND,");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(',');
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(')');
			} else if(x.parameters.size() == 3) {
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				// The datepart must be a bare identifier such as `day`, not a literal. Every check
				// here comes before the first append, so a rejected call leaves `buffer`
				// unchanged.
				if (!(param0 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepartText = ((SqlIdentifierExpr)param0).value;
				if (datepartText == null || datepartText.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				// Uppercasing with `Locale.ENGLISH` keeps `day` and `DAY` both matching whatever
				// the default locale, since some locales case-map letters such as i differently.
				datepartText = datepartText.toUpperCase(Locale.ENGLISH);
				// Years become months: DATEADD(yy, 2, d) becomes ADD_MONTHS(d, TRUNC(2) * 12),
				// which adds 24 months. TRUNC drops any fractional part of the amount.
				if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
					buffer.append("ADD_MONTHS(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(", TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") * 12)");
				} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
					buffer.append("ADD_MONTHS(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(", TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" ))");
				} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("))");
				} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") / 24)");
				} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText)|| "N".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") / 24 / 60)");
				} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText)|| "S".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + TRUNC(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(") / 24 / 60 / 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepartText);
				}
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DATETIMEADD(day, 1, a) --> (a + INTERVAL '1' DAY)
		 */
		if (methodNameI.compareTo("DATETIMEADD")==0) {
			// The amount's formatted text is placed between the interval quotes, so
			// DATETIMEADD(day, 1, a) becomes (a + INTERVAL '1' DAY). Unlike DATEADD, no TRUNC is
			// applied.
			if(x.parameters.size() == 3) {
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				if (!(param0 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepartText = ((SqlIdentifierExpr)param0).value;
				if (datepartText == null || datepartText.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepartText = datepartText.toUpperCase(Locale.ENGLISH);
				// Each datepart maps to the interval unit of the same name and takes the same
				// abbreviations as DATEADD. WEEK and QUARTER are not listed, so they reach the
				// exception below.
				if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' YEAR)");
				} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' MONTH)");
				} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' DAY)");
				} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' HOUR)");
				} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText)|| "N".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' MINUTE)");
				} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText)|| "S".equals(datepartText)) {
					buffer.append("(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" + INTERVAL '");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append("' SECOND)");
				} else {
					throw new FormaterException("unexpect datepart:" + datepartText);
				}
			}
			else {
				throw new FormaterException("unexpect parameters.");
			}

			return true;
		}

		/**
		 * ADD_YEARS(a,1) --> ADD_MONTHS(a, 1 * 12)
		 */
		if (methodNameI.compareTo("ADD_YEARS")==0) {
			// ADD_YEARS(a, 3) becomes ADD_MONTHS(a, 3 * 12). The amount is not wrapped in TRUNC
			// here, so it is passed through exactly as written.
			if(x.parameters.size() == 2){
				buffer.append("ADD_MONTHS(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(" * 12)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_MONTHS(a,1) --> ADD_MONTHS(a, 1)
		 */
		if (methodNameI.compareTo("ADD_MONTHS")==0) {
			// Already valid in DM, so only the arity is checked and both arguments are passed
			// through in order.
			if(x.parameters.size() == 2){
				buffer.append("ADD_MONTHS(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(")");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_DAYS(a,1) --> (a + 1)
		 */
		if (methodNameI.compareTo("ADD_DAYS")==0) {
			// Adds whole days with plain date arithmetic: ADD_DAYS(a, 2) becomes (a + 2).
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(")");
			}
			else{
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_HOURS(a,1) --> (a + 1/24)
		 */
		if (methodNameI.compareTo("ADD_HOURS")==0) {
			// Converts hours to days, e.g. ADD_HOURS(a, 12) becomes (a + 12/24), which is half a
			// day.
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append("/24)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_MINUTES(a,1) --> (a + 1/1440)
		 */
		if (methodNameI.compareTo("ADD_MINUTES")==0) {
			// 1440 is the number of minutes in a day: ADD_MINUTES(a, 30) becomes (a + 30/1440).
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append("/1440)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * ADD_SECONDS(a,1) --> (a + 1/86400)
		 */
		if (methodNameI.compareTo("ADD_SECONDS")==0) {
			// 86400 is the number of seconds in a day: ADD_SECONDS(a, 60) becomes (a + 60/86400).
			if(x.parameters.size() == 2){
				buffer.append("(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" + ");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append("/86400)");
			}
			else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DATEDIFF(a, b) --> FLOOR((b - a) * 60 * 60 * 24)
		 * DATEDIFF(month, a, b) --> ROUND(MONTHS_BETWEEN(TRUNC( CAST(b AS DATE), 'MM'), TRUNC( CAST(a AS DATE), 'MM')))
		 * DATEDIFF(day, a, b) --> ROUND( TRUNC( CAST(b AS DATE), 'DD') - TRUNC( CAST(a AS DATE), 'DD'))
		 */
		if (methodNameI.compareTo("DATEDIFF")==0) {
			// The two-argument form returns the second argument minus the first, in seconds. A gap
			// of 1.5 days times 86400 gives 129600, and FLOOR drops any fractional second.
			if (x.parameters.size() == 2) {
				buffer.append("FLOOR((");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(" - ");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(") * 60 * 60 * 24)");
			} else if (x.parameters.size() == 3) {
				// 参数个数不对
				if(x.parameters.size() != 3) {
					throw new FormaterException("unexpect parameters.");
				}
				// In the three-argument form the result is the third argument minus the second.
				// Each date is cast to DATE and truncated to the unit first, so smaller fields are
				// ignored.
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				if (!(param0 instanceof SqlIdentifierExpr)) {
					throw new FormaterException("illegal datepart.");
				}
				String datepartText = ((SqlIdentifierExpr)param0).value;
				if (datepartText == null || datepartText.length() == 0) {
					throw new FormaterException("illegal datepart.");
				}
				datepartText = datepartText.toUpperCase(Locale.ENGLISH);
				// Both dates are truncated to 1 January of their year. For example, mid-2020 and
				// early 2023 give 2020-01-01 and 2023-01-01, which are 36 months apart; divided by
				// 12 and rounded, that is 3.
				if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
					buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'YYYY'), TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'YYYY'))/12)");
				} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
					// Truncating to the first of the month makes MONTHS_BETWEEN return a whole
					// number of months, e.g. 31 Jan to 1 Mar gives 2. ROUND then turns it into an
					// integer value.
					buffer.append("ROUND(MONTHS_BETWEEN(TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'MM'), TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'MM')))");
				} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
					// Truncating to midnight counts calendar days: 23:00 on one day to 01:00 the
					// next gives 1, although only two hours pass.
					buffer.append("ROUND( TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'DD'))");
					/**
					 * HOUR取整后，分割的时间最小单位为小时，所以仍需要做天数的差距，结果*24得出的是小时差
					 */
				} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
					// Example: 10:59 and 12:01 truncate to 10:00 and 12:00. Their difference is
					// 2/24 day, and multiplying by 24 gives 2.
					buffer.append("((TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'HH')  - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'HH') ) * 24)");
				} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText) || "N".equals(datepartText)) {
					// The difference in days is scaled by 1440, so 09:00:50 to 09:02:10 truncates
					// to a 2-minute difference and returns 2.
					buffer.append("(( TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'MI') - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'MI')) * 24 * 60)");
				} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText) || "S".equals(datepartText)) {
					// The seconds difference is the day difference times 86400, so 1/86400 day
					// returns 1.
					buffer.append("((TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(2));
					buffer.append(" AS DATE), 'SS') - TRUNC( CAST(");
					this.formatExpr((SqlExpr) x.parameters.get(1));
					buffer.append(" AS DATE), 'SS')) * 24 * 60 * 60)");
				} else {
					throw new FormaterException("not support datepart:" + datepartText);
				}
			}
			return true;
		}

		/**
		 * MONTHS_BETWEEN(a, b) --> ((TO_NUMBER(TO_CHAR(a, 'YYYY')) - TO_NUMBER(TO_CHAR(b, 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(a, 'MM')) - TO_NUMBER(TO_CHAR(b, 'MM')))
		 */
		if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
			// Counts calendar months from the year and month numbers alone, ignoring the day: a =
			// 2024-03-31 and b = 2023-11-01 give (2024-2023)*12 + 3 - 11 = 4. Each argument is
			// formatted twice into the output.
			if (x.parameters.size() == 2) {
				buffer.append("((TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", 'YYYY')) - TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(", 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", 'MM')) - TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(", 'MM')))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DAYS_BETWEEN(a,b) --> ROUND((TRUNC( CAST(a AS DATE), 'DD') - TRUNC( CAST(b AS DATE), 'DD')))
		 */
		if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
			// The first argument minus the second, in calendar days. This is the reverse of the
			// three-argument DATEDIFF order: DAYS_BETWEEN(2024-01-05, 2024-01-02) gives 3.
			if (x.parameters.size() == 2) {
				buffer.append("ROUND((TRUNC( CAST(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
				this.formatExpr((SqlExpr) x.parameters.get(1));
				buffer.append(" AS DATE), 'DD')))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * DATENAME(month, a) --> TO_CHAR(a, 'MM')
		 * DATENAME(day, a) --> TO_CHAR(a, 'DD')
		 * DATENAME(year, a) --> TO_CHAR(a, 'YYYY')
		 *	YYYY -	4 digit year (e.g. 2001)	1752 - 9999	Year
		 *  YY 	-	2 digit year (e.g. 01 = 2001)	50 - 49
		 *	YEAR 	 
		 *
		 *	Q 	-	Quarter	1 - 4	Quarter
		 *	QQ 	 
		 *	QUARTER 	 
		 *
		 *	MM 	-	2 digit month (e.g. Jan  = 01)	1 - 12	Month
		 *	M 	 
		 *	MONTH 	 
		 *
		 *	DY 	-	Day of the year (e.g. 17 Nov 2001 = 321)	1 - 366	Day of the year
		 *	Y 	 
		 *	DAYOFYEAR 	 
		 *
		 *	DD 	-	2 digit day of the month	1 - 31	Day
		 *	D 	 
		 *	DAY 	 
		 *
		 *	WW 	-	Week of year	1 - 53	Week
		 *	WK 	 
		 *	WEEK 	 
		 *
		 *	DW 	-	Day of week	Week Day
		 *	WEEKDAY 	 
		 *
		 *	HH 	-	2 digit 24 hour hour of the day (e.g. 7pm = 19)	0 - 23	Hour
		 *	HOUR 	 
		 *
		 *	MI 	-	Minute	0 - 59	Minute
		 *	N 	 
		 *	MINUTE 	 
		 *
		 *	SS 	-	Second	0 - 59	Second
		 *	S 	 
		 *	SECOND 	 
		 *
		 *	MS 	-	Millisecond	0 - 999	Millisecond
		 *	MILLISECOND 	 
		 */
		if (methodNameI.compareTo("DATENAME") == 0) {
			// DATENAME output is always character text from TO_CHAR, so a number such as the year
			// comes back as a string like '2024'.
			if (x.parameters.size() == 2) {
				SqlExpr param0 = (SqlExpr) x.parameters.get(0);
				if (param0 instanceof SqlIdentifierExpr) { // datepart
					String datepartText = ((SqlIdentifierExpr) param0).value;
					if (datepartText == null || datepartText.length() == 0) {
						throw new FormaterException("illegal datepart.");
					}
					datepartText = datepartText.toUpperCase(Locale.ENGLISH);
					// Abbreviations are the same as in DATEADD. QUARTER uses the single-character
					// Q mask, so May gives '2'.
					if ("YEAR".equals(datepartText) || "YY".equals(datepartText) || "YYYY".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'YYYY')");
					} else if ("QUARTER".equals(datepartText) || "QQ".equals(datepartText) || "Q".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'Q')");
					} else if ("MONTH".equals(datepartText) || "MM".equals(datepartText) || "M".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'MM')");
					} else if ("DAYOFYEAR".equals(datepartText) || "DY".equals(datepartText)|| "Y".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'DDD')");
					} else if ("DAY".equals(datepartText) || "DD".equals(datepartText) || "D".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'DD')");
					} else if ("WEEK".equals(datepartText) || "WK".equals(datepartText) || "WW".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'IW')");
					} else if ("WEEKDAY".equals(datepartText) || "DW".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'DAY')");
					} else if ("HOUR".equals(datepartText) || "HH".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'HH24')");
					} else if ("MINUTE".equals(datepartText) || "MI".equals(datepartText)|| "N".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'MI')");
					} else if ("SECOND".equals(datepartText) || "SS".equals(datepartText)|| "S".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'SS')");
					} else if ("MILLISECOND".equals(datepartText) || "MS".equals(datepartText)) {
						buffer.append("TO_CHAR(");
						this.formatExpr((SqlExpr) x.parameters.get(1));
						buffer.append(", 'SSxFF3')");
					} else {
						throw new FormaterException("not support datepart:" + datepartText);
					}
				}
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}

		/**
		 * WEEK(time) --> TO_NUMBER(TO_CHAR(time, 'WW'))
		 */
		if (methodNameI.compareTo("WEEK") == 0) {
			// Wrapping in TO_NUMBER makes the week a number rather than text, e.g. 10 instead of
			// '10'.
			if (x.parameters.size() == 1) {
				buffer.append("TO_NUMBER(TO_CHAR(");
				this.formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", 'WW'))");
			} else {
				throw new FormaterException("ERROR");
			}

			return true;
		}
		// Any other name falls through here, and the caller handles the call with its general
		// formatting.
		return false;
	}

	/**
	 * res: TO_CHAR(a, 'YYYY-MM-DD')
	 *		TO_CHAR(a, 'YYYY-MM-DD HH24:MI:SS')
	 *		TO_CHAR(a, 'YYYY-MM-DD HH24:MI:SS.FF9')
	 *		TRIM(TO_CHAR(x, '999999999999999999999999999990D99'))
	 * 		TO_CHAR(x)
	 */
	protected void format_TOCHAR_Invoke(SqlMethodInvokeExpr x) throws FormaterException {
		// One argument: a null literal, a floating-point literal, or any other expression wrapped
		// in plain TO_CHAR.
		if(x.parameters.size() == 1){
			if(x.parameters.get(0) instanceof SqlNullExpr){
				// Written through `formatNullExpr` with no TO_CHAR around it.
				formatNullExpr((SqlNullExpr) x.parameters.get(0));
			}
			else if(x.parameters.get(0) instanceof SqlDoubleExpr){
				// Builds the number mask from the literal's own text: one 9 for each integer digit
				// after the first, then 0D, then one 9 for each fractional digit. For "123.45",
				// `idx_pnt` is 3 and `length` is 6, giving 99, 0D, 99, so the mask is '990D99'.
				// The 0 keeps a leading zero, so "0.5" uses '0D9' and prints 0.5.
				buffer.append("TRIM(TO_CHAR(");
				String floatText = ((SqlDoubleExpr)x.parameters.get(0)).text;
				int length = floatText.length();
				int idx_pnt = floatText.indexOf('.');
				buffer.append(floatText);
				buffer.append(", '");
				for (int i = 1; i < idx_pnt; i++) {
					buffer.append("9"); 
				}
				buffer.append("0D");
				for (int i = 0; i < length - idx_pnt - 1; i++) {
					buffer.append("9"); 						
				}
				buffer.append("'))");
			} 
			else {
				buffer.append("TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(")");
			}
		} else if(x.parameters.size() == 2 && x.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) x.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD')");
		} else if(x.parameters.size() == 2 && x.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) x.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
		} else if(x.parameters.size() == 2 && x.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")) {
			buffer.append("TO_CHAR(");
			formatExpr((SqlExpr) x.parameters.get(0));
			buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
		} else if(x.parameters.size() == 3 && x.parameters.get(1).toString().equalsIgnoreCase("NUMBER")) {
			// A character third argument is used as the mask exactly as given, and TRIM removes
			// the padding that TO_CHAR adds.
			if(x.parameters.get(2) instanceof SqlCharExpr) {
				//res: trim(to_char(x,'9999999999999.9'))
				buffer.append("TRIM(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", ");
				formatExpr((SqlExpr) x.parameters.get(2));
				buffer.append("))");
			}
			else if(x.parameters.get(2) instanceof SqlIntExpr) {
				//res: Trim(TO_CHAR(x,'999999999999999999999999999990D99999999999999999999999999999999999'))
				buffer.append("Trim(TO_CHAR(");
				formatExpr((SqlExpr) x.parameters.get(0));
				buffer.append(", '999999999999999999999999999990D");
				// The integer third argument sets the number of 9s after D, so precision 2 gives
				// '999999999999999999999999999990D99'. Precision 0 leaves the mask ending in D.
				int precision = ((SqlIntExpr) x.parameters.get(2)).value;
				for (int i = 0; i < precision; i++) {
					buffer.append("9");
				}
				buffer.append("'))");
			} else {
				throw new FormaterException("unexcept parameters size: " + x.parameters.size());
			}
		} else {
			// Any other argument count or format, such as a two-argument call with a different
			// mask, is rejected, and the expression text is included in the message.
			throw new FormaterException("unexpect expression: '" + x + "'");
		}
	}

}
