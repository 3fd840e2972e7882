package kd.bos.ksql.formater;

/**
 * Sybase (DbType 4): Transact-SQL, as TSQLFormater writes it.
 */
public class SybaseTransactSQLFormater extends TSQLFormater {

    public SybaseTransactSQLFormater() {
        this(null);
    }

    public SybaseTransactSQLFormater(StringBuilder sb) {
        super(sb);
    }
}
