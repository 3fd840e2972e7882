/*
 * Turns a one-argument to-int call into SQL text in the formatter's buffer. A null literal becomes
 * bare NULL, any other argument is converted with TO_NUMBER, and any other count throws.
 */
package kd.bos.ksql.function.yasdb;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

public class YasDBToIntFunction implements KSQLFunction {
    @Override
    public void execute(SqlMethodInvokeExpr sqlMethodInvokeExpr, SQLFormater sqlFormater) throws FormaterException {
        if (sqlMethodInvokeExpr.parameters.size() == 1){
            StringBuilder buffer = sqlFormater.getBuffer();
            if (sqlMethodInvokeExpr.parameters.get(0) instanceof SqlNullExpr){
                buffer.append("NULL");
                return;
            }
            // The numeric new-version switch chooses the rounding: '2.7' gives 2 under FLOOR when
            // the switch is off and 3 under ROUND when it is on, while '-2.7' gives -3 either way.
            if (!KSqlLimiter.isKsqlNumericFunctionsNewVersionEnable()){
                buffer.append("FLOOR(TO_NUMBER(");
                sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
                buffer.append("))");
            } else {
                buffer.append("ROUND(TO_NUMBER(");
                sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
                buffer.append("))");
            }

        }else {
            throw new FormaterException("Function toint only support one parameter,but now have " + sqlMethodInvokeExpr.parameters.size()+".");
        }
    }
}
