// Stand-in for the bank-gateway framework (kd.ebg.egf): the ISO currency list (entity aqap_iso_currency), read through the host ORM.
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.currency.IsoCurrency;

public class IsoCurrencyRepository {

    private static final IsoCurrencyRepository INSTANCE = new IsoCurrencyRepository();

    public static IsoCurrencyRepository getInstance() {
        return INSTANCE;
    }

    public List<IsoCurrency> findAll() {
        List<IsoCurrency> result = new ArrayList<>();
        for (DynamicObject row : BusinessDataServiceHelper.load("aqap_iso_currency", "iso_code", new QFilter[0])) {
            result.add(new IsoCurrency(row.getString("iso_code")));
        }
        return result;
    }
}
