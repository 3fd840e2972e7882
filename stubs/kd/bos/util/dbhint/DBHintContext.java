package kd.bos.util.dbhint;

/**
 * Stand-in for the maker's database hint library, which can't be had: the hint text that a caller
 * sets for its thread, applied to the queries parsed there while it is effective.
 */
public final class DBHintContext {
    private static final ThreadLocal<DBHintContext> CONTEXT = new ThreadLocal<>();

    private final String hintContent;

    private DBHintContext(String hintContent) {
        this.hintContent = hintContent;
    }

    /**
     * Sets the thread's hint text; null removes it.
     */
    public static void set(String hintContent) {
        if (hintContent == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(new DBHintContext(hintContent));
        }
    }

    public static DBHintContext get() {
        return CONTEXT.get();
    }

    public boolean isEffective() {
        return hintContent.trim().length() > 0;
    }

    public String getHintContent() {
        return hintContent;
    }
}
