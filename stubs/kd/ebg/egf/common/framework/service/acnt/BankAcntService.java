// Stand-in for the bank-gateway framework (kd.ebg.egf): bank accounts (entity aqap_bank_acnt), read through the host ORM.
package kd.ebg.egf.common.framework.service.acnt;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.model.bank.BankAcnt;

@Service
public class BankAcntService {

    /** The account with this number, or null. */
    public BankAcnt selectByAccNo(String accNo) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle("aqap_bank_acnt",
                "number,name,bank_version_id,bank_login_id,iso_currency,country,province,city,custom_id",
                QFilter.of("number=?", accNo).toArray());
        if (row == null) {
            return null;
        }
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(row.getString("number"));
        acnt.setAccName(row.getString("name"));
        acnt.setBankVersionId(row.getString("bank_version_id"));
        acnt.setBankLoginId(row.getString("bank_login_id"));
        acnt.setCurrency(row.getString("iso_currency"));
        acnt.setCountry(row.getString("country"));
        acnt.setProvince(row.getString("province"));
        acnt.setCity(row.getString("city"));
        acnt.setCustomID(row.getString("custom_id"));
        return acnt;
    }
}
