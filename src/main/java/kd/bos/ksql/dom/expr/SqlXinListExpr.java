package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * expr [NOT] XIN (targetList): an IN list that a formatter may move into a table variable.
 */
public class SqlXinListExpr extends SqlExpr {
    public SqlExpr expr;
    public boolean not;
    public List<SqlExpr> targetList = new ArrayList<SqlExpr>();

    public SqlXinListExpr(SqlExpr expr, boolean not) {
        super(25);
        this.expr = expr;
        this.not = not;
    }
}
