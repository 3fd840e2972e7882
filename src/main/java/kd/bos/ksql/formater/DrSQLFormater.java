package kd.bos.ksql.formater;

/**
 * DRSQL (DbType 102). Nothing in the code says more of this target than its name, so it is given
 * KSQL itself, as SQLFormater writes it.
 */
public class DrSQLFormater extends SQLFormater {

    public DrSQLFormater() {
        this(null);
    }

    public DrSQLFormater(StringBuilder sb) {
        super(sb);
    }
}
