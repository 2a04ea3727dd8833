/*
 * Checks that PaymentInfoArchiveTask moves t1's old finished payments from t_aqap_bd_paymentinfo
 * into t_aqap_payment_archive, and purges archive rows whose fid dates them beyond about two
 * years. The first test seeds one payment for each condition that should keep a row in place. The
 * second seeds 5001 rows to show that one run moves more than a single page.
 */
package kd.ebg.aqap.common.framework.task;

import static kd.ebg.aqap.common.framework.task.TaskTestSupport.EBG;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.clean;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.count;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.db.DB;
import kd.bos.id.ID;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaymentInfoArchiveTaskTest {
    /**
     * One column list shared by both tests. A non-blank flinkpay_type, as on payment 5, keeps a
     * payment out of the archive.
     */
    private static final String INSERT = "insert into t_aqap_bd_paymentinfo (fid, fcustom_id, fdetail_biz_no, fstatus_id, finsert_time, flinkpay_type)";

    @BeforeEach
    void cleanTables() {
        clean("t_aqap_bd_paymentinfo", "t_aqap_payment_archive");
    }

    private static void payment(long id, PaymentState state, int monthsAgo, String linkpayType) {
        // fdetail_biz_no is BIZ followed by the id, which is how the archived copies are found
        // later.
        DB.execute(EBG, INSERT + " values (?, 't1', ?, ?, ?, ?)", id, "BIZ" + id, state.getId(), LocalDateTime.now().minusMonths(monthsAgo), linkpayType);
    }

    @Test
    void archivesOldFinishedPaymentsAndPurgesOldArchiveRows() {
        // Only ids 1 and 2 qualify: 3 is only two months old, 4 has UNKNOWN state, and 5 is a
        // linked payment. Those three stay.
        payment(1, PaymentState.SUCCESS, 4, " ");
        payment(2, PaymentState.FAIL, 4, " ");
        payment(3, PaymentState.SUCCESS, 2, " ");
        payment(4, PaymentState.UNKNOWN, 4, " ");
        payment(5, PaymentState.SUCCESS, 4, "LINK");
        // The largest id of the day two years and two days ago, so this row is older than two
        // years even at the latest moment of that day.
        long oldArchive = ID.getIDRangeOfDay(Date.from(LocalDateTime.now().minusYears(2).minusDays(2).atZone(ZoneId.systemDefault()).toInstant())).getMaxId();
        DB.execute(EBG, "insert into t_aqap_payment_archive (fid, fdetail_biz_no) values (?, 'OLD'), (?, 'NEW')", oldArchive, ID.genLongId());

        run(new PaymentInfoArchiveTask(), "t1");

        assertEquals(3, count("select count(*) from t_aqap_bd_paymentinfo where fid in (3, 4, 5)"));
        assertEquals(3, count("select count(*) from t_aqap_bd_paymentinfo"));
        assertEquals(2, count("select count(*) from t_aqap_payment_archive where fdetail_biz_no in ('BIZ1', 'BIZ2') and farchive_time is not null"));
        // The archived BIZ2 keeps its FAIL status.
        assertEquals(1, count("select count(*) from t_aqap_payment_archive where fdetail_biz_no = 'BIZ2' and fstatus_id = ?", PaymentState.FAIL.getId()));
        // BIZ1, BIZ2 and NEW remain. OLD has been purged.
        assertEquals(3, count("select count(*) from t_aqap_payment_archive"));
        assertEquals(0, count("select count(*) from t_aqap_payment_archive where fdetail_biz_no = 'OLD'"));
    }

    @Test
    void archivesMoreThanOnePageInOneRun() {
        // Fills the table from a sequence table yielding 1 to 5001, giving each row the same
        // finished state and a four-month-old insert time.
        DB.execute(EBG, INSERT + " select seq, 't1', concat('P', seq), ?, ?, ' ' from seq_1_to_5001",
                PaymentState.SUCCESS.getId(), LocalDateTime.now().minusMonths(4));

        run(new PaymentInfoArchiveTask(), "t1");

        assertEquals(0, count("select count(*) from t_aqap_bd_paymentinfo"));
        assertEquals(5001, count("select count(*) from t_aqap_payment_archive"));
    }
}
