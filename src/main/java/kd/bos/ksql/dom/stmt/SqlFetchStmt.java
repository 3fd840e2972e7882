/*
 * Holds a FETCH from cursor curName; intoList starts empty and receives the variable expressions
 * that take the fetched values.
 */
package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * FETCH [NEXT FROM] curName INTO variables.
 */
public class SqlFetchStmt extends SqlStmt {
    public String curName;
    public List<SqlExpr> intoList = new ArrayList<SqlExpr>();

    public SqlFetchStmt(String curName) {
        this.curName = curName;
    }
}
