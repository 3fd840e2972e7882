/*
 * A FOREIGN KEY constraint: local columns referring to refColumnList of refTableName, both lists
 * starting empty.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

public class SqlTableForeignKey extends SqlTableConstraint {
    public List<String> columnList = new ArrayList<String>();
    public String refTableName;
    public List<String> refColumnList = new ArrayList<String>();
}
