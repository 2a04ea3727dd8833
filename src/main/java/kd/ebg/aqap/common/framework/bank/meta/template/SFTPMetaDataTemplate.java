/*
 * Supplies the metadata for a bank integration that exchanges files over SFTP. The first part is
 * version info carrying a concurrency limit read from configuration. The second is the ordered
 * list of login settings a user fills in. Each public entry point runs an inherited init method
 * (metaDataInit or baseConfigInit) before reading inherited fields such as bankShortName,
 * bankVersionID, host, port and charset. Subclasses extend the settings through hook methods that
 * return empty lists by default, and getBankLoginConfig gathers and tags them by kind.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.ConfigurationUtil;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataInfo;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class SFTPMetaDataTemplate extends BankMetaDataInfo implements BankMetaDataCollector {

    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        metaDataInit();
        // The key is the short name plus a fixed suffix, so a short name XYZ reads the setting
        // XYZ_concurrentCount.
        String concurrentCountKey = bankShortName + "_concurrentCount";
        // There are three outcomes: an absent or empty setting leaves 0, a numeric value such as
        // "4" gives 4, and any exception, including parseInt failing on "abc", gives 1.
        int concurrentCount = 0;
        try {
            String concurrentCountString = ConfigurationUtil.getString(concurrentCountKey);
            if (!StringUtils.isEmpty(concurrentCountString)) {
                concurrentCount = Integer.parseInt(concurrentCountString);
            }
        } catch (Exception e) {
            concurrentCount = 1;
        }
        // The version info copies the inherited descriptive fields as they stand after
        // metaDataInit, plus the concurrency count computed above.
        return BankVersionMetaInfo.builder().bankShortName(bankShortName).bankName(bankName)
                .bankVersionID(bankVersionID).bankVersionName(bankVersionName).description(description)
                .keyNames(keyNames).concurrentCount(concurrentCount).build();

    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // This runs before any hook, so whatever it prepares is in place when the base SFTP
        // settings read host, port and charset.
        baseConfigInit();
        // The result order is fixed: base SFTP settings, SFTP supplements, extra settings, then
        // PGP settings. Each group's type is set here, overwriting any type a hook assigned.
        List<BankLoginConfig> bankLoginConfig = new ArrayList<>(16);
        List<BankLoginConfig> configs;
        // Every hook must return a non-null list, because its result is iterated directly.
        configs = getBankLoginSftpWayConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.SFTP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getBankLoginSftpWaySupplement();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.SFTP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getBankLoginExtraConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.EXTRA_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getPgpConfigSupplement();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.PGP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        return bankLoginConfig;
    }

    /**
     * Extra SFTP login settings supplied by subclasses.
     *
     * @return additional SFTP settings, empty by default
     */
    public List<BankLoginConfig> getBankLoginSftpWaySupplement() {
        return Lists.newArrayList();
    }

    /**
     * Builds six fixed settings in display order: ip, exchangePort, charset, ftp_user_name,
     * ftp_password and ftp_cert_path. It then appends either the two default directory settings or
     * the subclass's custom ones.
     */
    public List<BankLoginConfig> getBankLoginSftpWayConfig() {
        // Lists.newArrayList yields a mutable ArrayList, which the later add and addAll calls rely
        // on. The port is constrained to integers up to 65535, the top of the TCP port range. The
        // ip, port and charset settings take their defaults from inherited fields, while user
        // name, password and certificate path start blank.
        List<BankLoginConfig> configs =
                Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig("ip", new MultiLangEnumBridge("SFTP\u670d\u52a1\u5668IP\u5730\u5740", "SFTPMetaDataTemplate_0", "ebg-aqap-common"),
                        new MultiLangEnumBridge("\u94f6\u884cSFTP\u670d\u52a1\u5668IP\u5730\u5740\uff0c\u94f6\u884c\u63d0\u4f9b", "SFTPMetaDataTemplate_1", "ebg-aqap-common"), host, false, false),
                        BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", new MultiLangEnumBridge("SFTP\u7aef\u53e3\u53f7", "SFTPMetaDataTemplate_2", "ebg-aqap-common"),
                                new MultiLangEnumBridge("\u5f00\u653e\u94f6\u4f01\u8bbf\u95ee\u7684SFTP\u7aef\u53e3\u53f7\uff0c\u8bf7\u786e\u4fdd\u94f6\u4f01\u53ef\u8bbf\u95ee", "SFTPMetaDataTemplate_3", "ebg-aqap-common"), port, false, false).set2Integer().set2MaxValueNum(65535),
                        BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("\u5b57\u7b26\u96c6", "SFTPMetaDataTemplate_4", "ebg-aqap-common"), charset, true, false),
                        BankLoginConfigUtil.getMlBankLoginConfig("ftp_user_name", new MultiLangEnumBridge("\u767b\u5f55SFTP\u670d\u52a1\u5668\u4f7f\u7528\u7684\u7528\u6237\u540d", "SFTPMetaDataTemplate_9", "ebg-aqap-common"), "", false, false),
                        BankLoginConfigUtil.getMlBankLoginConfig("ftp_password", new MultiLangEnumBridge("\u767b\u5f55SFTP\u670d\u52a1\u5668\u4f7f\u7528\u7684\u5bc6\u7801", "SFTPMetaDataTemplate_10", "ebg-aqap-common"), "", false, true, true),
                        BankLoginConfigUtil.getMlBankLoginConfig("ftp_cert_path", new MultiLangEnumBridge("SFTP\u8bc1\u4e66\u6587\u4ef6", "SFTPMetaDataTemplate_11", "ebg-aqap-common"), "", false, true, "upload")
                );
        // Default upload/download paths are used only when no custom directory settings are given
        List<BankLoginConfig> customDirConfigs = getCustomSftpDirConfig();
        // A null hook result is treated the same as an empty list.
        if (customDirConfigs == null || customDirConfigs.isEmpty()) {
            configs.add(
                    BankLoginConfigUtil.getMlBankLoginConfig("ftp_upload_path", new MultiLangEnumBridge("SFTP\u6587\u4ef6\u4e0a\u4f20\u8def\u5f84", "SFTPMetaDataTemplate_5", "ebg-aqap-common"),
                            new MultiLangEnumBridge("\u6587\u4ef6\u4e0a\u4f20\u8def\u5f84", "SFTPMetaDataTemplate_6", "ebg-aqap-common"), "/", false, false));
            configs.add(
                    BankLoginConfigUtil.getMlBankLoginConfig("ftp_download_path", new MultiLangEnumBridge("SFTP\u6587\u4ef6\u4e0b\u8f7d\u8def\u5f84", "SFTPMetaDataTemplate_7", "ebg-aqap-common"),
                            new MultiLangEnumBridge("\u6587\u4ef6\u4e0b\u8f7d\u8def\u5f84", "SFTPMetaDataTemplate_8", "ebg-aqap-common"), "/", false, false));
        } else {
            // Custom entries follow the fixed ones in the order the hook returns them.
            configs.addAll(customDirConfigs);
        }
        return configs;
    }

    /**
     * Custom SFTP directory settings replacing the default upload/download paths.
     *
     * @return custom directory settings, empty by default
     */
    public List<BankLoginConfig> getCustomSftpDirConfig() {
        return Lists.newArrayList();
    }

    @Override
    public List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        // Initializing first ensures bankVersionID is read afterwards. For example, a version ID
        // XYZ_DC gives the file name XYZ_DC_BankInfoExt.json, which the inherited
        // initBankVersionMetaExtInfo turns into the list.
        metaDataInit();
        String fileName = bankVersionID + "_BankInfoExt.json";
        return initBankVersionMetaExtInfo(fileName);
    }

    /**
     * Extra PGP settings supplied by subclasses.
     *
     * @return additional PGP settings, empty by default
     */
    public List<BankLoginConfig> getPgpConfigSupplement() {
        return Lists.newArrayList();
    }


    /**
     * Extra bank login settings supplied by subclasses.
     *
     * @return additional settings, empty by default
     */
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList();
    }

    /**
     * This method answers null, as getPropertyConfig does, so callers must handle null here,
     * unlike the sequence-ID methods, which return empty lists.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return null;
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public boolean showInJdy() {
        return false;
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return null;
    }
}
