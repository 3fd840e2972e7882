/*
 * Maps each supported database to a fixed int code. getName gives a display name for a code, and
 * getValue resolves a free-form name back to a code by ordered, case-insensitive substring checks.
 * getAllTypes lists every code, and TransInner builds one translation cache per listed code at
 * class load, so a code must appear there before SQL can be translated for it. Codes are not
 * contiguous: no constant uses 23, and later ones jump to 101–106 and 201.
 */
package kd.bos.ksql;

import java.util.Locale;

public final class DbType {
    public static final int KSQL = 0;
    public static final int DB2_UDB = 1;
    public static final int Oracle = 2;
    public static final int MS_SQL_Server = 3;
    public static final int Sybase = 4;
    public static final int PostgresSQL = 5;
    public static final int MySQL = 6;
    public static final int Oracle9 = 7;
    public static final int Oracle10 = 8;
    public static final int AS400 = 9;
    public static final int Derby = 10;
    public static final int DM = 11;
    public static final int GS = 12;
    public static final int GS100 = 13;
    public static final int GaussDB = 14;
    /**
     * GaussDB_Oracle takes 25 even though it sits beside 14; codes are compared only by value, so
     * declaration order carries no meaning.
     */
    public static final int GaussDB_Oracle = 25;
    public static final int KingBase = 15;
    public static final int Vastbase = 16;
    public static final int TDSQL = 17;
    public static final int Gbase = 18;
    public static final int TiDB = 19;
    public static final int YasDB = 20;
    public static final int OceanBase_Oracle = 21;
    public static final int OceanBase_MySql = 22;

    public static final int GoldenDB = 24;

    public static final int PolarDB = 26;

    public static final int Oscar = 27;

    public static final int HANA = 101;

    public static final int DRSQL = 102;

    public static final int Gauss200 = 103;
    public static final int Greenplum = 104;
    public static final int ClickHouse = 105;
    public static final int StarRocks = 106;

    public static final int H2_MEM = 201;

    private DbType() {
    }

    /**
     * Returns a fresh array on each call, so callers may change it freely; it holds all 34
     * declared codes, one entry each.
     */
    public static int[] getAllTypes() {
        int[] types =
            new int[] {KSQL, DB2_UDB, Oracle, MS_SQL_Server, Sybase, PostgresSQL, MySQL, Oracle9, Oracle10, AS400, Derby,
                DM, GS, GS100, GaussDB, GaussDB_Oracle, KingBase, TDSQL, Gbase, TiDB, Vastbase, YasDB, OceanBase_Oracle,
                OceanBase_MySql, PolarDB, Oscar, HANA, DRSQL, Gauss200, Greenplum, ClickHouse, StarRocks, GoldenDB, H2_MEM};
        return types;
    }

    /**
     * Turns a code into its display name with no fallback, so any undeclared code such as 23 or -1
     * throws IllegalArgumentException.
     */
    public static String getName(int dbType) {
        switch (dbType) {
            case KSQL:
                return "KSQL";
            case DB2_UDB:
                return "DB2 UDB";
            case Oracle:
                return "Oracle";
            case Oracle9:
                return "Oracle9";
            case Oracle10:
                return "Oracle10";
            case MS_SQL_Server:
                return "MS SQL Server";
            case Sybase:
                return "Sybase";
            case PostgresSQL:
                return "PostgresSQL";
            case MySQL:
                return "MySQL";
            case AS400:
                return "AS400";
            case Derby:
                return "Derby";
            case DM:
                return "DM";
            case GS:
                return "GS";
            case GS100:
                return "GS100";
            case GaussDB:
                return "GaussDB";
            case GaussDB_Oracle:
                return "GaussDB_Oracle";
            case KingBase:
                return "KingBase";
            case TDSQL:
                return "TDSQL";
            case Gbase:
                return "Gbase";
            case TiDB:
                return "TiDB";
            case Vastbase:
                return "Vastbase";
            case YasDB:
                return "YasDB";
            case OceanBase_Oracle:
                return "OceanBase_Oracle";
            case OceanBase_MySql:
                return "OceanBase_MySql";
            case GoldenDB:
                return "GoldenDB";
            case PolarDB:
                return "PolarDB";
            case Oscar:
                return "Oscar";
            case HANA:
                return "HANA";
            case DRSQL:
                return "DRSQL";
            case Gauss200:
                return "Gauss200";
            case Greenplum:
                return "Greenplum";
            case ClickHouse:
                return "ClickHouse";
            case StarRocks:
                return "StarRocks";
            case H2_MEM:
                return "H2_MEM";
            default:
                throw new IllegalArgumentException("dbType, value is " + dbType);
        }
    }

