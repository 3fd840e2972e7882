/*
 * Wraps a parsed SqlUpdate so an UPDATE can stand in a statement list.
 */
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlUpdate;

/**
 * UPDATE.
 */
public class SqlUpdateStmt extends SqlStmt {
    public SqlUpdate update;

    public SqlUpdateStmt(SqlUpdate update) {
        this.update = update;
    }
}
