package kd.bos.ksql.dom.expr;

/**
 * PRIOR name, in a CONNECT BY condition.
 */
public class SqlPriorIdentifierExpr extends SqlExpr {
    public String value;

    public SqlPriorIdentifierExpr(String value) {
        super(23);
        this.value = value;
    }
}
