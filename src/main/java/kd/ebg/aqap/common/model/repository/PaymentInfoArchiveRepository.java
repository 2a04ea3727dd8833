/*
 * Inserts archived payments into the aqap_payment_archive entity, each as a new row with the
 * payment's columns and its archive time.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoArchive;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentInfoArchiveRepository {
    private static final String ENTITY_NAME = "aqap_payment_archive";

    public void save(List<PaymentInfoArchive> paymentInfoArchives) {
        DynamicObject[] dynamicObjects = new DynamicObject[paymentInfoArchives.size()];
        for (int i = 0; i < dynamicObjects.length; i++) {
            dynamicObjects[i] = PaymentTransFormer.getInstance().pack(BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME), paymentInfoArchives.get(i));
        }
        SaveServiceHelper.save(dynamicObjects);
    }
}
