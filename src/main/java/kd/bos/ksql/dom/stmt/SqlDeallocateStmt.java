/*
 * Holds DEALLOCATE of the cursor named curName, as a statement node.
 */
package kd.bos.ksql.dom.stmt;

/**
 * DEALLOCATE curName.
 */
public class SqlDeallocateStmt extends SqlStmt {
    public String curName;

    public SqlDeallocateStmt(String curName) {
        this.curName = curName;
    }
}
