package kd.bos.ksql;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that hold for the current thread only, such as check.selectAllColumn, which turns the
 * select-all check of {@link KSqlLimiter} off (false) or on for that thread.
 */
public final class KSQLThreadCache {
    private static final ThreadLocal<Map<String, Object>> VALUES = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    private KSQLThreadCache() {
    }

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    public static void put(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void remove(String key) {
        VALUES.get().remove(key);
    }
}
