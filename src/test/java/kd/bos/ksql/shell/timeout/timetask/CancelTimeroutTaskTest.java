/*
 * Runs real sleeping statements on MariaDB and PostgreSQL. A cancel task from TimeoutTaskFactory,
 * fired by a Timer one second in, must stop them with each server's cancelled SQL state and log
 * its event report. Before the tests, data source settings go into system properties keyed by
 * route key, which getDataSourceNewConnection then takes. Each test runs with a thread request
 * context, route key and trace id, which the factory needs, and clears them afterwards. A third
 * case checks that a task with no data source retries before its reason can be rethrown.
 */
package kd.bos.ksql.shell.timeout.timetask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import kd.bos.ksql.DbType;
import kd.bos.ksql.shell.KDConnection;
import kd.bos.ksql.shell.timeout.DataSourceUtils;
import kd.bos.ksql.shell.timeout.context.RequestContextInfo;
import kd.bos.ksql.shell.timeout.context.ThreadRouteKeyContext;
import kd.bos.ksql.shell.trace.TraceInfo;
import kd.bos.thread.ThreadTruck;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs the MariaDB and PostgreSQL servers that .ci/run starts, with the user ksql.
 */
public class CancelTimeroutTaskTest {

    @BeforeClass
    public static void dataSources() {
        dataSource("mariadb", "jdbc:mysql://127.0.0.1:3306/ksql?allowPublicKeyRetrieval=true&useSSL=false");
        dataSource("postgres", "jdbc:postgresql://127.0.0.1:5432/ksql");
    }

    /**
     * Sets the URL, user and password properties for one route key; the connections and tasks
     * below then refer to it by that key.
     */
    private static void dataSource(String routeKey, String url) {
        System.setProperty("ksql.datasource." + routeKey + ".url", url);
        System.setProperty("ksql.datasource." + routeKey + ".user", "ksql");
        System.setProperty("ksql.datasource." + routeKey + ".password", "ksql");
    }

    @Before
    public void requestContext() {
        RequestContextInfo.set(new RequestContextInfo("tenant", "account", "trace"));
        ThreadRouteKeyContext.set("request");
        ThreadTruck.put("apm.traceid.string", "trace");
    }

    @After
    public void noRequestContext() {
        RequestContextInfo.set(null);
        ThreadRouteKeyContext.set(null);
        ThreadTruck.put("apm.traceid.string", null);
    }

    @Test
    public void mariadbSleepIsKilledAndReported() throws Exception {
        try (Connection connection = DataSourceUtils.getDataSourceNewConnection("mariadb")) {
            CancelTimeroutTask task = runPastTimeout(connection, DbType.MySQL, "mariadb", "SELECT SLEEP(30)", "70100");
            // After the cancel, checkCancelTimeout reports the statement as timed out by throwing
            // SQLTimeoutException.
            assertThrows(SQLTimeoutException.class, task::checkCancelTimeout);
        }
    }

    @Test
    public void postgresSleepIsCancelledAndReported() throws Exception {
        try (Connection connection = DataSourceUtils.getDataSourceNewConnection("postgres")) {
            runPastTimeout(connection, DbType.PostgresSQL, "postgres", "SELECT pg_sleep(30)", "57014");
        }
    }

    @Test
    public void cancelWithNoConnectionRethrowsItsReasonAfterTheRetries() throws Exception {
        try (Connection connection = DataSourceUtils.getDataSourceNewConnection("mariadb")) {
            // No data source properties exist for the route key "nosuchsource", so the task cannot
            // get a connection to cancel with.
            CancelTimeroutTask task = TimeoutTaskFactory.getCancelTimeTask(
                    new KDConnection(connection, DbType.MySQL, new TraceInfo("nosuchsource", null)), ExecuteType.update, "UPDATE t SET a = 1");
            long start = System.currentTimeMillis();
            // run is called directly on the test thread, and the reason is then polled, so the
            // check holds whether the retries finish inside run or later.
            task.run();
            assertTrue(waitUntil(() -> {
                try {
                    task.rethrowCancelReason();
                    return false;
                } catch (SQLException e) {
                    return true;
                }
            }));
            // four tries, with pauses of 200, 400 and 800 ms
            assertTrue(System.currentTimeMillis() - start >= 1400);
        }
    }

    /**
     * Runs sql on the connection with the factory's task scheduled a second later; the statement
     * must fail with the SQL state of a cancelled statement within seconds, and the task's event
     * report must be logged.
     */
    private static CancelTimeroutTask runPastTimeout(Connection connection, int dbType, String routeKey, String sql,
            String cancelledState) throws Exception {
        CancelTimeroutTask task = TimeoutTaskFactory.getCancelTimeTask(
                new KDConnection(connection, dbType, new TraceInfo(routeKey, null)), ExecuteType.query, sql);
        // A daemon timer, so a task still pending cannot keep the JVM alive.
        Timer timer = new Timer(true);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The event report is read from what is written to System.err, so it is captured in an
        // auto-flushing buffer until the finally block restores the original stream.
        System.setErr(new PrintStream(log, true));
        try (Statement statement = connection.createStatement()) {
            // The task is scheduled only after the statement exists and one second before execute
            // is called, so the cancel lands while the sleep is running.
            timer.schedule(task, 1000);
            long start = System.currentTimeMillis();
            assertEquals(cancelledState, assertThrows(SQLException.class, () -> statement.execute(sql)).getSQLState());
            // Under 10 s is well short of the 30 s sleep, so the statement ended because of the
            // cancel and not because the sleep finished.
            assertTrue(System.currentTimeMillis() - start < 10000);
            // The report may be logged after the statement has failed, so the test polls for it
            // instead of checking once.
            assertTrue(waitUntil(() -> log.toString().contains("event SqlAutoTimeoutEvent: CancelTimeOutTask execute")));
        } finally {
            System.setErr(err);
            timer.cancel();
        }
        return task;
    }

    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, which is about 10 s, and stops early once the
        // condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checks one last time, so a condition that becomes true during the final pause still
        // counts.
        return condition.getAsBoolean();
    }
}
