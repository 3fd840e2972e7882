package kd.bos.ksql.datatype;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The column types of one database family: NATIVE_TYPE('type') writes the native name of a KSQL
 * type through nativeType.
 */
public class DataType {
    private static final DataType ORACLE = new DataType(new String[][] {
        {"VARCHAR", "VARCHAR2"}, {"NVARCHAR", "NVARCHAR2"}, {"INT", "NUMBER(10)"}, {"INTEGER", "NUMBER(10)"},
        {"SMALLINT", "NUMBER(10)"}, {"BIGINT", "NUMBER(19)"}, {"DECIMAL", "NUMBER"}, {"DATETIME", "TIMESTAMP"},
        {"BINARY", "RAW"}, {"VARBINARY", "LONG RAW"}, {"IMAGE", "BLOB"}, {"TEXT", "CLOB"}, {"NTEXT", "NCLOB"}});
    private static final DataType MS_SQL_SERVER = new DataType(new String[][] {
        {"CLOB", "TEXT"}, {"NCLOB", "NTEXT"}, {"BLOB", "IMAGE"}, {"INTEGER", "INT"}});
    private static final DataType POSTGRESQL = new DataType(new String[][] {
        {"NVARCHAR", "VARCHAR"}, {"NCHAR", "CHAR"}, {"INT", "INTEGER"}, {"DECIMAL", "NUMERIC"},
        {"DATETIME", "TIMESTAMP"}, {"BINARY", "BYTEA"}, {"VARBINARY", "BYTEA"}, {"IMAGE", "BYTEA"},
        {"BLOB", "BYTEA"}, {"CLOB", "TEXT"}, {"NCLOB", "TEXT"}, {"NTEXT", "TEXT"}});

    private final Map<String, String> nativeTypes = new HashMap<String, String>();

    private DataType(String[][] pairs) {
        for (String[] pair : pairs) {
            nativeTypes.put(pair[0], pair[1]);
        }
    }

    /**
     * The types of a database code of DbType: the Oracle family (2, 7, 8, 11), SQL Server (3, 4)
     * or else the PostgreSQL family.
     */
    public static DataType getDataType(int dbType) {
        switch (dbType) {
            case 2:
            case 7:
            case 8:
            case 11:
                return ORACLE;
            case 3:
            case 4:
                return MS_SQL_SERVER;
            default:
                return POSTGRESQL;
        }
    }

    /**
     * The native name of a KSQL type, matched without regard to case; a type the database names
     * alike comes back as given.
     */
    public String nativeType(String type) {
        String nativeType = nativeTypes.get(type.trim().toUpperCase(Locale.ENGLISH));
        return nativeType == null ? type : nativeType;
    }
}
