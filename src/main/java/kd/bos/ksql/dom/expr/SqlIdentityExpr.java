package kd.bos.ksql.dom.expr;

/**
 * IDENTITY(name): the next value of the named sequence.
 */
public class SqlIdentityExpr extends SqlExpr {
    public String name;

    public SqlIdentityExpr(String name) {
        super(28);
        this.name = name;
    }
}
