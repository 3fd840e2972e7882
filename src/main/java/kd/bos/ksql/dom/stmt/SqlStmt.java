package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlObject;

/**
 * One KSQL statement.
 */
public abstract class SqlStmt extends SqlObject {
}
