/*
 * Holds DROP TABLE for the named table, as one statement node.
 */
package kd.bos.ksql.dom.stmt;

/**
 * DROP TABLE tableName.
 */
public class SqlDropTableStmt extends SqlStmt {
    public String tableName;

    public SqlDropTableStmt(String tableName) {
        this.tableName = tableName;
    }
}
