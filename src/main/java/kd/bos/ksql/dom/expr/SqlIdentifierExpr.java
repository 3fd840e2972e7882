package kd.bos.ksql.dom.expr;

/**
 * A name: a column, table, alias or a keyword used as one.
 */
public class SqlIdentifierExpr extends SqlExpr {
    public String value;

    public SqlIdentifierExpr() {
        super(4);
    }

    public SqlIdentifierExpr(String value) {
        super(4);
        this.value = value;
    }
}
