// Stand-in for the bank-gateway framework (kd.ebg.egf): currencies each bank version supports per customer (entity aqap_bank_currency), read through the host ORM.
package kd.ebg.egf.common.repository.currency;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;

public class BankCurrencyRepository {

    private static final BankCurrencyRepository INSTANCE = new BankCurrencyRepository();

    public static BankCurrencyRepository getInstance() {
        return INSTANCE;
    }

    public boolean existsById(BankCurrencyKey key) {
        QFilter filter = QFilter.of("bank_version.number=? and number=? and custom_id=?",
                key.getBankVersionId(), key.getIsoCode(), key.getCustomID());
        return QueryServiceHelper.exists("aqap_bank_currency", filter.toArray());
    }
}
