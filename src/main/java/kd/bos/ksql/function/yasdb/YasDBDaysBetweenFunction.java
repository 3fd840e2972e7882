/*
 * Turns a two-argument day-difference call into SQL text written into the formatter's shared
 * buffer. execute checks the argument count first. useTimeFunctionOldVersion then writes the older
 * TRUNC-based form and returns true, unless KSqlLimiter's time-function new-version switch is on.
 * In that case execute writes TIMESTAMPDIFF itself.
 */
package kd.bos.ksql.function.yasdb;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

/**
 * Emits a day difference between the two date arguments: the first minus the second in both SQL
 * forms, so the new form formats the second argument before the first.
 */
public class YasDBDaysBetweenFunction implements KSQLFunction {
    @Override
    public void execute(SqlMethodInvokeExpr sqlMethodInvokeExpr, SQLFormater sqlFormater) throws FormaterException {
        if (sqlMethodInvokeExpr.parameters.size() == 2){
            // This runs only after the count check, so the old form can read arguments 0 and 1. A
            // true result means the buffer already holds the whole expression.
            if (useTimeFunctionOldVersion(sqlMethodInvokeExpr, sqlFormater)){
                return;
            }
            StringBuilder buffer = sqlFormater.getBuffer();
            buffer.append("TIMESTAMPDIFF(DAY, ");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(1));
            buffer.append(" , ");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
            buffer.append(")");
        }else {
            throw new FormaterException("Function daysBetween only support two parameters,but now have" + sqlMethodInvokeExpr.parameters.size()+".");
        }
    }

    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr sqlMethodInvokeExpr, SQLFormater sqlFormater) throws FormaterException {
        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()){
            return false;
        }
        StringBuilder buffer = sqlFormater.getBuffer();
        // Truncating both casts to 'DD' drops the time of day, so '2024-03-02 23:00' minus
        // '2024-03-01 08:00' yields 1, not a fraction.
        buffer.append("ROUND((TRUNC( CAST(");
        sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
        buffer.append(" AS DATE), 'DD') - TRUNC( CAST(");
        sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(1));
        buffer.append(" AS DATE), 'DD')))");
        return true;
    }

}
