package kd.bos.ksql.shell;

import java.sql.Connection;

import kd.bos.ksql.shell.trace.TraceInfo;

/**
 * A JDBC connection with the database type code (see kd.bos.ksql.DbType) that it talks to and the
 * trace information of the work it runs for.
 */
public class KDConnection {
    private final Connection nativeConnection;
    private final int dbType;
    private final TraceInfo traceInfo;

    public KDConnection(Connection nativeConnection, int dbType, TraceInfo traceInfo) {
        this.nativeConnection = nativeConnection;
        this.dbType = dbType;
        this.traceInfo = traceInfo;
    }

    public Connection getNativeConnection() {
        return nativeConnection;
    }

    public int getDbType() {
        return dbType;
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }
}
