/*
 * Base timer task that stops a running SQL statement from a separate connection when its deadline
 * fires. The constructor runs on the query thread and captures the route key, trace, tenant,
 * account, thread ID and SQL; subclasses set cancelId and supply the kill statement. run starts a
 * thread that opens a fresh connection for the route key, calls cancelExecute with retries and
 * reports the event. A failure is stored for the query thread, which reads it back through
 * rethrowCancelReason.
 */
package kd.bos.ksql.shell.timeout.timetask;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;
import java.util.TimerTask;

import kd.bos.ksql.shell.KDConnection;
import kd.bos.ksql.shell.timeout.DataSourceUtils;
import kd.bos.ksql.shell.timeout.EventDataReporterUtils;
import kd.bos.ksql.shell.timeout.TimeoutConfig;
import kd.bos.ksql.shell.timeout.context.CancelTimeoutTaskInternalContext;
import kd.bos.ksql.shell.timeout.context.RequestContextInfo;
import kd.bos.ksql.shell.timeout.context.RequestContextWrap;
import kd.bos.ksql.shell.timeout.context.ThreadRouteKeyContext;
import kd.bos.ksql.shell.trace.TraceInfo;
import kd.bos.ksql.util.StringUtil;
import kd.bos.thread.ThreadTruck;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CancelTimeroutTask extends TimerTask {
    private static final Logger log = LoggerFactory.getLogger(CancelTimeroutTask.class);
    protected long cancelId;
    protected final String routeKey;
    protected final String tenantId;
    protected final String accountId;
    protected final String traceId;
    protected final long threadId;
    protected final ExecuteType executeType;
    protected long nextExecutionTime;
    protected final String ksql;
    /**
     * The cancel thread writes this flag and the query thread reads it, so it is volatile.
     */
    protected volatile boolean executed = false;
    private volatile boolean canceled = false;
    private volatile boolean started = false;
    protected volatile Throwable caughtWhileCancelling = null;

    protected CancelTimeroutTask(KDConnection kdConnection, ExecuteType executeType, String ksql) {
        ThreadRouteKeyContext routeKeyContext = ThreadRouteKeyContext.get();
        this.executeType = executeType;
        TraceInfo traceInfo = kdConnection.getTraceInfo();
        String connRouteKey = traceInfo != null ? traceInfo.getRouteKey() : null;
        // The route key from the connection's trace info takes priority, and the thread's
        // route-key context is the fallback.
        this.routeKey = connRouteKey != null ? connRouteKey : routeKeyContext.getRouteKey();
        RequestContextInfo requestContextInfo = RequestContextInfo.get();
        // When ThreadTruck holds no APM trace ID, the route key from the connection's trace info
        // is used as traceId.
        this.traceId = StringUtil.isEmpty((String) ThreadTruck.get("apm.traceid.string")) ? kdConnection.getTraceInfo().getRouteKey() : (String) ThreadTruck.get("apm.traceid.string");
        this.tenantId = requestContextInfo.getTenantId();
        this.accountId = requestContextInfo.getAccountId();
        this.threadId = Thread.currentThread().getId();
        this.ksql = ksql;
    }

    public void run() {
        // The work runs on its own thread so that connecting and retrying do not block the timer
        // thread.
        new Thread(new RequestContextWrap(this, ()->{
            // started keeps a task from running its kill twice, and canceled skips a task that was
            // cancelled before it fired.
            if (this.started || this.canceled) {
                return;
            }
            this.started = true;
            // The factory builds no task while CancelTimeoutTaskInternalContext.get() is non-null,
            // and this context stays open around every kill attempt.
            try (CancelTimeoutTaskInternalContext ctx = CancelTimeoutTaskInternalContext.create()) {
                int wait = 100;
                // retry with a doubling pause; the last failure is rethrown
                for (int i = 0; i <= TimeoutConfig.getRetryTimes(); i++) {
                    try (
                         Connection connection = DataSourceUtils.getDataSourceNewConnection(routeKey);
                         Statement statement = connection.createStatement()
                    ) {
                        // Limits the kill statement itself to 30 seconds.
                        statement.setQueryTimeout(30);
                        cancelExecute(statement);
                        // Reached only when cancelExecute returns without an SQLException, so
                        // failed attempts are never reported.
                        EventDataReporterUtils.eventDataReport(this);
                        break;
                    } catch (SQLException e) {
                        if (i == TimeoutConfig.getRetryTimes()) {
                            throw e;
                        }
                        wait *= 2;
                        Thread.sleep(wait);
                    }
                }
            } catch (Exception e) {
                log.error("CancelTimeOutTask execute error.", e.getMessage(), e);
                this.caughtWhileCancelling = e;
            }
        })).start();
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean cancel() {
        // The flag is set before TimerTask.cancel, so a dispatched run that has not yet checked it
        // skips the kill.
        this.canceled = true;
        return super.cancel();
    }

    public abstract void cancelExecute(Statement statement) throws SQLException;

    /**
     * Does nothing here; the MySQL task overrides it to throw once its kill has run.
     */
    public void checkCancelTimeout() throws SQLTimeoutException {
    }

    public void rethrowCancelReason() throws SQLException {
        if (this.caughtWhileCancelling != null) {
            Throwable t = this.caughtWhileCancelling;
            throw new SQLException(t.getMessage(), t);
        }
    }

    public abstract String getKillSql();

    public long getCancelId() {
        return cancelId;
    }

    public String getRouteKey() {
        return routeKey;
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

    public long getThreadId() {
        return threadId;
    }

    public ExecuteType getExecuteType() {
        return executeType;
    }

    public long getNextExecutionTime() {
        return nextExecutionTime;
    }

    public void setNextExecutionTime(long nextExecutionTime) {
        this.nextExecutionTime = nextExecutionTime;
    }

    public String getKsql() {
        return ksql;
    }
}
