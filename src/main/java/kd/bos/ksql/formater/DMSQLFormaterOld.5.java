/*
 * Rewrites the legacy string and numeric conversion calls TOCHAR/TO_CHAR and TO_INT/TO_INTEGER
 * into SQL text appended to the inherited buffer, building on SQLFormater's formatExpr and
 * formatNullExpr. Each helper first consults a KSqlLimiter switch and returns false without
 * writing anything when the new function version is enabled, so the caller can format the call
 * another way. A true result means the whole call has already been emitted.
 */
package kd.bos.ksql.formater;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;

public class DMSQLFormaterOld
        extends SQLFormater {

    /**
     * Returns true after writing a complete TO_CHAR translation, or false when the switch or the
     * method name rules it out.
     */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr expr,
                                                String methodNameI)
            throws FormaterException {
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable())
            return false;

        // Names are matched exactly, so the caller must already pass the upper-case spelling.
        if (methodNameI.compareTo("TOCHAR") == 0 || methodNameI.compareTo("TO_CHAR") == 0) {
            if (expr.parameters.size() == 1)
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    // A lone NULL argument is emitted as a null expression with no TO_CHAR around
                    // it.
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    buffer.append("TO_CHAR(");
                    // The mask copies the literal's shape, for example 123.45 gives dotIdx 3, so
                    // the mask is two nines, 0D, then two nines: '990D99'.
                    if (expr.parameters.get(0) instanceof SqlDoubleExpr) {
                        String val = ((SqlDoubleExpr) expr.parameters.get(0)).text;
                        int length = val.length();
                        int dotIdx = val.indexOf('.');

                        buffer.append(val);
                        buffer.append(", \'");
                        for (int i = 1; i < dotIdx; i++)
                            buffer.append("9");
                        buffer.append("0D");
                        for (int i = 0; i < length - dotIdx - 1; i++) {
                            buffer.append("9");
                        }
                        buffer.append("\'");
                    } else {
                        formatExpr((SqlExpr) expr.parameters.get(0));
                    }
                    buffer.append(")");
                }
            else if ((expr.parameters.size() == 2)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD"))) {
                // The format argument is compared ignoring case, but the emitted mask always uses
                // this canonical spelling.
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", \'YYYY-MM-DD\')");
            } else if ((expr.parameters.size() == 2)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS"))) {
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", \'YYYY-MM-DD HH24:MI:SS\')");
            } else if ((expr.parameters.size() == 2)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9"))) {
                // 时间带小数秒
                buffer.append("TO_CHAR(");
                formatExpr((SqlExpr) expr.parameters.get(0));
                buffer.append(", \'YYYY-MM-DD HH24:MI:SS.FF9\')");
            } else if ((expr.parameters.size() == 3)
                    && (expr.parameters.get(1).toString().equalsIgnoreCase("NUMBER"))) {
                // With NUMBER as the second argument, a character third argument is passed through
                // as the mask itself, while an integer third argument gives the count of decimal
                // places.
                if ((expr.parameters.get(2) instanceof SqlCharExpr)) {
                    buffer.append("TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", ");
                    formatExpr((SqlExpr) expr.parameters.get(2));
                    buffer.append(")");
                } else if ((expr.parameters.get(2) instanceof SqlIntExpr)) {
                    // For precision 2 the mask ends in 0D99, and Trim strips the blank padding
                    // that a fixed-width mask leaves around the result.
                    buffer.append("Trim(TO_CHAR(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append(", '999999999999999999999999999990D");
                    int numericPrecision = ((SqlIntExpr) expr.parameters.get(2)).value;
                    for (int i = 0; i < numericPrecision; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");
                } else {
                    throw new FormaterException(
                            new StringBuilder().append(
                                    "unexcept parameters size: ").append(expr.parameters.size())
                                    .toString());
                }
            } else {
                // Any arity or format not handled above is rejected instead of being emitted
                // unchanged.
                throw new FormaterException(
                        new StringBuilder().append(
                                "unexpect expression: '").append(expr).append("'").toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Works like the string helper, but is gated by the numeric-functions switch and handles only
     * the integer conversions.
     */
    private boolean useNumericFunctionOldVersion(SqlMethodInvokeExpr expr,
                                                 String methodNameI)
            throws FormaterException {
        if (KSqlLimiter.isKsqlNumericFunctionsNewVersionEnable())
            return false;

        if ((methodNameI.compareTo("TO_INT") == 0) || (methodNameI.compareTo("TO_INTEGER") == 0)) {
            if (expr.parameters.size() == 1) {
                // oracle: Floor(To_Number(createtime))
                if (expr.parameters.get(0) instanceof SqlNullExpr) {
                    formatNullExpr((SqlNullExpr) expr.parameters.get(0));
                } else {
                    // FLOOR rounds toward negative infinity, so -2.5 becomes -3 rather than -2.
                    buffer.append("FLOOR(TO_NUMBER(");
                    formatExpr((SqlExpr) expr.parameters.get(0));
                    buffer.append("))");
                }
            } else {
                // TO_INT takes exactly one argument, and any other count fails the whole
                // formatting call.
                throw new FormaterException("ERROR");
            }
            return true;
        }
        return false;
    }
}
