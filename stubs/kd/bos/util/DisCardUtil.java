package kd.bos.util;

/**
 * Stand-in for the maker's utility library, which can't be had. discard() marks a branch that
 * deliberately does nothing.
 */
public final class DisCardUtil {
    private DisCardUtil() {
    }

    public static void discard() {
    }
}
