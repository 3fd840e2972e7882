package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

/**
 * A column of CREATE TABLE or ALTER TABLE: name, type with length, precision and scale, and its
 * inline constraints. allowNull is null when neither NULL nor NOT NULL was written.
 */
public class SqlColumnDef extends SqlObject {
    public String name;
    public String dataType;
    public int length;
    public int precision;
    public int scale;
    public SqlExpr defaultValueExpr;
    public Boolean allowNull;
    public boolean autoIncrement;
    public String containtName;
    public boolean isPrimaryKey;
    public boolean isUnique;
    public boolean clustered;
    public SqlExpr checkExpr;
    public String collateName;
}
