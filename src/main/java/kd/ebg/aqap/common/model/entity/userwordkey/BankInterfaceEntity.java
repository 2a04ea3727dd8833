/*
 * A bank interface configured for purpose-keyword matching (aqap_bank_interface).
 */
package kd.ebg.aqap.common.model.entity.userwordkey;

import lombok.Data;

@Data
public class BankInterfaceEntity {
    private long id;
    private String interfaceName;
    private String bankVersion;
}
