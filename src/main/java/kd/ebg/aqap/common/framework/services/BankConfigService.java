/*
 * Reports which cloud deployment type applies to particular bank integrations. It reads a
 * CLOUD_TYPE property stored under object name BANK_BUSINESS with a per-bank object ID. When
 * nothing is stored, most lookups fall back to the ebg.server.type system property: "private"
 * means a private deployment, and anything else, including unset, counts as SaaS. The GDB lookups
 * have no such fallback and default to the N label. Results are localized labels from
 * BankPropertyConfig, except isCmbOpaCloudSaas, which returns a boolean, and getBankConfigValue,
 * which returns the value stored for a bank login's config entry (object name BANK_LOGIN), or null.
 */
package kd.ebg.aqap.common.framework.services;

import com.google.common.base.Preconditions;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

@Service
public class BankConfigService {
    /**
     * The repository is fetched from the Spring context when the instance is built, so that bean
     * must already be available.
     */
    private ObjectPropertiesRepository objectPropertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);

    public static BankConfigService getInstance() {
        return SpringContextUtil.getBean(BankConfigService.class);
    }

    public String getBankConfigValue(BankLoginConfigKey key) {

        // A null key fails here with a NullPointerException carrying a localized message.
        Preconditions.checkNotNull(key, ResManager.loadKDString("\u4f20\u5165\u7684\u4e3b\u952e\u4e0d\u80fd\u4e3a\u7a7a\u3002", "BankConfigService_0", "ebg-aqap-common", new Object[0]));

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID(key.getBankConfigId(), "BANK_LOGIN", key.getBankLoginId());
        return objectProperties == null ? null : objectProperties.getAttrValue();
    }

    public boolean isCmbOpaCloudSaas() {
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "CMB_OPA");
        boolean isSaas;
        if (objectProperties == null) {
            // Without a stored setting, anything but a private server counts as SaaS
            isSaas = !"private".equals(System.getProperty("ebg.server.type"));
        } else {
            // This comparison ignores case, so "saas" and "SAAS" both give true and any other
            // stored value gives false.
            isSaas = "SAAS".equalsIgnoreCase(objectProperties.getAttrValue());
        }
        return isSaas;
    }

    public String getCmbOpaCloudTypeName() {

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "CMB_OPA");
        if (objectProperties == null) {
            return "private".equals(System.getProperty("ebg.server.type")) ?
                    BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString() : BankPropertyConfig.CLOUD_TYPE_KEY_S.loadKDString();
        }
        // Unlike isCmbOpaCloudSaas, this switch is case-sensitive. "SAAS" maps to the S label,
        // "PRE" to Y, and any other stored value, including "saas", to N.
        switch (objectProperties.getAttrValue()) {
            case "SAAS":
                return BankPropertyConfig.CLOUD_TYPE_KEY_S.loadKDString();
            case "PRE":
                return BankPropertyConfig.CLOUD_TYPE_KEY_Y.loadKDString();
            default:
                return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        }
    }

    /**
     * Uses the same mapping and fallback as getCmbOpaCloudTypeName, keyed by object ID CMB_ECNY
     * instead.
     */
    public String getCmbEcnyCloudTypeName() {

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "CMB_ECNY");
        if (objectProperties == null) {
            return "private".equals(System.getProperty("ebg.server.type")) ?
                    BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString() : BankPropertyConfig.CLOUD_TYPE_KEY_S.loadKDString();
        }
        switch (objectProperties.getAttrValue()) {
            case "SAAS":
                return BankPropertyConfig.CLOUD_TYPE_KEY_S.loadKDString();
            case "PRE":
                return BankPropertyConfig.CLOUD_TYPE_KEY_Y.loadKDString();
            default:
                return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        }
    }

    /**
     * This is keyed by the caller's bank version ID and uses the A and F labels. Only "SAAS" maps
     * to A, while "PRE" and every other value map to F. With nothing stored, a private server
     * gives F and anything else gives A.
     */
    public String getCloudTypeName(String bankVersionId) {

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", bankVersionId);
        if (objectProperties == null) {
            return "private".equals(System.getProperty("ebg.server.type")) ?
                    BankPropertyConfig.CLOUD_TYPE_KEY_F.loadKDString() : BankPropertyConfig.CLOUD_TYPE_KEY_A.loadKDString();
        }
        switch (objectProperties.getAttrValue()) {
            case "SAAS":
                return BankPropertyConfig.CLOUD_TYPE_KEY_A.loadKDString();
            case "PRE":
                return BankPropertyConfig.CLOUD_TYPE_KEY_F.loadKDString();
            default:
                return BankPropertyConfig.CLOUD_TYPE_KEY_F.loadKDString();
        }
    }

    /**
     * With no stored property this gives N without consulting the system property. "PRE" gives Y,
     * and every other value, including "SAAS", gives N.
     */
    public String getGdbbOpbCloudTypeName() {

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "GDB_OPB");
        if (objectProperties == null) {
            return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        }
        switch (objectProperties.getAttrValue()) {
            case "PRE":
                return BankPropertyConfig.CLOUD_TYPE_KEY_Y.loadKDString();
            default:
                return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        }
    }

    /**
     * Uses the same rules as getGdbbOpbCloudTypeName, keyed by object ID GDB_HK instead.
     */
    public String getGdbbHkCloudTypeName() {

        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("CLOUD_TYPE", "BANK_BUSINESS", "GDB_HK");
        if (objectProperties == null) {
            return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        }
        switch (objectProperties.getAttrValue()) {
            case "PRE":
                return BankPropertyConfig.CLOUD_TYPE_KEY_Y.loadKDString();
            default:
                return BankPropertyConfig.CLOUD_TYPE_KEY_N.loadKDString();
        }
    }

}
