/*
 * A payment exception notice (aqap_payment_notice_msg).
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class PaymentNoticeMsg {
    private String customID;
    private String paymentID;
    private String bankBatchSeqID;
    private String msg;
    private LocalDateTime createTime;
}
