/*
 * Business-log cleanup step of DetailArchiveTask: execute(days) deletes the aqap_biz_log rows
 * created before midnight `days` days ago and remembers the latest creation time among the rows
 * it deleted, which getEarlyDateBeforeToday then gives (null when nothing was deleted).
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class BizLogCleanUnit {

    private static final String BIZ_LOG_ENTITY = "aqap_biz_log";

    private LocalDateTime earlyDateBeforeToday;

    public void execute(long days) {
        QFilter[] filters = QFilter.of("createtime < ?", LocalDate.now().minusDays(days).atStartOfDay()).toArray();
        DynamicObjectCollection latest = QueryServiceHelper.query(BIZ_LOG_ENTITY, "createtime", filters, "createtime desc", 1);
        if (latest.isEmpty()) {
            return;
        }
        earlyDateBeforeToday = LocalDateTime.ofInstant(latest.get(0).getDate("createtime").toInstant(), ZoneId.systemDefault());
        DeleteServiceHelper.delete(BIZ_LOG_ENTITY, filters);
    }

    public LocalDateTime getEarlyDateBeforeToday() {
        return earlyDateBeforeToday;
    }
}
