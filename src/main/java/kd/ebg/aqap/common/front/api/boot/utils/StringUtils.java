/*
 * String checks used by the payment repository.
 */
package kd.ebg.aqap.common.front.api.boot.utils;

public class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null and "" only; a blank string is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
