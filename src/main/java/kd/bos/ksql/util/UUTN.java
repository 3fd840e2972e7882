package kd.bos.ksql.util;

/**
 * Temporary table names: "#name" is a temporary table, "##name" a global one; the formatters strip
 * the prefix.
 */
public final class UUTN {
    private UUTN() {
    }

    public static boolean isTempTable(String tableName) {
        return tableName != null && tableName.startsWith("#");
    }

    public static boolean isGlobalTempTable(String tableName) {
        return tableName != null && tableName.startsWith("##");
    }
}
