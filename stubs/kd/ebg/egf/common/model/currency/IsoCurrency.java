// Stand-in for the bank-gateway framework (kd.ebg.egf): an ISO 4217 currency.
package kd.ebg.egf.common.model.currency;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IsoCurrency {
    private String isoCode;
}
