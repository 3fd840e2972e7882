package kd.bos.ksql.dom;

/**
 * ALTER TABLE … DROP DEFAULT FOR columnName.
 */
public class SqlAlterTableDropDefaultItem extends SqlObject {
    public String columnName;
}
