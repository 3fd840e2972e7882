/*
 * Turns a to-char call into SQL text in the formatter's buffer, choosing its form from the
 * argument count and the second argument. execute first calls useStringFunctionOldVersion, which
 * writes the whole expression and returns true unless KSqlLimiter's string-function new-version
 * switch is on. Only when that switch is on does execute write its own form. Both paths accept the
 * same shapes: one argument, a value with one of three date masks, or a value with NUMBER plus a
 * mask or a decimal count. They differ only in that the new path wraps the double-literal and
 * character-mask numeric results in TRIM, while the old path does not.
 */
package kd.bos.ksql.function.yasdb;

import kd.bos.ksql.KSqlLimiter;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;
import kd.bos.ksql.function.KSQLFunction;

public class YasDBToCharFunction implements KSQLFunction {
    @Override
    public void execute(SqlMethodInvokeExpr sqlMethodInvokeExpr, SQLFormater sqlFormater) throws FormaterException {
        // When this returns true the buffer is complete; falling through would append a second
        // copy of the expression.
        if (useStringFunctionOldVersion(sqlMethodInvokeExpr, sqlFormater)){
            return;
        }
        StringBuilder buffer = sqlFormater.getBuffer();
        if (sqlMethodInvokeExpr.parameters.size() == 1) {
            // A null literal is written as bare NULL, with no TO_CHAR around it.
            if (sqlMethodInvokeExpr.parameters.get(0) instanceof SqlNullExpr) {
                buffer.append("NULL");
            }else {
                if (sqlMethodInvokeExpr.parameters.get(0) instanceof SqlDoubleExpr){
                    // TRIM strips the blanks a numeric mask can leave around the converted digits.
                    buffer.append("TRIM(TO_CHAR(");
                    SqlDoubleExpr sqlDoubleExpr = (SqlDoubleExpr) sqlMethodInvokeExpr.parameters.get(0);
                    String doubleStr = sqlDoubleExpr.text;
                    int dLength = doubleStr.length();
                    // Example: the text "123.45" gives dLength 6 and dotIndex 3. The first loop
                    // adds two 9s and the second adds two more, yielding TRIM(TO_CHAR(123.45,
                    // '990D99')).
                    int dotIndex =  doubleStr.indexOf('.');
                    buffer.append(doubleStr);
                    buffer.append(", '");
                    // number mask sized to the literal's integer and fraction digits
                    for (int i = 1; i < dotIndex; i++){
                        buffer.append("9");
                    }
                    buffer.append("0D");
                    for (int i = 0; i < dLength - dotIndex - 1; i++) {
                        buffer.append("9");
                    }
                    buffer.append("'))");

                }else {
                    // Any other single argument, including an integer literal or a column, gets a
                    // plain TO_CHAR with no mask.
                    buffer.append("TO_CHAR(");
                    sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
                    buffer.append(")");
                }

            }

        } else if (sqlMethodInvokeExpr.parameters.size() == 2 && sqlMethodInvokeExpr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {
            // The mask is matched against the second argument's toString ignoring case, but the
            // canonical upper-case mask is written out. Only these three date masks are accepted;
            // any other two-argument call ends in the final exception.
            buffer.append("TO_CHAR(");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
            buffer.append(", 'YYYY-MM-DD')");
        } else if (sqlMethodInvokeExpr.parameters.size() == 2 && sqlMethodInvokeExpr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {
            buffer.append("TO_CHAR(");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
            buffer.append(", 'YYYY-MM-DD HH24:MI:SS')");
        }else if (sqlMethodInvokeExpr.parameters.size() == 2 && sqlMethodInvokeExpr.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") ) {
            buffer.append("TO_CHAR(");
            sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
            buffer.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
        } else if (sqlMethodInvokeExpr.parameters.size() == 3 && sqlMethodInvokeExpr.parameters.get(1).toString().equalsIgnoreCase("NUMBER")){
            // A character mask is passed through as sqlFormater formats it rather than being built
            // here.
            if (sqlMethodInvokeExpr.parameters.get(2) instanceof SqlCharExpr){
                buffer.append("TRIM(TO_CHAR(");
                sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
                buffer.append(", ");
                sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(2));
                buffer.append("))");
            }else {
                if (sqlMethodInvokeExpr.parameters.get(2) instanceof SqlIntExpr){
                    buffer.append("Trim(TO_CHAR(");
                    sqlFormater.formatExpr((SqlExpr) sqlMethodInvokeExpr.parameters.get(0));
                    // The integer literal sets the decimal places: value 2 appends two 9s after
                    // 0D, giving ...0D99, while zero or a negative value appends none.
                    buffer.append(", '999999999999999999999999999990D");
                    int value = ((SqlIntExpr)sqlMethodInvokeExpr.parameters.get(2)).value;
                    for (int i = 0; i < value; i++){
                        buffer.append("9");
                    }
                    buffer.append("'))");
                }else {
                    // Reached when the third argument is neither a character literal nor an
                    // integer literal.
                    throw new FormaterException("unexcept parameters size: " + sqlMethodInvokeExpr.parameters.size());
                }

            }
        } else {
            // Covers every other count or second argument, for example three arguments whose
            // second is not NUMBER.
            throw new FormaterException("unexpect expression: '" + sqlMethodInvokeExpr + "'");
        }
    }

    /**
     * Throws the same exceptions as execute for unsupported shapes, so under the old switch
     * execute never reaches its own branches.
     */
    private boolean useStringFunctionOldVersion(SqlMethodInvokeExpr sqmethod, SQLFormater sqLFormater) throws FormaterException {
        if (KSqlLimiter.isKsqlStringFunctionsNewVersionEnable()){
            return false;
        }
        StringBuilder builder = sqLFormater.getBuffer();
        if (sqmethod.parameters.size() == 1) {
            if (sqmethod.parameters.get(0) instanceof SqlNullExpr) {
                builder.append("NULL");
            }else {
                // TO_CHAR is opened before the type test so that both the double-literal branch
                // and the plain branch share the closing parenthesis appended after them.
                builder.append("TO_CHAR(");
                if (sqmethod.parameters.get(0) instanceof SqlDoubleExpr){
                    SqlDoubleExpr sqlDoubleExpr = (SqlDoubleExpr) sqmethod.parameters.get(0);
                    String doubleStr = sqlDoubleExpr.text;
                    int dLength = doubleStr.length();
                    int dotIndex =  doubleStr.indexOf('.');
                    builder.append(doubleStr);
                    builder.append(", '");
                    for (int i = 1; i < dotIndex; i++){
                        builder.append("9");
                    }
                    builder.append("0D");
                    for (int i = 0; i < dLength - dotIndex - 1; i++) {
                        builder.append("9");
                    }
                    builder.append("'");

                }else {
                    sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(0));
                }
                builder.append(")");
            }

        } else if (sqmethod.parameters.size() == 2 && sqmethod.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD")) {
            builder.append("TO_CHAR(");
            sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(0));
            builder.append(", 'YYYY-MM-DD')");
        }else if (sqmethod.parameters.size() == 2 && sqmethod.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS")) {
            builder.append("TO_CHAR(");
            sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(0));
            builder.append(", 'YYYY-MM-DD HH24:MI:SS')");
        }else if (sqmethod.parameters.size() == 2 && sqmethod.parameters.get(1).toString().equalsIgnoreCase("YYYY-MM-DD HH24:MI:SS.FF9") ) {
            builder.append("TO_CHAR(");
            sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(0));
            builder.append(", 'YYYY-MM-DD HH24:MI:SS.FF9')");
        } else if(sqmethod.parameters.size() == 3 && sqmethod.parameters.get(1).toString().equalsIgnoreCase("NUMBER")){
            if (sqmethod.parameters.get(2) instanceof SqlCharExpr){
                // Here the old form leaves the character-mask result untrimmed.
                builder.append("TO_CHAR(");
                sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(0));
                builder.append(", ");
                sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(2));
                builder.append(")");
            }else {
                if (sqmethod.parameters.get(2) instanceof SqlIntExpr){
                    // The decimal-count case is trimmed in both forms and builds the same mask as
                    // execute.
                    builder.append("Trim(TO_CHAR(");
                    sqLFormater.formatExpr((SqlExpr) sqmethod.parameters.get(0));
                    builder.append(", '999999999999999999999999999990D");
                    int value = ((SqlIntExpr)sqmethod.parameters.get(2)).value;
                    for (int i = 0; i < value; i++){
                        builder.append("9");
                    }
                    builder.append("'))");
                }else {
                    throw new FormaterException("unexcept parameters size: " + sqmethod.parameters.size());
                }

            }
        } else {
            throw new FormaterException("unexpect expression: '" + sqmethod + "'");
        }

        return true;
    }

}
