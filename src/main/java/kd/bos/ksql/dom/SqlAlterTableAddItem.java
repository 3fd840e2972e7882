/*
 * Two lists, empty at first, hold the new column definitions and the new table constraints of one
 * ADD clause.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * ALTER TABLE … ADD columns and constraints.
 */
public class SqlAlterTableAddItem extends SqlObject {
    public List<SqlColumnDef> columnDefItemList = new ArrayList<SqlColumnDef>();
    public List<SqlTableConstraint> constraintItemList = new ArrayList<SqlTableConstraint>();
}
