package kd.bos.ksql.visitor;

import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.dom.expr.SqlAggregateExpr;

/**
 * Gives the aggregates that KSQL writes by their T-SQL names the names DM knows them by, which the
 * DM formatter writes as they stand: STDEV, STDEVP, VAR and VARP become STDDEV, STDDEV_POP,
 * VARIANCE and VAR_POP.
 */
public class DMAggregateVisitor extends SqlVisitor {

    @Override
    protected boolean visitNode(SqlObject node) {
        if (node instanceof SqlAggregateExpr) {
            SqlAggregateExpr aggregate = (SqlAggregateExpr) node;
            if ("STDEV".equals(aggregate.methodName)) {
                aggregate.methodName = "STDDEV";
            } else if ("STDEVP".equals(aggregate.methodName)) {
                aggregate.methodName = "STDDEV_POP";
            } else if ("VAR".equals(aggregate.methodName)) {
                aggregate.methodName = "VARIANCE";
            } else if ("VARP".equals(aggregate.methodName)) {
                aggregate.methodName = "VAR_POP";
            }
        }
        return true;
    }
}
