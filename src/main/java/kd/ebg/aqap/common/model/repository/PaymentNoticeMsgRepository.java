/*
 * Inserts payment exception notices into the aqap_payment_notice_msg entity.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;

/**
 * Each notice goes into a new row built by packNew, so its fields land in columns by the
 * transformer's snake-case rule and all notices are written in one save call.
 */
@Component
public class PaymentNoticeMsgRepository {
    private static final String ENTITY_NAME = "aqap_payment_notice_msg";

    public void save(List<PaymentNoticeMsg> paymentNoticeMsgs) {
        SaveServiceHelper.save(PaymentTransFormer.getInstance().packNew(ENTITY_NAME, paymentNoticeMsgs));
    }
}
