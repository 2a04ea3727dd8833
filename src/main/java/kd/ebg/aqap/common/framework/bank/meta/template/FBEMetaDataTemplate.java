/*
 * Base class for front-end bank integrations that turns inherited fields into version metadata and
 * a typed list of login configuration entries. getBankVersionMetaInfo and
 * getBankVersionExtMetaInfos call metaDataInit first, then read either a per-bank concurrency
 * setting or a JSON file named after the version ID. getBankLoginConfig calls baseConfigInit, then
 * collects entries from a fixed sequence of overridable hook methods and tags each group with a
 * MetaDataConfigType name. Only the base group is sorted, using sortMap. Subclasses add entries by
 * overriding hooks, most of which return empty lists by default.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.util.ConfigurationUtil;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.common.framework.bank.meta.BankVersionMetaInfo;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @Description 前置机接入银行需要继承并实现该类，将银行的核心参数进行注册。
 */
public abstract class FBEMetaDataTemplate extends BaseMetaDataTemplate {

    /**
     * Rank of each base-config id, used by the comparator in getBankLoginConfig; lower ranks come
     * first.
     */
    public static final Map<String, Integer> sortMap = new HashMap<>(8);

    static {
        sortMap.put("ip", 1);
        sortMap.put("exchangePort", 2);
        sortMap.put("signPort", 3);
        sortMap.put("exchangeUri", 4);
        sortMap.put("signUri", 5);
        sortMap.put("uri", 6);
        sortMap.put("exchangeProtocol", 7);
        sortMap.put("signProtocol", 8);
        sortMap.put("timeout", 9);
        sortMap.put("charset", 10);
        sortMap.put("leaseNum", 11);
        sortMap.put("receipt_leaseNum", 12);
        sortMap.put("note_leaseNum", 13);
        // HashMap accepts a null key, and the comparator falls back to it for any id not listed
        // here. For example, a supplementary id "proxyHost" gets rank 999 and lands after
        // "note_leaseNum" (13).
        sortMap.put(null, 999);
    }

    /**
     * Same text as the id ranked 6 in sortMap.
     */
    public static final String URI_LOWER_CASE = "uri";


    @Override
    public BankVersionMetaInfo getBankVersionMetaInfo() {
        metaDataInit();
        // The setting key is derived from the short name; for a short name of ABC it is
        // ABC_concurrentCount.
        String concurrentCountKey = bankShortName + "_concurrentCount";
        // Stays 0 when the setting is absent or empty.
        int concurrentCount = 0;
        try {
            String concurrentCountString = ConfigurationUtil.getString(concurrentCountKey);
            if (!StringUtils.isEmpty(concurrentCountString))
                concurrentCount = Integer.parseInt(concurrentCountString);
        } catch (Exception e) {
            // Any failure in lookup or parsing, such as the value "two", yields 1. So a malformed
            // value gives 1 while a missing one gives 0.
            concurrentCount = 1;
        }

        // All fields except concurrentCount come straight from the inherited state populated by
        // metaDataInit.
        return BankVersionMetaInfo.builder()
                .bankShortName(bankShortName)
                .bankName(bankName)
                .bankVersionID(bankVersionID)
                .bankVersionName(bankVersionName)
                .description(description)
                .keyNames(keyNames)
                .concurrentCount(concurrentCount)
                .build();
    }

    @Override
    public List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        metaDataInit();
        // For a version ID of V1 the file name is V1_BankInfoExt.json; locating and parsing it is
        // left to the inherited initBankVersionMetaExtInfo.
        String fileName = bankVersionID + "_BankInfoExt.json";

