/*
 * The object name a settings group's values are stored under (object_name of
 * aqap_object_properties).
 */
package kd.ebg.aqap.common.framework.properties;

public enum PropertyName {
    SYSTEM, BANK_BUSINESS
}
