/*
 * Decides whether a statement gets a cancel-on-timeout task, and builds the one that fits its
 * database type. It returns null in these cases: cancelling is disabled, no route-key or request
 * context is bound, a cancel is running on this thread, the route key or APM trace ID is empty, or
 * the type has no task.
 */
package kd.bos.ksql.shell.timeout.timetask;

import java.util.Objects;

import kd.bos.ksql.shell.KDConnection;
import kd.bos.ksql.shell.timeout.TimeoutConfig;
import kd.bos.ksql.shell.timeout.context.CancelTimeoutTaskInternalContext;
import kd.bos.ksql.shell.timeout.context.RequestContextInfo;
import kd.bos.ksql.shell.timeout.context.ThreadRouteKeyContext;
import kd.bos.ksql.shell.trace.TraceInfo;
import kd.bos.ksql.util.StringUtil;
import kd.bos.thread.ThreadTruck;

public class TimeoutTaskFactory {

    public static CancelTimeroutTask getCancelTimeTask(KDConnection kdConnection, ExecuteType executeType, String ksql) {
        if(!TimeoutConfig.isEnable()){
            return null;
        }
        ThreadRouteKeyContext routeKeyContext = ThreadRouteKeyContext.get();
        CancelTimeoutTaskInternalContext internalContext = CancelTimeoutTaskInternalContext.get();
        // A non-null internal context means the call comes from a running cancel, so statements
        // run while cancelling get no task of their own.
        if(Objects.isNull(routeKeyContext) || Objects.nonNull(internalContext)){
            return null;
        }
        RequestContextInfo requestContextInfo = RequestContextInfo.get();
        if(Objects.isNull(requestContextInfo)) {
            return null;
        }
        TraceInfo traceInfo = kdConnection.getTraceInfo();
        String connRouteKey = traceInfo != null ? traceInfo.getRouteKey() : null;
        String routeKey = connRouteKey != null ? connRouteKey : routeKeyContext.getRouteKey();
        String traceId = (String) ThreadTruck.get("apm.traceid.string");
        // These checks run before construction, so the trace ID a task gets comes from ThreadTruck
        // and not from its route-key fallback.
        if(StringUtil.isEmpty(routeKey) || StringUtil.isEmpty(traceId)) {
            return null;
        }
        int dbType = kdConnection.getDbType();
        // Type 5 builds the PostgreSQL task and type 6 the MySQL task; any other type, such as 17,
        // returns null.
        switch (dbType) {
            case 5:
                return new PostgressCancelTimeroutTaskImpl(kdConnection, executeType, ksql);
            case 6:
                return new MysqlCancelTimeroutTaskImpl(kdConnection, executeType, ksql);
            default:
                return null;
        }
    }

}
