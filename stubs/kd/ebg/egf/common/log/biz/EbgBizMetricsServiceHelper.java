// Stand-in for the bank-gateway framework (kd.ebg.egf): the host's business metrics service; this one only logs each record.
package kd.ebg.egf.common.log.biz;

import java.util.Date;
import java.util.Map;

import kd.ebg.egf.common.log.EBGLogger;

public class EbgBizMetricsServiceHelper {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EbgBizMetricsServiceHelper.class);

    public static void record(String app, String code, String name, Date time, Map<String, String> metrics, long elapsed) {
        logger.info("metrics app={} code={} name={} time={} data={} elapsed={}ms", app, code, name, time, metrics, elapsed);
    }
}
