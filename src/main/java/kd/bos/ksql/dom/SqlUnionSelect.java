/*
 * Joins two queries with UNION; either side may itself be a union, and ORDER BY and hints come
 * from SqlSelectBase.
 */
package kd.bos.ksql.dom;

/**
 * left UNION [ALL] right.
 */
public class SqlUnionSelect extends SqlSelectBase {
    public SqlSelectBase left;
    public SqlSelectBase right;
    /** 1 UNION ALL, 0 UNION. */
    public int option;

    public SqlUnionSelect(SqlSelectBase left, SqlSelectBase right, int option) {
        this.left = left;
        this.right = right;
        this.option = option;
    }
}
