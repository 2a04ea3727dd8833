/*
 * Two-decimal money arithmetic. Every add, sub, multiply and div overload that takes a String
 * operand parses it with new BigDecimal and delegates to the BigDecimal-BigDecimal form. That form
 * rounds the result to scale 2 with HALF_UP, so callers always get two decimal places. The
 * str2BigDecimal methods parse bank amount strings and differ in how they treat blank input.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * @description 用于bigDecimal的计算
 */
public class BigDecimalHelper {

    /**
     * Scale is 2, so ZERO.equals(BigDecimal.ZERO) is false while compareTo returns 0; compare
     * amounts with compareTo.
     */
    public static final BigDecimal ZERO = new BigDecimal("0.00");
    public static final BigDecimal BIG_AMT = new BigDecimal("50000.00");

    /**
     * 将bigDecimal转换为正常数字形式字符串,既不会出现指数e
     *
     * @param amt BigDecimal金额
     * @return 返回与金额相关正常数字形式字符串,既不会出现指数e
     */
    public static String plain2(BigDecimal amt) {
        if (null == amt) {
            return null;
        }
        // With scale fixed at 2, toString stays in plain notation: 1E+3 becomes "1000.00" and
        // 1.005 rounds to "1.01". A null amount returns null rather than throwing.
        return amt.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static BigDecimal add(String one, String two) {
        return add(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal add(BigDecimal one, BigDecimal two) {
        // The exact sum is rounded once at the end, for example 0.125 + 0 gives 0.13. The String
        // overloads throw NumberFormatException on text that does not parse.
        return one.add(two).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal add(String one, BigDecimal two) {
        return add(new BigDecimal(one), two);
    }

    public static BigDecimal add(BigDecimal one, String two) {
        return add(one, new BigDecimal(two));
    }

    public static BigDecimal sub(String one, String two) {
        return sub(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal sub(BigDecimal one, BigDecimal two) {
        return one.subtract(two).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal sub(BigDecimal one, String two) {
        return sub(one, new BigDecimal(two));
    }

    public static BigDecimal sub(String one, BigDecimal two) {
        return sub(new BigDecimal(one), two);
    }

    public static BigDecimal multiply(BigDecimal one, BigDecimal two) {
        return one.multiply(two).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal multiply(String one, String two) {
        return multiply(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal multiply(BigDecimal one, String two) {
        return multiply(one, new BigDecimal(two));
    }

    public static BigDecimal multiply(String one, BigDecimal two) {
        return multiply(new BigDecimal(one), two);
    }

    public static BigDecimal div(String one, String two) {
        return div(new BigDecimal(one), new BigDecimal(two));
    }

    public static BigDecimal div(BigDecimal one, BigDecimal two) {
        // The quotient is computed directly at scale 2, for example 10 / 3 gives 3.33. A zero
        // divisor throws ArithmeticException.
        return one.divide(two, 2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal div(BigDecimal one, String two) {
        return div(one, new BigDecimal(two));
    }

    public static BigDecimal div(String one, BigDecimal two) {
        return div(new BigDecimal(one), two);
    }

    /**
     * 将字符串金额转换为BigDecimal
     */
    public static BigDecimal str2BigDecimal(String amt) {
        // Null or whitespace-only input returns null. Only the emptiness test trims, so the
        // constructor receives the string as given and it must have no surrounding spaces.
        return (null == amt || amt.trim().length() == 0) ? null : new BigDecimal(amt);
    }

    public static BigDecimal str2BigDecimalForBalance(String amount, Boolean nullable) {
        // nullable is unboxed, so it must not be null. An empty amount returns null when nullable
        // is true and raises a service exception when it is false.
        if (StringUtils.isEmpty(amount) & nullable) {
            return null;
        } else if (StringUtils.isEmpty(amount) & !nullable) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("银行返回的当前余额为空。", "BigDecimalHelper_0",
                            "ebg-aqap-common", new Object[0]));
        }
        return new BigDecimal(amount);
    }
}
