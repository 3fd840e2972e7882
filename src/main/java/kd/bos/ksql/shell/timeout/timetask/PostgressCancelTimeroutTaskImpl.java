/*
 * PostgreSQL variant: cancelId is the backend process ID of the query's connection, and cancelling
 * runs PG_CANCEL_BACKEND on it from another connection. checkCancelTimeout is not overridden, so
 * it never throws for this task.
 */
package kd.bos.ksql.shell.timeout.timetask;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.ksql.shell.KDConnection;

import org.postgresql.jdbc.PgConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgressCancelTimeroutTaskImpl extends CancelTimeroutTask {

    private static final Logger log = LoggerFactory.getLogger(PostgressCancelTimeroutTaskImpl.class);

    private static final String KILL_QUERY = "/*dialect*/SELECT PG_CANCEL_BACKEND(%s)";

    public PostgressCancelTimeroutTaskImpl(KDConnection kdConnection, ExecuteType executeType, String ksql) {
        super(kdConnection, executeType, ksql);
        try {
            this.cancelId = kdConnection
                    .getNativeConnection()
                    .unwrap(PgConnection.class)
                    .getBackendPID();

        } catch (SQLException e) {
            // Only an error is logged, so cancelId stays 0.
            log.error("PostgressCancelTimeroutTaskImpl init error.", e.getMessage(), e);
        }
    }

    @Override
    public void cancelExecute(Statement statement) throws SQLException {
        try (ResultSet rs = statement.executeQuery(getKillSql())) {
            // The query returns one boolean, and executed becomes true only when that value is
            // true; an empty result leaves executed unchanged. run reports the event in both
            // cases.
            if (rs.next()) {
                this.executed = rs.getBoolean(1);
            }
        }
    }

    @Override
    public String getKillSql() {
        return String.format(KILL_QUERY, cancelId);
    }

}
