/*
 * Holds a parsed NOT applied to one expression, expression kind 16.
 */
package kd.bos.ksql.dom.expr;

/**
 * NOT expr.
 */
public class SqlNotExpr extends SqlExpr {
    public SqlExpr expr;

    public SqlNotExpr(SqlExpr expr) {
        super(16);
        this.expr = expr;
    }
}
