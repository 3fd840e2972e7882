/*
 * One SET assignment, giving a single column a new value.
 */
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * name = expr.
 */
public class SqlUpdateItem extends AbstractUpdateItem {
    /**
     * The column is kept as a plain string, not as an identifier node.
     */
    public String name;
    public SqlExpr expr;

    public SqlUpdateItem(String name, SqlExpr expr) {
        this.name = name;
        this.expr = expr;
    }
}
