/*
 * Holds a procedure call: the procedure name and its argument expressions, which start empty; the
 * MySQL formatter writes it as CALL name(params).
 */
package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * EXEC[UTE] processName params.
 */
public class SqlExecStmt extends SqlStmt {
    public String processName;
    public List<SqlExpr> paramList = new ArrayList<SqlExpr>();

    public SqlExecStmt(String processName) {
        this.processName = processName;
    }
}
