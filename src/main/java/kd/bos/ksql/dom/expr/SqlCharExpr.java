package kd.bos.ksql.dom.expr;

/**
 * 'text'; text holds the characters between the quotes.
 */
public class SqlCharExpr extends SqlExpr {
    public String text;

    public SqlCharExpr(String text) {
        super(1);
        this.text = text;
    }
}
