/*
 * Scheduled task that archives payment records older than three months in the SUCCESS or FAIL
 * state through PaymentInfoService, then deletes rows of t_aqap_payment_archive older than two
 * years. Archive errors are caught and logged so the delete still runs, while a delete error is
 * thrown out of execute.
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.id.ID;
import kd.bos.id.IDRange;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.slf4j.MDC;

public class PaymentInfoArchiveTask extends AbstractTask {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentInfoArchiveTask.class);

    @Override
    public void execute(RequestContext ctx, Map<String, Object> map) throws KDException {
        MDC.put("schedule", "true");
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

        PaymentInfoService paymentInfoService = SpringContextUtil.getBean(PaymentInfoService.class);

        logger.monitorInfo("Paymentinfo Archive Task execute backup data before 3 mouth ago");
        try {
            // The archive cutoff keeps the current time of day, while the delete cutoff below is
            // truncated to midnight.
            paymentInfoService.archivePaymentInfo(LocalDateTime.now().minusMonths(3), PaymentState.SUCCESS.getId(), PaymentState.FAIL.getId());
        } catch (Exception e) {
            logger.monitorError("Paymentinfo Archive Task error", e);
        }

        LocalDateTime today = LocalDateTime.now().with(LocalTime.MIDNIGHT);
        clearHistoryPaymentInfo(today.minusYears(2));
    }

    /**
     * The cutoff becomes the start of its day in the system zone, and all rows whose fid is below
     * the largest id in that day's ID range are removed.
     */
    private void clearHistoryPaymentInfo(LocalDateTime queryDateTime) {
        Date date = Date.from(queryDateTime.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant());
        IDRange idRangeOfDay = ID.getIDRangeOfDay(date);
        String deleteSql = "delete from t_aqap_payment_archive where fid >= 0 and fid < %s";

        // Runs in a new transaction that is marked for rollback and rethrown on failure; errors
        // while closing the handle are only logged.
        TXHandle h = TX.requiresNew();
        try {
            DB.execute(DBRoute.of("ebg"), String.format(deleteSql, idRangeOfDay.getMaxId()));
        } catch (Throwable t) {
            h.markRollback();
            throw t;
        } finally {
            if (h != null) {
                try {
                    h.close();
                } catch (Throwable e) {
                    logger.monitorError("TXHandle close fail", e);
                }
            }
        }
    }

}
