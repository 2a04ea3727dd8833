/*
 * Business settings: how many days the business log is kept (0 or less keeps it for good).
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * This group has one item; its value is read through the static getter below.
 */
@Component
public class BusinessPropertyConfig implements PropertyConfig {

    /**
     * The item takes integer input, must be filled in, defaults to "30" and is shown in the
     * LOG_PARAM group.
     */
    public static final PropertyConfigItem BIZ_LOG_CLEAN_DAYS = PropertyConfigItem.builder()
            .key("biz_log_clean_days")
            .inputType(ConfigInputType.INTEGER.name())
            .mlName(new MultiLangEnumBridge("业务日志保留天数", "BusinessPropertyConfig_0", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "业务日志保留的天数，默认30天；不大于0时不清理。", "BusinessPropertyConfig_1", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("30"))
            .mustInput(true)
            .type(BusinessPropertyConfigType.LOG_PARAM.getName()).build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList(BIZ_LOG_CLEAN_DAYS);
    }

    @Override
    public String getPropertyConfigID() {
        // This is the id of this settings group.
        return "business";
    }

    @Override
    public PropertyName getPropertyName() {
        // The values go under SYSTEM, the same object name that
        // PropertyConfigItem.getCurrentValues reads from.
        return PropertyName.SYSTEM;
    }

    @Override
    public String getConfigName() {
        return ResManager.loadKDString("业务配置", "BusinessPropertyConfig_2", "ebg-aqap-common");
    }

    @Override
    public String getConfigDesc() {
        // This uses the same resource key as getConfigName, so the name and the description read
        // alike.
        return ResManager.loadKDString("业务配置", "BusinessPropertyConfig_2", "ebg-aqap-common");
    }

    /**
     * Returns the first stored value, or "30" when nothing is stored. The value stays a string, so
     * the caller parses it.
     */
    public static String getBizLogCleanDays() {
        return BIZ_LOG_CLEAN_DAYS.getCurrentValue();
    }
}
