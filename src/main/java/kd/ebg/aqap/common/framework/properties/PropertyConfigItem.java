/*
 * One settings item: its key, labels, options, defaults, bounds and group, and whether it is set
 * per bank account (accNo). The current value is the one stored for the key under object name
 * SYSTEM (with no object id, that is the blank one), split at line breaks and ';'; the default
 * values when nothing is stored.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;
import lombok.Builder;
import lombok.Getter;

@Builder
public class PropertyConfigItem {

    @Getter
    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    @Getter
    private List<String> defaultValues;
    private String type;
    private String inputType;
    private int minValueNum;
    private int maxValueNum;
    @Getter
    private boolean mustInput;
    @Getter
    private boolean accNo;
    private List<Predicate<String>> checkers;

    public String getName() {
        return mlName.loadKDString();
    }

    /**
     * A new mutable list on every call; null when nothing is stored and the item has no defaults.
     */
    public List<String> getCurrentValues() {
        ObjectProperties stored = SpringContextUtil.getBean(ObjectPropertiesRepository.class)
                .findByAttrKeyAndObjectNameAndObjectID(key, PropertyName.SYSTEM.name(), " ");
        if (stored == null) {
            return defaultValues == null ? null : new ArrayList<>(defaultValues);
        }
        return new ArrayList<>(Arrays.asList(stored.getAttrValue().split("\\r?\\n|;")));
    }

    public String getCurrentValue() {
        List<String> values = getCurrentValues();
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public boolean getCurrentValueAsBoolean() {
        String value = getCurrentValue();
        return "on".equals(value) || "true".equals(value);
    }

    public int getCurrentValueAsInt() {
        return Integer.parseInt(getCurrentValue());
    }
}
