/*
 * Holds OPEN of the cursor named curName, as a statement node.
 */
package kd.bos.ksql.dom.stmt;

/**
 * OPEN curName.
 */
public class SqlOpenStmt extends SqlStmt {
    public String curName;

    public SqlOpenStmt(String curName) {
        this.curName = curName;
    }
}
