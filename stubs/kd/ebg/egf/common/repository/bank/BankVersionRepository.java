// Stand-in for the bank-gateway framework (kd.ebg.egf): bank versions, rows of entity aqap_bank keyed by number, read through the host ORM.
package kd.ebg.egf.common.repository.bank;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.annotation.Component;

@Component
public class BankVersionRepository {

    /** The aqap_bank row whose number is the bank version id, or null. */
    public DynamicObject loadDynamicObjectByBankVersionID(String bankVersionID) {
        return BusinessDataServiceHelper.loadSingle("aqap_bank", "", QFilter.of("number=?", bankVersionID).toArray());
    }
}
