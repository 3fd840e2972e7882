/*
 * The NULL literal, expression kind 7, which carries no other data.
 */
package kd.bos.ksql.dom.expr;

public class SqlNullExpr extends SqlExpr {
    public SqlNullExpr() {
        super(7);
    }
}