        return initBankVersionMetaExtInfo(fileName);
    }

    /**
     * 获取前置机的银行配置信息，基础配置按 sortMap 排序
     *
     * @return 配置列表
     */
    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Runs before any hook, because getBankFrontConfig reads inherited fields such as host,
        // port, protocol, timeout and charset directly.
        baseConfigInit();
        // The capacity is only a starting hint; the list grows as each group is appended.
        List<BankLoginConfig> bankLoginConfig = new ArrayList<>(1);
        List<BankLoginConfig> configs = getBankFrontConfig();
        for (BankLoginConfig config : configs) {
            // setType overwrites whatever type a hook gave its entries, so the group a hook
            // belongs to decides the tag.
            config.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getConcurrencyConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        // Supplementary base entries join the same group and are sorted together with the
        // front-machine and concurrency entries.
        configs = getBasicConfigSupplement();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        bankLoginConfig
                .sort(Comparator.comparingInt(a -> sortMap.get(sortMap.containsKey(a.getKey().getBankConfigId()) ? a.getKey().getBankConfigId() : null)));
        configs = getBankLoginBanksConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.BANKS_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getPgpConfigSupplement();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.PGP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getFrontProxyConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.PROXY_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getBankLoginExtraConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.EXTRA_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        configs = getAttachmentSFTPConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.ATTACHMENT_SFTP_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        // The exclusive group is appended only when a subclass overrides
        // isSupportExclusiveBankLogin to return true.
        if (isSupportExclusiveBankLogin()) {
            configs = getBankLoginExclusiveConfig();
            for (BankLoginConfig config : configs) {
                config.setType(MetaDataConfigType.EXCLUSIVE_CONFIG.getName());
            }
            bankLoginConfig.addAll(configs);
        }

        // showAchieveWay is inherited and decides whether the receipt acquisition group appears.
        if (showAchieveWay()) {
            configs = getBankLoginReceiptAchieveWayConfig();
            for (BankLoginConfig config : configs) {
                config.setType(MetaDataConfigType.RECEIPT_ACHIEVEWAY_CONFIG.getName());
            }
            bankLoginConfig.addAll(configs);
        }
        // The receipt base group is always appended last, whatever the conditions above returned.
        configs = getBankLoginReceiptBaseConfig();
        for (BankLoginConfig config : configs) {
            config.setType(MetaDataConfigType.RECEIPT_CONFIG.getName());
        }
        bankLoginConfig.addAll(configs);
        return bankLoginConfig;
    }

    /**
     * Hook for attachment SFTP entries; returns an empty list by default, and its entries are
     * tagged ATTACHMENT_SFTP_CONFIG.
     */
    public List<BankLoginConfig> getAttachmentSFTPConfig() {
        return Lists.newArrayList();
    }

    /**
     * 获取银行业务处理相关实现
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // The default returns null rather than an empty list, so callers relying on this default
        // must handle null.
        return null;
    }

    @SdkDeprecated
    public List<BankLoginConfig> getBankFrontConfig() {
        // Produces the ids ip, exchangePort, exchangeProtocol, timeout and charset, ranked 1, 2,
        // 7, 9 and 10 in sortMap. The port is an integer capped at 65535. protocol and charset are
        // upper-cased, so a null value there throws NullPointerException. The timeout label states
        // minutes, and its value is the inherited timeout converted to text.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("ip", getMlIpName(), getMlIpDesc(), host, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangePort", getMlPortName(), getMlPortDesc(), port, false, false)
                        .set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", getMlExProtocolName(), protocol.toUpperCase(),
                        isProtocolReadonly, false),
                BankLoginConfigUtil.getMlBankLoginConfig("timeout",
                        new MultiLangEnumBridge("超时设置(单位：分钟)", "FBEMetaDataTemplate_0", "ebg-aqap-common"),
                        String.valueOf(timeout), false, false).set2Integer(),
                BankLoginConfigUtil.getMlBankLoginConfig("charset", new MultiLangEnumBridge("字符集", "FBEMetaDataTemplate_1", "ebg-aqap-common"), charset.toUpperCase(), true, false)
        );
    }

    @SdkDeprecated
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Proxy hook; entries are tagged PROXY_CONFIG and added after the sort, so their order is
        // kept.
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getBasicConfigSupplement() {
        // Entries with ids leaseNum, receipt_leaseNum or note_leaseNum take ranks 11 to 13 after
        // sorting; any other id goes to the end of the base group.
        return Lists.newArrayList();
    }

    public List<BankLoginConfig> getPgpConfigSupplement() {
        // PGP hook; entries are tagged PGP_CONFIG and are not sorted.
        return Lists.newArrayList();
    }


    /**
     * 回单获取方式及其SFTP、前置机代理程序的相关配置
     *
     * @return 配置列表
     */
    public List<BankLoginConfig> getBankLoginReceiptAchieveWayConfig() {
        // The first entry chooses between "bank_login" and "sftp", defaulting to "bank_login". It
        // is followed by the SFTP server fields and then the front-proxy fields. Both port fields
        // are integers capped at 65535. This list is used only when showAchieveWay returns true.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("receipt_achieve_way", new MultiLangEnumBridge("回单获取方式", "FBEMetaDataTemplate_4", "ebg-aqap-common"),
                        new MultiLangEnumBridge("1.通过前置机代理程序获取，前置机代理程序须部署在银行推送文件所在的服务器上；" +
                                " 2.如果银行提供公网sftp服务，可以通过远程sftp获取", "FBEMetaDataTemplate_5", "ebg-aqap-common"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge("bank_login", "", null),
                                new MultiLangEnumBridge("sftp", "", null)),
                        "bank_login", false, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("bank_ftp_ip", new MultiLangEnumBridge("银行SFTP服务器IP地址", "FBEMetaDataTemplate_6", "ebg-aqap-common"),
                        new MultiLangEnumBridge("银行SFTP服务器IP地址。如测试连接失败，在回单程序服务器上安装winscp，再测试连接，具体参考文档。", "FBEMetaDataTemplate_7", "ebg-aqap-common"),
                        "", false, true, false),
                BankLoginConfigUtil.getMlBankLoginConfig("bank_ftp_port", new MultiLangEnumBridge("银行SFTP端口号","FBEMetaDataTemplate_8","ebg-aqap-common") , "", false,
                        true).set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_path", new MultiLangEnumBridge("银行SFTP文件保存子路径", "FBEMetaDataTemplate_9", "ebg-aqap-common"),
                        new MultiLangEnumBridge("一般银行使用SFTP传输文件时默认为空即可，如果填入则使用分隔符/，例如：/download。","FBEMetaDataTemplate_10","ebg-aqap-common")
                        , "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_user_name", new MultiLangEnumBridge("登录SFTP服务器使用的用户名。", "FBEMetaDataTemplate_11", "ebg-aqap-common"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_password", new MultiLangEnumBridge("登录SFTP服务器使用的密码。","FBEMetaDataTemplate_12","ebg-aqap-common") , "", false,
                        true),
                BankLoginConfigUtil.getMlBankLoginConfig("ftp_cert_path", new MultiLangEnumBridge("SFTP本机证书文件路径。","FBEMetaDataTemplate_13","ebg-aqap-common") , "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("front_proxy_ip", new MultiLangEnumBridge("前置机代理程序IP", "FBEMetaDataTemplate_14", "ebg-aqap-common"),
                        new MultiLangEnumBridge("前置机代理程序IP", "FBEMetaDataTemplate_14","ebg-aqap-common") , "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("front_proxy_port", new MultiLangEnumBridge("前置机代理程序端口号","FBEMetaDataTemplate_15","ebg-aqap-common") ,
                        new MultiLangEnumBridge("前置机代理程序端口号", "FBEMetaDataTemplate_15","ebg-aqap-common"), "",
                        false, true).set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("front_proxy_path", new MultiLangEnumBridge("文件保存路径", "FBEMetaDataTemplate_16", "ebg-aqap-common"),
                        new MultiLangEnumBridge("银行把回单文件推送到的目录。","FBEMetaDataTemplate_17","ebg-aqap-common") , "", false,
                        true)
        );
    }


    public List<BankLoginConfig> getBankLoginExtraConfig() { //扩展自定义一些配置
        return Lists.newArrayList();
    }


    /**
     * Hook for receipt base entries; the returned entries are always included, tagged
     * RECEIPT_CONFIG.
     */
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        return Lists.newArrayList();
    }

    /**
     * 专属前置机相关配置
     *
     * @return 配置列表
     */
    public List<BankLoginConfig> getBankLoginExclusiveConfig() {
        // The "exclusive" entry maps the labels 否/是 to the values "false"/"true" and defaults to
        // "false". business_type offers five labels with no separate value list and an empty
        // default. master_number is switched to multi-select input.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("exclusive",
                        new MultiLangEnumBridge("设为专属前置机", "FBEMetaDataTemplate_25", "ebg-aqap-common"),
                        new MultiLangEnumBridge("同一银行账号存在多前置机前提下可配置，否则无需配置。启用为专属前置机则不能直接关联银行账号，银行账号需要通过主前置机配置即可。", "FBEMetaDataTemplate_26", "ebg-aqap-common"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge("否", "FBEMetaDataTemplate_27", "ebg-aqap-common"),
                                new MultiLangEnumBridge("是", "FBEMetaDataTemplate_28", "ebg-aqap-common")),
                        Lists.newArrayList("false", "true"),
                        "false", false, false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("business_type",
                        new MultiLangEnumBridge("专属前置机业务类型", "FBEMetaDataTemplate_29", "ebg-aqap-common"),
                        new MultiLangEnumBridge("设置专属前置机业务类型，则当前专属前置机只能处理专属前置机业务类型的业务，比如仅支付专属业务只能通过该前置机处理支付类交易以及查询支付交易结果。", "FBEMetaDataTemplate_20","ebg-aqap-common") ,
                        Lists.newArrayList(
                                new MultiLangEnumBridge("仅支付", "FBEMetaDataTemplate_30", "ebg-aqap-common"),
                                new MultiLangEnumBridge("仅查询余额", "FBEMetaDataTemplate_31", "ebg-aqap-common"),
                                new MultiLangEnumBridge("仅查询交易明细", "FBEMetaDataTemplate_32", "ebg-aqap-common"),
                                new MultiLangEnumBridge("仅电票", "FBEMetaDataTemplate_33", "ebg-aqap-common"),
                                new MultiLangEnumBridge("仅信用证", "FBEMetaDataTemplate_34", "ebg-aqap-common")),
                        "", false, true, false),
                BankLoginConfigUtil.getMlBankLoginConfig("master_number", new MultiLangEnumBridge("所属主前置机编号", "FBEMetaDataTemplate_21", "ebg-aqap-common"),
                        new MultiLangEnumBridge("必须存在主前置机前提下方可启用为专属前置机，主前置机为当前银行版本下非专属前置机。","FBEMetaDataTemplate_22","ebg-aqap-common") , "", false, true, false)
                        .set2InputType(ConfigInputType.MUL_SELECT.getInputType())
        );
    }

    /**
     * 能否配置专属前置机，默认不支持，支持的版本可重写该方法
     *
     * @return 是否支持
     */
    public boolean isSupportExclusiveBankLogin() {
        // Because of this default, getBankLoginConfig never calls getBankLoginExclusiveConfig
        // unless a subclass returns true.
        return false;
    }


    @SdkDeprecated
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Entries are tagged BANKS_CONFIG and appended after the base-group sort.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // No batch sequence ID creators by default.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // No detail sequence ID creators by default.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns null by default; callers must handle the absence of a property config.
        return null;
    }

    @Override
    public boolean showInJdy() {
        // Versions built on this template report false here unless a subclass overrides it.
        return false;
    }

}
