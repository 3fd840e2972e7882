/*
 * An INSERT statement's target table, its column list, a VALUES list and a sub-query field for the
 * row source, plus its hints.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * INSERT INTO tableName [(columns)] VALUES (values) | sub-query.
 */
public class SqlInsert extends SqlObject {
    public String tableName;
    /** Identifiers or plain names. */
    public List columnList = new ArrayList();
    public List<SqlExpr> valueList = new ArrayList<SqlExpr>();
    public SqlSelectBase subQuery;
    /**
     * getHints returns this live list, so hints are added to it in place.
     */
    private List<KHint> hints = new ArrayList<KHint>();

    public SqlInsert(String tableName) {
        this.tableName = tableName;
    }

    public List<KHint> getHints() {
        return hints;
    }
}
