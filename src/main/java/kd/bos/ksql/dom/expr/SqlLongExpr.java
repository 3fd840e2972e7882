package kd.bos.ksql.dom.expr;

/**
 * A whole number past int, with its text as written.
 */
public class SqlLongExpr extends SqlExpr {
    public long value;
    public String text;

    public SqlLongExpr(long value, String text) {
        super(6);
        this.value = value;
        this.text = text;
    }
}
