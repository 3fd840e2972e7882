package kd.bos.ksql.dom.stmt;

/**
 * CONTINUE.
 */
public class SqlContinueStmt extends SqlStmt {
}
