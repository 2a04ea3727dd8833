// Stand-in for the bank-gateway framework (kd.ebg.egf): one bank login setting a user fills in (labels, options, default value, flags, input type, group type); setters return the config.
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BankLoginConfig {
    private BankLoginConfigKey key;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private List<MultiLangEnumBridge> sourceNames;
    private List<String> sourceValues;
    private String defaultValue;
    private boolean readonly;
    private boolean nullable;
    private boolean secret;
    private String inputType;
    private Integer maxValueNum;
    private String type;

    public BankLoginConfig set2Integer() {
        return setInputType(ConfigInputType.INTEGER.getInputType());
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        return setMaxValueNum(maxValueNum);
    }

    public BankLoginConfig set2InputType(String inputType) {
        return setInputType(inputType);
    }
}
