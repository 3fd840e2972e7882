/*
 * A CHECK table constraint, holding the condition that each row must satisfy.
 */
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

public class SqlTableCheck extends SqlTableConstraint {
    public SqlExpr expr;
}
