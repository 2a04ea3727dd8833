/*
 * Tests the property readers against the t_aqap_object_properties table of the ebg route: defaults
 * with an empty table, values read back after rows are inserted, and fallbacks when a stored value
 * cannot be parsed or the table cannot be read. Every test starts from an emptied table, and
 * global rows use object name SYSTEM with a single-space object id.
 */
package kd.ebg.aqap.common.framework.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SystemPropertyConfigTest {

    private static final DBRoute EBG = DBRoute.of("ebg");
    /**
     * Static, so fids stay distinct across both tests even though the table is emptied before each
     * one.
     */
    private static long fid = 1;

    @BeforeEach
    void clean() {
        DB.execute(EBG, "delete from t_aqap_object_properties");
    }

    private static void store(String key, String value, String objectName, String objectId) {
        DB.execute(EBG, "insert into t_aqap_object_properties (fid, fattr_key, fattr_value, fobject_name, fobject_id) values (?,?,?,?,?)",
                fid++, key, value, objectName, objectId);
    }

    private static void store(String key, String value) {
        store(key, value, "SYSTEM", " ");
    }

    @Test
    void defaultsThenStoredValues() {
        assertEquals(18, new SystemPropertyConfig().getAllPropertyConfigItems().size());
        assertTrue(SystemPropertyConfig.allowPay());
        assertFalse(SystemPropertyConfig.isMatchingMode());
        assertEquals(List.of(), SystemPropertyConfig.getConfigIpList());
        assertNull(SystemPropertyConfig.getDatacenterList());
        assertEquals(60, SystemPropertyConfig.getQueryPayTimeLimit());
        assertEquals(2, SystemPropertyConfig.getConnectTimeout());
        assertFalse(SystemPropertyConfig.isSftpPoolEnabled());
        assertEquals("30", BusinessPropertyConfig.getBizLogCleanDays());
        assertNull(BankPropertyConfig.getBankDetailSearchDate("PROP_FBE"));

        store("payment_allow", "off");
        store("access_matching_method", "MATCHING");
        // Mixes semicolons, LF and CRLF breaks and empty entries; the expected list drops the
        // breaks and empties and keeps the wildcard and range entries as written.
        store("access_matching_list", "10.0.0.1;\n10.0.*.2\r\n;;10.0.1-2.3");
        store("QUERY_PAY_TIME_LIMIT", "30");
        store("CONNECT_WAIT_TIMEOUT", "15");
        store("sftp_pool_enabled", "true");
        store("biz_log_clean_days", "7");
        // A payment_allow row scoped to a bank id must not override the global off value checked
        // next.
        store("payment_allow", "on", "SYSTEM", "PROP_FBE");
        store("detail_search_date", "2024-01-31", "BANK_BUSINESS", "PROP_FBE");
        assertFalse(SystemPropertyConfig.allowPay());
        assertTrue(SystemPropertyConfig.isMatchingMode());
        assertEquals(List.of("10.0.0.1", "10.0.*.2", "10.0.1-2.3"), SystemPropertyConfig.getConfigIpList());
        assertEquals(30, SystemPropertyConfig.getQueryPayTimeLimit());
        assertEquals(15, SystemPropertyConfig.getConnectTimeout());
        assertTrue(SystemPropertyConfig.isSftpPoolEnabled());
        assertEquals("7", BusinessPropertyConfig.getBizLogCleanDays());
        assertEquals("2024-01-31", BankPropertyConfig.getBankDetailSearchDate("PROP_FBE"));
    }

    @Test
    void fallbacksWhenValueOrReadFails() {
        // An unparsable value falls back to the default of 60.
        store("QUERY_PAY_TIME_LIMIT", "1min");
        assertEquals(60, SystemPropertyConfig.getQueryPayTimeLimit());
        store("payment_allow", "off");
        assertFalse(SystemPropertyConfig.allowPay());
        // Renaming the table makes every read fail: allowPay is then expected to give true
        // although off is stored, and isMatchingMode true unlike its empty-table default.
        DB.execute(EBG, "rename table t_aqap_object_properties to t_aqap_object_properties_off");
        try {
            assertTrue(SystemPropertyConfig.allowPay());
            assertTrue(SystemPropertyConfig.isMatchingMode());
            assertFalse(SystemPropertyConfig.isDatacenterCheckOpen());
        } finally {
            // Done in finally so a failed assertion does not leave the table renamed for later
            // tests.
            DB.execute(EBG, "rename table t_aqap_object_properties_off to t_aqap_object_properties");
        }
    }
}
