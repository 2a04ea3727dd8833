/*
 * Checks BigDecimalHelper's arithmetic, which takes text or BigDecimal operands and rounds results
 * to two places half-up. Also checks its parsing of amount text.
 */
package kd.ebg.aqap.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import kd.ebg.egf.common.exception.EBBaseException;
import org.junit.jupiter.api.Test;

class BigDecimalHelperTest {

    @Test
    void arithmeticRoundsToTwoPlacesHalfUp() {
        assertEquals(new BigDecimal("0.13"), BigDecimalHelper.add("0.125", "0"));
        // 0.995 - 1.001 = -0.006, which rounds half-up to -0.01.
        assertEquals(new BigDecimal("-0.01"), BigDecimalHelper.sub(new BigDecimal("0.995"), "1.001"));
        // 0.15 × 0.1 = 0.015, which rounds half-up to 0.02.
        assertEquals(new BigDecimal("0.02"), BigDecimalHelper.multiply("0.15", new BigDecimal("0.1")));
        assertEquals(new BigDecimal("3.33"), BigDecimalHelper.div("10", "3"));
        assertEquals(new BigDecimal("0.67"), BigDecimalHelper.div(new BigDecimal("2"), "3"));
        // plain2 writes the value at two places without an exponent: 1E+3 becomes 1000.00.
        assertEquals("1000.00", BigDecimalHelper.plain2(new BigDecimal("1E+3")));
        assertNull(BigDecimalHelper.plain2(null));
        assertThrows(ArithmeticException.class, () -> BigDecimalHelper.div("1", "0"));
    }

    @Test
    void amountTextParsing() {
        assertNull(BigDecimalHelper.str2BigDecimal("  "));
        assertEquals(new BigDecimal("12.50"), BigDecimalHelper.str2BigDecimal("12.50"));
        // With true, a blank or null balance gives null. With false, a blank balance throws with
        // the message checked below.
        assertNull(BigDecimalHelper.str2BigDecimalForBalance("", true));
        assertNull(BigDecimalHelper.str2BigDecimalForBalance(null, true));
        assertEquals(new BigDecimal("-3.1"), BigDecimalHelper.str2BigDecimalForBalance("-3.1", false));
        EBBaseException e = assertThrows(EBBaseException.class, () -> BigDecimalHelper.str2BigDecimalForBalance("", false));
        assertEquals("银行返回的当前余额为空。", e.getMessage());
    }
}
