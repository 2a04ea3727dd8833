/*
 * Reads the bank interfaces configured for purpose-keyword matching from aqap_bank_interface.
 */
package kd.ebg.aqap.common.model.repository.userwordkey;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.entity.userwordkey.BankInterfaceEntity;
import kd.ebg.egf.common.annotation.Component;

@Component
public class BankInterfaceRepository {

    /**
     * The interface of this bank version, or null when none is configured.
     */
    public BankInterfaceEntity selectByInterfaceNameAndBankVersion(String interfaceName, String bankVersion) {
        QFilter filter = QFilter.of("interface_name=? and bank_version=?", interfaceName, bankVersion);
        return QueryServiceHelper.exists("aqap_bank_interface", filter.toArray()) ? new BankInterfaceEntity() : null;
    }
}
