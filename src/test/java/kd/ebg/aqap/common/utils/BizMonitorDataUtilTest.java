/*
 * Checks that a gather of payment metrics logs the count of unknown payments once and then logs
 * nothing more on an immediate second gather. Each test starts from emptied payment tables and a
 * reset gather time, inserts rows with raw SQL, and reads what the gather printed to standard
 * output and error.
 */
package kd.ebg.aqap.common.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BizMonitorDataUtilTest {
    private static final DBRoute EBG = DBRoute.of("ebg");

    @BeforeEach
    void setUp() throws Exception {
        DB.execute(EBG, "delete from t_aqap_bd_paymentinfo");
        DB.execute(EBG, "delete from t_aqap_bd_linkpaymentinfo");
        // The private static gatherTime is reset to -1 through reflection so that a gather from an
        // earlier test in the same JVM cannot hold back the first gather here; renaming that field
        // breaks this setup.
        Field gatherTime = BizMonitorDataUtil.class.getDeclaredField("gatherTime");
        gatherTime.setAccessible(true);
        gatherTime.set(null, -1L);
    }

    /**
     * Inserts one payment row whose business number is BIZ followed by the id; status takes a
     * PaymentState id, and linkpayDetailSeqID is written as given, here either a single space or a
     * link id.
     */
    private static void payment(long id, int status, String linkpayDetailSeqID) {
        DB.execute(EBG, "insert into t_aqap_bd_paymentinfo (fid, fdetail_biz_no, fstatus_id, flinkpay_detail_seq_id) values (?, ?, ?, ?)",
                id, "BIZ" + id, status, linkpayDetailSeqID);
    }

    /** What the metrics record logs during one gather. */
    private static String gather() {
        // Both streams are sent to one buffer and restored in finally, so a gather that throws
        // still hands the console back to later tests.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            BizMonitorDataUtil.gatherPaymentData();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    @Test
    void recordsUnknownPaymentsAtMostOncePerHalfHour() {
        payment(1, PaymentState.UNKNOWN.getId(), " ");
        payment(2, PaymentState.UNKNOWN.getId(), " ");
        payment(3, PaymentState.UNKNOWN.getId(), "LD1");
        payment(4, PaymentState.SUCCESS.getId(), " ");
        DB.execute(EBG, "insert into t_aqap_bd_linkpaymentinfo (fid, feb_status) values (1, 'BANK_UNKNOWN'), (2, 'BANK_SUCCESS')");

        assertTrue(gather().contains("PayUnknownNum=3"));
        // The second gather runs at once, inside the half-hour window, so no PayUnknownNum may be
        // logged even though payment 5 is a new unknown payment.
        payment(5, PaymentState.UNKNOWN.getId(), " ");
        assertFalse(gather().contains("PayUnknownNum"));
    }
}
