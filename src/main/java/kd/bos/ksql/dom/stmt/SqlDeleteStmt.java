/*
 * Wraps a parsed SqlDelete so a DELETE can stand in a statement list.
 */
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlDelete;

/**
 * DELETE.
 */
public class SqlDeleteStmt extends SqlStmt {
    public SqlDelete delete;

    public SqlDeleteStmt(SqlDelete delete) {
        this.delete = delete;
    }
}
