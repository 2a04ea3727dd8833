/*
 * Inserts payment state-change audit rows into the aqap_payment_update_record entity; the
 * record's id (the payment's id) is stored as payment_id, each row getting its own id.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoUpdateRecord;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentInfoUpdateRecordRepository {
    private static final String ENTITY_NAME = "aqap_payment_update_record";

    public void save(List<PaymentInfoUpdateRecord> records) {
        DynamicObject[] dynamicObjects = PaymentTransFormer.getInstance().packNew(ENTITY_NAME, records);
        for (int i = 0; i < dynamicObjects.length; i++) {
            dynamicObjects[i].set("payment_id", records.get(i).getId());
        }
        SaveServiceHelper.save(dynamicObjects);
    }
}
