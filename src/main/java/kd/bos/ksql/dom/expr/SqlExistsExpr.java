/*
 * Holds a parsed [NOT] EXISTS test, expression kind 15: the sub-query and whether the test is
 * negated.
 */
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * [NOT] EXISTS (subQuery).
 */
public class SqlExistsExpr extends SqlExpr {
    public SqlSelectBase subQuery;
    public boolean not;

    public SqlExistsExpr(SqlSelectBase subQuery, boolean not) {
        super(15);
        this.subQuery = subQuery;
        this.not = not;
    }
}
