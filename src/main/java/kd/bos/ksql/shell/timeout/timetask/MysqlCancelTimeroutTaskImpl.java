/*
 * MySQL variant: cancelId is the server thread ID of the query's session, and the cancel
 * connection sends KILL QUERY with that ID. After the kill has run, checkCancelTimeout makes the
 * query thread see a MySQL timeout exception.
 */
package kd.bos.ksql.shell.timeout.timetask;

import com.mysql.cj.exceptions.CJException;
import com.mysql.cj.exceptions.CJTimeoutException;
import com.mysql.cj.jdbc.ConnectionImpl;
import com.mysql.cj.jdbc.exceptions.MySQLTimeoutException;
import com.mysql.cj.jdbc.ha.MultiHostMySQLConnection;

import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;

import kd.bos.ksql.shell.KDConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MysqlCancelTimeroutTaskImpl extends CancelTimeroutTask {

    private static final Logger log = LoggerFactory.getLogger(MysqlCancelTimeroutTaskImpl.class);

    private static final String KILL_QUERY = "/*dialect*/KILL QUERY %s";

    public MysqlCancelTimeroutTaskImpl(KDConnection kdConnection, ExecuteType executeType, String ksql) {
        super(kdConnection, executeType, ksql);
        try {
            // A connection that wraps MultiHostMySQLConnection is unwrapped to that type, and any
            // other connection is unwrapped to ConnectionImpl; both give the session's thread ID.
            if (kdConnection.getNativeConnection().isWrapperFor(MultiHostMySQLConnection.class)) {
                this.cancelId = kdConnection.getNativeConnection().unwrap(MultiHostMySQLConnection.class).getSession().getThreadId();
            } else {
                this.cancelId = kdConnection.getNativeConnection().unwrap(ConnectionImpl.class).getSession().getThreadId();
            }
        } catch (SQLException e) {
            // Only an error is logged, so cancelId stays 0.
            log.error("MysqlCancelTimeroutTaskImpl init error.", e.getMessage(), e);
        }
    }

    @Override
    public void cancelExecute(Statement statement) throws SQLException {
        // KILL gives no result set, so execute returns false; completing without SQLException
        // means the kill was done.
        statement.execute(getKillSql());
        this.executed = true;
    }

    @Override
    public void checkCancelTimeout() throws SQLTimeoutException {
        // executed is set by the cancel thread, so this throws only after a kill has completed.
        // The message is taken from a new CJTimeoutException.
        if(this.executed) {
            CJException cause = new CJTimeoutException();
            throw new MySQLTimeoutException(cause.getMessage());
        }
    }

    @Override
    public String getKillSql() {
        return String.format(KILL_QUERY, cancelId);
    }
}
