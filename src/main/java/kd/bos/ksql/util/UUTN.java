package kd.bos.ksql.util;

import java.util.UUID;

/**
 * Temporary table names: "#name" is a temporary table, "##name" a global one; the formatters strip
 * the prefix. A new UUTN is a unique name, such as a derived table's alias.
 */
public final class UUTN {
    private final String name = "UUTN" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);

    @Override
    public String toString() {
        return name;
    }

    public static boolean isTempTable(String tableName) {
        return tableName != null && tableName.startsWith("#");
    }

    public static boolean isGlobalTempTable(String tableName) {
        return tableName != null && tableName.startsWith("##");
    }
}
