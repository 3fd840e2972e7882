/*
 * Renders parsed method-call nodes as function text of one SQL dialect by overriding the
 * method-invocation step of SQLFormater and appending everything to the inherited buffer. The
 * override first writes any owner prefix, then offers the upper-cased name to three inherited
 * old-version hooks for time, numeric and string functions. Only when all three decline does it
 * walk a long chain of name checks. Each branch checks the argument count, writes the target
 * function name and recurses into formatExpr for each argument in the order the target needs,
 * which is often not the source order. Names no branch knows go to the inherited unknown-method
 * handler, and a wrong arity raises FormaterException.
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
 * Subclass whose only shown change is how method invocations are written; the buffer, formatExpr,
 * formatNullExpr and the hooks it calls are all inherited from SQLFormater.
 */
public class DMSQLFormaterOld extends SQLFormater {

    // Rewrites a method-call expression into the target SQL dialect, one function name at a time.
    @Override
    protected void formatMethodInvokeExpr(SqlMethodInvokeExpr expr) throws FormaterException {
        // An owner, when present, is written first, followed by a dot, so the qualified prefix
        // comes before whatever the hooks or the branches below emit for the call itself.
        if (expr.owner != null) {
            formatExpr(expr.owner);
            buffer.append('.');
        }

        // Upper-casing with Locale.ENGLISH keeps the match independent of the JVM default locale,
        // so a name such as "sign" or "acos" is never mapped to other letters under a locale with
        // special casing rules. Every comparison below relies on this upper-case copy, while
        // expr.methodName itself is left unchanged.
        String methodNameI = expr.methodName.toUpperCase(Locale.ENGLISH);

        boolean useOldVersion = false;
        // The do-while(false) block acts as a breakable sequence: the three hooks run in a fixed
        // order, and the first one that returns true stops the rest, so a name claimed by the time
        // hook never reaches the numeric or string hook.
        do {
            useOldVersion = useTimeFunctionOldVersion(expr, methodNameI);
            if (useOldVersion) {
                break;
            }

            useOldVersion = useNumericFunctionOldVersion(expr, methodNameI);
            if (useOldVersion) {
                break;
            }

            useOldVersion = useStringFunctionOldVersion(expr, methodNameI);
            if (useOldVersion) {
                break;
            }
        } while (false);

        // Once a hook has reported true, nothing more is appended here, so the hook's output plus
        // the owner prefix already written is the whole rendering of the call.
        if (useOldVersion) {
            return;
        }

        // From here on, each branch compares the upper-cased name and checks the exact argument
        // count before writing the function name, so a wrong count throws before any function text
        // is appended; the owner prefix written earlier stays in the buffer.
        if (methodNameI.compareTo("ABS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ABS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ACOS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ACOS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ASIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ASIN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ATAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("ATAN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ATN2") == 0) {
            // ATN2 with exactly two arguments becomes ATAN2 with both arguments kept in their
            // source order, for example ATN2(y, x) renders as ATAN2(y, x).
            if (expr.parameters.size() == 2) {
                buffer.append("ATAN2(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CEILING") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("CEIL(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("COS") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("COS(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("EXP") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("EXP(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("FLOOR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("FLOOR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MOD") == 0) {
            // MOD, like POWER further down, needs exactly two arguments and keeps them in source
            // order separated by ", ".
            if (expr.parameters.size() == 2) {
                buffer.append("MOD(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG") == 0) {
            // LOG here is the one-argument form and is written as LN(x), while LOG10 below becomes
            // the two-argument LOG with the base first; LOG10(100) renders as LOG(10,100) with no
            // space after the comma.
            if (expr.parameters.size() == 1) {
                buffer.append("LN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("LOG10") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOG(10,");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("POWER") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("POWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("PI") == 0) {
            // PI takes no arguments and is emitted as the fixed text PI(); any argument at all is
            // rejected with the generic error.
            if (expr.parameters.size() == 0) {
                buffer.append("PI()");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ROUND") == 0) {
            // With two arguments ROUND is passed through unchanged as ROUND(value, digits).
            if (expr.parameters.size() == 2) {
                buffer.append("ROUND(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                SqlExpr thirdExpr = (SqlExpr) expr.parameters.get(2);
                // The third argument must be an integer literal, because its value has to be known
                // while formatting; a column or other expression in that position raises the
                // generic error.
                if (thirdExpr instanceof SqlIntExpr) {
                    int val = Integer.parseInt(((SqlIntExpr) thirdExpr).text);
                    // A third argument of 0 keeps ROUND, and any other integer selects TRUNC with
                    // the same first two arguments: ROUND(x, 2, 0) renders as ROUND(x, 2), while
                    // ROUND(x, 2, 1) or ROUND(x, 2, -1) renders as TRUNC(x, 2).
                    if (val == 0) {
                        buffer.append("ROUND(");
                        formatExpr((SqlExpr) expr.parameters.get(0));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    } else {
                        buffer.append("TRUNC(");
                        formatExpr((SqlExpr) expr.parameters.get(0));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(")");
                    }
                } else {
                    throw new FormaterException("ERROR");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SIGN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIGN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SIN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SIN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SQRT") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SQRT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TAN") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TAN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ASCII") == 0) {
            // The string functions from here on report the actual argument count in their error
            // message, so ASCII(a, b) fails with "unexcept parameters size: 2" instead of the
            // generic "ERROR".
            if (expr.parameters.size() == 1) {
                buffer.append("ASCII(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CHAR") == 0) {
            // CHAR is renamed to CHR with its single argument unchanged.
            if (expr.parameters.size() == 1) {
                buffer.append("CHR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CHARINDEX") == 0) {
            // CHARINDEX takes the searched-for text first, while INSTR takes the text being
            // searched first, so the first two arguments are swapped: CHARINDEX('x', name) renders
            // as INSTR(name, 'x').
            if (expr.parameters.size() == 2) {
                buffer.append("INSTR(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else if (expr.parameters.size() == 3) {
                buffer.append("INSTR(");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("CONCAT") == 0) {
            // Only the two-argument CONCAT is accepted; three or more arguments throw instead of
            // being chained.
            if (expr.parameters.size() == 2) {
                buffer.append("CONCAT(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LEFT") == 0) {
            // LEFT is expressed as SUBSTR with a fixed start of 0 written as literal text and the
            // count as the third argument, so LEFT(s, 3) renders as SUBSTR(s, 0, 3).
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 0, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LEN") == 0) {
            // LEN and LENGTH both produce LENGTH, so either spelling gives the same output.
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LENGTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LOWER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LCASE") == 0) {
            // LCASE is an alias that produces the same LOWER text as the LOWER branch above.
            if (expr.parameters.size() == 1) {
                buffer.append("LOWER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("LTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("REPLACE") == 0) {
            if (expr.parameters.size() == 3) {
                buffer.append("REPLACE(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("RIGHT") == 0) {
            // RIGHT is rebuilt from SUBSTR, LENGTH and a CASE expression, writing the string
            // argument three times and the count three times, so each argument's formatted text is
            // repeated in the output.
            if (expr.parameters.size() == 2) {
                buffer.append("SUBSTR(");

                formatExpr((SqlExpr) expr.parameters.get(0));
                // The start position is the negated count, limited to the negated length of the
                // string: for a 5-character s, RIGHT(s, 3) gets start -3, while RIGHT(s, 8) takes
                // the ELSE branch and gets start -5; the count is then reused as the SUBSTR
                // length.
                buffer.append(", CASE WHEN LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") >= ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" THEN ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" * -1 ELSE LENGTH(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") * -1 END, ");

                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("RTRIM") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("SOUNDEX") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("SOUNDEX(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("SUBSTRING") == 0) {
            // SUBSTRING needs exactly three arguments, string, start and length, and renders as
            // SUBSTR with the same order.
            if (expr.parameters.size() == 3) {
                buffer.append("SUBSTR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");

                // The start is checked only when it is an integer literal; a column or computed
                // start is written unchecked.
                if (expr.parameters.get(1) instanceof SqlIntExpr) {
                    int startIndex = ((SqlIntExpr) expr.parameters.get(1)).value;
                    if (startIndex < 1) {
                        // A literal start of 0 is replaced with a new literal 1 directly in
                        // expr.parameters, so the node itself is changed and any later formatting
                        // of the same node sees 1; SUBSTRING(s, 0, 4) renders as SUBSTR(s, 1, 4).
                        if (startIndex == 0) {
                            expr.parameters.set(1, new SqlIntExpr(1));
                        }

                        // A negative literal start throws, and because "SUBSTR(" and the first
                        // argument have already been appended, the buffer is left holding that
                        // partial text.
                        if (startIndex < 0) {
                            throw new FormaterException("SUBSTRING parameter2 cannot not smaller then 1S.");
                        }
                    }
                }

                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(2));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TRIM") == 0) {
            // TRIM has no single-call form here, so it is built from both one-sided trims: TRIM(x)
            // renders as LTRIM(RTRIM(x)).
            if (expr.parameters.size() == 1) {
                buffer.append("LTRIM(RTRIM(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append("))");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("UCASE") == 0) {
            // UCASE is an alias that produces the same UPPER text as the UPPER branch below.
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("UPPER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("UPPER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("unexcept parameters size: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            format_TOCHAR_Invoke(expr);
        } else if (methodNameI.compareTo("CONVERT") == 0) {
            // CONVERT takes the target type as an identifier in the first argument and the value
            // in the second; the type name is compared without regard to case.
            if (expr.parameters.get(0) instanceof SqlIdentifierExpr) {
                SqlIdentifierExpr identExpr = (SqlIdentifierExpr) expr.parameters.get(0);
                // A DATETIME target becomes TO_DATE with a fixed 'YYYY-MM-DD HH24:MI:SS' format,
                // so the value text is expected in that layout.
                if (identExpr.value.compareToIgnoreCase("DATETIME") == 0) {
                    buffer.append("TO_DATE(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
                } else if (identExpr.value.compareToIgnoreCase("VARCHAR") == 0
                    || identExpr.value.compareToIgnoreCase("NVARCHAR") == 0
                    || identExpr.value.compareToIgnoreCase("CHAR") == 0
                    || identExpr.value.compareToIgnoreCase("NCHAR") == 0) {
                    // VARCHAR, NVARCHAR, CHAR and NCHAR targets all collapse to a plain TO_CHAR
                    // with no length, and any other type name throws with that name in the
                    // message.
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(1));
                    buffer.append(")");
                } else {
                    throw new FormaterException("unexpect expression:" + identExpr.value);
                }
            } else {
                // A first argument that is not an identifier, such as a string literal naming the
                // type, is rejected here rather than formatted.
                throw new FormaterException("unexpect parameter:" + expr.parameters.get(0));
            }
        } else if (methodNameI.compareTo("CURDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // CURDATE drops the time part by turning SYSDATE into 'YYYY-MM-DD' text and
                // parsing that text back into a date.
                buffer.append("TO_DATE(TO_CHAR(SYSDATE, 'YYYY-MM-DD'), 'YYYY-MM-DD')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("CURTIME") == 0) {
            if (expr.parameters.size() == 0) {
                // CURTIME yields character text in 'HH24:MI:SS' form, not a date value, so
                // comparisons against it compare strings.
                buffer.append("TO_CHAR(SYSDATE,'HH24:MI:SS')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEADD") == 0 || methodNameI.compareTo("DATETIMEADD") == 0) {
            // The two-argument DATEADD and DATETIMEADD form always adds seconds, and the amount
            // moves in front of the date: DATEADD(d, 30) renders as DATEADD(SECOND, 30, d).
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(SECOND, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else if (expr.parameters.size() == 3) {
                // In the three-argument form the unit must be an identifier such as YEAR or MM,
                // checked before anything is appended, so a quoted string or a null or empty name
                // throws "illegal datepart."
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }

                    // The unit is upper-cased once, so "mm", "Mm" and "MM" all select the same
                    // branch below.
                    datepart = datepart.toUpperCase(Locale.ENGLISH);

                    // Each unit accepts a set of aliases, with M meaning month and MI or N meaning
                    // minute; the amount and date keep their source order, so DATEADD(mm, 2, d)
                    // renders as DATEADD(MONTH, 2, d). Any unit outside these six groups throws
                    // "not support datepart" with the upper-cased unit.
                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("DATEADD(YEAR, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("DATEADD(MONTH, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("DATEADD(DAY, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("DATEADD(HOUR, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("DATEADD(MINUTE, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("DATEADD(SECOND, ");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", ");
                        formatExpr((SqlExpr) expr.parameters.get(2));
                        buffer.append(')');
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                } else {
                    throw new FormaterException("illegal datepart.");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATEDIFF") == 0) {
            if (expr.parameters.size() == 2) {
                // The two-argument DATEDIFF subtracts the first argument from the second, scales
                // the difference by 24 * 60 * 60 = 86400 and truncates, so DATEDIFF(a, b) becomes
                // TRUNC((b - a) * 24 * 60 * 60).
                buffer.append("TRUNC((");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(") * 24 * 60 * 60)");
            } else if (expr.parameters.size() == 3) {
                if (expr.parameters.size() == 3) {
                    SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                    if (datepartExpr instanceof SqlIdentifierExpr) {
                        String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                        if (datepart == null || datepart.length() == 0) {
                            throw new FormaterException("illegal datepart.");
                        }

                        datepart = datepart.toUpperCase(Locale.ENGLISH);

                        if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                            // Years come from the month count divided by 12 and truncated, so a
                            // 30-month span gives 2.5 and then 2.
                            buffer.append("TRUNC(MONTHS_BETWEEN(");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(", ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") / 12)");
                        } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                            // Months use MONTHS_BETWEEN(end, start) truncated to whole months.
                            buffer.append("TRUNC(MONTHS_BETWEEN(");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(", ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append("))");
                        } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                            // Days are the truncated plain difference end - start, with no
                            // scaling.
                            buffer.append("TRUNC(");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(")");
                        } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                            // Hours, minutes and seconds scale the same difference by 24, 24 * 60
                            // = 1440 and 24 * 60 * 60 = 86400 before truncating, so a difference
                            // of 1.5 renders a value of 36 hours or 2160 minutes.
                            buffer.append("TRUNC((");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") * 24)");
                        } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                            buffer.append("TRUNC((");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") * 24 * 60)");
                        } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                            buffer.append("TRUNC((");
                            formatExpr((SqlExpr) expr.parameters.get(2));
                            buffer.append(" - ");
                            formatExpr((SqlExpr) expr.parameters.get(1));
                            buffer.append(") * 24 * 60 * 60)");
                        } else {
                            throw new FormaterException("not support datepart:" + datepart);
                        }
                    } else {
                        throw new FormaterException("illegal datepart.");
                    }
                } else {
                    throw new FormaterException("unexpect parameters.");
                }
            }
        } else if (methodNameI.compareTo("DAYNAME") == 0) {
            if (expr.parameters.size() == 1) {
                // DAYNAME and MONTHNAME below return name text from TO_CHAR with the 'DAY' or
                // 'MON' format rather than a number.
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'DAY')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFMONTH") == 0) {
            if (expr.parameters.size() == 1) {
                // The numeric date-part functions all use one pattern: TO_CHAR with a format picks
                // out the field as text and TO_NUMBER turns it back into a number, so
                // DAYOFMONTH(d) renders as TO_NUMBER(TO_CHAR(d, 'DD')).
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'DD'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFWEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'D'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYOFYEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'DDD'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("GETDATE") == 0) {
            if (expr.parameters.size() == 0) {
                // GETDATE and NOW both render as bare SYSDATE with no parentheses and accept no
                // arguments.
                buffer.append("SYSDATE");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("HOUR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'HH24'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MINUTE") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'MI'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTH") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'MM'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("MONTHNAME") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'MON')");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NOW") == 0) {
            if (expr.parameters.size() == 0) {
                buffer.append("SYSDATE");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("QUARTER") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'Q'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("SECOND") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'SS'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("WEEK") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                // WEEK uses the 'IW' format, the ISO week number, while DATENAME's week part below
                // uses the same 'IW' field with an FM prefix.
                buffer.append(", 'IW'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("YEAR") == 0) {
            if (expr.parameters.size() == 1) {
                buffer.append("TO_NUMBER(TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", 'YYYY'))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_DATE") == 0) {
            // TO_DATE is delegated with the whole node to format_TO_DATE_Invoke, which does its
            // own argument checking.
            format_TO_DATE_Invoke(expr);
        } else if (methodNameI.compareTo("MONTHS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                // MONTHS_BETWEEN keeps its argument order, unlike DATEDIFF, and is wrapped in
                // TRUNC so only whole months are returned.
                buffer.append("TRUNC(MONTHS_BETWEEN(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append("))");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DAYS_BETWEEN") == 0) {
            if (expr.parameters.size() == 2) {
                // DAYS_BETWEEN subtracts the second argument from the first, the reverse of
                // DATEDIFF's order, so DAYS_BETWEEN(a, b) renders as TRUNC(a - b).
                buffer.append("TRUNC(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" - ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_DAYS") == 0) {
            if (expr.parameters.size() == 2) {
                // The ADD_ functions take (date, amount) and are rewritten to DATEADD with a fixed
                // unit and the amount first, so ADD_DAYS(d, 5) renders as DATEADD(DAY, 5, d);
                // ADD_HOURS, ADD_MINUTES, ADD_SECONDS, ADD_MONTHS and ADD_YEARS differ only in the
                // unit.
                buffer.append("DATEADD(DAY, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_HOURS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(HOUR, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_MINUTES") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(MINUTE, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_SECONDS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(SECOND, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_MONTHS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(MONTH, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ADD_YEARS") == 0) {
            if (expr.parameters.size() == 2) {
                buffer.append("DATEADD(YEAR, ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(')');
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("DATENAME") == 0) {
            // DATENAME takes (unit, date) and renders TO_CHAR of the date with a format chosen by
            // the unit; the unit is validated and upper-cased as in DATEADD, but more units are
            // accepted here.
            if (expr.parameters.size() == 2) {
                SqlExpr datepartExpr = (SqlExpr) expr.parameters.get(0);
                if (datepartExpr instanceof SqlIdentifierExpr) {
                    String datepart = ((SqlIdentifierExpr) datepartExpr).value;
                    if (datepart == null || datepart.length() == 0) {
                        throw new FormaterException("illegal datepart.");
                    }

                    datepart = datepart.toUpperCase(Locale.ENGLISH);

                    if ("YEAR".equals(datepart) || "YY".equals(datepart) || "YYYY".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMYYYY')");
                    } else if ("MONTH".equals(datepart) || "MM".equals(datepart) || "M".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMMM')");
                    } else if ("QUARTER".equals(datepart) || "QQ".equals(datepart) || "Q".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMQ')");
                    } else if ("DAYOFYEAR".equals(datepart) || "DY".equals(datepart) || "Y".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMDDD')");
                    } else if ("DAY".equals(datepart) || "DD".equals(datepart) || "D".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMDD')");
                    } else if ("WEEK".equals(datepart) || "WK".equals(datepart) || "WW".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMIW')");
                    } else if ("WEEKDAY".equals(datepart) || "DW".equals(datepart)) {
                        // WEEKDAY and DW give the day name through 'DAY' without the FM prefix
                        // used by the other units, so the text keeps that format's padding.
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'DAY')");
                    } else if ("HOUR".equals(datepart) || "HH".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMHH24')");
                    } else if ("MINUTE".equals(datepart) || "MI".equals(datepart) || "N".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMMI')");
                    } else if ("SECOND".equals(datepart) || "SS".equals(datepart) || "S".equals(datepart)) {
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'FMSS')");
                    } else if ("MILLISECOND".equals(datepart) || "MS".equals(datepart)) {
                        // MILLISECOND and MS use the 'SSxFF3' format, which writes the seconds
                        // together with a three-digit fraction rather than the fraction alone.
                        buffer.append("TO_CHAR(");
                        formatExpr((SqlExpr) expr.parameters.get(1));
                        buffer.append(", 'SSxFF3')");
                    } else {
                        throw new FormaterException("not support datepart:" + datepart);
                    }
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("ISNULL") == 0) {
            if (expr.parameters.size() == 2) {
                // ISNULL with exactly two arguments becomes NVL with the same argument order.
                buffer.append("NVL(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", ");
                formatExpr((SqlExpr) expr.parameters.get(1));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NULLIF") == 0) {
            // NULLIF(a, b) is written as DECODE(a, b, NULL, a): NULL when a equals b, otherwise a;
            // the first argument is formatted twice, so its text appears twice in the output.
            buffer.append("DECODE(");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(", ");
            formatExpr((SqlExpr) expr.parameters.get(1));
            buffer.append(", NULL, ");
            formatExpr((SqlExpr) expr.parameters.get(0));
            buffer.append(")");
        } else if (methodNameI.compareTo("TO_DECIMAL") == 0
            || methodNameI.compareTo("DECIMAL") == 0
            || methodNameI.compareTo("DEC") == 0) {
            // With a single argument, a NULL literal is written through formatNullExpr with no
            // CAST around it, while any other value becomes CAST(x AS NUMBER).
            if (expr.parameters.size() == 1) {
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    buffer.append("CAST(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(" AS NUMBER)");
                }
            } else if (expr.parameters.size() == 3) {
                buffer.append("CAST(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(" AS NUMBER(");
                buffer.append(expr.parameters.get(1));
                buffer.append(", ");
                buffer.append(expr.parameters.get(2));
                buffer.append("))");
            } else {
                throw new FormaterException("TO_DECIMAL's parameters num: " + expr.parameters.size());
            }
        } else if (methodNameI.compareTo("TO_NUMBER") == 0) {
            if (expr.parameters.size() == 1) {
                // TO_NUMBER passes through unchanged but only with exactly one argument; a format
                // argument is rejected.
                buffer.append("TO_NUMBER(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_BLOB") == 0
            || methodNameI.compareTo("BLOB") == 0) {
            if (expr.parameters.size() == 1) {
                // A NULL literal argument is written through formatNullExpr, as in the decimal and
                // integer conversions.
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_INT") == 0
            || methodNameI.compareTo("TO_INTEGER") == 0) {
            if (expr.parameters.size() == 1) {
                // TO_INT and TO_INTEGER convert and then round, so a value of 2.6 becomes 3 rather
                // than being cut to 2; a NULL literal is written as is.
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    buffer.append("ROUND(TO_NUMBER(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("))");
                }
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("TO_NVARCHAR") == 0
            || methodNameI.compareTo("TONVARCHAR") == 0) {
            // TO_NVARCHAR and TONVARCHAR write only their first argument with no conversion call
            // around it; a second argument is accepted but never written.
            if (expr.parameters.size() == 1) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("TO_VARCHAR") == 0
            || methodNameI.compareTo("TOVARCHAR") == 0) {
            // TO_VARCHAR and TOVARCHAR follow the same rule: the first argument alone is emitted,
            // and a second one is ignored.
            if (expr.parameters.size() == 1) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else if (expr.parameters.size() == 2) {
                formatExpr((SqlExpr) expr.parameters.get(0));
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("NEWID") == 0) {
            if (expr.parameters.size() == 0) {
                // NEWID takes no arguments, and its generated value is wrapped in LOWER so the
                // text comes out in lower case.
                buffer.append("LOWER(NEWID())");
            } else {
                throw new FormaterException("ERROR");
            }
        } else if (methodNameI.compareTo("NEWBOSID") == 0) {
            if (expr.parameters.size() == 1) {
                // NEWBOSID with exactly one argument is written under the same name with that
                // argument formatted.
                buffer.append("NEWBOSID(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(")");
            } else {
                throw new FormaterException("Unrecognized parameters");
            }
        } else if (methodNameI.compareTo("NATIVE_TYPE") == 0) {
            if (expr.parameters.size() == 1) {
                // The single argument is cast to SqlCharExpr, so it has to be a character literal;
                // any other node type makes the cast fail with ClassCastException instead of a
                // FormaterException.
                SqlCharExpr cexpr = (SqlCharExpr) expr.parameters.get(0);
                String type = cexpr.text;
                // The literal's text is run through nativeType of DataType.getDataType(2), and the
                // result is written back as a new character literal through formatExpr, so the
                // output is a quoted string, not a bare type name.
                type = DataType.getDataType(2).nativeType(type);
                formatExpr(new SqlCharExpr(type));
            } else {
                throw new FormaterException("ERROR parameterNATIVE_TYPE");
            }
        } else {
            // Any name not matched above, including lower-priority spellings not listed, goes to
            // the inherited formeatUnkownMethodInvokeExpr, which decides how an unrecognised call
            // is written.
            formeatUnkownMethodInvokeExpr(expr);
        }
    }
}
