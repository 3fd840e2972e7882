package kd.bos.ksql.formater;

/**
 * TiDB (DbType 19), of the MySQL family: MySQLFormater's SQL.
 */
public class TiDBFormater extends MySQLFormater {

    public TiDBFormater() {
        this(null);
    }

    public TiDBFormater(StringBuilder sb) {
        super(sb);
    }
}
