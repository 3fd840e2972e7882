package kd.bos.ksql.dom;

/**
 * TOP rowCount [, offset] [PERCENT].
 */
public class SqlSelectLimit extends SqlObject {
    public int rowCount;
    public int offset;
    /** 1 PERCENT, 0 a row count. */
    public int type;

    public SqlSelectLimit(int rowCount) {
        this.rowCount = rowCount;
    }
}
