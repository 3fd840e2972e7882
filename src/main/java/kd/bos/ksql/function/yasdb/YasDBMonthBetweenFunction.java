/*
 * Turns a two-argument month-difference call into SQL text in the formatter's buffer. execute
 * rejects any count other than two. useTimeFunctionOldVersion then writes a year-and-month
 * arithmetic form and returns true, unless KSqlLimiter's time-function new-version switch is on;
 * otherwise execute writes TIMESTAMPDIFF(MONTH, ...). getFormat picks the TO_DATE mask that the
 * old form applies to each argument.
 */
package kd.bos.ksql.function.yasdb;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

/**
 * Emits a whole-month difference between two dates, the first minus the second; the new form takes
 * the second argument before the first.
 */
public class YasDBMonthBetweenFunction implements KSQLFunction {
    @Override
    public void execute(SqlMethodInvokeExpr sqlMethodInvokeExpr, SQLFormater sqlFormater) throws FormaterException {
        if (sqlMethodInvokeExpr.parameters.size() == 2){
            // A true result means the old form is already in the buffer, so nothing more may be
            // appended.
            if (useTimeFunctionOldVersion(sqlMethodInvokeExpr, sqlFormater)){
                return;
            }
            StringBuilder buffer = sqlFormater.getBuffer();
            buffer.append("TIMESTAMPDIFF(MONTH,");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(1));
            buffer.append(", ");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
            buffer.append(")");
        }else {
            // Any other count, zero included, fails before anything is written to the buffer.
            throw new FormaterException("Function MonthBetween only support two parameters,but now have " + sqlMethodInvokeExpr.parameters.size()+".");
        }
    }

    /**
     * Old form: (year diff) * 12 + (month diff), ignoring day of month. Example: first
     * '2024-03-31', second '2023-12-01' gives (2024 - 2023) * 12 + (3 - 12) = 3.
     */
    private boolean useTimeFunctionOldVersion(SqlMethodInvokeExpr sqlMethodInvokeExpr, SQLFormater sqlFormater) throws FormaterException {
        if (KSqlLimiter.isKsqlTimeFunctionsNewVersionEnable()){
            return false;
        }
        StringBuilder buffer = sqlFormater.getBuffer();
        // Each argument is formatted twice, once for its year and once for its month, so its SQL
        // text appears twice in the output.
        buffer.append("((TO_NUMBER(TO_CHAR(TO_DATE(");
        sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
        buffer.append(",'").append(getFormat(sqlMethodInvokeExpr.parameters.get(0))).append("')");
        buffer.append(", 'YYYY')) - TO_NUMBER(TO_CHAR(TO_DATE(");
        sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(1));
        buffer.append(",'").append(getFormat(sqlMethodInvokeExpr.parameters.get(1))).append("')");
        buffer.append(", 'YYYY'))) * 12 + TO_NUMBER(TO_CHAR(TO_DATE(");
        sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
        buffer.append(",'").append(getFormat(sqlMethodInvokeExpr.parameters.get(0))).append("')");
        buffer.append(", 'MM')) - TO_NUMBER(TO_CHAR(TO_DATE(");
        sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(1));
        buffer.append(",'").append(getFormat(sqlMethodInvokeExpr.parameters.get(1))).append("')");
        buffer.append(", 'MM')))");
        return true;
    }


    /**
     * Only a character literal containing ':' gets the time-bearing mask; for example, '2024-01-05
     * 10:00:00' gives YYYY-MM-DD HH24:MI:SS. Literals without ':' and every non-literal
     * expression, such as a column, get YYYY-MM-DD.
     */
    private String getFormat(Object date){
        if (date instanceof SqlCharExpr){
            SqlCharExpr sqlCharExpr = (SqlCharExpr) date;
            if (sqlCharExpr.text.indexOf(":") < 0){
                return "YYYY-MM-DD";
            }else {
                return "YYYY-MM-DD HH24:MI:SS";
            }
        }else {
            return "YYYY-MM-DD";
        }

    }

}
