/*
 * Checks that CACertAlertTask, run for one tenant, sends a mobile alert for each certificate whose
 * expiry falls within its alert window, and stores each sent message in t_aqap_alert_message.
 * cert() inserts a certificate with an expiry given in days from now, an alert window in days, an
 * on/off flag and a receiver list. The tests then read the stored message's fields or count the
 * stored rows.
 */
package kd.ebg.aqap.common.framework.task;

import static kd.ebg.aqap.common.framework.task.TaskTestSupport.EBG;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.clean;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.count;
import static kd.ebg.aqap.common.framework.task.TaskTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.id.ID;
import kd.bos.servicehelper.QueryServiceHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CACertAlertTaskTest {

    @BeforeEach
    void cleanTables() {
        clean("t_aqap_bd_cert", "t_aqap_alert_message");
    }

    /**
     * expiresInDays is relative to now and may be negative for a certificate that has already
     * expired. The config name is always CFG, which then appears in the message text, and
     * fcert_type is always 1.
     */
    private void cert(String fileName, String tenant, int expiresInDays, int alertDay, String isAlert, String mobiles) {
        DB.execute(EBG, "insert into t_aqap_bd_cert (fid, ffile_name, fbank_config_name, fexpire_time, fcustom_id, "
                        + "falert_day, fis_alert, fmobiles, fcert_type) values (?, ?, 'CFG', ?, ?, ?, ?, ?, 1)",
                ID.genLongId(), fileName, LocalDateTime.now().plusDays(expiresInDays), tenant, alertDay, isAlert, mobiles);
    }

    @Test
    void sendsAndStoresAnAlertForACertificateDueWithinItsAlertDay() {
        // Expiry in 10 days lies inside the 15-day alert window, so this certificate is due.
        cert("due.pfx", "t1", 10, 15, "true", "13800000001");

        run(new CACertAlertTask(), "t1");

        DynamicObject msg = QueryServiceHelper.queryOne("aqap_alert_message",
                "biz_type, alert_type, receivers, send_time, content, result", null);
        assertEquals("1", msg.getString("biz_type"));
        assertEquals("mobile", msg.getString("alert_type"));
        assertEquals("13800000001", msg.getString("receivers"));
        assertEquals("true", msg.getString("result"));
        assertNotNull(msg.getDate("send_time"));
        String content = msg.getString("content");
        // The content opens with a bracketed part, names the config and the file, and carries the
        // expiry date in LocalDate.toString form, yyyy-MM-dd.
        assertTrue(content.startsWith("【"), content);
        assertTrue(content.contains("】公钥证书“CFG”due.pfx"), content);
        assertTrue(content.contains(LocalDate.now().plusDays(10).toString()), content);
    }

    @Test
    void alertsOnlyTheTenantsDueCertificatesWithAlertsOnAndMobiles() {
        cert("due.pfx", "t1", 10, 15, "true", "13800000001");
        // Each of the other rows breaks one condition: 30 days is past the 15-day window, -1 has
        // already expired, t2 is another tenant, the flag is false, and the mobiles field is
        // blank.
        cert("later.pfx", "t1", 30, 15, "true", "13800000002");
        cert("expired.pfx", "t1", -1, 15, "true", "13800000003");
        cert("other.pfx", "t2", 10, 15, "true", "13800000004");
        cert("off.pfx", "t1", 10, 15, "false", "13800000005");
        cert("nomobile.pfx", "t1", 10, 15, "true", " ");
        // the query looks 60 days ahead at most, whatever alert_day says
        cert("far.pfx", "t1", 70, 90, "true", "13800000006");

        run(new CACertAlertTask(), "t1");

        // Only due.pfx meets every condition, so exactly one message is stored, addressed to its
        // receiver.
        assertEquals(1, count("select count(*) from t_aqap_alert_message"));
        assertEquals(1, count("select count(*) from t_aqap_alert_message where freceivers = '13800000001'"));
    }
}
