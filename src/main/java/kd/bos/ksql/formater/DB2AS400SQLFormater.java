package kd.bos.ksql.formater;

/**
 * DB2 for AS400 (DbType 9): DB2SQLFormater's SQL.
 */
public class DB2AS400SQLFormater extends DB2SQLFormater {

    public DB2AS400SQLFormater() {
        this(null);
    }

    public DB2AS400SQLFormater(StringBuilder sb) {
        super(sb);
    }
}
