package kd.bos.ksql.formater;

/**
 * GoldenDB (DbType 24), of the MySQL family: MySQLFormater's SQL.
 */
public class GoldenDBFormater extends MySQLFormater {

    public GoldenDBFormater() {
        this(null);
    }

    public GoldenDBFormater(StringBuilder sb) {
        super(sb);
    }
}
