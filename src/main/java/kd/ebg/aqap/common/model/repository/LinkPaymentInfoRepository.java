/*
 * Writes linked-payment records of the aqap_bd_linkpaymentinfo entity: a record with an id
 * updates its row, one without is inserted and gets the new id.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.front.api.boot.utils.StringUtils;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

@Component
public class LinkPaymentInfoRepository {
    private static final String ENTITY_NAME = "aqap_bd_linkpaymentinfo";

    /**
     * Records are written one at a time, each with its own save or update call. The passed objects
     * are changed in place.
     */
    public void save(List<LinkPaymentInfo> linkPaymentInfos) {
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            // Each record starts from a new object of the entity, filled from the model by the
            // transformer.
            DynamicObject dynamicObject = PaymentTransFormer.getInstance().pack(BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME), linkPaymentInfo);
            // Only null or "" counts as a missing id. Any other id must parse as a long below.
            if (StringUtils.isEmpty(linkPaymentInfo.getId())) {
                Object[] saved = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                // The id assigned by the save is read from the first returned object and written
                // back to the record, so callers see it.
                linkPaymentInfo.setId(((DynamicObject) saved[0]).getString("id"));
            } else {
                // The model keeps the id as a String, but the row's id is set as a long.
                dynamicObject.set("id", Long.parseLong(linkPaymentInfo.getId()));
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
            }
        }
    }
}
