/*
 * Inserts payment exception notices into the aqap_payment_notice_msg entity.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentNoticeMsgRepository {
    private static final String ENTITY_NAME = "aqap_payment_notice_msg";

    public void save(List<PaymentNoticeMsg> paymentNoticeMsgs) {
        DynamicObject[] dynamicObjects = new DynamicObject[paymentNoticeMsgs.size()];
        for (int i = 0; i < dynamicObjects.length; i++) {
            dynamicObjects[i] = PaymentTransFormer.getInstance().pack(BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME), paymentNoticeMsgs.get(i));
        }
        SaveServiceHelper.save(dynamicObjects);
    }
}
