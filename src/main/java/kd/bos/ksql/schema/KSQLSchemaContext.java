/*
 * Keeps one schema-switch setting per thread: route key, schema name, a switch flag and a database
 * type. It also builds the statement that moves a connection to that schema. Callers get or lazily
 * create the instance with getOrCreate, fill it through the setters and call getSQL. They must
 * call clear when done, because the instance otherwise stays bound to the thread.
 */
package kd.bos.ksql.schema;

import kd.bos.ksql.exception.NotSupportedException;

public class KSQLSchemaContext {
    private static final ThreadLocal<KSQLSchemaContext> schemaContextLocal = new ThreadLocal<>();

    private String routeKey;
    private String schema;
    private boolean changeSchema;
    private int dbType;

    public static KSQLSchemaContext get() {
        return schemaContextLocal.get();
    }

    /**
     * Repeated calls on one thread return the same object; only the first call installs a new one.
     */
    public static KSQLSchemaContext getOrCreate() {
        KSQLSchemaContext schemaContext = schemaContextLocal.get();
        if (schemaContext == null) {
            schemaContextLocal.set(new KSQLSchemaContext());
        }
        return schemaContextLocal.get();
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        // Surrounding whitespace is dropped, so " s1 " is stored as "s1"; a null argument throws
        // NullPointerException from trim.
        this.schema = schema.trim();
    }

    public boolean isChangeSchema() {
        return changeSchema;
    }

    public void setChangeSchema(boolean changeSchema) {
        this.changeSchema = changeSchema;
    }

    public int getDbType() {
        return dbType;
    }

    public void setDbType(int dbType) {
        this.dbType = dbType;
    }

    public String getSQL() {
        StringBuilder sb = new StringBuilder();
        // For schema "s1", types 6, 24, 17, 19 and 26 give "use s1" and type 5 gives "set
        // search_path to s1"; every other type throws NotSupportedException.
        if (dbType == 6 || dbType == 24 || dbType == 17
                || dbType == 19 || dbType == 26) {
            sb.append("use ");
        } else if (dbType == 5) {
            sb.append("set search_path to ");
        } else {
            throw new NotSupportedException("Unsupported database type when multi tenant connection pool sharing is enabled");
        }
        sb.append(schema);
        return sb.toString();
    }

    public static void clear() {
        schemaContextLocal.remove();
    }
}
