/*
 * Holds DROP VIEW for the named view, as a statement node.
 */
package kd.bos.ksql.dom.stmt;

/**
 * DROP VIEW viewName.
 */
public class SqlDropViewStmt extends SqlStmt {
    public String viewName;

    public SqlDropViewStmt(String viewName) {
        this.viewName = viewName;
    }
}
