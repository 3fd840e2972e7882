package kd.bos.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's thread library, which can't be had: a per-thread map of values.
 */
public final class ThreadTruck {
    private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    private ThreadTruck() {
    }

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    public static void put(String key, Object value) {
        VALUES.get().put(key, value);
    }
}
