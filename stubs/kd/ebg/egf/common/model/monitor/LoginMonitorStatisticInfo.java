// Stand-in for the bank-gateway framework (kd.ebg.egf): request statistics of one business on one bank login.
package kd.ebg.egf.common.model.monitor;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginMonitorStatisticInfo {
    private String bankLoginID;
    private String bizName;
    private int reqCount;
    private int failCount;
}
