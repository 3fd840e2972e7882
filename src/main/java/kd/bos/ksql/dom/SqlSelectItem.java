package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * One item of a select list: an expression and its alias, with the AS word and the alias as
 * written. isMark is set for the alias-first form alias = expr.
 */
public class SqlSelectItem extends SqlObject {
    public SqlExpr expr;
    public String alias;
    public String orgAlias;
    public String asWord = "";
    public boolean isMark;

    public SqlSelectItem() {
    }

    public SqlSelectItem(SqlExpr expr, String alias) {
        this.expr = expr;
        this.alias = alias;
        this.orgAlias = alias;
    }

    public SqlSelectItem(SqlExpr expr, String alias, String orgAlias, String asWord, boolean isMark) {
        this.expr = expr;
        this.alias = alias;
        this.orgAlias = orgAlias;
        this.asWord = asWord;
        this.isMark = isMark;
    }
}
