package kd.bos.ksql.formater;

/**
 * DM (DbType 11): DMSQLFormaterOld writes DM's SQL; this is the name FormaterFactory creates.
 */
public class DMSQLFormater extends DMSQLFormaterOld {

    public DMSQLFormater() {
        this(null);
    }

    public DMSQLFormater(StringBuilder sb) {
        super(sb);
    }
}
