/*
 * Checks that the id, English-name and Chinese-name lookups of three state enums each find every
 * constant again, and that an unknown id or a null, empty or unmatched name gives that enum's
 * ERROR constant. The English lookup is given lowercase names, so it is expected to ignore case.
 */
package kd.ebg.aqap.common.entity.biz.status;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class StateLookupTest {

    @Test
    void paymentState() {
        // Every constant, ERROR included, must be found again by each of its three keys.
        for (PaymentState s : PaymentState.values()) {
            assertSame(s, PaymentState.getEnumById(s.getId()));
            assertSame(s, PaymentState.getEnumByEnName(s.getEnName().toLowerCase()));
            assertSame(s, PaymentState.getEnumByCnName(s.getCnName()));
        }
        assertSame(PaymentState.ERROR, PaymentState.getEnumById(5));
        // A null name must give ERROR rather than throw.
        assertSame(PaymentState.ERROR, PaymentState.getEnumByEnName(null));
        assertSame(PaymentState.ERROR, PaymentState.getEnumByCnName("?"));
    }

    @Test
    void curAndFixedState() {
        for (CurAndFixedState s : CurAndFixedState.values()) {
            assertSame(s, CurAndFixedState.getEnumById(s.getId()));
            assertSame(s, CurAndFixedState.getEnumByEnName(s.getEnName().toLowerCase()));
            assertSame(s, CurAndFixedState.getEnumByCnName(s.getCnName()));
        }
        assertSame(CurAndFixedState.ERROR, CurAndFixedState.getEnumById(8));
        assertSame(CurAndFixedState.ERROR, CurAndFixedState.getEnumByEnName("NTS_CANCEL"));
        // The Chinese-name lookup handles null the same way.
        assertSame(CurAndFixedState.ERROR, CurAndFixedState.getEnumByCnName(null));
    }

    @Test
    void financingState() {
        for (FinancingState s : FinancingState.values()) {
            assertSame(s, FinancingState.getEnumById(s.getId()));
            assertSame(s, FinancingState.getEnumByEnName(s.getEnName().toLowerCase()));
            assertSame(s, FinancingState.getEnumByCnName(s.getCnName()));
        }
        assertSame(FinancingState.ERROR, FinancingState.getEnumById(2));
        // An empty English name also gives ERROR.
        assertSame(FinancingState.ERROR, FinancingState.getEnumByEnName(""));
        assertSame(FinancingState.ERROR, FinancingState.getEnumByCnName("?"));
    }
}
