package kd.bos.bundle;

/**
 * Stand-in for the maker's message bundle library, which can't be had. No message bundle ships:
 * a lookup gives the default text, else the key itself.
 */
public final class Resources {
    private Resources() {
    }

    public static String getString(String project, String key) {
        return key;
    }

    public static String get(String project, String key, String defaultText) {
        return defaultText != null ? defaultText : key;
    }
}
