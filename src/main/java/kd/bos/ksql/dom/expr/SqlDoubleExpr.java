package kd.bos.ksql.dom.expr;

/**
 * A decimal number, kept as written.
 */
public class SqlDoubleExpr extends SqlExpr {
    public String text;

    public SqlDoubleExpr(String text) {
        super(5);
        this.text = text;
    }
}
