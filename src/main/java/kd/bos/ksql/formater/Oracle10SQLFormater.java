package kd.bos.ksql.formater;

/**
 * Oracle 10 (DbType 8): OracleSQLFormater already writes Oracle 10, with Oracle10gHints.
 */
public class Oracle10SQLFormater extends OracleSQLFormater {

    public Oracle10SQLFormater() {
        this(null);
    }

    public Oracle10SQLFormater(StringBuilder sb) {
        super(sb);
    }
}
