package kd.bos.ksql.dom.expr;

/**
 * A whole number that fits an int, with its text as written.
 */
public class SqlIntExpr extends SqlExpr {
    public int value;
    public String text;

    public SqlIntExpr(int value) {
        this(value, String.valueOf(value));
    }

    public SqlIntExpr(int value, String text) {
        super(3);
        this.value = value;
        this.text = text;
    }
}
