/*
 * Reports SQL timeout cancellations to an event-data reporter that is reached only through
 * reflection. The class initializer resolves the reporter's report method and the no-argument
 * constructor of a nested event type. eventDataReport passes each task to a cached thread pool.
 * There the job builds a log message from the task, creates the event object, puts tenant, trace
 * and account IDs into ThreadTruck under "rcinfo", and invokes report with the event and the
 * message.
 */
package kd.bos.ksql.shell.timeout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.ksql.shell.timeout.context.RequestContextInfo;
import kd.bos.ksql.shell.timeout.context.RequestContextWrap;
import kd.bos.ksql.shell.timeout.timetask.CancelTimeroutTask;
import kd.bos.thread.ThreadTruck;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDataReporterUtils {
    private static final Logger log = LoggerFactory.getLogger(EventDataReporterUtils.class);

    private static Method eventDataReporter_report;
    private static Constructor<?> sqlAutoTimeoutEvent_constructor;
    /**
     * Threads are created on demand and take a rising counter in their names, so the first two are
     * pool-EventData-Reporter-thread-0 and -1.
     */
    private static ExecutorService es = Executors.newCachedThreadPool(new ThreadFactory() {
        private AtomicInteger seq = new AtomicInteger();
        public Thread newThread(Runnable r) {
            return new Thread(r, "pool-EventData-Reporter-thread-" + seq.getAndIncrement());
        }
    });


    static {
        // If any reporter class or member cannot be found, initialization fails with a
        // RuntimeException, and the first use of this class throws ExceptionInInitializerError.
        try {
            eventDataReporter_report = Class.forName("kd.bos.govern.eventdata.reporter.EventDataReporter")
                    .getDeclaredMethod("report",
                            Class.forName("kd.bos.govern.eventdata.EventType"),
                            String.class);
            sqlAutoTimeoutEvent_constructor = Class.forName("kd.bos.govern.eventdata.types.TerminationEvent$SqlAutoTimeoutEvent")
                    .getDeclaredConstructor();
            if(!sqlAutoTimeoutEvent_constructor.isAccessible()){
                // The constructor may not be public, so access checks are switched off before
                // newInstance is called on it.
                sqlAutoTimeoutEvent_constructor.setAccessible(true);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void eventDataReport(CancelTimeroutTask timeoutTask) {
        // The report runs off the caller's thread, inside a RequestContextWrap built from the
        // task. An exception thrown by the job is stored in the Future that submit returns, and
        // that Future is discarded here.
        es.submit(new RequestContextWrap(timeoutTask , ()-> doEventDataReport(timeoutTask)));
    }

    private static void doEventDataReport(CancelTimeroutTask timeoutTask) {
        try {
            String message = generateMessage(timeoutTask);
            if (log.isInfoEnabled()) {
                log.info(message);
            }
            Object eventTypeInstance = sqlAutoTimeoutEvent_constructor.newInstance();
            RequestContextInfo rc = RequestContextInfo.get();
            Map<String,String> map = new HashMap<>();
            map.put("tenantId",rc.getTenantId());
            map.put("traceId",rc.getTraceId());
            map.put("accountId",rc.getAccountId());
            ThreadTruck.put("rcinfo", map);
            // Method.invoke accepts a null receiver only for a static method.
            eventDataReporter_report.invoke(null, eventTypeInstance, message);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String generateMessage(CancelTimeroutTask timeoutTask) {
        if(TimeoutConfig.isLogWithSql()) {
            String recordKsql = "null";
            if(Objects.nonNull(timeoutTask.getKsql())) {
                // With the default limit of 10240, a SQL text of 12000 characters is cut to its
                // first 10240 characters followed by " ...".
                recordKsql = timeoutTask.getKsql().length() <= TimeoutConfig.getSqlMaxLength()
                        ? timeoutTask.getKsql()
                        : timeoutTask.getKsql().substring(0, TimeoutConfig.getSqlMaxLength()) + " ...";
            }
            return String.format("CancelTimeOutTask execute,tenantId:%s,accountId:%s,traceId:%s,executeType:%s,sql:%s",
                    timeoutTask.getTenantId(), timeoutTask.getAccountId(), timeoutTask.getTraceId(), timeoutTask.getExecuteType().name(), recordKsql);
        }
        return String.format("CancelTimeOutTask execute,tenantId:%s,accountId:%s,traceId:%s,executeType:%s",
                timeoutTask.getTenantId(), timeoutTask.getAccountId(), timeoutTask.getTraceId(), timeoutTask.getExecuteType().name());
    }

}
