package kd.bos.util;

import java.util.function.Consumer;

/**
 * Stand-in for the maker's configuration library, which can't be had. Settings are JVM system
 * properties; a missing one gives the default. An observer is handed the value once, at once.
 */
public final class ConfigurationUtil {
    private ConfigurationUtil() {
    }

    public static String getString(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static int getInteger(String key, int defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public static void observeBoolean(String key, boolean defaultValue, Consumer<Boolean> observer) {
        String value = System.getProperty(key);
        observer.accept(value == null ? defaultValue : Boolean.parseBoolean(value.trim()));
    }

    public static void observeInteger(String key, int defaultValue, Consumer<Integer> observer) {
        observer.accept(getInteger(key, defaultValue));
    }
}
