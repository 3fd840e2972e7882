package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query: a plain select or a union of selects, with its ORDER BY items and OPTION hints.
 */
public abstract class SqlSelectBase extends SqlObject {
    public List<SqlOrderByItem> orderBy = new ArrayList<SqlOrderByItem>();
    private List<KHint> hints = new ArrayList<KHint>();
    private Map<String, Object> optionMap;
    private List<String> optionMapOrgWord;
    private String orderByWord;

    public List<KHint> getHints() {
        return hints;
    }

    /**
     * The OPTION hints by their normalised phrase; created on first use.
     */
    public Map<String, Object> getOptionMap() {
        if (optionMap == null) {
            optionMap = new LinkedHashMap<String, Object>();
        }
        return optionMap;
    }

    /**
     * The OPTION hints, or null when the query has none.
     */
    public Map<String, Object> getOptionMapDirect() {
        return optionMap;
    }

    /**
     * The OPTION hints as they were written.
     */
    public List<String> getOptionMapOrgWord() {
        if (optionMapOrgWord == null) {
            optionMapOrgWord = new ArrayList<String>();
        }
        return optionMapOrgWord;
    }

    public String getOrderByWord() {
        return orderByWord;
    }

    public void setOrderByWord(String orderByWord) {
        this.orderByWord = orderByWord;
    }
}
