/*
 * One audit row of aqap_payment_update_record: a payment's state at one change. id is the
 * payment's id; the state fields are copied from the payment by name.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class PaymentInfoUpdateRecord {
    private String id;
    private String updateBatchSeq;
    private LocalDateTime updateTime;
    private String operation;
    private int status;
    private String statusName;
    private String statusMsg;
    private String bankStatus;
    private String bankMsg;
    private String ebgID;
}
