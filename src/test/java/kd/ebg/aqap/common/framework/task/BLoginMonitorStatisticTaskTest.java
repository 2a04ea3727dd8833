/*
 * Runs BLoginMonitorStatisticTask for tenant t1 and checks what it logs. The output is read from
 * System.err, where the logger writes. One test seeds request records on both sides of midnight
 * and for two tenants. It shows that only t1's logins from today appear, each as a cache key
 * eb_login_monitor_<tenant>_<login>. The other test hides the table and shows that a failing query
 * is logged and the run still ends.
 */
package kd.ebg.aqap.common.framework.task;

import static kd.ebg.aqap.common.framework.task.TaskTestSupport.EBG;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.clean;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.bos.db.DB;
import kd.bos.id.ID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BLoginMonitorStatisticTaskTest {

    @BeforeEach
    void cleanTables() {
        clean("t_aqap_bank_req_record");
    }

    private void record(String tenant, String login, LocalDateTime time) {
        DB.execute(EBG, "insert into t_aqap_bank_req_record (fid, fcustom_id, fbank_login_id, fbiz_name, fsuccess, "
                + "frequest_time) values (?, ?, ?, 'pay', 1, ?)", ID.genLongId(), tenant, login, time);
    }

    /** The log written while the task runs for tenant t1 (the logger writes to System.err). */
    private String runLogged() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is swapped before the run and put back in finally, so a throwing task cannot
        // leave it redirected for later tests. Autoflush makes each println reach the buffer.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            run(new BLoginMonitorStatisticTask(), "t1");
        } finally {
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void logsEachBankLoginOfTheTenantTodayWithItsCacheKey() {
        LocalDateTime today = LocalDate.now().atStartOfDay();
        record("t1", "L1", today);
        record("t1", "L2", today);
        // One second before midnight counts as yesterday, so L3 must be absent. L4 belongs to
        // tenant t2.
        record("t1", "L3", today.minusSeconds(1));
        record("t2", "L4", today);

        String log = runLogged();

        assertTrue(log.contains("eb_login_monitor_t1_L1"), log);
        assertTrue(log.contains("eb_login_monitor_t1_L2"), log);
        assertFalse(log.contains("L3"), log);
        assertFalse(log.contains("L4"), log);
    }

    @Test
    void aFailingQueryIsLoggedAndTheRunEndsNormally() {
        // Renaming the table makes the task's query fail. The rename back sits in finally, so the
        // table exists for the next test even if the run throws.
        DB.execute(EBG, "rename table t_aqap_bank_req_record to t_aqap_bank_req_record_off");
        String log;
        try {
            log = runLogged();
        } finally {
            DB.execute(EBG, "rename table t_aqap_bank_req_record_off to t_aqap_bank_req_record");
        }
        assertTrue(log.contains("前置机监控调度捕获异常信息"), log);
        assertTrue(log.contains("前置机监控调度执行完毕"), log);
    }
}
