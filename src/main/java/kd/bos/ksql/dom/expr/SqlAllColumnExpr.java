/*
 * The star of SELECT *, tagged with expression type code 8.
 */
package kd.bos.ksql.dom.expr;

/**
 * The select-all item *.
 */
public class SqlAllColumnExpr extends SqlExpr {
    public SqlAllColumnExpr() {
        super(8);
    }
}
