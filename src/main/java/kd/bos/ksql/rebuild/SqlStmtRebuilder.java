package kd.bos.ksql.rebuild;

import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * Passes a select's condition to the rebuilder in force, if any.
 */
public final class SqlStmtRebuilder {
    private SqlStmtRebuilder() {
    }

    public static SqlExpr rebuild(SqlExpr condition, SqlSelect select) {
        SqlReBuilder reBuilder = SqlReBuilderManager.getReBuilder();
        return reBuilder == null ? condition : reBuilder.rebuild(condition, select);
    }
}
