/*
 * Checks the cases in which TimeoutTaskFactory.getCancelTimeTask returns null instead of a task.
 * These are cancel disabled by setting, a missing or empty route key, an Oracle connection, a call
 * made while an internal task context is open, an empty trace id, and no request context. The
 * second test sets everything but one item and restores each item before the next case, so each
 * null comes from the one thing left out. @After clears all three thread values.
 */
package kd.bos.ksql.shell.timeout.timetask;

import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Supplier;

import kd.bos.ksql.DbType;
import kd.bos.ksql.shell.KDConnection;
import kd.bos.ksql.shell.timeout.context.CancelTimeoutTaskInternalContext;
import kd.bos.ksql.shell.timeout.context.RequestContextInfo;
import kd.bos.ksql.shell.timeout.context.ThreadRouteKeyContext;
import kd.bos.ksql.shell.trace.TraceInfo;
import kd.bos.thread.ThreadTruck;

import org.junit.After;
import org.junit.Test;

/**
 * Each case leaves out one thing that a task needs; with all of them a MySQL task would be made,
 * which fails here for want of a native connection.
 */
public class TimeoutTaskFactoryTest {

    /**
     * A MySQL connection with no native connection, whose trace info carries a route key.
     */
    private static final KDConnection MYSQL = new KDConnection(null, DbType.MySQL, new TraceInfo("mariadb", null));

    /**
     * Loaded by a class loader of its own, so that TimeoutConfig reads the settings anew.
     */
    public static class TaskWithAllSet implements Supplier<CancelTimeroutTask> {
        public CancelTimeroutTask get() {
            RequestContextInfo.set(new RequestContextInfo("tenant", "account", "trace"));
            ThreadRouteKeyContext.set("request");
            ThreadTruck.put("apm.traceid.string", "trace");
            return TimeoutTaskFactory.getCancelTimeTask(new KDConnection(null, DbType.MySQL, new TraceInfo("mariadb", null)),
                    ExecuteType.query, "SELECT 1");
        }
    }

    @After
    public void noRequestContext() {
        RequestContextInfo.set(null);
        ThreadRouteKeyContext.set(null);
        ThreadTruck.put("apm.traceid.string", null);
    }

    @Test
    public void noTaskWhenCancelIsDisabled() throws Exception {
        // The locations of the factory's classes and of this test class, so the new class loader
        // can find both.
        URL[] classes = {location(TimeoutTaskFactory.class), location(TaskWithAllSet.class)};
        System.setProperty("ksql.timeout.cancel.enable", "false");
        // With the platform loader as parent, classes from these locations are loaded anew instead
        // of being shared with the test. Settings are read again with cancel disabled, and the
        // supplier sets the request context itself inside that loader. The cast to Supplier works
        // because java.util.function comes from the shared parent.
        try (URLClassLoader fresh = new URLClassLoader(classes, ClassLoader.getSystemClassLoader().getParent())) {
            assertNull(((Supplier<?>) fresh.loadClass(TaskWithAllSet.class.getName()).getDeclaredConstructor().newInstance()).get());
        } finally {
            // Cleared even on failure, so later reads of the settings see the default again.
            System.clearProperty("ksql.timeout.cancel.enable");
        }
    }

    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    @Test
    public void noTaskWhenSomethingIsMissingOrInsideATaskOrForAnotherDatabase() {
        RequestContextInfo.set(new RequestContextInfo("tenant", "account", "trace"));
        ThreadTruck.put("apm.traceid.string", "trace");
        // no route key context
        assertNull(TimeoutTaskFactory.getCancelTimeTask(MYSQL, ExecuteType.query, "SELECT 1"));
        // an empty route key
        ThreadRouteKeyContext.set("");
        // The connection also has no trace info here, so no route key can come from it either.
        assertNull(TimeoutTaskFactory.getCancelTimeTask(new KDConnection(null, DbType.MySQL, null), ExecuteType.query, "SELECT 1"));
        ThreadRouteKeyContext.set("request");
        // another database
        assertNull(TimeoutTaskFactory.getCancelTimeTask(new KDConnection(null, DbType.Oracle, null), ExecuteType.query, "SELECT 1"));
        // While a CancelTimeoutTaskInternalContext is open, no task is made even with everything
        // else set. try-with-resources closes it, so the later cases run outside it.
        try (CancelTimeoutTaskInternalContext inside = CancelTimeoutTaskInternalContext.create()) {
            assertNull(TimeoutTaskFactory.getCancelTimeTask(MYSQL, ExecuteType.query, "SELECT 1"));
        }
        // no trace id
        ThreadTruck.put("apm.traceid.string", "");
        assertNull(TimeoutTaskFactory.getCancelTimeTask(MYSQL, ExecuteType.query, "SELECT 1"));
        ThreadTruck.put("apm.traceid.string", "trace");
        // no request context
        RequestContextInfo.set(null);
        // The last case leaves the request context unset, and @After clears the rest.
        assertNull(TimeoutTaskFactory.getCancelTimeTask(MYSQL, ExecuteType.query, "SELECT 1"));
    }
}
