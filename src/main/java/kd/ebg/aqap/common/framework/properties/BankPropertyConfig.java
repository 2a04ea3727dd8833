/*
 * The settings of one bank version, which its bank plug-in extends with its own items (those
 * marked accNo are set per bank account). Also holds the cloud-type labels and reads the bank
 * version's stored detail-search date.
 */
package kd.ebg.aqap.common.framework.properties;

import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

public abstract class BankPropertyConfig implements PropertyConfig {

    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_N = new MultiLangEnumBridge("否", "BankPropertyConfig_0", "ebg-aqap-common");
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_S = new MultiLangEnumBridge("SaaS", "BankPropertyConfig_1", "ebg-aqap-common");
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_Y = new MultiLangEnumBridge("是", "BankPropertyConfig_2", "ebg-aqap-common");
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_A = new MultiLangEnumBridge("公有云", "BankPropertyConfig_3", "ebg-aqap-common");
    public static final MultiLangEnumBridge CLOUD_TYPE_KEY_F = new MultiLangEnumBridge("私有部署", "BankPropertyConfig_4", "ebg-aqap-common");

    @Override
    public PropertyName getPropertyName() {
        return PropertyName.BANK_BUSINESS;
    }

    /**
     * The detail-search date stored for the bank version (key detail_search_date), or null.
     */
    public static String getBankDetailSearchDate(String bankVersionId) {
        ObjectProperties stored = SpringContextUtil.getBean(ObjectPropertiesRepository.class)
                .findByAttrKeyAndObjectNameAndObjectID("detail_search_date", PropertyName.BANK_BUSINESS.name(), bankVersionId);
        return stored == null ? null : stored.getAttrValue();
    }
}
