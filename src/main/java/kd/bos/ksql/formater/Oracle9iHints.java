package kd.bos.ksql.formater;

/**
 * The hints of Oracle 9i; one shared instance.
 */
public class Oracle9iHints extends OracleHints {
    private static final Oracle9iHints INSTANCE = new Oracle9iHints();

    private Oracle9iHints() {
    }

    public static Oracle9iHints getInstance() {
        return INSTANCE;
    }
}
