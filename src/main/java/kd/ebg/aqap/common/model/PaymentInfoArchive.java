/*
 * An archived payment of aqap_payment_archive: the columns of PaymentInfo plus the archive time.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaymentInfoArchive extends PaymentInfo {
    private LocalDateTime archiveTime;
}
