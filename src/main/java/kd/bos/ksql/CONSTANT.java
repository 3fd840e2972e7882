/*
 * Shared SQL keyword and line-separator strings, plus startup switches read once from system
 * properties, each false unless its property is "true".
 */
package kd.bos.ksql;

public class CONSTANT {
    public static final String LINE_SEPARATOR = "\r\n";
    public static final boolean CONNECTION_SHARD =  Boolean.getBoolean("datasource.connection.shared");
    public static final boolean EXTENSION_PG_PARSE = Boolean.getBoolean("ksql.extension.enablePGParse");

    public static final boolean ORACLE_DBHINT = Boolean.getBoolean("ksql.oracle.dbhint");

    public static final String AND = "AND";
    public static final String OR = "OR";
}
