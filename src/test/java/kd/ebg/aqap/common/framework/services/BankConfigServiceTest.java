/*
 * Checks BankConfigService's cloud-type names, its SaaS flag and login-level config values. Each
 * of these is read from t_aqap_object_properties, and the cloud-type results also depend on the
 * ebg.server.type system property. clean runs before and after each test, so neither stored rows
 * nor the system property leak between tests. lookups gathers the five names and the SaaS flag in
 * a fixed order, and expect builds the matching list from CLOUD_TYPE_KEY labels so each assertion
 * compares all six values at once.
 */
package kd.ebg.aqap.common.framework.services;

import static kd.ebg.aqap.common.framework.properties.BankPropertyConfig.CLOUD_TYPE_KEY_A;
import static kd.ebg.aqap.common.framework.properties.BankPropertyConfig.CLOUD_TYPE_KEY_F;
import static kd.ebg.aqap.common.framework.properties.BankPropertyConfig.CLOUD_TYPE_KEY_N;
import static kd.ebg.aqap.common.framework.properties.BankPropertyConfig.CLOUD_TYPE_KEY_S;
import static kd.ebg.aqap.common.framework.properties.BankPropertyConfig.CLOUD_TYPE_KEY_Y;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BankConfigServiceTest {

    private static final DBRoute EBG = DBRoute.of("ebg");
    /**
     * A static counter that keeps increasing across tests. It gives each inserted row a fresh fid
     * even though the table is cleared between tests.
     */
    private static long fid = 1;
    private final BankConfigService service = BankConfigService.getInstance();

    @BeforeEach
    @AfterEach
    void clean() {
        DB.execute(EBG, "delete from t_aqap_object_properties");
        System.clearProperty("ebg.server.type");
    }

    private static void store(String key, String value, String objectName, String objectId) {
        DB.execute(EBG, "insert into t_aqap_object_properties (fid, fattr_key, fattr_value, fobject_name, fobject_id) values (?,?,?,?,?)",
                fid++, key, value, objectName, objectId);
    }

    /**
     * Replaces every stored row with the same CLOUD_TYPE value for the five bank version ids that
     * lookups reads.
     */
    private static void storeCloudType(String value) {
        DB.execute(EBG, "delete from t_aqap_object_properties");
        for (String id : new String[]{"CMB_OPA", "CMB_ECNY", "BV1", "GDB_OPB", "GDB_HK"}) {
            store("CLOUD_TYPE", value, "BANK_BUSINESS", id);
        }
    }

    /** The five cloud-type names followed by isCmbOpaCloudSaas. */
    private List<String> lookups() {
        return List.of(service.getCmbOpaCloudTypeName(), service.getCmbEcnyCloudTypeName(), service.getCloudTypeName("BV1"),
                service.getGdbbOpbCloudTypeName(), service.getGdbbHkCloudTypeName(), String.valueOf(service.isCmbOpaCloudSaas()));
    }

    private static List<String> labels(MultiLangEnumBridge... labels) {
        return Stream.of(labels).map(MultiLangEnumBridge::loadKDString).collect(Collectors.toList());
    }

    private static List<String> expect(List<String> names, boolean saas) {
        return Stream.concat(names.stream(), Stream.of(String.valueOf(saas))).collect(Collectors.toList());
    }

    @Test
    void cloudTypesWithNothingStored() {
        // With nothing stored and no server type, the two CMB lookups give S, BV1 gives A, the GDB
        // lookups give N and SaaS is true. Setting the server type to private turns them into N, F
        // and false.
        assertEquals(expect(labels(CLOUD_TYPE_KEY_S, CLOUD_TYPE_KEY_S, CLOUD_TYPE_KEY_A, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_N), true), lookups());
        System.setProperty("ebg.server.type", "private");
        assertEquals(expect(labels(CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_F, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_N), false), lookups());
    }

    @Test
    void cloudTypesStored() {
        System.setProperty("ebg.server.type", "private");
        // A stored "SAAS" value overrides the private server type and restores the default
        // results.
        storeCloudType("SAAS");
        assertEquals(expect(labels(CLOUD_TYPE_KEY_S, CLOUD_TYPE_KEY_S, CLOUD_TYPE_KEY_A, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_N), true), lookups());
        // "PRE" yields Y everywhere except BV1, which yields F, and SaaS is false.
        storeCloudType("PRE");
        assertEquals(expect(labels(CLOUD_TYPE_KEY_Y, CLOUD_TYPE_KEY_Y, CLOUD_TYPE_KEY_F, CLOUD_TYPE_KEY_Y, CLOUD_TYPE_KEY_Y), false), lookups());
        // The lower-case "saas" does not produce the SAAS names, yet isCmbOpaCloudSaas still
        // reports true.
        storeCloudType("saas");
        assertEquals(expect(labels(CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_F, CLOUD_TYPE_KEY_N, CLOUD_TYPE_KEY_N), true), lookups());
    }

    @Test
    void bankConfigValue() {
        // Only rows under object name BANK_LOGIN are read. L2's row under BANK_BUSINESS and the
        // unknown key cfg2 both give null, and a null key throws NullPointerException.
        store("cfg1", "v1", "BANK_LOGIN", "L1");
        store("cfg1", "other", "BANK_BUSINESS", "L2");
        assertEquals("v1", service.getBankConfigValue(new BankLoginConfigKey("L1", "cfg1")));
        assertNull(service.getBankConfigValue(new BankLoginConfigKey("L2", "cfg1")));
        assertNull(service.getBankConfigValue(new BankLoginConfigKey("L1", "cfg2")));
        assertThrows(NullPointerException.class, () -> service.getBankConfigValue(null));
    }
}
