/*
 * Scheduled task that, for the tenant in the request context, asks BankReqRecordRepository for
 * per-login request statistics from midnight today up to now, then logs each login ID together
 * with a cache key built from the tenant and the login ID. Any exception in the bean lookup or the
 * query is caught and logged, so the end-of-run message is always written and no failure reaches
 * the scheduler.
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;

import org.slf4j.MDC;

public class BLoginMonitorStatisticTask extends AbstractTask {

	EBGLogger logger = EBGLogger.getInstance().getLogger(BLoginMonitorStatisticTask.class);
	private static Map<String, String> DateClearMap = new HashMap(1);

	@Override
	public void execute(RequestContext ctx, Map<String, Object> map) throws KDException {
		// Tags this thread's log lines as coming from a schedule run and records whether schedule
		// logging is switched on; these entries are not removed in this method.
		MDC.put("schedule", "true");
		MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

		String customID = ctx.getTenantId();
		RequestContext.get().getAccountId();
		BankReqRecordRepository bankReqRecordRepository = SpringContextUtil
				.getBean(BankReqRecordRepository.class);


		logger.info("前置机监控调度开始执行");
		try {
			//获取当天开始到最新的时间
			LocalDateTime now = LocalDateTime.now();
			// The window starts at today's 00:00, so a run at 14:35 counts requests from 00:00 to
			// 14:35 of the same day.
			LocalDateTime start = getStartTime(now);
			Map<String, List<LoginMonitorStatisticInfo>> infoMap =
					bankReqRecordRepository.getStatisticMapByCustomID(customID, start, now);
			for (Map.Entry<String, List<LoginMonitorStatisticInfo>> mapEntry : infoMap.entrySet()) {
				String loginID = mapEntry.getKey();
				logger.info("-------------------------------------");
				logger.info("前置机{}业务请求统计:", loginID);
				// Tenant t1 and login L9 give the key eb_login_monitor_t1_L9.
				String key = getCacheKey(customID, loginID);
				logger.info("监控数据{}进行缓存", key);
			}
		} catch (Exception e) {
			logger.error("前置机监控调度捕获异常信息，" + e.getMessage(), e);
		}

		logger.info("前置机监控调度执行完毕");

	}

	private String getCacheKey(String customID, String bankLoginID) {
		StringBuilder sb = new StringBuilder();
		sb.append("eb_login_monitor_").append(customID).append('_').append(bankLoginID);
		return sb.toString();
	}

	private LocalDateTime getStartTime(LocalDateTime now) {
		int year = now.getYear();
		int month = now.getMonthValue();
		int dayOfMonth = now.getDayOfMonth();
		return LocalDateTime.of(year, month, dayOfMonth, 0, 0, 0);
	}

}
