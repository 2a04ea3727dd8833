/*
 * Runs DetailArchiveTask for tenant t1 and checks what survives in each table. Old enough details
 * move to the archive table while newer ones stay. Other tables are trimmed by age, either by a
 * time column or, for tables whose rows carry generated ids, by the day those ids belong to.
 * rowsAt stamps a time column, and rowsOfDays makes an fid from a chosen past day. Log retention
 * comes from a biz_log_clean_days row in t_aqap_object_properties, and the bank file cutoff from a
 * task parameter.
 */
package kd.ebg.aqap.common.framework.task;

import static kd.ebg.aqap.common.framework.task.TaskTestSupport.EBG;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.clean;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.count;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.db.DB;
import kd.bos.id.ID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DetailArchiveTaskTest {

    /**
     * Midnight at the start of today, taken when the test instance is built. JUnit makes a new
     * instance for each test method.
     */
    private final LocalDateTime today = LocalDate.now().atStartOfDay();

    @BeforeEach
    void cleanTables() {
        clean("t_aqap_bd_detail", "t_aqap_bd_detail_archive", "t_aqap_biz_task", "t_aqap_biz_log", "t_aqap_new_log",
                "t_aqap_bank_serial_no", "t_aqap_bank_req_record", "t_aqap_bank_file", "t_aqap_object_properties");
    }

    private LocalDateTime noon(int daysAgo) {
        // Noon keeps a row well away from any midnight cutoff N days back, so it falls cleanly on
        // one side.
        return today.minusDays(daysAgo).plusHours(12);
    }

    /** An id made on the day `daysAgo` days back. */
    private long idOf(int daysAgo) {
        // Uses the smallest id in that day's id range, so a cutoff that reads age from fid places
        // the row on that day.
        return ID.getIDRangeOfDay(Date.from(noon(daysAgo).atZone(ZoneId.systemDefault()).toInstant())).getMinId();
    }

    private void rowsAt(String table, String column, Object... times) {
        for (Object time : times) {
            // fid is a fresh id here, so only the time column says how old the row is.
            DB.execute(EBG, "insert into " + table + " (fid, " + column + ") values (?, ?)", ID.genLongId(), time);
        }
    }

    private void rowsOfDays(String table, int... daysAgo) {
        for (int days : daysAgo) {
            DB.execute(EBG, "insert into " + table + " (fid) values (?)", idOf(days));
        }
    }

    private int rows(String table, String column, Object time) {
        return count("select count(*) from " + table + " where " + column + " = ?", time);
    }

    private void detail(String accNo, LocalDateTime insertTime) {
        DB.execute(EBG, "insert into t_aqap_bd_detail (fid, fcustom_id, facc_no, finsert_time) values (?, 't1', ?, ?)",
                ID.genLongId(), accNo, insertTime);
    }

    private void bizLogCleanDays(String days) {
        // The table is cleared first so exactly one parameter row exists when the task reads it.
        clean("t_aqap_object_properties");
        DB.execute(EBG, "insert into t_aqap_object_properties (fid, fattr_key, fattr_value, fobject_name, fobject_id) "
                + "values (1, 'biz_log_clean_days', ?, 'SYSTEM', ' ')", days);
    }

    @Test
    void archivesOldDetailsAndCutsEachTableToItsRetention() {
        detail("A-OLD", today.minusMonths(4));
        detail("A-NEW", today.minusMonths(2));
        // Archive rows from 800 and 700 days ago: only the 700-day row survives. With A-OLD
        // archived, the table ends with two rows.
        rowsOfDays("t_aqap_bd_detail_archive", 800, 700);
        // Each pair of rows straddles its table's cutoff. Only the newer row should remain: 20
        // days, 25 days and 5 days.
        rowsOfDays("t_aqap_bank_req_record", 40, 20);
        rowsOfDays("t_aqap_bank_serial_no", 35, 25);
        rowsAt("t_aqap_biz_task", "fcreatetime", noon(10), noon(5));
        // retention 30 days: the latest deleted business log (35 days) sets the gateway log cutoff
        rowsAt("t_aqap_biz_log", "fcreatetime", noon(40), noon(35), noon(5));
        // The 37-day gateway row is older than the 35-day business log cutoff and goes. The 5-day
        // row stays.
        rowsAt("t_aqap_new_log", "fdt_query", noon(37), noon(5));
        // Bank files from 100 and 80 days ago: only the 80-day file is kept by default.
        rowsAt("t_aqap_bank_file", "fcreatetime", noon(100), noon(80));

        run(new DetailArchiveTask(), "t1");

        assertEquals(0, rows("t_aqap_bd_detail", "facc_no", "A-OLD"));
        assertEquals(1, rows("t_aqap_bd_detail", "facc_no", "A-NEW"));
        // The archived copy keeps customer, account and original insert time. Its archive time is
        // stamped during this run, so it is no earlier than today's midnight.
        assertEquals(1, count("select count(*) from t_aqap_bd_detail_archive where facc_no = 'A-OLD' and fcustom_id = 't1'"
                + " and finsert_time = ? and farchive_time >= ?", today.minusMonths(4), today));
        assertEquals(2, count("select count(*) from t_aqap_bd_detail_archive"));
        assertEquals(1, rows("t_aqap_bd_detail_archive", "fid", idOf(700)));
        assertOnly("t_aqap_bank_req_record", "fid", idOf(20));
        assertOnly("t_aqap_bank_serial_no", "fid", idOf(25));
        assertOnly("t_aqap_biz_task", "fcreatetime", noon(5));
        assertOnly("t_aqap_biz_log", "fcreatetime", noon(5));
        assertOnly("t_aqap_new_log", "fdt_query", noon(5));
        assertOnly("t_aqap_bank_file", "fcreatetime", noon(80));
    }

    /**
     * Checks that the table holds one row and that it is the expected one.
     */
    private void assertOnly(String table, String column, Object value) {
        assertEquals(1, count("select count(*) from " + table), table);
        assertEquals(1, rows(table, column, value), table);
    }

    @Test
    void bankFileCleanDaysParameter() {
        detail("A-OLD", today.minusMonths(4));
        rowsOfDays("t_aqap_bank_serial_no", 35);
        rowsAt("t_aqap_bank_file", "fcreatetime", noon(100), today.minusDays(5), noon(4));

        // A non-numeric bank_file_clean_days makes the run throw before anything is deleted, as
        // the three unchanged counts show.
        assertThrows(NumberFormatException.class, () -> run(new DetailArchiveTask(), "t1", "bank_file_clean_days", "abc"));
        assertEquals(1, count("select count(*) from t_aqap_bd_detail"));
        assertEquals(1, count("select count(*) from t_aqap_bank_serial_no"));
        assertEquals(3, count("select count(*) from t_aqap_bank_file"));

        // the cutoff itself (midnight five days ago) is included
        run(new DetailArchiveTask(), "t1", "bank_file_clean_days", "5");
        // With 5 days, the rows from 100 days ago and from exactly midnight five days ago are
        // deleted. Only the noon row four days ago stays.
        assertOnly("t_aqap_bank_file", "fcreatetime", noon(4));
    }

    @Test
    void gatewayLogFollowsTheConfiguredRetention() {
        // nothing to delete in the business log: the gateway log is cut at `days` before today
        bizLogCleanDays("10");
        // The single business log row is 8 days old, so a 10-day retention deletes nothing from
        // it.
        rowsAt("t_aqap_biz_log", "fcreatetime", noon(8));
        rowsAt("t_aqap_new_log", "fdt_query", noon(12), noon(8));
        run(new DetailArchiveTask(), "t1");
        assertEquals(1, count("select count(*) from t_aqap_biz_log"));
        // The 12-day gateway row lies before the cutoff at 10 days ago and is removed.
        assertOnly("t_aqap_new_log", "fdt_query", noon(8));

        // zero days: neither log is cleaned
        bizLogCleanDays("0");
        // With 0 days even 50-day-old rows are kept, so both logs end with two rows each.
        rowsAt("t_aqap_biz_log", "fcreatetime", noon(50));
        rowsAt("t_aqap_new_log", "fdt_query", noon(50));
        run(new DetailArchiveTask(), "t1");
        assertEquals(2, count("select count(*) from t_aqap_biz_log"));
        assertEquals(2, count("select count(*) from t_aqap_new_log"));
    }
}
