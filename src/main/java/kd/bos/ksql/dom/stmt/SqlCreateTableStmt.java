package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.SqlColumnDef;
import kd.bos.ksql.dom.SqlTableConstraint;

/**
 * CREATE TABLE name (columns, constraints) [tablespace]; a name starting with # is a temporary table.
 */
public class SqlCreateTableStmt extends SqlStmt {
    public String name;
    public List<SqlColumnDef> columnList = new ArrayList<SqlColumnDef>();
    public List<SqlTableConstraint> constraintList = new ArrayList<SqlTableConstraint>();
    public String tableSpace;

    public SqlCreateTableStmt(String name) {
        this.name = name;
    }
}
