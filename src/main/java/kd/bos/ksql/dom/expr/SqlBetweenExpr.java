/*
 * A range test whose not flag marks NOT BETWEEN; in SQL both bounds are inclusive.
 */
package kd.bos.ksql.dom.expr;

/**
 * testExpr [NOT] BETWEEN beginExpr AND endExpr.
 */
public class SqlBetweenExpr extends SqlExpr {
    public SqlExpr testExpr;
    public boolean not;
    public SqlExpr beginExpr;
    public SqlExpr endExpr;

    public SqlBetweenExpr(SqlExpr testExpr, boolean not, SqlExpr beginExpr, SqlExpr endExpr) {
        // Type code 14 lets code that switches on SqlExpr.type recognise a BETWEEN.
        super(14);
        this.testExpr = testExpr;
        this.not = not;
        this.beginExpr = beginExpr;
        this.endExpr = endExpr;
    }
}
