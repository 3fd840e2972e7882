/*
 * A join of two table sources, either of which may itself be a join, so joins nest as a tree; the
 * stored words keep the join and ON keyword texts.
 */
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * left join right [ON condition]; joinType 0 inner, 1 left, 2 right, 3 full, 4 cross and comma.
 */
public class SqlJoinedTableSource extends SqlTableSourceBase {
    public SqlTableSourceBase left;
    public SqlTableSourceBase right;
    public int joinType;
    public SqlExpr condition;
    private String joinWord;
    private String onWord = "ON";

    /**
     * Leaves joinWord null and onWord at ON; the public fields are filled in afterwards.
     */
    public SqlJoinedTableSource() {
    }

    /**
     * Stores every part as given, so passing null for onWord replaces the ON default.
     */
    public SqlJoinedTableSource(SqlTableSourceBase left, SqlTableSourceBase right, int joinType, SqlExpr condition,
            String joinWord, String onWord) {
        this.left = left;
        this.right = right;
        this.joinType = joinType;
        this.condition = condition;
        this.joinWord = joinWord;
        this.onWord = onWord;
    }

    public String getJoinWord() {
        return joinWord;
    }

    public String getOnWord() {
        return onWord;
    }
}
