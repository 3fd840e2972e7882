package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * ALL (subQuery), the right side of a comparison.
 */
public class SqlAllExpr extends SqlExpr {
    public SqlSelectBase subQuery;

    public SqlAllExpr(SqlSelectBase subQuery) {
        super(19);
        this.subQuery = subQuery;
    }
}
