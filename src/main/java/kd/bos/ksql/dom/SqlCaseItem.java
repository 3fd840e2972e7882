/*
 * One branch of a CASE expression, pairing the condition it tests with the result it yields.
 */
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * WHEN conditionExpr THEN valueExpr.
 */
public class SqlCaseItem extends SqlObject {
    public SqlExpr conditionExpr;
    public SqlExpr valueExpr;

    /**
     * Both arguments are stored exactly as given, null included.
     */
    public SqlCaseItem(SqlExpr conditionExpr, SqlExpr valueExpr) {
        this.conditionExpr = conditionExpr;
        this.valueExpr = valueExpr;
    }
}
