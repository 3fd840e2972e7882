/*
 * A node for a hierarchical query's two conditions, each paired with the keyword text that a
 * formatter writes before it.
 */
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * START WITH condition CONNECT BY condition; either part may be missing.
 */
public class HierarchicalQueryClause extends SqlObject {
    public SqlExpr startWithCondition;
    public SqlExpr connectByCondition;
    /**
     * These default keyword texts stay in place until a setter replaces them.
     */
    private String startWithWord = "START WITH";
    private String connectByWord = "CONNECT BY";

    public String getStartWithWord() {
        return startWithWord;
    }

    public void setStartWithWord(String startWithWord) {
        this.startWithWord = startWithWord;
    }

    public String getConnectByWord() {
        return connectByWord;
    }

    public void setConnectByWord(String connectByWord) {
        this.connectByWord = connectByWord;
    }
}
