package kd.bos.ksql.dom.stmt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.dom.SqlOrderByItem;

/**
 * CREATE [UNIQUE] [CLUSTERED] INDEX indexName ON tableName (items) [tablespace].
 */
public class SqlCreateIndexStmt extends SqlStmt {
    public String indexName;
    public String tableName;
    public boolean isUnique;
    public boolean isCluster;
    public List<SqlOrderByItem> itemList = new ArrayList<SqlOrderByItem>();
    public String tableSpace;
}
