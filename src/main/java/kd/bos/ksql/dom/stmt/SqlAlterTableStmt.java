package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.SqlObject;

/**
 * ALTER TABLE tableName item[, item …]; item is the first of items.
 */
public class SqlAlterTableStmt extends SqlStmt {
    public String tableName;
    public SqlObject item;
    public List<SqlObject> items = new ArrayList<SqlObject>();

    public SqlAlterTableStmt(String tableName) {
        this.tableName = tableName;
    }
}
