/*
 * Keeps a per-thread marker that code can query with get(), which is non-null only between
 * create() and close() on the same thread.
 */
package kd.bos.ksql.shell.timeout.context;

/**
 * Marks the thread that runs a cancel task, from create() until close().
 */
public class CancelTimeoutTaskInternalContext implements AutoCloseable {
    private static final ThreadLocal<CancelTimeoutTaskInternalContext> CONTEXT = new ThreadLocal<>();

    private CancelTimeoutTaskInternalContext() {
    }

    public static CancelTimeoutTaskInternalContext create() {
        CancelTimeoutTaskInternalContext context = new CancelTimeoutTaskInternalContext();
        CONTEXT.set(context);
        return context;
    }

    public static CancelTimeoutTaskInternalContext get() {
        return CONTEXT.get();
    }

    /**
     * Removes rather than restores the marker, so contexts nested on one thread do not survive the
     * inner close().
     */
    public void close() {
        CONTEXT.remove();
    }
}
