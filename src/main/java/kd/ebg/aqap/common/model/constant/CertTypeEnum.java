/*
 * Kinds of certificate stored in aqap_bd_cert.cert_type, with the display name the certificate
 * expiry alert puts in front of its message.
 */
package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum CertTypeEnum {
    PUBLIC_KEY(1, new MultiLangEnumBridge("公钥证书", "CertTypeEnum_0", "ebg-aqap-common")),
    PRIVATE_KEY(2, new MultiLangEnumBridge("私钥证书", "CertTypeEnum_1", "ebg-aqap-common"));

    private final int type;
    private final MultiLangEnumBridge name;

    CertTypeEnum(int type, MultiLangEnumBridge name) {
        this.type = type;
        this.name = name;
    }

    /**
     * "" for a kind that is not listed.
     */
    public static String getNameByType(int type) {
        for (CertTypeEnum certType : values()) {
            if (certType.type == type) {
                return certType.name.loadKDString();
            }
        }
        return "";
    }
}
