/*
 * The submit-to-bank record of one payment (aqap_payment_record), keyed by the payment's id.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class PaymentInfoRecord {
    private String paymentID;
    private String bankBatchSeqID;
    private int submitCount;
    private LocalDateTime submitTime;
}
