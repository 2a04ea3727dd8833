/*
 * Exercises BankAcntOpService against the "ebg" database. It covers saving bank accounts with
 * their per-account properties and proxy mappings, refusing unknown references, reading currency
 * lists, detecting foreign accounts and matching admin divisions. Before each test, setUp binds a
 * tenant request context, resets the static strict flag and empties ten tables. It then seeds one
 * enabled bank ACCT_BANK (7001) with CNY (7011), login L1 (7021), a bank-level property, two
 * countries and five admin divisions. AcctBank's property config decides which keys are stored per
 * account, and the helpers acnt, attrs, row and children build inputs and read the saved rows
 * back.
 */
package kd.ebg.aqap.common.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.google.common.collect.Lists;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BankAcntOpServiceTest {

    private static final DBRoute EBG = DBRoute.of("ebg");
    /**
     * Static so that the anonymous property config inside AcctBank can read it. When it is true, a
     * mandatory account-level item with no default is added, which makes a save fail. setUp sets
     * it back to false before every test.
     */
    static boolean strict;
    private final BankAcntOpService service = BankAcntOpService.getInstance();

    /** Test bank plug-in whose property config has account-level items (and one system-level item). */
    public static class AcctBank extends FBEMetaDataTemplate {
        public void metaDataInit() {
            // This version id equals the fnumber seeded into t_aqap_bank, so saved accounts
            // resolve their group to 7001.
            bankVersionID = "ACCT_BANK";
            bankShortName = "ACCT";
        }

        public void baseConfigInit() {
            host = "127.0.0.1";
        }

        public BankPropertyConfig getPropertyConfig() {
            return new BankPropertyConfig() {
                public List<PropertyConfigItem> getAllPropertyConfigItems() {
                    List<PropertyConfigItem> items = Lists.newArrayList();
                    // Every key gets the default "d", and all keys except acct_system are
                    // account-level. That is why a saved account ends up with exactly seven
                    // attributes and never acct_system.
                    for (String key : new String[]{"bank_accType", "bank_isReceipt", "bank_isNote", "bank_cnap", "ACCT_BIC_CODE", "accno_search_limit", "acct_extra", "acct_system"}) {
                        items.add(PropertyConfigItem.builder().key(key).defaultValues(Lists.newArrayList("d")).accNo(!key.equals("acct_system")).build());
                    }
                    if (strict) {
                        // The item is mandatory and has no default value, and acnt never supplies
                        // it, so save must throw an EBBaseException naming acct_must.
                        items.add(PropertyConfigItem.builder().key("acct_must").mlName(new MultiLangEnumBridge("Must", "t", "t")).mustInput(true).accNo(true).build());
                    }
                    return items;
                }

                // The config id is the same as the bank version id used by the plug-in.
                public String getPropertyConfigID() {
                    return "ACCT_BANK";
                }

                public String getConfigName() {
                    return "";
                }

                public String getConfigDesc() {
                    return "";
                }
            };
        }
    }

    @BeforeEach
    void setUp() {
        RequestContext ctx = new RequestContext();
        ctx.setTenantId("t1");
        RequestContext.set(ctx);
        strict = false;
        // Every table the service reads or writes is emptied, so each test sees only the rows
        // seeded below. The bank-level detail_search_date row is keyed by ACCT_BANK, so attrs,
        // which filters by account number, never returns it.
        for (String t : new String[]{"aqap_bank_acnt", "aqap_bank_file", "aqap_mapping_acct", "aqap_object_properties", "aqap_bank_currency",
                "aqap_bank_login", "aqap_bank", "aqap_iso_currency", "bd_country", "bd_admindivision"}) {
            exec("delete from t_" + t);
        }
        exec("insert into t_aqap_bank (fid, fnumber, fenable) values (7001, 'ACCT_BANK', '1')");
        exec("insert into t_aqap_bank_currency (fid, fbank_version, fnumber, fcustom_id) values (7011, 7001, 'CNY', 'admin')");
        exec("insert into t_aqap_bank_login (fid, fnumber) values (7021, 'L1')");
        exec("insert into t_aqap_object_properties (fid, fattr_key, fattr_value, fobject_id, fobject_name) values (1, 'detail_search_date', '2020-01-31', 'ACCT_BANK', 'BANK_BUSINESS')");
        // isForeign can find a country by its two-letter code, its three-letter code or its name,
        // so both rows carry all three.
        exec("insert into t_bd_country (fid, ftwocountrycode, fthreecountrycode, fname) values (1, 'CN', 'CHN', '中国'), (2, 'US', 'USA', '美国')");
        // Two rows share the 朝阳 stem but differ in full name (201 and 202). 杭州市 maps to 100. The
        // two Paris rows (301 and 302) separate like matching from exact matching.
        exec("insert into t_bd_admindivision (fid, fname, ffullname, fmasterid) values (1, '朝阳区', '北京市朝阳区', 201), (2, '朝阳市', '辽宁省朝阳市', 202),"
                + " (3, '杭州市', '浙江省杭州市', 100), (4, 'Paris Nord', 'x', 301), (5, 'Paris', 'y', 302)");
    }

    private static void exec(String sql, Object... params) {
        DB.execute(EBG, sql, params);
    }

    /**
     * Builds a complete ACCT_BANK account in CNY through login L1, with city 杭州市 (admin division
     * 100). It has one proxy whose inquiry account is proxyNo and whose pay account is "PAY-" plus
     * proxyNo.
     */
    private static BankAcnt acnt(String accNo, String proxyNo) {
        BankAcnt a = new BankAcnt();
        a.setAccNo(accNo);
        a.setAccName("N1");
        a.setAccType("1");
        a.setCurrency("CNY");
        a.setBankVersionId("ACCT_BANK");
        a.setBankLoginId("L1");
        a.setCountry("CN");
        a.setCity("杭州市");
        a.setCnaps("C1");
        a.setSwiftCode("BIC1");
        a.setCustomID("c1");
        a.setHasReceipt(true);
        a.setHasNote(false);
        BankAcnt.Proxy p = new BankAcnt.Proxy();
        p.setInquiryaccount(proxyNo);
        p.setPayaccount("PAY-" + proxyNo);
        p.setCurrency("CNY");
        a.getProxy().add(p);
        return a;
    }

    /**
     * Starts from the default account with proxy P1, then applies the change so each test varies
     * one field.
     */
    private static BankAcnt acnt(String accNo, Consumer<BankAcnt> change) {
        BankAcnt a = acnt(accNo, "P1");
        change.accept(a);
        return a;
    }

    /**
     * Reads the per-account property rows keyed by account number under object name BANK_BUSINESS.
     * Collectors.toMap throws on a repeated key, so a duplicate attribute row would also fail the
     * test.
     */
    private static Map<String, String> attrs(String accNo) {
        return QueryServiceHelper.query("aqap_object_properties", "attr_key,attr_value",
                        QFilter.of("object_id=? and object_name=?", accNo, "BANK_BUSINESS").toArray()).stream()
                .collect(Collectors.toMap(o -> o.getString("attr_key"), o -> o.getString("attr_value")));
    }

    private static DynamicObject row(String accNo) {
        return QueryServiceHelper.queryOne("aqap_bank_acnt", "name,group,currency,bank_login,addr", QFilter.of("number=?", accNo).toArray());
    }

    /**
     * Each mapping row is rendered as childacct/reserve, so "P1/PAY-P1" means the inquiry account
     * is stored as the child and the pay account as the reserve.
     */
    private static List<String> children(String accNo) {
        return QueryServiceHelper.query("aqap_mapping_acct", "childacct,reserve", QFilter.of("parentacct=?", accNo).toArray())
                .stream().map(o -> o.getString("childacct") + "/" + o.getString("reserve")).collect(Collectors.toList());
    }

    @Test
    void saveInsertsThenUpdates() {
        // The first save inserts. group, currency, bank_login and addr resolve to the seeded ids
        // 7001, 7011, 7021 and 100.
        service.save(acnt("A1", "P1"), true);
        DynamicObject row = row("A1");
        assertEquals(List.of(7001L, 7011L, 7021L, 100L),
                List.of(row.getLong("group"), row.getLong("currency"), row.getLong("bank_login"), row.getLong("addr")));
        // Account type "1" is stored as "normal" and the two flags as "true"/"false". The CNAPS
        // and SWIFT values are copied, accno_search_limit is "true", and acct_extra falls back to
        // its default "d".
        assertEquals(Map.of("bank_accType", "normal", "bank_isReceipt", "true", "bank_isNote", "false", "bank_cnap", "C1",
                "ACCT_BIC_CODE", "BIC1", "accno_search_limit", "true", "acct_extra", "d"), attrs("A1"));
        assertEquals(List.of("P1/PAY-P1"), children("A1"));

        // Saving A1 a second time updates the existing row; the count check below proves no second
        // account was inserted.
        service.save(acnt("A1", a -> {
            a.setAccName("N2");
            a.setAccType("2");
            a.setSwiftCode("BIC2");
            a.getProxy().get(0).setInquiryaccount("P2");
        }), true);
        assertEquals(1, QueryServiceHelper.query("aqap_bank_acnt", "id", null).size());
        assertEquals("N2", row("A1").getString("name"));
        Map<String, String> attrs = attrs("A1");
        // Still seven attributes, because changed values replace the stored ones instead of adding
        // rows. Type "2" is stored as is, unlike "1".
        assertEquals(7, attrs.size());
        assertEquals(List.of("2", "BIC2", "d"), List.of(attrs.get("bank_accType"), attrs.get("ACCT_BIC_CODE"), attrs.get("acct_extra")));
        // The mapping row is rewritten with child P2, while the reserve keeps PAY-P1 from the
        // unchanged pay account.
        assertEquals(List.of("P2/PAY-P1"), children("A1"));

        // update without a mapping table leaves the mapping as it is
        service.update(acnt("A1", a -> a.setAccName("N3")));
        assertEquals("N3", row("A1").getString("name"));
        assertEquals(List.of("P2/PAY-P1"), children("A1"));
    }

    @Test
    void saveRefusesUnknownReferencesAndMissingMandatoryItem() {
        // Each fault swaps one reference for an unknown value. The exception message must name
        // that value.
        List<Consumer<BankAcnt>> faults = List.of(a -> a.setBankVersionId("NO_BANK"), a -> a.setCurrency("XXX"), a -> a.setBankLoginId("NO_LOGIN"));
        List<String> names = List.of("NO_BANK", "XXX", "NO_LOGIN");
        for (int i = 0; i < faults.size(); i++) {
            BankAcnt a = acnt("A" + i, faults.get(i));
            Exception e = assertThrows(EBBaseException.class, () -> service.save(a, true));
            assertTrue(e.getMessage().contains(names.get(i)), e.getMessage());
        }
        // With strict on, the mandatory acct_must item is missing. The save must fail and must
        // leave neither an account row nor properties for A9.
        strict = true;
        Exception e = assertThrows(EBBaseException.class, () -> service.save(acnt("A9", "P1"), true));
        assertTrue(e.getMessage().contains("acct_must"), e.getMessage());
        assertFalse(QueryServiceHelper.exists("aqap_bank_acnt", null));
        assertTrue(attrs("A9").isEmpty());
    }

    @Test
    void currencies() {
        // While t_aqap_iso_currency is empty, the service returns the EB_CURRENCIES constant
        // instance itself.
        assertSame(BankAcntOpService.EB_CURRENCIES, service.getEbCurrencies());
        exec("insert into t_aqap_iso_currency (fid, fiso_code) values (1, 'usd'), (2, 'Eur')");
        // Once ISO rows exist, their codes come back upper-cased ("usd" becomes "USD") in
        // insertion order.
        assertEquals(List.of("USD", "EUR"), service.getEbCurrencies());

        exec("insert into t_aqap_bank_currency (fid, fbank_version, fnumber, fcustom_id) values (7012, 7001, 'USD', 'c1')");
        // The CNY row, stored with custom id admin, is accepted for customer c2. USD, stored for
        // c1, is accepted only for c1.
        assertTrue(service.currencySupportedByBankVersionID("CNY", "ACCT_BANK", "c2"));
        assertTrue(service.currencySupportedByBankVersionID("USD", "ACCT_BANK", "c1"));
        assertFalse(service.currencySupportedByBankVersionID("USD", "ACCT_BANK", "c2"));
    }

    @Test
    void foreignAccountsAndRegions() {
        // isForeignAccNo reads the country of a stored account. An account number with no row
        // counts as not foreign.
        exec("insert into t_aqap_bank_acnt (fid, fnumber, fcountry) values (1, 'F1', 'US')");
        assertTrue(service.isForeignAccNo("F1"));
        assertFalse(service.isForeignAccNo("NONE"));
        for (String country : new String[]{"USA", "美国"}) {
            assertTrue(service.isForeign(acnt("X", a -> a.setCountry(country))));
        }
        // CHN, the unknown code ZZ and a null country all count as domestic.
        for (String country : new String[]{"CHN", "ZZ", null}) {
            assertFalse(service.isForeign(acnt("X", a -> a.setCountry(country))));
        }

        // at home a like match on the city without its suffix, narrowed by the province
        assertEquals("202", service.match_admindivision(acnt("X", a -> { a.setCity("朝阳市"); a.setProvince("辽宁省"); })));
        // Without a province, or with one matching neither full name, the first 朝阳 row (201) is
        // chosen.
        assertEquals("201", service.match_admindivision(acnt("X", a -> a.setCity("朝阳市"))));
        assertEquals("201", service.match_admindivision(acnt("X", a -> { a.setCity("朝阳市"); a.setProvince("河北省"); })));
        // A domestic account uses a like match, so "Paris" hits "Paris Nord" (301) before the
        // exact row.
        assertEquals("301", service.match_admindivision(acnt("X", a -> a.setCity("Paris"))));
        // abroad an exact match
        assertEquals("302", service.match_admindivision(acnt("X", a -> { a.setCity("Paris"); a.setCountry("US"); })));
        // When no division matches, the service throws, and the message names the city.
        Exception e = assertThrows(EBBaseException.class, () -> service.match_admindivision(acnt("X", a -> a.setCity("Nowhere"))));
        assertTrue(e.getMessage().contains("Nowhere"));
    }
}
