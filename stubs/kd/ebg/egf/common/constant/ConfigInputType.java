// Stand-in for the bank-gateway framework (kd.ebg.egf): input types of a setting; getInputType() is the type's text as a login config stores it.
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    TEXTAREA("textarea"), SELECT("select"), INTEGER("integer"), MUL_SELECT("mul_select");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
