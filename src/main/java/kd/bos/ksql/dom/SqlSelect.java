package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * SELECT [DISTINCT | ALL] [TOP n] items [INTO t] [FROM source] [WHERE condition]
 * [START WITH … CONNECT BY …] [GROUP BY … [WITH ROLLUP] [HAVING …]]. The words are kept as they
 * were written.
 */
public class SqlSelect extends SqlSelectBase {
    /** 1 DISTINCT, 0 ALL or neither written (getDistinctWord() tells which). */
    public int distinct;
    public List<SqlSelectItem> selectList = new ArrayList<SqlSelectItem>();
    public SqlSelectInto into;
    public SqlTableSourceBase tableSource;
    public SqlExpr condition;
    public List<SqlExpr> groupBy = new ArrayList<SqlExpr>();
    public boolean hasWithRollUp;
    public SqlExpr having;
    public SqlSelectLimit limit;
    public HierarchicalQueryClause hierarchicalQueryClause;
    /** Upper-cased select item alias to its expression, kept while a formatter writes ORDER BY. */
    public Map selectItemAliasMap;

    private String selectWord = "SELECT";
    private String distinctWord;
    private String topWord = "TOP";
    private String fromWord = "FROM";
    private String whereWord = "WHERE";
    private String groupByWord = "GROUP BY";
    private String withRollUpWord = "WITH ROLLUP";
    private String havingWord = "HAVING";

    public String getSelectWord() {
        return selectWord;
    }

    public void setSelectWord(String selectWord) {
        this.selectWord = selectWord;
    }

    public String getDistinctWord() {
        return distinctWord;
    }

    public void setDistinctWord(String distinctWord) {
        this.distinctWord = distinctWord;
    }

    public String getTopWord() {
        return topWord;
    }

    public void setTopWord(String topWord) {
        this.topWord = topWord;
    }

    public String getFromWord() {
        return fromWord;
    }

    public void setFromWord(String fromWord) {
        this.fromWord = fromWord;
    }

    public String getWhereWord() {
        return whereWord;
    }

    public void setWhereWord(String whereWord) {
        this.whereWord = whereWord;
    }

    public String getGroupByWord() {
        return groupByWord;
    }

    public void setGroupByWord(String groupByWord) {
        this.groupByWord = groupByWord;
    }

    public String getWithRollUpWord() {
        return withRollUpWord;
    }

    public void setWithRollUpWord(String withRollUpWord) {
        this.withRollUpWord = withRollUpWord;
    }

    public String getHavingWord() {
        return havingWord;
    }

    public void setHavingWord(String havingWord) {
        this.havingWord = havingWord;
    }
}
