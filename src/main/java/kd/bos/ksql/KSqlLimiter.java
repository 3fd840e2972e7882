/*
 * Guards KSQL input: limitMaxLength rejects over-long SQL text, and limitSelectAllColumn rejects
 * "select *" items according to a switch and a per-thread override. Flags for new string, numeric
 * and time function behaviour live in static fields that the configuration callbacks in the static
 * block overwrite.
 */
package kd.bos.ksql;

import java.util.Locale;

import kd.bos.bundle.Resources;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.util.ConfigurationUtil;

public class KSqlLimiter {
    /**
     * Read once at class load from ksql.max_length, defaulting to 2097152 characters; a
     * non-numeric value makes class initialization fail with NumberFormatException.
     */
    private static int max_sql_len = Integer.parseInt(System.getProperty("ksql.max_length", "2097152"));
    /**
     * Caps the SQL excerpt in the length error at 1024 characters, or less if the limit itself is
     * smaller.
     */
    private static int maxSubstringLength = Math.min(max_sql_len, 1024);
    private static boolean limitSelectAllInSqlJoin = false;
    private static boolean ksqlNumericFunctionsNewVersionEnable = false;
    private static boolean ksqlStringFunctionsNewVersionEnable = true;
    private static boolean ksqlTimeFunctionsNewVersionEnable = false;

    static {
        // Each flag is registered with a default and a callback that overwrites its static field.
        ConfigurationUtil.observeBoolean("ksql.forbid_select_star", false,
                v -> limitSelectAllInSqlJoin = (boolean) v);
        ConfigurationUtil.observeBoolean("ksql.time_functions.new_version.enable", false,
                v -> ksqlTimeFunctionsNewVersionEnable = (boolean) v);
        ConfigurationUtil.observeBoolean("ksql.numeric_functions.new_version.enable", false,
                v -> ksqlNumericFunctionsNewVersionEnable = (boolean) v);
        ConfigurationUtil.observeBoolean("ksql.string_functions.new_version.enable", true,
                v -> ksqlStringFunctionsNewVersionEnable = (boolean) v);
    }

    final static void limitMaxLength(String sql) {
        // The substring cannot overrun, because the text is longer than max_sql_len, which is at
        // least maxSubstringLength. Example: with the defaults, a 3,000,000-character statement
        // fails, and the message quotes its first 1024 characters.
        if (sql.length() > max_sql_len) {
            throw new IllegalArgumentException(Resources.getString("bos-ksql", "KSqlLimiter_0") + sql.length() + ">"
                    + max_sql_len + ":"
                    + sql.substring(0, maxSubstringLength)
                    + " ...");
        }
    }

    public static void limitSelectAllColumn(SqlSelectBase select) {
        if (select instanceof SqlSelect) {
            SqlSelect s = (SqlSelect) select;
            // With the switch off, only a single plain table source is checked and a join is not
            // checked at all; with it on, every source, a single table included, goes to the
            // second branch.
            if (s.tableSource instanceof SqlTableSource && !limitSelectAllInSqlJoin) {
                String name = ((SqlTableSource) s.tableSource).getOrgName().toUpperCase(Locale.ENGLISH);
                // Tables whose names start with the KSQL_ prefix, in any case, are exempt from the
                // check.
                if (name.startsWith("KSQL_")) {
                    return;
                }
                for (Object column : s.selectList) {
                    SqlSelectItem si = (SqlSelectItem) column;
                    // expression type 8 is the select-all (*) item
                    if (si.expr.type == 8 && isCheckSelectAllColumn()) {
                        throw new IllegalArgumentException(
                                Resources.get("bos-ksql", "KSqlLimiter_1", "ksql disable select *"));
                    }
                }
            } else if (limitSelectAllInSqlJoin) {
                // Here the exemption covers the whole statement if any table in the join tree has
                // the KSQL_ prefix.
                if (isKsqlTable(((SqlSelect) select).tableSource)) {
                    return;
                }
                for (Object column : s.selectList) {
                    SqlSelectItem si = (SqlSelectItem) column;
                    if (si.expr.type == 8 && isCheckSelectAllColumn()) {
                        throw new IllegalArgumentException(
                                Resources.get("bos-ksql", "KSqlLimiter_1", "ksql disable select *"));
                    }
                }
            }
        }
    }

    /**
     * judege tables whethers contain ksql table
     *
     * @param tableSourceBase
     * @return The table contains ksql table, return true; otherwise return false
     */
    private static boolean isKsqlTable(SqlTableSourceBase tableSourceBase) {
        if (tableSourceBase instanceof SqlTableSource) {
            String name = ((SqlTableSource) tableSourceBase).getOrgName().toUpperCase(Locale.ENGLISH);
            return name.startsWith("KSQL_");
        } else if (tableSourceBase instanceof SqlJoinedTableSource) {
            // Recurses into both sides, so nested joins are searched at any depth; other source
            // kinds return false.
            return isKsqlTable(((SqlJoinedTableSource) tableSourceBase).left)
                    || isKsqlTable(((SqlJoinedTableSource) tableSourceBase).right);
        }
        return false;
    }

    private static boolean isCheckSelectAllColumn() {
        // A boolean stored under check.selectAllColumn in KSQLThreadCache lets the current thread
        // turn the check off; without one, the check is on.
        Object isCheck = KSQLThreadCache.get("check.selectAllColumn");
        if (isCheck != null) {
            return (boolean) isCheck;
        }
        return true;
    }

    public static boolean isKsqlTimeFunctionsNewVersionEnable() {
        return ksqlTimeFunctionsNewVersionEnable;
    }

    public static boolean isKsqlNumericFunctionsNewVersionEnable() {
        return ksqlNumericFunctionsNewVersionEnable;
    }

    public static boolean isKsqlStringFunctionsNewVersionEnable() {
        return ksqlStringFunctionsNewVersionEnable;
    }

}
