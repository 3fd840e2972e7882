/*
 * An UPDATE statement: the table to change, its SET assignments, an optional FROM source, a
 * filter, and hints.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * UPDATE updateTable SET items [FROM tableSource] [WHERE condition].
 */
public class SqlUpdate extends SqlObject {
    public SqlTableSource updateTable;
    /**
     * Holds both plain name = expr items and (columns) = (sub-query) items, since both extend
     * AbstractUpdateItem.
     */
    public List<AbstractUpdateItem> updateList = new ArrayList<AbstractUpdateItem>();
    public SqlTableSourceBase tableSource;
    public SqlExpr condition;
    /**
     * Created empty and exposed as a live list through getHints.
     */
    private List<KHint> hints = new ArrayList<KHint>();

    public SqlUpdate(SqlTableSource updateTable) {
        this.updateTable = updateTable;
    }

    public List<KHint> getHints() {
        return hints;
    }
}
