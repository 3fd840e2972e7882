package kd.bos.ksql.function;

import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.formater.FormaterException;
import kd.bos.ksql.formater.SQLFormater;

/**
 * Writes one KSQL function call in a database's SQL through the formatter's buffer.
 */
public interface KSQLFunction {
    void execute(SqlMethodInvokeExpr expr, SQLFormater formater) throws FormaterException;
}
