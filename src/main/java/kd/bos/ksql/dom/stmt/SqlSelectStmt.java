/*
 * Wraps a SqlSelectBase, the same query type that sub-queries use, as a top-level statement.
 */
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlSelectBase;

/**
 * A query.
 */
public class SqlSelectStmt extends SqlStmt {
    public SqlSelectBase select;

    public SqlSelectStmt(SqlSelectBase select) {
        this.select = select;
    }
}
