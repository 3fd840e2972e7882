/*
 * Wraps a parsed SqlInsert so an INSERT can stand in a statement list.
 */
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlInsert;

/**
 * INSERT.
 */
public class SqlInsertStmt extends SqlStmt {
    public SqlInsert insert;

    public SqlInsertStmt(SqlInsert insert) {
        this.insert = insert;
    }
}
