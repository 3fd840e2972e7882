package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * ANY (subQuery), the right side of a comparison.
 */
public class SqlAnyExpr extends SqlExpr {
    public SqlSelectBase subQuery;

    public SqlAnyExpr(SqlSelectBase subQuery) {
        super(17);
        this.subQuery = subQuery;
    }
}
