package kd.bos.ksql.formater;

/**
 * TDSQL (DbType 17), of the MySQL family: MySQLFormater's SQL.
 */
public class TDSQLFormater extends MySQLFormater {

    public TDSQLFormater() {
        this(null);
    }

    public TDSQLFormater(StringBuilder sb) {
        super(sb);
    }
}
