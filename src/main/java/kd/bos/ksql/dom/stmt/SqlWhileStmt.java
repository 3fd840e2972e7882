/*
 * Holds a WHILE loop: its condition and the body statements, whose list starts empty so the body
 * is added after construction.
 */
package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * WHILE condition statements.
 */
public class SqlWhileStmt extends SqlStmt {
    public SqlExpr condition;
    public List<SqlStmt> stmtList = new ArrayList<SqlStmt>();

    public SqlWhileStmt(SqlExpr condition) {
        this.condition = condition;
    }
}
