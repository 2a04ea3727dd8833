/*
 * Records a payment monitoring metric, throttled to once per half hour. gatherPaymentData counts
 * two kinds of records on the "ebg" route, sums them and records the total under "PayUnknownNum"
 * together with the elapsed query time. The static gatherTime is shared across calls and holds the
 * timestamp of the last accepted run.
 */
package kd.ebg.aqap.common.utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.biz.EbgBizMetricsServiceHelper;

/**
 * @Description : 业务监控指标共用的工具类
 */
public class BizMonitorDataUtil {

    // 记录监控指标时间,防止太过频繁
    private static long gatherTime = -1L;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms.
     */
    private static final long HALF_HOUR = 1000 * 60 * 30;

    private static EBGLogger logger = EBGLogger.getInstance()
            .getLogger(BizMonitorDataUtil.class);

    /**
     * 记录付款业务监控指标
     */
    public static synchronized void gatherPaymentData() {
        long currentTime = System.currentTimeMillis();
        // The initial value of -1 lets the first call through. After a run at time T, a call at
        // T+1,799,999 returns early and one at T+1,800,001 runs.
        if (currentTime > (gatherTime + HALF_HOUR)) {
            gatherTime = currentTime;
        } else {
            return;
        }
        Map<String, String> map = new HashMap<>(16);
        long startTime = System.currentTimeMillis();
        try {
            // 付款未知单数
            String payUnknownNum = getPayUnknownNum();
            map.put("PayUnknownNum", payUnknownNum);

            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            EbgBizMetricsServiceHelper
                    .record("aqap", "aqap_metrics", "aqap_metrics", new Date(), map, elapsedTime);

        } catch (Exception ex) {
            // Clearing the timestamp lets the next call retry at once instead of waiting out the
            // half hour.
            gatherTime = -1L;
            logger.error("gatherData:" + ex.getMessage());
        }
    }

    private static String getPayUnknownNum() {
        // Adds both counts, for example 3 + 2 gives "5".
        return String.valueOf(getPayUnknownTotalCount() + getLinkPayUnknownTotalCount());
    }


    private static int getPayUnknownTotalCount() {
        // Counts rows with FSTATUS_ID 11 whose FLINKPAY_DETAIL_SEQ_ID is a single space.
        String sql = "SELECT COUNT(1) FROM T_AQAP_BD_PAYMENTINFO WHERE FSTATUS_ID=11 AND FLINKPAY_DETAIL_SEQ_ID = ' '";
        try (DataSet ds= DB.queryDataSet("payUnknownTotalCount", DBRoute.of("ebg"), sql)) {
            // An empty result is treated as a count of 0; try-with-resources closes the DataSet on
            // every path.
            if (!ds.hasNext()) {
                return 0;
            }
            return ds.next().getInteger(0);
        }
    }

    private static int getLinkPayUnknownTotalCount() {
        String sql = "SELECT COUNT(1) FROM T_AQAP_BD_LINKPAYMENTINFO WHERE FEB_STATUS='BANK_UNKNOWN'";
        try (DataSet ds= DB.queryDataSet("linkPayUnknownTotalCount", DBRoute.of("ebg"), sql)) {
            if (!ds.hasNext()) {
                return 0;
            }
            return ds.next().getInteger(0);
        }
    }
}
