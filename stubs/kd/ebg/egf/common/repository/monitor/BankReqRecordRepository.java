// Stand-in for the bank-gateway framework (kd.ebg.egf): request records sent to the banks (entity aqap_bank_req_record), read through the host ORM.
package kd.ebg.egf.common.repository.monitor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;

@Component
public class BankReqRecordRepository {

    /**
     * The customer's requests made between start and end, counted per bank login and business
     * (requests and failed ones), grouped by bank login id.
     */
    public Map<String, List<LoginMonitorStatisticInfo>> getStatisticMapByCustomID(String customID, LocalDateTime start, LocalDateTime end) {
        QFilter filter = QFilter.of("custom_id=? and request_time>=? and request_time<=?", customID, start, end);
        Map<String, List<LoginMonitorStatisticInfo>> result = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("aqap_bank_req_record", "bank_login_id,biz_name,success",
                filter.toArray())) {
            List<LoginMonitorStatisticInfo> infos = result.computeIfAbsent(row.getString("bank_login_id"), k -> new ArrayList<>());
            String bizName = row.getString("biz_name");
            LoginMonitorStatisticInfo info = infos.stream().filter(i -> i.getBizName().equals(bizName)).findFirst().orElse(null);
            if (info == null) {
                info = new LoginMonitorStatisticInfo(row.getString("bank_login_id"), bizName, 0, 0);
                infos.add(info);
            }
            info.setReqCount(info.getReqCount() + 1);
            if (row.getInt("success") == 0) {
                info.setFailCount(info.getFailCount() + 1);
            }
        }
        return result;
    }
}
