// Stand-in for the bank-gateway framework (kd.ebg.egf): builds bank login settings: id, name, [description], [option labels, [option values]], default value,
// readonly, nullable, [secret | input type]. Options without values take the labels' texts as values; options make a SELECT.
package kd.ebg.egf.common.framework.conf;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readonly, boolean nullable) {
        return getMlBankLoginConfig(id, name, null, defaultValue, readonly, nullable, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readonly, boolean nullable, boolean secret) {
        return getMlBankLoginConfig(id, name, null, defaultValue, readonly, nullable, secret);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readonly, boolean nullable, String inputType) {
        return getMlBankLoginConfig(id, name, null, defaultValue, readonly, nullable, false).setInputType(inputType);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readonly, boolean nullable) {
        return getMlBankLoginConfig(id, name, desc, defaultValue, readonly, nullable, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readonly, boolean nullable, boolean secret) {
        return getMlBankLoginConfig(id, name, desc, null, null, defaultValue, readonly, nullable, secret);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, String defaultValue,
                                                       boolean readonly, boolean nullable, boolean secret) {
        List<String> values = sourceNames.stream().map(MultiLangEnumBridge::loadKDString).collect(Collectors.toList());
        return getMlBankLoginConfig(id, name, desc, sourceNames, values, defaultValue, readonly, nullable, secret);
    }

    public static BankLoginConfig getMlBankLoginConfig(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String defaultValue, boolean readonly, boolean nullable, boolean secret) {
        return new BankLoginConfig().setKey(new BankLoginConfigKey(null, id)).setName(name).setDesc(desc)
                .setSourceNames(sourceNames).setSourceValues(sourceValues).setDefaultValue(defaultValue)
                .setReadonly(readonly).setNullable(nullable).setSecret(secret)
                .setInputType(sourceNames == null ? null : ConfigInputType.SELECT.getInputType());
    }
}
