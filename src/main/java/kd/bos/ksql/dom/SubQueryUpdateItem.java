/*
 * A SET assignment giving several columns their values from a single sub-query.
 */
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * (column, …) = (sub-query).
 */
public class SubQueryUpdateItem extends AbstractUpdateItem {
    public List<String> columnList = new ArrayList<String>();
    public SqlSelect subQuery;
}
