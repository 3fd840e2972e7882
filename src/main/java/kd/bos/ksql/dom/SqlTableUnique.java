/*
 * A UNIQUE constraint over the listed columns, with a clustered flag.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

public class SqlTableUnique extends SqlTableConstraint {
    public List<String> columnList = new ArrayList<String>();
    public boolean clustered;
}
