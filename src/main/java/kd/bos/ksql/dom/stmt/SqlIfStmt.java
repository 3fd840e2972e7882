/*
 * Holds an IF: its condition and two statement lists that start empty, trueStmtList for the true
 * branch and falseStmtList for ELSE.
 */
package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * IF condition statements [ELSE statements].
 */
public class SqlIfStmt extends SqlStmt {
    public SqlExpr condition;
    public List<SqlStmt> trueStmtList = new ArrayList<SqlStmt>();
    public List<SqlStmt> falseStmtList = new ArrayList<SqlStmt>();

    public SqlIfStmt(SqlExpr condition) {
        this.condition = condition;
    }
}
