package kd.bos.ksql.shell.timeout.context;

/**
 * The route key of the data source that a thread works on, set by the caller.
 */
public class ThreadRouteKeyContext {
    private static final ThreadLocal<ThreadRouteKeyContext> CONTEXT = new ThreadLocal<>();

    private final String routeKey;

    private ThreadRouteKeyContext(String routeKey) {
        this.routeKey = routeKey;
    }

    /**
     * Sets the thread's route key; null removes it.
     */
    public static void set(String routeKey) {
        if (routeKey == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(new ThreadRouteKeyContext(routeKey));
        }
    }

    public static ThreadRouteKeyContext get() {
        return CONTEXT.get();
    }

    public String getRouteKey() {
        return routeKey;
    }
}
