/*
 * isEmpty treats null and "" as empty; a string of spaces is not empty.
 */
package kd.bos.ksql.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
