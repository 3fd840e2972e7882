package kd.bos.ksql.rebuild;

/**
 * Holds the rebuilder of select conditions. There is none, and rebuilding is off, until a caller
 * hands one in with {@link #setReBuilder}, or the setting ksql.rebuilder names a class with a
 * no-argument constructor that {@link #init()} creates.
 */
public final class SqlReBuilderManager {
    private static volatile SqlReBuilder reBuilder;

    private SqlReBuilderManager() {
    }

    public static void init() {
        String className = System.getProperty("ksql.rebuilder");
        if (reBuilder == null && className != null) {
            try {
                reBuilder = (SqlReBuilder) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ksql.rebuilder: " + className, e);
            }
        }
    }

    public static boolean isEnable() {
        return reBuilder != null;
    }

    public static SqlReBuilder getReBuilder() {
        return reBuilder;
    }

    /**
     * Hands in the rebuilder; null turns rebuilding off.
     */
    public static void setReBuilder(SqlReBuilder sqlReBuilder) {
        reBuilder = sqlReBuilder;
    }
}
