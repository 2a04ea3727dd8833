/*
 * Keeps the submit-to-bank record of each payment in the aqap_payment_record entity, one row per
 * payment id: inserts new records, updates the stored ones and looks them up by payment id.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentInfoRecordRepository {
    private static final String ENTITY_NAME = "aqap_payment_record";

    /**
     * isUpdate writes the records onto the stored rows of their payment ids (a record with no
     * stored row is inserted); otherwise every record is inserted.
     */
    public void save(List<PaymentInfoRecord> records, boolean isUpdate) {
        Map<String, DynamicObject> stored = new HashMap<>(16);
        if (isUpdate) {
            List<String> paymentIDs = new ArrayList<>(records.size());
            records.forEach(record -> paymentIDs.add(record.getPaymentID()));
            for (DynamicObject dynamicObject : load(new QFilter("payment_id", "in", paymentIDs))) {
                stored.put(dynamicObject.getString("payment_id"), dynamicObject);
            }
        }
        DynamicObject[] dynamicObjects = new DynamicObject[records.size()];
        for (int i = 0; i < dynamicObjects.length; i++) {
            DynamicObject dynamicObject = stored.get(records.get(i).getPaymentID());
            if (dynamicObject == null) {
                dynamicObject = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
            }
            dynamicObjects[i] = PaymentTransFormer.getInstance().pack(dynamicObject, records.get(i));
        }
        SaveServiceHelper.save(dynamicObjects);
    }

    /**
     * The record of one payment id, or null.
     */
    public PaymentInfoRecord findById(String paymentID) {
        DynamicObject[] dynamicObjects = load(QFilter.of("payment_id = ?", new Object[]{paymentID}));
        return dynamicObjects.length == 0 ? null : PaymentTransFormer.getInstance().unpack(dynamicObjects[0], new PaymentInfoRecord());
    }

    /**
     * The stored records of these payment ids, keyed by payment id.
     */
    public Map<String, PaymentInfoRecord> findByIds(List<String> paymentIDs) {
        Map<String, PaymentInfoRecord> records = new HashMap<>(16);
        for (DynamicObject dynamicObject : load(new QFilter("payment_id", "in", paymentIDs))) {
            PaymentInfoRecord record = PaymentTransFormer.getInstance().unpack(dynamicObject, new PaymentInfoRecord());
            records.put(record.getPaymentID(), record);
        }
        return records;
    }

    private DynamicObject[] load(QFilter filter) {
        return BusinessDataServiceHelper.load(ENTITY_NAME, PaymentTransFormer.getInstance().columns(PaymentInfoRecord.class), filter.toArray());
    }
}
