package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * A loop over the rows of cursor curName, fetching each into intoList, then running stmtList.
 */
public class SqlCursorLoopStmt extends SqlStmt {
    public String curName;
    public List<SqlExpr> intoList = new ArrayList<SqlExpr>();
    public List<SqlStmt> stmtList = new ArrayList<SqlStmt>();

    public SqlCursorLoopStmt(String curName) {
        this.curName = curName;
    }
}
