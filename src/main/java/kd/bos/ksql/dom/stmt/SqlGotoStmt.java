/*
 * Holds a GOTO to the label statement with the same name.
 */
package kd.bos.ksql.dom.stmt;

/**
 * GOTO name.
 */
public class SqlGotoStmt extends SqlStmt {
    public String name;

    public SqlGotoStmt(String name) {
        this.name = name;
    }
}
