/*
 * A DELETE statement's target table name, its optional extra source and filter, plus its hints.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * DELETE [FROM] tableName [FROM tableSource] [WHERE condition].
 */
public class SqlDelete extends SqlObject {
    public String tableName;
    public SqlTableSourceBase tableSource;
    public SqlExpr condition;
    /**
     * Created empty and handed out by reference through getHints, so callers add hints to this
     * list directly; there is no setter.
     */
    private List<KHint> hints = new ArrayList<KHint>();

    public SqlDelete(String tableName) {
        this.tableName = tableName;
    }

    public List<KHint> getHints() {
        return hints;
    }
}
