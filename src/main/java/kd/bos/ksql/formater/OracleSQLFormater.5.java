/*
 * Turns parsed method-call expressions into Oracle SQL text by overriding the method-invocation
 * hook of SQLFormater. formatMethodInvokeExpr first writes any owner prefix, then lets three
 * legacy checks claim the call. Otherwise it matches the upper-cased name against a long chain of
 * branches. Each branch checks the argument count, appends the Oracle form to the inherited
 * buffer, and calls formatExpr on each argument so nested expressions render in place. A wrong
 * argument count throws FormaterException; names no branch knows go to the inherited
 * unknown-method handler.
 */
package kd.bos.ksql.formater;
import java.util.Locale;
import kd.bos.ksql.datatype.DataType;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;

/**
 * Declares no fields of its own; every branch writes into the inherited buffer, so a call's output
 * lands right after whatever the caller has already written there.
 */
public class OracleSQLFormater extends SQLFormater {

    /**
     * Output is built strictly left to right: each branch appends its literal pieces and recursive
     * formatExpr output in the order Oracle expects. If a branch throws after appending part of
     * its text, that text stays in the buffer.
     */
    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // The owner prefix and its dot are written before any name check. It is therefore present
        // even when a legacy check takes over or a later arity check throws.
        if (expr.owner != null) {
            this.formatExpr(expr.owner);
            buffer.append('.');
        }

