package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * SOME (subQuery), the right side of a comparison.
 */
public class SqlSomeExpr extends SqlExpr {
    public SqlSelectBase subQuery;

    public SqlSomeExpr(SqlSelectBase subQuery) {
        super(18);
        this.subQuery = subQuery;
    }
}
