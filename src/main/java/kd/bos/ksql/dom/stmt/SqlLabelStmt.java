package kd.bos.ksql.dom.stmt;

/**
 * name: a label that GOTO jumps to.
 */
public class SqlLabelStmt extends SqlStmt {
    public String name;

    public SqlLabelStmt(String name) {
        this.name = name;
    }
}
