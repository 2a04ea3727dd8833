/*
 * The groups a settings item is shown in (the item's type).
 */
package kd.ebg.aqap.common.framework.properties;

public enum BusinessPropertyConfigType {
    PAY_PARAM, JOIN_UP_PARAM, SYNC_PAY_PARAM, LOG_PARAM, PROXY_PARAM;

    public String getName() {
        return name();
    }
}
