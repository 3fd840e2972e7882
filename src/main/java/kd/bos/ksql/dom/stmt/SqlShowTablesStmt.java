package kd.bos.ksql.dom.stmt;

/**
 * SHOW TABLES.
 */
public class SqlShowTablesStmt extends SqlStmt {
}
