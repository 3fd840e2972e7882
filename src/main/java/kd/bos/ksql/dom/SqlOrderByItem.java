/*
 * One ORDER BY entry: the expression to sort on, its direction, an optional chinese order code,
 * and the original texts of the item and of the chinese order.
 */
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * One ORDER BY item: mode 0 ASC, 1 DESC; chineseOrderByMode 2 PINYIN, 3 STROKE, 4 RADICAL,
 * -1 none.
 */
public class SqlOrderByItem extends SqlObject {
    public SqlExpr expr;
    public int mode;
    /**
     * -1 marks no chinese order; KSqlUtil.AutoChineseSortField checks for this value before
     * filling in the configured mode.
     */
    public int chineseOrderByMode = -1;
    /**
     * Starts empty rather than null, while orgChineseOrderByType starts null.
     */
    private String orgOrderByName = "";
    private String orgChineseOrderByType;

    /**
     * The constructor overwrites the -1 default, so callers pass -1 themselves when no chinese
     * order was written.
     */
    public SqlOrderByItem(SqlExpr expr, int mode, int chineseOrderByMode) {
        this.expr = expr;
        this.mode = mode;
        this.chineseOrderByMode = chineseOrderByMode;
    }

    public String getOrgOrderByName() {
        return orgOrderByName;
    }

    public void setOrgOrderByName(String orgOrderByName) {
        this.orgOrderByName = orgOrderByName;
    }

    public String getOrgChineseOrderByType() {
        return orgChineseOrderByType;
    }

    public void setOrgChineseOrderByType(String orgChineseOrderByType) {
        this.orgChineseOrderByType = orgChineseOrderByType;
    }
}
