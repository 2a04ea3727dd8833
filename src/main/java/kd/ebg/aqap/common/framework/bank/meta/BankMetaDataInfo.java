/*
 * The state a bank plug-in fills for the metadata templates: metaDataInit sets the version's
 * names and ids, baseConfigInit the connection defaults. Also reads a version's extension file
 * from the classpath and holds the labels of the connection settings.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankMetaDataInfo {

    protected String bankShortName;
    protected String bankName;
    protected String bankVersionID;
    protected String bankVersionName;
    protected String description;
    protected String keyNames;

    protected String host;
    protected String port;
    protected String protocol;
    protected boolean isProtocolReadonly;
    protected int timeout;
    protected String charset;

    public abstract void metaDataInit();

    public abstract void baseConfigInit();

    /**
     * Whether the receipt acquisition settings are shown; off unless the plug-in turns it on.
     */
    public boolean showAchieveWay() {
        return false;
    }

    /**
     * The bank versions listed in the JSON file of that name on the plug-in's classpath; empty
     * when there is no such file.
     */
    public List<BankVersionMetaInfo> initBankVersionMetaExtInfo(String fileName) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                return new ArrayList<>(1);
            }
            return new ObjectMapper().readValue(in, new TypeReference<List<BankVersionMetaInfo>>() {
            });
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("读取银行扩展信息文件%s失败。",
                    "BankMetaDataInfo_0", "ebg-aqap-common"), fileName), e);
        }
    }

    public MultiLangEnumBridge getMlIpName() {
        return new MultiLangEnumBridge("前置机IP地址", "BankMetaDataInfo_1", "ebg-aqap-common");
    }

    public MultiLangEnumBridge getMlIpDesc() {
        return new MultiLangEnumBridge("银行前置机所在服务器的IP地址。", "BankMetaDataInfo_2", "ebg-aqap-common");
    }

    public MultiLangEnumBridge getMlPortName() {
        return new MultiLangEnumBridge("前置机端口号", "BankMetaDataInfo_3", "ebg-aqap-common");
    }

    public MultiLangEnumBridge getMlPortDesc() {
        return new MultiLangEnumBridge("银行前置机开放给银企访问的端口号。", "BankMetaDataInfo_4", "ebg-aqap-common");
    }

    public MultiLangEnumBridge getMlExProtocolName() {
        return new MultiLangEnumBridge("通讯协议", "BankMetaDataInfo_5", "ebg-aqap-common");
    }
}
