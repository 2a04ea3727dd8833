/*
 * Defines two sample bank versions, one on the front-end template and one on the SFTP template,
 * fetches them through BankBundleManager and checks what they report: the concurrent count read
 * from a system property, one extension version, and the ordered login config items with their
 * types. The static switchedOn flag turns optional template hooks on partway through a test, and
 * reset restores it and the properties after each test.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BankMetaTemplatesTest {

    /**
     * Read by the hooks of both sample banks, so a test can change their answers between two
     * checks.
     */
    static boolean switchedOn;

    static BankLoginConfig item(String id) {
        return BankLoginConfigUtil.getMlBankLoginConfig(id, null, "", false, true);
    }

    public static class FbeBank extends FBEMetaDataTemplate {
        public void metaDataInit() {
            bankVersionID = "PROP_FBE";
            bankShortName = "PROPFBE";
        }

        public void baseConfigInit() {
            host = "127.0.0.1";
            port = "7001";
            protocol = "http";
            charset = "gbk";
        }

        public List<BankLoginConfig> getBasicConfigSupplement() {
            return Lists.newArrayList(item("proxyHost"), item("leaseNum"));
        }

        public List<BankLoginConfig> getBankLoginExtraConfig() {
            // setType is called here, yet the expected list shows extra as extra_config, so the
            // type the framework assigns to extra items is what ends up in the list.
            return Lists.newArrayList(item("extra").setType("base_config"));
        }

        public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
            return Lists.newArrayList(item("receipt"));
        }

        /**
         * These two hooks decide whether the exclusive items and the receipt-achieve-way items
         * appear in the login config list.
         */
        public boolean isSupportExclusiveBankLogin() {
            return switchedOn;
        }

        public boolean showAchieveWay() {
            return switchedOn;
        }
    }

    public static class SftpBank extends SFTPMetaDataTemplate {
        public void metaDataInit() {
            bankVersionID = "PROP_SFTP";
            bankShortName = "PROPSFTP";
        }

        public void baseConfigInit() {
            host = "127.0.0.1";
            port = "22";
        }

        public List<BankLoginConfig> getCustomSftpDirConfig() {
            // Returning null keeps the default upload and download path items; a list replaces
            // them, as the second check in sftpBank shows.
            return switchedOn ? Lists.newArrayList(item("ftp_in_path")) : null;
        }

        public List<BankLoginConfig> getPgpConfigSupplement() {
            return Lists.newArrayList(item("pgp"));
        }
    }

    @AfterEach
    void reset() {
        switchedOn = false;
        // System properties are JVM-wide, so clearing them keeps metaInfo's starting expectation
        // of 0 valid for the other test.
        System.clearProperty("PROPFBE_concurrentCount");
        System.clearProperty("PROPSFTP_concurrentCount");
    }

    static String ids(List<BankLoginConfig> configs) {
        // Renders items as id:type pairs joined by commas, so a single string comparison checks
        // both order and type.
        return configs.stream().map(c -> c.getKey().getBankConfigId() + ":" + c.getType()).collect(Collectors.joining(","));
    }

    static void metaInfo(BankMetaDataCollector bank, String shortName, String extVersion) {
        assertEquals(0, bank.getBankVersionMetaInfo().getConcurrentCount());
        System.setProperty(shortName + "_concurrentCount", "4");
        assertEquals(4, bank.getBankVersionMetaInfo().getConcurrentCount());
        // A value that is not a number is expected to give 1, not an error.
        System.setProperty(shortName + "_concurrentCount", "four");
        BankVersionMetaInfo info = bank.getBankVersionMetaInfo();
        assertEquals(1, info.getConcurrentCount());
        assertEquals(shortName, info.getBankShortName());
        // Exactly one extension version is expected, reporting a concurrent count of 3 while the
        // main version reports 1.
        List<BankVersionMetaInfo> ext = bank.getBankVersionExtMetaInfos();
        assertEquals(1, ext.size());
        assertEquals(extVersion, ext.get(0).getBankVersionID());
        assertEquals(3, ext.get(0).getConcurrentCount());
    }

    @Test
    void frontEndBank() {
        BankMetaDataCollector bank = BankBundleManager.getInstance().getBankVersionInfo("PROP_FBE");
        metaInfo(bank, "PROPFBE", "PROP_FBE_2");
        // Loading extension info from the PROP_NONE file name is expected to give an empty list.
        assertEquals(0, ((FbeBank) bank).initBankVersionMetaExtInfo("PROP_NONE_BankInfoExt.json").size());
        assertNull(BankBundleManager.getInstance().getBankVersionInfo("PROP_NONE"));
        // leaseNum is expected before proxyHost, although the supplement returns them the other
        // way round.
        String base = "ip:base_config,exchangePort:base_config,exchangeProtocol:base_config,timeout:base_config,"
                + "charset:base_config,leaseNum:base_config,proxyHost:base_config,extra:extra_config,";
        assertEquals(base + "receipt:receipt_config", ids(bank.getBankLoginConfig()));
        switchedOn = true;
        // With the switch on, the exclusive items and then the receipt-achieve-way items appear
        // between the extra item and the receipt item.
        assertEquals(base + "exclusive:exclusive_config,business_type:exclusive_config,master_number:exclusive_config,"
                + "receipt_achieve_way:receipt_achieveway_config,bank_ftp_ip:receipt_achieveway_config,"
                + "bank_ftp_port:receipt_achieveway_config,ftp_path:receipt_achieveway_config,"
                + "ftp_user_name:receipt_achieveway_config,ftp_password:receipt_achieveway_config,"
                + "ftp_cert_path:receipt_achieveway_config,front_proxy_ip:receipt_achieveway_config,"
                + "front_proxy_port:receipt_achieveway_config,front_proxy_path:receipt_achieveway_config,"
                + "receipt:receipt_config", ids(bank.getBankLoginConfig()));
    }

    @Test
    void sftpBank() {
        BankMetaDataCollector bank = BankBundleManager.getInstance().getBankVersionInfo("PROP_SFTP");
        metaInfo(bank, "PROPSFTP", "PROP_SFTP_2");
        String fixed = "ip:sftp_config,exchangePort:sftp_config,charset:sftp_config,ftp_user_name:sftp_config,"
                + "ftp_password:sftp_config,ftp_cert_path:sftp_config,";
        assertEquals(fixed + "ftp_upload_path:sftp_config,ftp_download_path:sftp_config,pgp:pgp_config",
                ids(bank.getBankLoginConfig()));
        switchedOn = true;
        // The custom directory item takes the place of both default path items.
        assertEquals(fixed + "ftp_in_path:sftp_config,pgp:pgp_config", ids(bank.getBankLoginConfig()));
    }
}
