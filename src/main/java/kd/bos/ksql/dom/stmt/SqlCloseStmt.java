/*
 * Holds CLOSE of the cursor named curName, as a statement node.
 */
package kd.bos.ksql.dom.stmt;

/**
 * CLOSE curName.
 */
public class SqlCloseStmt extends SqlStmt {
    public String curName;

    public SqlCloseStmt(String curName) {
        this.curName = curName;
    }
}
