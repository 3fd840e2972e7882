package kd.bos.ksql.dom.stmt;

/**
 * COMMENT ON TABLE tableName IS comment, or COMMENT ON COLUMN tableName.columnName IS comment.
 */
public class SqlCommentStmt extends SqlStmt {
    private final String tableName;
    private final String columnName;
    private final String comment;

    public SqlCommentStmt(String tableName, String columnName, String comment) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.comment = comment;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The column, or null for a comment on the table.
     */
    public String getColumnName() {
        return columnName;
    }

    public String getComment() {
        return comment;
    }
}
