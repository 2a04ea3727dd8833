// Stand-in for the bank-gateway framework (kd.ebg.egf): the groups bank login settings are tagged with.
package kd.ebg.egf.common.framework.meta;

public enum MetaDataConfigType {
    BASE_CONFIG, BANKS_CONFIG, PGP_CONFIG, PROXY_CONFIG, EXTRA_CONFIG, ATTACHMENT_SFTP_CONFIG,
    EXCLUSIVE_CONFIG, RECEIPT_ACHIEVEWAY_CONFIG, RECEIPT_CONFIG, SFTP_CONFIG;

    public String getName() {
        return name().toLowerCase();
    }
}
