/*
 * Holds a parsed function call, expression kind 9; owner stays null for a plain call, and
 * parameters starts empty.
 */
package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * [owner.]methodName(parameters).
 */
public class SqlMethodInvokeExpr extends SqlExpr {
    public SqlExpr owner;
    public String methodName;
    public List<SqlExpr> parameters = new ArrayList<SqlExpr>();

    public SqlMethodInvokeExpr(String methodName) {
        super(9);
        this.methodName = methodName;
    }
}
