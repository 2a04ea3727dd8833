// Stand-in for the bank-gateway framework (kd.ebg.egf): cache and alert constants.
package kd.ebg.egf.common.cache;

public class CosmicConstants {

    public static final String ALERT_TYPE_MOBILE = "mobile";
}
