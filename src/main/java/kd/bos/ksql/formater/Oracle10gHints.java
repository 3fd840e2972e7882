package kd.bos.ksql.formater;

/**
 * The hints of Oracle 10g; one shared instance.
 */
public class Oracle10gHints extends OracleHints {
    private static final Oracle10gHints INSTANCE = new Oracle10gHints();

    private Oracle10gHints() {
    }

    public static Oracle10gHints getInstance() {
        return INSTANCE;
    }
}
