/*
 * Registry of the bank plug-ins: every BankMetaDataCollector that java.util.ServiceLoader finds,
 * keyed by the bank version id of its metadata. Loaded once, on first use.
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;

public class BankBundleManager {

    private static final BankBundleManager INSTANCE = new BankBundleManager();

    private final Map<String, BankMetaDataCollector> bankVersions = new HashMap<>(16);

    private BankBundleManager() {
        for (BankMetaDataCollector collector : ServiceLoader.load(BankMetaDataCollector.class)) {
            bankVersions.put(collector.getBankVersionMetaInfo().getBankVersionID(), collector);
        }
    }

    public static BankBundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The plug-in of that bank version, or null when none is registered.
     */
    public BankMetaDataCollector getBankVersionInfo(String bankVersionId) {
        return bankVersions.get(bankVersionId);
    }
}
