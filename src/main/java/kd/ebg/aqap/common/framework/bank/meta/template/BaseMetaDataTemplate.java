/*
 * Common base of the front-end bank metadata templates: the plug-in state of BankMetaDataInfo
 * joined with the BankMetaDataCollector contract, plus the concurrency settings hook.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataInfo;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class BaseMetaDataTemplate extends BankMetaDataInfo implements BankMetaDataCollector {

    /**
     * Concurrency settings of the base group (e.g. leaseNum); none unless the plug-in adds them.
     */
    public List<BankLoginConfig> getConcurrencyConfig() {
        return Lists.newArrayList();
    }
}
