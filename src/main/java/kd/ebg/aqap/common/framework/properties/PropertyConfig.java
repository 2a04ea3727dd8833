/*
 * A group of settings the property framework shows and stores: its items, its id, the object
 * name its values are stored under, and its name and description. The shared option lists pair
 * labels and values by position; the defaults and checkers go with them.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Predicate;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public interface PropertyConfig {

    List<MultiLangEnumBridge> mlTrueFalseCN = Lists.newArrayList(
            new MultiLangEnumBridge("是", "PropertyConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("否", "PropertyConfig_1", "ebg-aqap-common"));
    List<String> trueFalseEN = Lists.newArrayList("true", "false");

    List<MultiLangEnumBridge> mlFalseTrueCN = Lists.newArrayList(
            new MultiLangEnumBridge("否", "PropertyConfig_1", "ebg-aqap-common"),
            new MultiLangEnumBridge("是", "PropertyConfig_0", "ebg-aqap-common"));
    List<String> falseTrueEN = Lists.newArrayList("false", "true");

    List<MultiLangEnumBridge> mlOnOffCN = Lists.newArrayList(
            new MultiLangEnumBridge("开", "PropertyConfig_2", "ebg-aqap-common"),
            new MultiLangEnumBridge("关", "PropertyConfig_3", "ebg-aqap-common"));
    List<String> onOffEN = Lists.newArrayList("on", "off");

    List<String> defaultFalse = Lists.newArrayList("false");
    List<String> defaultOn = Lists.newArrayList("on");
    List<String> defaultOff = Lists.newArrayList("off");

    /**
     * Each accepts a value only when it is one of its option values.
     */
    Predicate<String> trueFalseChecker = trueFalseEN::contains;
    Predicate<String> onOffChecker = onOffEN::contains;

    List<PropertyConfigItem> getAllPropertyConfigItems();

    String getPropertyConfigID();

    PropertyName getPropertyName();

    String getConfigName();

    String getConfigDesc();
}
