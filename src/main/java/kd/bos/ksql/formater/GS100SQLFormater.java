package kd.bos.ksql.formater;

/**
 * GS100 (DbType 13), the GS family: GSSQLFormater's SQL.
 */
public class GS100SQLFormater extends GSSQLFormater {

    public GS100SQLFormater() {
        this(null);
    }

    public GS100SQLFormater(StringBuilder sb) {
        super(sb);
    }
}
