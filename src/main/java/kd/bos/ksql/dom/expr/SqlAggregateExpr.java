package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * methodName([DISTINCT] paramList): COUNT, SUM, AVG, MAX, MIN and the like.
 */
public class SqlAggregateExpr extends SqlExpr {
    public String methodName;
    public boolean distinct;
    public List<SqlExpr> paramList = new ArrayList<SqlExpr>();

    public SqlAggregateExpr(String methodName) {
        super(10);
        this.methodName = methodName;
    }
}
