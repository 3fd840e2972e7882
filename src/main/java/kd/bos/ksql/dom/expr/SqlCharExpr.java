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

    /**
     * The characters between the quotes: the formatters compare a format argument such as
     * 'YYYY-MM-DD' by this text.
     */
    @Override
    public String toString() {
        return text;
    }
}
