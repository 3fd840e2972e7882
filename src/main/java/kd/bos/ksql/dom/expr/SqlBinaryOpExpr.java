package kd.bos.ksql.dom.expr;

/**
 * left operator right, with the operator codes of ../shared/GAPS.md: 0 +, 1 AS, 2 =, 7 AND,
 * 8 OR, 9 /, 10 =, 11 >, 12 >=, 13 IS, 14 <, 15 <=, 16 <>, 18 LIKE, 20 ., 21 %, 22 *, 23 !=,
 * 24 !<, 25 !>, 26 -, 40 NOT LIKE, 41 IS NOT, 42 ||, 43 ESCAPE.
 */
public class SqlBinaryOpExpr extends SqlExpr {
    public SqlExpr left;
    public int operator;
    public SqlExpr right;

    public SqlBinaryOpExpr() {
        super(0);
    }

    public SqlBinaryOpExpr(SqlExpr left, int operator, SqlExpr right) {
        super(0);
        this.left = left;
        this.operator = operator;
        this.right = right;
    }
}
