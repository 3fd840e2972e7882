package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * ALTER TABLE … ADD DEFAULT value FOR columnName.
 */
public class SqlAlterTableAddDefaultItem extends SqlObject {
    public String columnName;
    public SqlExpr value;
}
