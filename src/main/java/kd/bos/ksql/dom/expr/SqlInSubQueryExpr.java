/*
 * Holds a parsed [NOT] IN test against a sub-query, expression kind 13, unlike kind 12, which
 * holds a value list instead.
 */
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * expr [NOT] IN (subQuery).
 */
public class SqlInSubQueryExpr extends SqlExpr {
    public SqlExpr expr;
    public boolean not;
    public SqlSelectBase subQuery;

    public SqlInSubQueryExpr(SqlExpr expr, boolean not, SqlSelectBase subQuery) {
        super(13);
        this.expr = expr;
        this.not = not;
        this.subQuery = subQuery;
    }
}
