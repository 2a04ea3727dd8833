/*
 * Stores payment signatures in the aqap_payment_hash entity, one row per payment id.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentHashRepository {
    private static final String ENTITY_NAME = "aqap_payment_hash";

    /**
     * Inserts one row per entry (payment id to hash) in a single save call.
     */
    public void save(Map<String, String> hashes) {
        List<DynamicObject> dynamicObjects = new ArrayList<>(hashes.size());
        for (Map.Entry<String, String> entry : hashes.entrySet()) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
            dynamicObject.set("payment_id", entry.getKey());
            dynamicObject.set("hash", entry.getValue());
            dynamicObjects.add(dynamicObject);
        }
        SaveServiceHelper.save(dynamicObjects.toArray(new DynamicObject[0]));
    }
}
