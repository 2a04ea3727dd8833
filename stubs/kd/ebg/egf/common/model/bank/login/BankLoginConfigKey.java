// Stand-in for the bank-gateway framework (kd.ebg.egf): key of one bank login setting: the setting id and the bank login it belongs to.
package kd.ebg.egf.common.model.bank.login;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class BankLoginConfigKey {
    private String bankLoginId;
    private String bankConfigId;
}
