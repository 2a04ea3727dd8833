/*
 * Inserts archived payments into the aqap_payment_archive entity, each as a new row with the
 * payment's columns and its archive time.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentInfoArchive;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentInfoArchiveRepository {
    private static final String ENTITY_NAME = "aqap_payment_archive";

    public void save(List<PaymentInfoArchive> paymentInfoArchives) {
        SaveServiceHelper.save(PaymentTransFormer.getInstance().packNew(ENTITY_NAME, paymentInfoArchives));
    }
}
