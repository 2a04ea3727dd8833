/*
 * Reads the bank interfaces configured for purpose-keyword matching from aqap_bank_interface.
 */
package kd.ebg.aqap.common.model.repository.userwordkey;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.entity.userwordkey.BankInterfaceEntity;
import kd.ebg.egf.common.annotation.Component;

@Component
public class BankInterfaceRepository {

    /**
     * The interface row of this bank version, or null when none is configured.
     */
    public BankInterfaceEntity selectByInterfaceNameAndBankVersion(String interfaceName, String bankVersion) {
        QFilter filter = QFilter.of("interface_name=? and bank_version=?", interfaceName, bankVersion);
        DynamicObject dynamic = BusinessDataServiceHelper.loadSingle("aqap_bank_interface", "id,interface_name,bank_version", filter.toArray());
        if (dynamic == null) {
            return null;
        }
        BankInterfaceEntity entity = new BankInterfaceEntity();
        entity.setId(dynamic.getLong("id"));
        entity.setInterfaceName(dynamic.getString("interface_name"));
        entity.setBankVersion(dynamic.getString("bank_version"));
        return entity;
    }
}
