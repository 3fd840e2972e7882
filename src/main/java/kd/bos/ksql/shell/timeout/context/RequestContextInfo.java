package kd.bos.ksql.shell.timeout.context;

/**
 * The tenant, account and trace ids of the request that a thread works for, set by the caller.
 */
public class RequestContextInfo {
    private static final ThreadLocal<RequestContextInfo> CONTEXT = new ThreadLocal<>();

    private final String tenantId;
    private final String accountId;
    private final String traceId;

    public RequestContextInfo(String tenantId, String accountId, String traceId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.traceId = traceId;
    }

    /**
     * Sets the thread's request context; null removes it.
     */
    public static void set(RequestContextInfo info) {
        if (info == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(info);
        }
    }

    public static RequestContextInfo get() {
        return CONTEXT.get();
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTraceId() {
        return traceId;
    }
}
