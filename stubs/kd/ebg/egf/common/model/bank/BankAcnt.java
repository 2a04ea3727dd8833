// Stand-in for the bank-gateway framework (kd.ebg.egf): a bank account as handed over for saving, with its proxy (sub-)accounts.
package kd.ebg.egf.common.model.bank;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class BankAcnt {
    private String accNo;
    private String accName;
    private String enAccName;
    private String accType;
    private String currency;
    private String bankVersionId;
    private String bankLoginId;
    private String bankName;
    private String bankShortName;
    private String bankAddress;
    private String country;
    private String province;
    private String city;
    private String areaCode;
    private String cnaps;
    private String cnapname;
    private String branchNo;
    private String branchName;
    private String swiftCode;
    private String customID;
    private Boolean hasNote;
    private String accEcnyType;
    private String accEcnyLevel;
    private List<Proxy> proxy = new ArrayList<>();
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String iBan;
    private boolean hasReceipt;
    private boolean hasEcny;

    public String getiBan() {
        return iBan;
    }

    public void setiBan(String iBan) {
        this.iBan = iBan;
    }

    public boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public boolean getHasEcny() {
        return hasEcny;
    }

    public void setHasEcny(boolean hasEcny) {
        this.hasEcny = hasEcny;
    }

    @Data
    public static class Proxy {
        private String inquiryaccount;
        private String payaccount;
        private String currency;
        private String swiftCode;
    }
}
