package kd.bos.ksql.dom;

/**
 * ALTER TABLE … ALTER COLUMN definition.
 */
public class SqlAlterTableAlterColumnItem extends SqlObject {
    public SqlColumnDef columnDef;
}
