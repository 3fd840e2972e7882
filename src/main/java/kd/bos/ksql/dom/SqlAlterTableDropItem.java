package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * ALTER TABLE … DROP COLUMN names, CONSTRAINT names.
 */
public class SqlAlterTableDropItem extends SqlObject {
    public List<String> columnDefItemList = new ArrayList<String>();
    public List<String> constraintItemList = new ArrayList<String>();
}
