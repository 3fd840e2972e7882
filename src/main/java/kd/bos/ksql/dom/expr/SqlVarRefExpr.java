package kd.bos.ksql.dom.expr;

/**
 * A variable such as @name, or the parameter ?.
 */
public class SqlVarRefExpr extends SqlExpr {
    public String text;

    public SqlVarRefExpr(String text) {
        super(22);
        this.text = text;
    }
}
