/*
 * Declares the system-wide configuration group under the ID "common_business" as a set of static
 * PropertyConfigItem definitions. Each definition is built once when the class loads and carries a
 * key, multilingual name and description, allowed values with their labels, a default, a type
 * group and sometimes a value checker. getAllPropertyConfigItems hands all of them to the property
 * framework. The static accessors at the end read each item's current value, and several of them
 * fall back to a fixed answer and log the error when the read fails. Option lists, defaults and
 * checkers without a qualifier come from the PropertyConfig interface.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

@Component
public class SystemPropertyConfig implements PropertyConfig {

    /**
     * Shared by the static accessors below to log read failures; not every accessor logs.
     */
    static EBGLogger logger = EBGLogger.getInstance().getLogger(SystemPropertyConfig.class);

    /**
     * Must stay equal to the literal "MATCHING" used as a source value of ACCESS_MATCHING_METHOD,
     * because isMatchingMode compares the stored value against this constant.
     */
    public static final String METHOD_MATCHING = "MATCHING";

    public static final String METHOD_FILTERING = "FILTERING";

    /**
     * Boolean switch in the payment group, defaulting to false, with trueFalseChecker validating
     * input; isSftpPoolEnabled reads it and returns false when the read fails.
     */
    public static final PropertyConfigItem SFTP_POOL_ENABLED = PropertyConfigItem.builder()
            .key("sftp_pool_enabled").mlName(new MultiLangEnumBridge(
                    "是否启用SFTP连接池",
                    "SystemPropertyConfig_70",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "设置为是时，影响范围如下：1，使用sftp的外资银行的连接方式；2，使用SFTP提供电子回单的银行的连接方式。",
                    "SystemPropertyConfig_71",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "（1）是：启用SFTP连接池，SFTP连接将通过连接池管理，提升文件上传及下载性能。",
                    "SystemPropertyConfig_72",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "（2）否：不启用SFTP连接池，每次操作创建新的SFTP连接，操作完成后断开。默认选项。",
                    "SystemPropertyConfig_73",
                    "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .checkers(Lists.newArrayList(trueFalseChecker)).build();


    /**
     * Private, so other classes reach it only through isOpenReceiveAccountModifyFlag or the list
     * from getAllPropertyConfigItems. It has no checker, unlike the other true/false items. This
     * class only stores the flag, and the account-trimming rule in its description is not applied
     * here.
     */
    private static final PropertyConfigItem IS_RECEIVE_ACCOUNT_CAN_MODIFY= PropertyConfigItem.builder()
            .key("IS_RECEIVE_ACCOUNT_CAN_MODIFY")
            .mlName(new MultiLangEnumBridge(
                    "收款账户为汇丰香港则调整",
                    "SystemPropertyConfig_60",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "（1）是",
                    "SystemPropertyConfig_62",
                    "ebg-aqap-common"),new MultiLangEnumBridge(
                    "（2）否，默认选项。",
                    "SystemPropertyConfig_63",
                    "ebg-aqap-common"),new MultiLangEnumBridge(
                    "收款账户为汇丰香港则调整。主要适用于非大陆人民币支付业务场景下。",
                    "SystemPropertyConfig_64",
                    "ebg-aqap-common"),new MultiLangEnumBridge(
                    "当此参数选择为是时，所有通过银企非中国大陆人民币付款时，当遇到收款账户为汇丰香港时将对账户进行处理，" +
                            "规则如下：当原始账户为【数字+SA/CU+币种】，则将账户调整为【数字】。" +
                            "例如2020001SAHKD，则将账户调整成2020001。",
                    "SystemPropertyConfig_65",
                    "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true).build();

    /**
     * On/off switch, default off; minValueNum and maxValueNum of 1 allow exactly one selected
     * value. No accessor in this class reads it; it is exposed only through
     * getAllPropertyConfigItems.
     */
    public static final PropertyConfigItem SUBMIT_PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("submit_payment_allow")
            .mlName(new MultiLangEnumBridge(
                    "补偿提交银行付款开关",
                    "SystemPropertyConfig_35",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "补偿提交银行付款开关，目前银企付款提交请求是在付款提交时执行线程池请求。提交付款业务正常执行，无需关注该参数。",
                    "SystemPropertyConfig_38",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "如遇到银企付款一直卡在打包处理中时，可尝试开启该参数，等待系统执行。",
                    "SystemPropertyConfig_39",
                    "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker)).build();

    /**
     * On/off switch, default off, single value. Its description warns that turning it on gives
     * payments their own lock resource and makes per-bank call-interval settings stop applying, so
     * changing it alters request pacing beyond this class.
     */
    public static final PropertyConfigItem BANK_PAYMENT_CHANNEL = PropertyConfigItem.builder()
            .key("bank_payment_channel")
            .mlName(new MultiLangEnumBridge(
                    "提交银行付款独立通道开关",
                    "SystemPropertyConfig_37",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "提交银行付款独立通道开关，目前银企业务请求，查询余额、明细、提交付款，付款状态查询等业务，共同使用一个锁资源，每次请求是按照执行情况，检查是否需要锁定资源，执行下一次请求。",
                    "SystemPropertyConfig_42",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "如果开启该参数，则将付款业务独立一个锁资源，不再和查询使用同一个锁资源。保障付款提交执行速率。",
                    "SystemPropertyConfig_43",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "注：因资源锁能力依赖银行前置机/服务能力，如现有业务量非常大，请和银行沟通加强银行的并发能力，保障业务提交。该参数调整为开启后，则各银行参数配置内的接口调用时间间隔失效。请谨慎修改。",
                    "SystemPropertyConfig_44",
                    "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker)).build();

    /**
     * Default on, so payments stay open unless an administrator turns this off; allowPay reads it
     * and treats read failures as open.
     */
    public static final PropertyConfigItem PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("payment_allow")
            .mlName(new MultiLangEnumBridge("支付通道开关",
                    "SystemPropertyConfig_0",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时，支付通道开放。配置为'关'时，支付通道关闭。",
                    "SystemPropertyConfig_1",
                    "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker)).build();


    /**
     * Counterpart of PAYMENT_ALLOW for every non-payment request; allowOtherBiz reads it with the
     * same fail-open behaviour.
     */
    public static final PropertyConfigItem NOT_PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("not_payment_allow")
            .mlName(new MultiLangEnumBridge("非支付通道开关",
                    "SystemPropertyConfig_2",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时，其他通道开放。配置为'关'时，其他通道关闭。",
                    "SystemPropertyConfig_3",
                    "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .build();


    /**
     * Default off and read by isDatacenterCheckOpen. When on, requests are meant to be checked
     * against DATACENTER_LIST, so turning it on with an empty list leaves no allowed data center.
     */
    public static final PropertyConfigItem DATECENTER_CHECK = PropertyConfigItem.builder()
            .key("datecenter_check")
            .mlName(new MultiLangEnumBridge("数据中心校验",
                    "SystemPropertyConfig_4",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时，校验请求的数据中心来源；配置为'关'时，不校验。",
                    "SystemPropertyConfig_5",
                    "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();


    /**
     * Positional pairing: the first label (whitelist) goes with "MATCHING" and the second
     * (blacklist) with "FILTERING". The default "FILTERING" makes isMatchingMode return false on a
     * fresh configuration.
     */
    public static final PropertyConfigItem ACCESS_MATCHING_METHOD = PropertyConfigItem.builder()
            .key("access_matching_method")
            .mlName(new MultiLangEnumBridge("过滤IP的规则",
                    "SystemPropertyConfig_6",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "过滤IP的规则，白名单表示仅列表中的IP可以访问，黑名单表示列表中的IP不可以访问。",
                    "SystemPropertyConfig_7",
                    "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge(
                            "白名单",
                            "SystemPropertyConfig_8",
                            "ebg-aqap-common"),
                    new MultiLangEnumBridge(
                            "黑名单",
                            "SystemPropertyConfig_9",
                            "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("MATCHING", "FILTERING"))
            .defaultValues(Lists.newArrayList("FILTERING"))
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Free-text area with zero to 255 entries and not mandatory. Its description allows ';' or
     * line breaks as separators plus '*' and range patterns, but this class does no parsing;
     * getConfigIpList only drops empty entries.
     */
    public static final PropertyConfigItem ACCESS_MATCHING_LIST = PropertyConfigItem.builder()
            .key("access_matching_list")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("过滤IP列表",
                    "SystemPropertyConfig_10",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "设置要过滤使用的IP地址，如果要输入多个IP请用;或者换行。支持* 匹配，例如：192.168.*.1，如果要匹配区间，可以 172.17.5-6.31。",
                    "SystemPropertyConfig_11",
                    "ebg-aqap-common")))
            .minValueNum(0)
            .maxValueNum(255)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();
    /**
     * Free-text list of allowed data center IDs, zero to 255 entries, not mandatory;
     * getDatacenterList returns it unfiltered.
     */
    public static final PropertyConfigItem DATACENTER_LIST = PropertyConfigItem.builder()
            .key("datacenter_list")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("允许的数据中心列表（账套id）。",
                    "SystemPropertyConfig_12",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "在列表中的数据中心才允许做业务，多个请换行。",
                    "SystemPropertyConfig_13",
                    "ebg-aqap-common")))
            .minValueNum(0)
            .maxValueNum(255)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();


    /**
     * Values are seconds and line up by position with the labels: "10" to 10 seconds, "30" to 30
     * seconds, "60" to 1 minute, "180" to 3 minutes. The default "60" matches the fallback in
     * getQueryPayTimeLimit, so a failed read and an untouched setting give the same interval.
     */
    public static final PropertyConfigItem QUERY_PAY_TIME_LIMIT = PropertyConfigItem.builder()
            .key("QUERY_PAY_TIME_LIMIT")
            .inputType(ConfigInputType.SELECT.name())
            .mlName(new MultiLangEnumBridge("同步付款状态最小间隔时长。",
                    "SystemPropertyConfig_14",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "同步付款状态最小间隔时长，可选值范围‘10秒，30秒，1分钟，3分钟’，默认1分钟。",
                    "SystemPropertyConfig_15",
                    "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("10", "30", "60", "180"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("10秒",
                            "SystemPropertyConfig_16",
                            "ebg-aqap-common"),
                    new MultiLangEnumBridge("30秒",
                            "SystemPropertyConfig_17",
                            "ebg-aqap-common"),
                    new MultiLangEnumBridge("1分钟",
                            "SystemPropertyConfig_18",
                            "ebg-aqap-common"),
                    new MultiLangEnumBridge("3分钟",
                            "SystemPropertyConfig_19",
                            "ebg-aqap-common")
            ))
            .defaultValues(Lists.newArrayList("60"))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * Uses the false-first option order (falseTrueEN with mlFalseTrueCN) but still defaults to
     * false. isOpenQueryPayWithKdFlag reads it without catching exceptions.
     */
    public static final PropertyConfigItem QUERY_PAY_NEED_KD_FLAG_CHECK = PropertyConfigItem.builder()
            .key("QUERY_PAY_NEED_KD_FLAG_CHECK")
            .inputType(ConfigInputType.SELECT.name())
            .mlName(new MultiLangEnumBridge("付款单是否依靠交易流水进行二次确认",
                    "SystemPropertyConfig_40",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "只影响非并笔付款，并笔付款不受本参数控制。在同步付款状态时，检查数据库中是否存在相同对账码的交易明细，如存在则更新为交易成功并且需要打上人工修改的标识，" +
                            "并且需要把更新的原因输出返回到银企返回：存在交易明细（流水号xxx），银企自动/手工更新为交易成功。",
                    "SystemPropertyConfig_41",
                    "ebg-aqap-common")))
            .sourceValues(falseTrueEN)
            .mlSourceNames(mlFalseTrueCN)
            .defaultValues(defaultFalse)
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * Logging switch in the log group, default on, single value required; no accessor in this
     * class reads it.
     */
    public static final PropertyConfigItem OPEN_QUERY_PAY_LOG = PropertyConfigItem.builder()
            .key("OPEN_QUERY_PAY_LOG")
            .mlName(new MultiLangEnumBridge("是否记录付款状态查询日志",
                    "SystemPropertyConfig_23",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "是否记录付款状态查询日志，默认记录日志，开启记录日志时，可以马上生效记录日志。",
                    "SystemPropertyConfig_24",
                    "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();


    /**
     * Same shape as OPEN_QUERY_PAY_LOG: default on, single value, log group; exposed only through
     * getAllPropertyConfigItems.
     */
    public static final PropertyConfigItem OPEN_QUERY_PNOTE_DETAIL_LOG = PropertyConfigItem.builder()
            .key("OPEN_QUERY_PNOTE_DETAIL_LOG")
            .mlName(new MultiLangEnumBridge("是否记录待签收票据查询日志",
                    "SystemPropertyConfig_50",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "是否记录待签收票据查询日志，默认记录日志，开启记录日志时，可以马上生效记录日志。",
                    "SystemPropertyConfig_51",
                    "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();


    public static final PropertyConfigItem OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG = PropertyConfigItem.builder()
            .key("OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG")
            .mlName(new MultiLangEnumBridge("是否记录在手票据查询日志",
                    "SystemPropertyConfig_52",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "是否记录在手票据查询日志，默认记录日志，开启记录日志时，可以马上生效记录日志。",
                    "SystemPropertyConfig_53",
                    "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();


    /**
     * Proxy-group switch, default off. Its description says enabling it requires a username,
     * password, key and vector to be maintained, and none of them are defined in this class.
     */
    public static final PropertyConfigItem OPEN_PROXY_AUTHOR = PropertyConfigItem.builder()
            .key("OPEN_PROXY_AUTHOR")
            .mlName(new MultiLangEnumBridge("代理程序是否开启鉴权",
                    "SystemPropertyConfig_25",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "代理程序是否开启鉴权，默认不鉴权。开启时，访问代理程序需要登录并且对数据加密（部分银行支持，需要联系研发），需要维护用户名、密码、秘钥、向量。",
                    "SystemPropertyConfig_26",
                    "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .mustInput(true)
            .type(BusinessPropertyConfigType.PROXY_PARAM.getName()).build();

    /**
     * Only "128" and "256" are offered, default "256", paired by position with the two labels. No
     * min/max or checker is set, so the select list alone limits the input.
     */
    public static final PropertyConfigItem AES_KEY_SIZE = PropertyConfigItem.builder()
            .key("AES_KEY_SIZE")
            .mlName(new MultiLangEnumBridge("AES加密算法密钥长度",
                    "SystemPropertyConfig_27",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "支持AES加密算法密钥长度为128位和256位。",
                    "SystemPropertyConfig_28",
                    "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("128位",
                            "SystemPropertyConfig_29",
                            "ebg-aqap-common"),
                    new MultiLangEnumBridge("256位",
                            "SystemPropertyConfig_30",
                            "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("128", "256"))
            .defaultValues(Lists.newArrayList("256"))
            .mustInput(true)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName()).build();

    /**
     * An integer input, so here minValueNum 2 and maxValueNum 60 bound the number itself and match
     * the 2–60 second range in the description; the default is "2". getConnectTimeout returns it
     * without a fallback.
     */
    public static final PropertyConfigItem CONNECT_WAIT_TIMEOUT = PropertyConfigItem.builder()
            .key("CONNECT_WAIT_TIMEOUT")
            .inputType(ConfigInputType.INTEGER.name())
            .mlName(new MultiLangEnumBridge("网络连接超时时间范围",
                    "SystemPropertyConfig_31",
                    "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "网络连接超时时间范围，输入值：2-60，单位：s（秒）。",
                    "SystemPropertyConfig_32",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "业务请求前会对银行端口进行网络连接，默认为2s无法正常连接，即示为超时。如网络不稳定时可调整该参数适配网络连接时长。",
                    "SystemPropertyConfig_33",
                    "ebg-aqap-common"), new MultiLangEnumBridge(
                    "如果网络连接60秒还不能正常连接，需要排查网络异常情况后在进行业务提交。",
                    "SystemPropertyConfig_34",
                    "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("2"))
            .mustInput(true)
            .minValueNum(2)
            .maxValueNum(60)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName()).build();

    /**
     * Builds a new Guava ArrayList on every call, so a caller that modifies the result does not
     * affect later calls. Any new item must be added here or the framework will not see it.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // IS_RECEIVE_ACCOUNT_CAN_MODIFY, although private, is published here alongside the public
        // items.
        return Lists.newArrayList(PAYMENT_ALLOW,
                NOT_PAYMENT_ALLOW,
                ACCESS_MATCHING_METHOD,
                ACCESS_MATCHING_LIST,
                DATECENTER_CHECK,
                DATACENTER_LIST,
                QUERY_PAY_TIME_LIMIT,
                OPEN_QUERY_PAY_LOG,
                OPEN_PROXY_AUTHOR,
                AES_KEY_SIZE,
                QUERY_PAY_NEED_KD_FLAG_CHECK,
                OPEN_QUERY_PNOTE_DETAIL_LOG,
                OPEN_QUERY_PNOTE_DETAIL_HOLD_LOG,
                CONNECT_WAIT_TIMEOUT,
                SUBMIT_PAYMENT_ALLOW,
                BANK_PAYMENT_CHANNEL,
                IS_RECEIVE_ACCOUNT_CAN_MODIFY,
                SFTP_POOL_ENABLED

        );
    }

    /**
     * Identifier of this configuration group; it differs from PropertyName.SYSTEM returned by
     * getPropertyName.
     */
    @Override
    public String getPropertyConfigID() {
        return "common_business";
    }

    @Override
    public PropertyName getPropertyName() {
        return PropertyName.SYSTEM;
    }

    /**
     * The name is loaded from a resource key through ResManager, so the displayed text follows the
     * current language.
     */
    @Override
    public String getConfigName() {
        return ResManager.loadKDString("系统配置", "SystemPropertyConfig_22", "ebg-aqap-common");
    }

    /**
     * Uses the same resource key as getConfigName, so the group's description is always identical
     * to its name.
     */
    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("系统配置", "SystemPropertyConfig_22", "ebg-aqap-common");
    }


    /**
     * Returns the minimum status-sync interval in seconds. For example, a stored "30" returns 30.
     * A null or non-numeric value makes parseInt throw, the error is logged, and the preset 60 is
     * returned.
     */
    public static int getQueryPayTimeLimit() {
        // Preset before the try so that it survives a failed parse as the fallback.
        int sec = 60;
        try {
            String value = QUERY_PAY_TIME_LIMIT.getCurrentValue();
            sec = Integer.parseInt(value);
        } catch (Exception e) {
            logger.error("读取配置'同步付款状态最小间隔时长'出现异常", e);
        }
        return sec;
    }

    /**
     * Fail-open: if reading PAYMENT_ALLOW throws, the error is logged and payments are reported as
     * allowed.
     */
    public static boolean allowPay() {
        try {
            return PAYMENT_ALLOW.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'支付通道'出现异常", e);
            // Boolean.TRUE is auto-unboxed to true here.
            return Boolean.TRUE;
        }
    }


    /**
     * Same fail-open rule as allowPay, applied to NOT_PAYMENT_ALLOW.
     */
    public static boolean allowOtherBiz() {
        try {
            return NOT_PAYMENT_ALLOW.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'非支付通道'出现异常", e);
            return Boolean.TRUE;
        }
    }


    /**
     * Returns true only when the stored method equals "MATCHING", ignoring case, so "matching"
     * also counts.
     */
    public static boolean isMatchingMode() {
        //读取异常时按白名单模式处理
        try {
            // equalsIgnoreCase returns false for a null argument, so a missing value selects
            // blacklist mode, while a thrown exception selects whitelist mode.
            return METHOD_MATCHING.equalsIgnoreCase(ACCESS_MATCHING_METHOD.getCurrentValue());
        } catch (Exception e) {
            return Boolean.TRUE;
        }
    }


    /**
     * Returns the configured IP entries without blanks and never returns null. For example,
     * ["192.168.*.1", "", "172.17.5-6.31"] becomes a two-entry list, and a null list becomes an
     * empty ArrayList.
     */
    public static List<String> getConfigIpList() {

        List<String> ipList = ACCESS_MATCHING_LIST.getCurrentValues();
        if (ipList != null) {
            // Removing through the iterator, not the list, avoids ConcurrentModificationException.
            // It also edits the list returned by getCurrentValues directly instead of a new list.
            for (Iterator<String> infoIterator = ipList.listIterator(); infoIterator.hasNext(); ) {
                String item = infoIterator.next();
                if (StringUtils.isEmpty(item)) {
                    infoIterator.remove();
                }
            }
        } else {
            // A fresh empty list lets callers iterate without a null check.
            ipList = new ArrayList<>(1);
        }

        return ipList;
    }


    /**
     * Unlike allowPay, a failed read disables the data center check and nothing is logged.
     */
    public static boolean isDatacenterCheckOpen() {
        try {
            return DATECENTER_CHECK.getCurrentValueAsBoolean();
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns getCurrentValues as is, with no null handling or blank filtering, so callers must
     * handle both themselves.
     */
    public static List<String> getDatacenterList() {
        return DATACENTER_LIST.getCurrentValues();
    }

    public static List<String> getQueryDetailList() {
        return new ArrayList<>(1);

    }

    public static boolean isScheduleLogOpen() {
        return false;
    }

    public static boolean isRuntimeLogOpen() {
        return false;
    }

    /**
     * No try/catch, so any exception from reading the value reaches the caller.
     */
    public static boolean isOpenQueryPayWithKdFlag() {
        return QUERY_PAY_NEED_KD_FLAG_CHECK.getCurrentValueAsBoolean();
    }

    //网络连接超时时间范围
    public static int getConnectTimeout() {
        // Seconds, within the 2–60 bounds declared on CONNECT_WAIT_TIMEOUT; a read failure
        // propagates instead of falling back to 2.
        return CONNECT_WAIT_TIMEOUT.getCurrentValueAsInt();
    }

    /**
     * Reads the private receiving-account flag; exceptions propagate, and the default is false.
     */
    public static boolean isOpenReceiveAccountModifyFlag() {
        return IS_RECEIVE_ACCOUNT_CAN_MODIFY.getCurrentValueAsBoolean();
    }

    /**
     * Fail-closed, the opposite of allowPay: a read error is logged and the pool is treated as
     * disabled.
     */
    public static boolean isSftpPoolEnabled() {
        try {
            return SFTP_POOL_ENABLED.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'是否启用SFTP连接池'出现异常", e);
            // Boolean.FALSE unboxes to false, matching the item's default, so a failed read and an
            // unset value behave the same.
            return Boolean.FALSE;
        }
    }

}
