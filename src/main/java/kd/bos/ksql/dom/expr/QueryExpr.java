/*
 * A sub-query used where a value is expected, tagged with expression type code 20.
 */
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * (subQuery) used as a value.
 */
public class QueryExpr extends SqlExpr {
    public SqlSelectBase subQuery;

    public QueryExpr(SqlSelectBase subQuery) {
        super(20);
        this.subQuery = subQuery;
    }
}
