/*
 * Holds SHOW COLUMNS for the named table, as a statement node.
 */
package kd.bos.ksql.dom.stmt;

/**
 * SHOW COLUMNS FROM tableName.
 */
public class SqlShowColumnsStmt extends SqlStmt {
    public String tableName;

    public SqlShowColumnsStmt(String tableName) {
        this.tableName = tableName;
    }
}
