package kd.bos.ksql.dom.expr;

/**
 * The target type of CONVERT(type[(len)], value) or CAST(value AS type[(len)]) when a length is
 * given; an identifier whose value is the type name, as the formatters read CONVERT's first
 * parameter.
 */
public class SqlConvertTypeExpr extends SqlIdentifierExpr {
    public String typeName;
    private String len;

    public SqlConvertTypeExpr(String typeName, String len) {
        super(typeName);
        this.type = 24;
        this.typeName = typeName;
        this.len = len;
    }

    /**
     * The length as written, e.g. "20" or "18, 2"; null when none was.
     */
    public String getLen() {
        return len;
    }
}
