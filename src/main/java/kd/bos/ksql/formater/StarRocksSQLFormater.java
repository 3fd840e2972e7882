package kd.bos.ksql.formater;

/**
 * StarRocks (DbType 106), of the MySQL family: MySQLFormater's SQL.
 */
public class StarRocksSQLFormater extends MySQLFormater {

    public StarRocksSQLFormater() {
        this(null);
    }

    public StarRocksSQLFormater(StringBuilder sb) {
        super(sb);
    }
}
