// Stand-in for the bank-gateway framework (kd.ebg.egf): key of a currency a bank version supports for a customer.
package kd.ebg.egf.common.model.currency;

import lombok.Data;

@Data
public class BankCurrencyKey {
    private String bankVersionId;
    private String customID;
    private String isoCode;
}