    /**
     * Only these three Oracle codes count; OceanBase_Oracle and GaussDB_Oracle are separate codes
     * and return false here.
     */
    public static boolean isOracle(int type) {
        return type == DbType.Oracle10 || type == DbType.Oracle9 || type == DbType.Oracle;
    }

    /**
     * Resolves a name by the first match in a fixed order, so earlier, broader tests shadow later
     * ones. For example "gs100" must be tested before "gs", and "gaussdb_oracle" before "gaussdb",
     * or the shorter substring would win. A name matching nothing throws IllegalArgumentException.
     */
    public static int getValue(String oName) {
        // The assert only runs with -ea; otherwise a null name fails with NullPointerException at
        // toLowerCase.
        assert oName != null;

        // Locale.ENGLISH keeps lowercasing independent of the default locale, so a letter like "I"
        // maps to "i" before the comparisons.
        String name = oName.toLowerCase(Locale.ENGLISH);

        if ("ksql".equals(name)) {
            return KSQL;
        }

        // Any name containing "dm" anywhere returns DM, ahead of all later checks.
        if (name.indexOf("dm") != -1) {
            return DM;
        }
        if (name.indexOf("gs100") != -1) {
            return GS100;
        }
        if (name.indexOf("gs") != -1) {
            return GS;
        }

        if (name.indexOf("mysql") != -1 || name.indexOf("mariadb") != -1) {
            return MySQL;
        }
        if (name.indexOf("gaussdb_oracle") != -1) {
            return GaussDB_Oracle;
        }
        if (name.indexOf("gaussdb") != -1) {
            return GaussDB;
        }
        // KingBase, Gbase, HANA, DRSQL and H2_MEM need the whole name to match, while the other
        // types accept their text anywhere in the name.
        if ("kingbase".equals(name)) {
            return KingBase;
        }
        if ("gbase".equals(name)) {
            return Gbase;
        }
        // The Oracle version comes from digits in the name: "oracle9i" gives Oracle9, "oracle10g"
        // has no '9' and contains "10" so gives Oracle10, and plain "oracle" gives Oracle.
        if (name.startsWith("oracle")) {
            if (name.indexOf('9') != -1) {
                return Oracle9;
            }
            if (name.indexOf("10") != -1) {
                return Oracle10;
            }
            return Oracle;
        }

        if (name.indexOf("postgressql") != -1 || name.indexOf("postgresql") != -1) {
            return PostgresSQL;
        }
        if (name.indexOf("as400") != -1) {
            return AS400;
        }
        if (name.startsWith("db2")) {
            return DB2_UDB;
        }
        if (name.indexOf("sybase") != -1) {
            return Sybase;
        }

        if (name.indexOf("derby") != -1) {
            return Derby;
        }
        // The short "ms" test matches any remaining name holding those two letters, so types
        // tested below it are reached only by names without "ms".
        if (name.indexOf("ms") != -1 || name.indexOf("microsoft") != -1 || name.indexOf("sqlserver") != -1) {
            return MS_SQL_Server;
        }
        if (name.contains("tdsql")) {
            return TDSQL;
        }
        if (name.contains("tidb")) {
            return TiDB;
        }
        if (name.contains("vastbase")) {
            return Vastbase;
        }
        if (name.contains("yasdb")) {
            return YasDB;
        }
        if (name.contains("oceanbase_oracle")) {
            return OceanBase_Oracle;
        }
        if (name.contains("oceanbase_mysql")) {
            return OceanBase_MySql;
        }
        if (name.contains("goldendb")) {
            return GoldenDB;
        }
        if (name.contains("polardb")) {
            return PolarDB;
        }
        if (name.contains("oscar")) {
            return Oscar;
        }
        if (name.equalsIgnoreCase("hana")) {
            return HANA;
        }
        if (name.equalsIgnoreCase("drsql")) {
            return DRSQL;
        }
        if (name.contains("greenplum")){
            return Greenplum;
        }
        if (name.contains("clickhouse")) {
            return ClickHouse;
        }
        if (name.contains("starrocks")) {
            return StarRocks;
        }
        if(name.contains("gauss200")){
            return Gauss200;
        }
        if(name.equalsIgnoreCase("h2_mem")){
            return H2_MEM;
        }

        throw new IllegalArgumentException("name:" + oName);
    }
}