        // Upper-casing with Locale.ENGLISH makes the match case-insensitive and independent of the
        // default locale, so "substring", "Substring" and "SUBSTRING" all reach the same branch.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);
        // The three legacy checks run in order and the || stops at the first one that answers
        // true. If the time check claims the call, the numeric and string checks are never
        // invoked.
        boolean useOldVersion=useTimeFunctionOldVersion(expr,methodNameI);
        useOldVersion=useOldVersion||useNumericFunctionOldVersion(expr,methodNameI);
        useOldVersion=useOldVersion||useStringFunctionOldVersion(expr,methodNameI);
        // When a legacy check has claimed the call, nothing more is appended here beyond the owner
        // prefix already written.
        if(useOldVersion==true){
            return;
        }
        // compareTo(...) == 0 is plain equality on the upper-cased name. The numeric functions
        // from here on accept exactly their listed argument count and reject any other with a
        // generic "ERROR" message.
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ABS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ACOS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASIN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ATAN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The input name ATN2 becomes Oracle ATAN2, with both arguments kept in their original
        // order, for example ATN2(y, x) becomes ATAN2(y, x).
        if (methodNameI.compareTo("ATN2") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ATAN2(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // CEILING has no Oracle function of that name, so it is renamed to CEIL with the single
        // argument unchanged.
        if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CEIL(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("COS(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("EXP(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("FLOOR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("MOD") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("MOD(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // LOG here means the natural logarithm and is emitted as Oracle LN, so LOG(x) becomes
        // LN(x).
        if (methodNameI.compareTo("LOG") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // Base-10 logarithm uses Oracle's two-argument LOG with the base first: LOG10(x) becomes
        // LOG(10,x).
        if (methodNameI.compareTo("LOG10") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOG(10,");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("POWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // PI takes no arguments and is written as ACOS(-1), whose value is pi; any argument is
        // rejected.
        if (methodNameI.compareTo("PI") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("ACOS(-1)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // Two-argument ROUND passes straight through as ROUND(value, places).
        if (methodNameI.compareTo("ROUND") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            // With three arguments, the third chooses the mode and is never written itself.
            // ROUND(x, 2, 0) becomes ROUND(x, 2), while ROUND(x, 2, 1) or any other non-zero
            // literal becomes TRUNC(x, 2).
            if (expr.parameters.size() == 3) {
                SqlExpr thirdExpr = expr.parameters.get(2);
                // The mode must be an integer literal because its value is read at format time. A
                // column or other expression as the third argument throws.
                if (!(thirdExpr instanceof SqlIntExpr)) {
                    throw new FormaterException("ERROR");
                }
                int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                if (val == 0) {
                    buffer.append("ROUND(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    buffer.append("TRUNC(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(")");
                }
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SIGN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIGN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SQRT(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TAN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // String functions report the actual argument count in their exception message, unlike the
        // numeric branches above, which throw a bare "ERROR".
        if (methodNameI.compareTo("ASCII") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASCII(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // CHAR(n) maps to Oracle CHR(n), which returns the character with that code.
        if (methodNameI.compareTo("CHAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CHR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // CHARINDEX takes the search text first, while Oracle INSTR takes the searched string
        // first, so the first two arguments are swapped. CHARINDEX('b', 'abc') becomes
        // INSTR('abc', 'b'), which yields 2.
        if (methodNameI.compareTo("CHARINDEX") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("INSTR(");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            // The optional third argument is a start position and goes third in INSTR as well,
            // after the swapped pair.
            if (expr.parameters.size() == 3) {
                buffer.append("INSTR(");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // Only the two-argument form is accepted, matching Oracle CONCAT, which joins exactly two
        // values. Longer concatenations must be nested calls.
        if (methodNameI.compareTo("CONCAT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // LEFT(s, n) becomes SUBSTR(s, 0, n). Oracle treats a start position of 0 as 1, so
        // LEFT('abcde', 2) yields 'ab'.
        if (methodNameI.compareTo("LEFT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 0, ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // LEN and LENGTH are accepted as aliases and both emit Oracle LENGTH on the single
        // argument.
        if (methodNameI.compareTo("LEN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // LCASE is an alias for LOWER, just as UCASE further down is an alias for UPPER.
        if (methodNameI.compareTo("LCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("REPLACE(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // RIGHT(s, n) becomes SUBSTR with a negative start, which Oracle counts from the end of
        // the string. The CASE clamps that start to the string length. RIGHT('abcde', 2) gives
        // start -2 and returns 'de'. RIGHT('abc', 5) gives start LENGTH * -1 = -3 and returns
        // 'abc'.
        if (methodNameI.compareTo("RIGHT") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                // The first argument is rendered three times and the second three times, so any
                // expressions passed here appear repeatedly in the generated SQL.
                buffer.append(", CASE WHEN LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(") >= ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" THEN ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * -1 ELSE LENGTH(");
                formatExpr(expr.parameters.get(0));
                buffer.append(") * -1 END, ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("RTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SOUNDEX(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // SUBSTRING accepts exactly three arguments (string, start, length) and emits SUBSTR with
        // the same order.
        if (methodNameI.compareTo("SUBSTRING") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("SUBSTR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                // Only an integer-literal start is checked; a column or computed start is written
                // unchanged.
                if (expr.parameters.get(1) instanceof SqlIntExpr) {
                    int startIndex = (((SqlIntExpr) expr.parameters.get(1)).value);
                    if (startIndex < 1) {
                        // A literal start of 0 is replaced in expr.parameters itself with the
                        // literal 1. The parsed tree is changed, so a later format of the same
                        // expression already sees 1. SUBSTRING(s, 0, 3) becomes SUBSTR(s, 1, 3).
                        if (startIndex == 0) {
                            expr.parameters.set(1, new SqlIntExpr(1));
                        }
                        // A negative literal start is rejected outright instead of being passed to
                        // SUBSTR, where Oracle would count it from the end.
                        if (startIndex < 0) {
                            throw new FormaterException("SUBSTRING parameter2 cannot not smaller then 1S.");
                        }
                    }
                }
                // The start is rendered from the list after the possible replacement, which is why
                // the check above must come before this call.
                formatExpr(expr.parameters.get(1));
                buffer.append(", ");
                formatExpr(expr.parameters.get(2));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // TRIM(x) is written as LTRIM(RTRIM(x)), removing spaces on both sides through nested
        // single-sided trims.
        if (methodNameI.compareTo("TRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(RTRIM(");
                formatExpr(expr.parameters.get(0));
                buffer.append("))");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("UCASE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
        }
        // Both spellings go to format_TOCHAR_Invoke, which writes the call itself; this branch
        // only returns afterwards.
        if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            format_TOCHAR_Invoke(expr);
            return;
        }
        // CONVERT reads its target type from the first argument, which must be a bare identifier
        // such as DATETIME or VARCHAR, and converts the second argument. Any further arguments are
        // not read.
        if (methodNameI.compareTo("CONVERT") == 0) {
            if ((expr.parameters.get(0) instanceof SqlIdentifierExpr)) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                // DATETIME conversion parses the value with the fixed mask 'YYYY-MM-DD
                // HH24:MI:SS', so the input text must follow that layout, for example '2020-01-31
                // 13:45:00'.
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("TO_DATE(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0 || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0 || identExpr.value.compareToIgnoreCase("CHAR") == 0 || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    throw new FormaterException("unexpect expression:" + identExpr.value);
                }
            } else {
                // A quoted or computed type name is rejected; only an identifier can select the
                // conversion.
                throw new FormaterException("unexpect parameter:" + expr.parameters.get(0));
            }
            return;
        }
        // The inner TO_CHAR/TO_DATE round trip drops the time part of SYSDATE, so CURDATE yields
        // today's date at midnight as a DATE value.
        if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("TO_DATE(TO_CHAR(SYSDATE, 'YYYY-MM-DD'), 'YYYY-MM-DD')");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // CURTIME returns text, not a date: the current time formatted like '13:45:00'.
        if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("TO_CHAR(SYSDATE,'HH24:MI:SS')");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // DATEADD and DATETIMEADD share one branch. With two arguments the first is the date and
        // the second a number of seconds: DATEADD(d, 90) becomes (d + 90 * INTERVAL '1' SECOND).
        if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' SECOND)");
                return;
            }
            // Any argument count other than 2 or 3 is rejected before the datepart is inspected.
            if (expr.parameters.size() != 3) {
                throw new FormaterException("ERROR");
            }
            // In the three-argument form the order is (datepart, amount, date), and the output
            // reverses it to (date + amount * INTERVAL '1' unit). DATEADD(DAY, 3, d) becomes (d +
            // 3 * INTERVAL '1' DAY).
            SqlExpr datepartExpr = expr.parameters.get(0);
            if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                throw new FormaterException("illegal datepart.");
            }
            String datepart = ((SqlIdentifierExpr) datepartExpr).value;
            if (datepart == null || datepart.length() == 0) {
                throw new FormaterException("illegal datepart.");
            }
            // The datepart is upper-cased the same way as the method name, so day, Day and DAY all
            // match the DAY branch.
            datepart = datepart.toUpperCase(Locale.ENGLISH);
            // Each unit accepts its full name and short aliases; any datepart not listed, such as
            // WEEK or QUARTER, ends in the "not support datepart" exception.
            if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' YEAR)");
            } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MONTH)");
            } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' DAY)");
            } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' HOUR)");
            } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MINUTE)");
            } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                buffer.append("(");
                formatExpr(expr.parameters.get(2));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' SECOND)");
            } else {
                throw new FormaterException("not support datepart:" + datepart);
            }
            return;
        }

        else if (methodNameI.compareTo("DATEDIFF") == 0) {
            // Subtracting two Oracle DATE values yields days, so each form multiplies that
            // difference into the wanted unit and truncates toward zero. Two arguments (start,
            // end) give whole seconds: an end 1.5 days after the start yields TRUNC(1.5 * 86400) =
            // 129600.
            if (expr.parameters.size() == 2) {
                buffer.append("TRUNC((");
                formatExpr(expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(0));
                buffer.append(") * 24 * 60 * 60)");
                return;
            }
            if (expr.parameters.size() == 3) {
                if (expr.parameters.size() == 3) {
                    // The three-argument form takes (datepart, start, end) and always writes end
                    // minus start, so an end date earlier than the start gives a negative result.
                    SqlExpr datepartExpr = expr.parameters.get(0);
                    if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                        throw new FormaterException("illegal datepart.");
                    }
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }
                    datepart = datepart.toUpperCase(Locale.ENGLISH);
                    // Years come from MONTHS_BETWEEN divided by 12 and truncated. Thirty months
                    // between the dates gives TRUNC(30 / 12) = 2.
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("TRUNC(MONTHS_BETWEEN(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(", ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") / 12)");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("TRUNC(MONTHS_BETWEEN(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(", ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append("))");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("TRUNC(");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(")");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("TRUNC((");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") * 24)");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("TRUNC((");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") * 24 * 60)");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("TRUNC((");
                        formatExpr(expr.parameters.get(2));
                        buffer.append(" - ");
                        formatExpr(expr.parameters.get(1));
                        buffer.append(") * 24 * 60 * 60)");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("unexpect parameters.");
                }
            }
            return;
        }

        else if (methodNameI.compareTo("DAYNAME") == 0) {
            // Oracle pads the 'DAY' name to a fixed width, so the outer TRIM removes the trailing
            // blanks before the result is compared or concatenated.
            if (expr.parameters.size() == 1) {
                buffer.append("TRIM(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'DAY'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The numeric date parts below share one pattern: TO_CHAR extracts the field as text with
        // an Oracle format element, and TO_NUMBER turns it back into a number. A date on the 5th
        // gives '05' and then 5.
        if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'DD'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The 'D' element numbers weekdays 1 to 7, and which day counts as 1 depends on the
        // session's NLS territory setting, so the same date can give different numbers on
        // differently configured sessions.
        if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'D'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'DDD'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // GETDATE and NOW further down both emit SYSDATE, the database server's current date and
        // time, with no arguments allowed.
        if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("SYSDATE");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'HH24'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'MI'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'MM'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // MONTHNAME uses 'MON', the abbreviated month name, trimmed like DAYNAME.
        if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TRIM(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'MON'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("SYSDATE");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'Q'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'SS'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // WEEK uses 'IW', the ISO week number (1 to 53) with weeks starting on Monday.
        if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'IW'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", 'YYYY'))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // TO_DATE is delegated entirely to format_TO_DATE_Invoke with no argument check here.
        if (methodNameI.compareTo("TO_DATE") == 0) {
            format_TO_DATE_Invoke(expr);
            return;
        }
        // The fractional month count from MONTHS_BETWEEN is truncated to whole months. The first
        // argument is the later date for a positive result.
        if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("TRUNC(MONTHS_BETWEEN(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append("))");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // DAYS_BETWEEN writes first minus second, the reverse of DATEDIFF's end-minus-start order,
        // and truncates to whole days.
        if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("TRUNC(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The ADD_* functions take (date, amount) and add amount times a one-unit interval.
        // ADD_HOURS(d, 5) becomes (d + 5 * INTERVAL '1' HOUR); ADD_MONTHS here is this interval
        // form, not Oracle's own ADD_MONTHS.
        if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' DAY)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' HOUR)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MINUTE)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' SECOND)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' MONTH)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" + ");
                formatExpr(expr.parameters.get(1));
                buffer.append(" * INTERVAL '1' YEAR)");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // DATENAME takes (datepart, date) and returns the part as text through TO_CHAR. The FM
        // prefix on most masks removes padding and leading zeros, so March gives '3' under 'FMMM'
        // rather than '03'.
        if (methodNameI.compareTo("DATENAME") == 0) {
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = expr.parameters.get(0);
                // a datepart that is not an identifier produces no output
                if (!(datepartExpr instanceof SqlIdentifierExpr)) {
                    return;
                }
                String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                if (datepart == null || datepart.length() == 0) {
                    throw new FormaterException("illegal datepart.");
                }
                datepart = datepart.toUpperCase(Locale.ENGLISH);
                if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMYYYY')");
                } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMMM')");
                } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMQ')");
                } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMDDD')");
                } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMDD')");
                } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMIW')");
                } else if ("WEEKDAY".equals(datepart) || "DW".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'DAY')");
                } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMHH24')");
                } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMMI')");
                } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'FMSS')");
                } else if ("MILLISECOND".equals(datepart) || "MS".equals(datepart)) {
                    buffer.append("TO_CHAR(");
                    formatExpr(expr.parameters.get(1));
                    buffer.append(", 'SSxFF3')");
                } else {
                    throw new FormaterException("not support datepart:" + datepart);
                }
                return;
            } else {
                throw new FormaterException("ERROR");
            }
        }

        else if (methodNameI.compareTo("ISNULL") == 0) {
            // ISNULL(a, b) becomes NVL(a, b), which yields b when a is NULL.
            if (expr.parameters.size() == 2) {
                buffer.append("NVL(");
                formatExpr(expr.parameters.get(0));
                buffer.append(", ");
                formatExpr(expr.parameters.get(1));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // NULLIF(a, b) is emulated with DECODE(a, b, NULL, a): when a equals b the result is NULL,
        // otherwise a. DECODE(5, 5, NULL, 5) gives NULL and DECODE(5, 6, NULL, 5) gives 5. The
        // first argument is rendered twice.
        if (methodNameI.compareTo("NULLIF") == 0) {
            buffer.append("DECODE(");
            formatExpr(expr.parameters.get(0));
            buffer.append(", ");
            formatExpr(expr.parameters.get(1));
            buffer.append(", NULL, ");
            formatExpr(expr.parameters.get(0));
            buffer.append(")");
            return;
        }
        // TO_DECIMAL, DECIMAL and DEC share one branch and cast to Oracle NUMBER.
        if (methodNameI.compareTo("TO_DECIMAL") == 0 || methodNameI.compareTo("DECIMAL") == 0 || methodNameI.compareTo("DEC") == 0) {
            if (expr.parameters.size() == 1) {
                // A NULL literal is written through formatNullExpr instead of being wrapped in
                // CAST.
                if ((expr.parameters.get(0) instanceof SqlNullExpr)) {
                    SqlNullExpr expr2=(SqlNullExpr)expr.parameters.get(0);
                    formatNullExpr(expr2);
                }else{
                    buffer.append("CAST(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append(" AS NUMBER)");
                }
            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr(expr.parameters.get(0));
                buffer.append(" AS NUMBER(");
                buffer.append(expr.parameters.get(1));
                buffer.append(", ");
                buffer.append(expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
            }
            return;
        }

        else if (methodNameI.compareTo("TO_NUMBER") == 0) {
            // TO_NUMBER passes through unchanged with exactly one argument.
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // With one argument, a NULL literal argument is written through formatNullExpr.
        if (methodNameI.compareTo("TO_BLOB") == 0 || methodNameI.compareTo("BLOB") == 0) {
            if (expr.parameters.size() == 1) {
                if((expr.parameters.get(0) instanceof SqlNullExpr)) {
                    SqlNullExpr expr2 = (SqlNullExpr) expr.parameters.get(0);
                    formatNullExpr(expr2);
                }
                return;
            }
            throw new FormaterException("ERROR");
        }
        // TO_INT and TO_INTEGER share one branch; a NULL literal again goes through
        // formatNullExpr.
        if (methodNameI.compareTo("TO_INT") == 0 || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                if ((expr.parameters.get(0) instanceof SqlNullExpr)) {
                    SqlNullExpr expr2=(SqlNullExpr)expr.parameters.get(0);
                    formatNullExpr(expr2);
                }else{
                    // The value is converted with TO_NUMBER and then rounded, not truncated: 2.5
                    // becomes 3 and 2.4 becomes 2.
                    buffer.append("ROUND(TO_NUMBER(");
                    formatExpr(expr.parameters.get(0));
                    buffer.append("))");
                }
                return;
            }
            throw new FormaterException("ERROR");
        }
        // The value is written unchanged, with no conversion call around it. A second argument is
        // accepted but not written.
        if (methodNameI.compareTo("TO_NVARCHAR") == 0 || methodNameI.compareTo("TONVARCHAR") == 0) {
            if (expr.parameters.size() == 1) {
                formatExpr(expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr(expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
            return;
        }
        else if (methodNameI.compareTo("TO_VARCHAR") == 0 || methodNameI.compareTo("TOVARCHAR") == 0) {
            // TO_VARCHAR and TOVARCHAR follow the same rule as the NVARCHAR branch above: the
            // first argument is written as is and a second argument is accepted but not written.
            if (expr.parameters.size() == 1) {
                formatExpr(expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr(expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
            return;
        }
        // NEWID emits a call to a database function named NEWID and lower-cases its result.
        if (methodNameI.compareTo("NEWID") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("LOWER(NEWID())");
                return;
            }
            throw new FormaterException("ERROR");
        }
        // NEWBOSID passes its single argument to a database function of the same name.
        if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("NEWBOSID(");
                formatExpr(expr.parameters.get(0));
                buffer.append(")");
                return;
            }
            throw new FormaterException("Unrecognized parameters");
        }
        // The single argument is cast to SqlCharExpr, so it must be a character literal. Its text
        // is mapped through DataType.getDataType(2).nativeType, and the result is written as a new
        // character literal instead of the original.
        if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
            if (expr.parameters.size() == 1) {
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                type = DataType.getDataType(2).nativeType(type);
                formatExpr(new SqlCharExpr(type));
                return;
            } else {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        } else if(methodNameI.compareTo("FIND_IN_SET")==0){
            if(expr.parameters.size()!=2){
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append(expr.parameters.get(0));
            buffer.append(" =any(?) ");
        }
        else  if(methodNameI.compareTo("NOT_FIND_IN_SET")==0){
            // NOT_FIND_IN_SET uses the same two-argument check and placeholder layout as
            // FIND_IN_SET, but with the !=any comparison.
            if(expr.parameters.size()!=2){
                throw new FormaterException("Unrecognized parameters");
            }
            buffer.append(expr.parameters.get(0));
            buffer.append(" !=any(?) ");

        }
        else {
            // Every name not matched above, including misspellings, goes to the inherited handler
            // for unknown methods and is not rejected here.
            formeatUnkownMethodInvokeExpr(expr);
        }

    }

}
