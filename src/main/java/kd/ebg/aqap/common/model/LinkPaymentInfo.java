/*
 * A linked-payment record of aqap_bd_linkpaymentinfo, from which payments are derived; ebStatus
 * is its state towards the bank (BANK_UNKNOWN is counted by BizMonitorDataUtil).
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class LinkPaymentInfo {
    private String id;
    private String customID;
    private String batchSeqID;
    private String detailSeqID;
    private String ebStatus;
    private int version;
    private LocalDateTime updateTime;
}
