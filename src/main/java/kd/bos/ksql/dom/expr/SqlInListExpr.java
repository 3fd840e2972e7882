/*
 * Holds a parsed [NOT] IN test against a value list, expression kind 12; targetList starts empty,
 * so values are added after construction.
 */
package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * expr [NOT] IN (targetList).
 */
public class SqlInListExpr extends SqlExpr {
    public SqlExpr expr;
    public boolean not;
    public List<SqlExpr> targetList = new ArrayList<SqlExpr>();

    public SqlInListExpr(SqlExpr expr, boolean not) {
        super(12);
        this.expr = expr;
        this.not = not;
    }
}
