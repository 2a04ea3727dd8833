/*
 * Archives transaction details: the aqap_bd_detail rows stored before a cutoff are copied into
 * aqap_bd_detail_archive with the archive time set and deleted from the detail table, page by page,
 * each page's copy and delete in one transaction.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.log.EBGLogger;

@Service
public class DetailInfoService {

    private static final String DETAIL_ENTITY = "aqap_bd_detail";
    private static final String DETAIL_ARCHIVE_ENTITY = "aqap_bd_detail_archive";
    private static final String[] COPY_FIELDS = {"custom_id", "acc_no", "insert_time"};

    EBGLogger log = EBGLogger.getInstance().getLogger(DetailInfoService.class);

    public void archiveDetailInfo(LocalDateTime insertTime) {
        QFilter[] filters = QFilter.of("insert_time < ?", insertTime).toArray();
        int pageSize = 5000;
        DynamicObject[] details;
        // Archived rows leave the detail table, so every pass reads the first page again.
        while ((details = BusinessDataServiceHelper.load(DETAIL_ENTITY, "id," + String.join(",", COPY_FIELDS),
                filters, "id asc", 0, pageSize)).length > 0) {
            DynamicObject[] archives = new DynamicObject[details.length];
            Object[] ids = new Object[details.length];
            Date archiveTime = new Date();
            for (int i = 0; i < details.length; i++) {
                archives[i] = BusinessDataServiceHelper.newDynamicObject(DETAIL_ARCHIVE_ENTITY);
                for (String field : COPY_FIELDS) {
                    archives[i].set(field, details[i].get(field));
                }
                archives[i].set("archive_time", archiveTime);
                ids[i] = details[i].get("id");
            }
            TXHandle h = TX.required();
            try {
                SaveServiceHelper.save(archives);
                DeleteServiceHelper.delete(DETAIL_ENTITY, new QFilter("id", "in", ids).toArray());
                log.monitorInfo("archive detail size ：" + details.length);
            } catch (Throwable ex) {
                h.markRollback();
                throw ex;
            } finally {
                try {
                    h.close();
                } catch (Throwable e) {
                    log.monitorError("TXHandle close fail", e);
                }
            }
        }
    }
}
