/*
 * Writes Oracle SQL text for the legacy forms of two KSQL conversion functions, TOCHAR/TO_CHAR and
 * TO_INT/TO_INTEGER. Output goes straight into the inherited buffer, and operands are rendered
 * through the inherited formatExpr and formatNullExpr. Each helper first checks a KSqlLimiter
 * switch and returns false, having written nothing, when the new version is enabled. It returns
 * true only when it recognised the method name and wrote output. Argument shapes it does not
 * recognise raise FormaterException.
 */
package kd.bos.ksql.formater;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;

public class OracleSQLFormater extends SQLFormater {

    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr, String methodName)
            throws FormaterException {

        // This check comes first so that nothing reaches the buffer when the new string-function
        // version is on.
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()) {
            return false;
        }

        boolean ret = false;

        // TOCHAR/TO_CHAR
        if (methodName.compareTo("TOCHAR") == 0 || methodName.compareTo("TO_CHAR") == 0) {

            if (expr.parameters.size() == 1) {

                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    // A null argument is rendered as the null expression alone, with no TO_CHAR
                    // wrapper.
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {

                    buffer.append("TO_CHAR").append('(');


                    if (expr.parameters.get(0) instanceof SqlDoubleExpr) {

                        SqlDoubleExpr dexp = ((SqlDoubleExpr) expr.parameters.get(0));

                        // build a number format mask matching the literal's integer and fraction digits
                        int len = dexp.text.length();
                        // The mask mirrors the literal's digits. For "123.45", len is 6 and p is
                        // 3, so the first loop adds "99", then "0D" follows, then 6-3-1=2 nines,
                        // giving '990D99'.
                        int p = dexp.text.indexOf('.');

                        buffer.append(dexp.text).append(',').append(' ').append('\'');

                        for (int i = 1; i < p; i++)
                            buffer.append('9');
                        buffer.append('0').append('D');

                        for (int i = 0; i < len - p - 1; i++)
                            buffer.append('9');
                        buffer.append('\'');
                    } else {
                        formatExpr((SqlExpr) expr.parameters.get(0));
                    }

                    buffer.append(')');
                }

            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {

                // The format argument is matched case-insensitively through toString, but the
                // canonical uppercase mask is always written in quotes.
                buffer.append("TO_CHAR").append('(');
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(',').append(' ').append('\'')
                        .append("YYYY-MM-DD").append('\'').append(')');

            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {

                buffer.append("TO_CHAR").append('(');
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(',').append(' ').append('\'')
                        .append("YYYY-MM-DD HH24:MI:SS").append('\'').append(')');

            } else if (expr.parameters.size() == 2
                    && expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9")) {

                buffer.append("TO_CHAR").append('(');
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(',').append(' ').append('\'')
                        .append("YYYY-MM-DD HH24:MI:SS.FF9").append('\'').append(')');

            } else if (expr.parameters.size() == 3
                    && expr.parameters.get(1).toString().equalsIgnoreCase("NUMBER")) {

                // With the NUMBER form, a string third argument is passed through as the format.
                // An integer third argument gives the number of decimal places.
                if (expr.parameters.get(2) instanceof SqlCharExpr) {

                    // to_char(col, <format>)
                    buffer.append("TO_CHAR").append('(');
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(',').append(' ');
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(')');

                } else if (expr.parameters.get(2) instanceof SqlIntExpr) {

                    // Trim(to_char(col,
                    // '999999999999999999999999999990D99...'))
                    buffer.append("Trim(").append("TO_CHAR").append('(');
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(',').append(' ')
                            .append('\'')
                            .append("999999999999999999999999999990D");
                    // For cnt 2 the mask ends "0D99". Trim removes the leading blank that Oracle
                    // number formatting reserves for the sign. A cnt of zero or less leaves the
                    // mask ending in "D".
                    int cnt = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < cnt; i++)
                        buffer.append('9');
                    buffer.append('\'').append(')').append(')');
                } else
                    throw new FormaterException("unexcept parameters size: " + expr.parameters.size());

            } else
                throw new FormaterException("unexpect expression: '" + expr + "'");

            // This is reached only after a TO_CHAR form has been written, since every shape that
            // did not match threw above.
            ret = true;
        }

        return ret;
    }


    /**
     * Handles the legacy TO_INT/TO_INTEGER form. Exactly one argument is accepted, and any other
     * count throws. The method returns false for other names or when the numeric new-version
     * switch is on.
     */
    private boolean useNumericFunctionOldVersion(SqlMethodInvokeExpr expr, String methodName)
            throws FormaterException {

        if (KSqlLimiter.isKsqlNumericFunctionsNewVersionEnable()) {
            return false;
        }

        boolean ret = false;

        // TO_INT/TO_INTEGER
        if (methodName.compareTo("TO_INT") == 0 || methodName.compareTo("TO_INTEGER") == 0) {

            if (expr.parameters.size() == 1) {

                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {

                    // FLOOR rounds toward negative infinity rather than truncating, so '-2.5'
                    // becomes -3 and '2.5' becomes 2.
                    buffer.append("FLOOR(TO_NUMBER(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("))");
                }

            } else
                throw new FormaterException("ERROR");

            ret = true;
        }

        return ret;
    }


}
