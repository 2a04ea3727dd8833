// Stand-in for the bank-gateway framework (kd.ebg.egf): string checks; blank means null, empty or only whitespace.
package kd.ebg.egf.common.utils.string;

public class StrUtil {

    public static boolean isNotBlank(String s) {
        return s != null && !s.isBlank();
    }
}
