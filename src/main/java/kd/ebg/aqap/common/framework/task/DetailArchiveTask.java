/*
 * Housekeeping task that archives detail records older than three months through
 * DetailInfoService, then physically deletes old rows from several tables. Each table has its own
 * retention counted back from today's midnight: detail archive two years, business log a
 * configured number of days, business tasks seven days, serial numbers 30 days, bank files the
 * bank_file_clean_days parameter, and request records one month. Only the archive step is wrapped
 * in a catch, so a failing cleanup step stops every step after it.
 */
package kd.ebg.aqap.common.framework.task;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.id.ID;
import kd.bos.id.IDRange;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class DetailArchiveTask extends AbstractTask {

	EBGLogger logger = EBGLogger.getInstance().getLogger(DetailArchiveTask.class);

	public final static String DETAIL_ARCHIVE_TB_NAME = "t_aqap_bd_detail_archive";
	/**
	 * 调用记录表
	 */
	public static final String BANK_REQ_RECORD_TB_NAME = "t_aqap_bank_req_record";
	private static final String BANK_SERIAL_NO_TB_NAME = "t_aqap_bank_serial_no";

	DetailInfoService detailInfoService;

	@Override
	public void execute(RequestContext ctx, Map<String, Object> map) throws KDException {

		MDC.put("schedule", "true");
		MDC.put("scheduleLog", "false");

		LocalDateTime today = LocalDateTime.now().with(LocalTime.MIDNIGHT);
		this.detailInfoService = SpringContextUtil.getBean(DetailInfoService.class);

		// Defaults to 90 days. A non-empty bank_file_clean_days parameter overrides it, and a
		// non-numeric value throws NumberFormatException before the archive step runs.
		long bankFileCleanDays = 90;
		if (map != null && !map.isEmpty()) {
			String bank_file_clean_days = (String) map.get("bank_file_clean_days");
			if (StringUtils.isNotEmpty(bank_file_clean_days)) {
				bankFileCleanDays = Long.parseLong(bank_file_clean_days);
			}
		}

		logger.monitorInfo("Detail Archive Task execute backup data before 3 mouth ago.");
		try {
			// Archive failures are only logged, so the cleanup steps below still run.
			detailInfoService.archiveDetailInfo(today.minusMonths(3));
		} catch (Exception e) {
			logger.monitorError("Detail Archive Task error.", e);
		}

		/**
		 * 清理明细归档表两年前的数据，进行物理删除
		 */
		clearHistoryRecord(DETAIL_ARCHIVE_TB_NAME, today.minusYears(2));

		/**
		 * 清理日志表以及业务任务表
		 */
		long days = Long.parseLong(BusinessPropertyConfig.getBizLogCleanDays());

		// A configured value of zero or less skips both the business log and the EBG log cleanup.
		clearBizLog(days, today);
		clearHistoryTask(today.minusDays(7));

		/**
		 * 清理流水号库存表  保留30天的数据
		 */
		clearBankSerialNo(today.minusDays(30));

		/**
		 * 清理文件记录表
		 */
		clearBankFile(today.minusDays(bankFileCleanDays));

		/**
		 * 清理请求记录表
		 */
		clearHistoryRecord(BANK_REQ_RECORD_TB_NAME, today.minusMonths(1));

	}

	private void clearBizLog(long days, LocalDateTime today) {
		//配置不大于0时不进行日志清理
		if (days <= 0) {
			return;
		}
		BizLogCleanUnit bizLogCleanUnit = new BizLogCleanUnit();
		//执行删除，然后获取最接近现在时间的一个日期
		bizLogCleanUnit.execute(days);
		LocalDateTime bizLogEarlyDate = bizLogCleanUnit.getEarlyDateBeforeToday();

		//有删除数据，则以最近的时间到今天区间进行删除
		if (bizLogEarlyDate != null) {
			// With days 30 and no reported date, EBG log rows before midnight 30 days ago are
			// deleted.
			clearEBGLog(bizLogEarlyDate.with(LocalTime.MIDNIGHT));
		} else {
			//表示没有操作任何数据，也就是早于清理时间的数据都已经清理完毕，因此可以直接删除规定时间之后的
			clearEBGLog(today.minusDays(days));
		}

	}

	/**
	 * Acts only on the three listed tables, so other names are ignored and only these constants
	 * reach the formatted SQL. Every row whose fid is below the largest id of the cutoff day's ID
	 * range is deleted in a new transaction.
	 */
	private void clearHistoryRecord(String tableName, LocalDateTime queryDateTime) {
		if (DETAIL_ARCHIVE_TB_NAME.equals(tableName)
				|| BANK_REQ_RECORD_TB_NAME.equals(tableName)
				|| BANK_SERIAL_NO_TB_NAME.equals(tableName)) {
			Date date = Date.from(queryDateTime.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant());
			IDRange idRangeOfDay = ID.getIDRangeOfDay(date);
			String deleteSql = "delete from %s where fid >= 0 and fid < %s";
			TXHandle h = TX.requiresNew();
			try {
				DB.execute(DBRoute.of("ebg"), String.format(deleteSql, tableName, idRangeOfDay.getMaxId()));
			} catch (Throwable t) {
				// On failure the transaction is marked for rollback and the error is rethrown; a
				// failure while closing the handle is only logged.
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

	private void clearBankFile(LocalDateTime localDateTime) {
		String deleteSql = "delete from t_aqap_bank_file where fcreatetime <= ?";
		// Unlike the other deletes, this one uses TX.required, and its bound includes the cutoff
		// itself.
		TXHandle h = TX.required();
		try {
			DB.execute(DBRoute.of("ebg"), deleteSql, new Object[]{localDateTime});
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

	private void clearBankSerialNo(LocalDateTime queryDateTime) {
		clearHistoryRecord(BANK_SERIAL_NO_TB_NAME, queryDateTime);
	}

	private void clearHistoryTask(LocalDateTime queryDateTime) {
		String deleteSql = "delete from t_aqap_biz_task where fcreatetime >= ? and fcreatetime < ?";

		String queryParam = "createtime";
		String orderBy = "createtime asc";
		clearHistoryData(queryDateTime, "aqap_biz_task", deleteSql, queryParam, orderBy);
	}

	private void clearEBGLog(LocalDateTime queryDateTime) {
		String deleteSql = "delete from t_aqap_new_log where fdt_query >= ? and fdt_query < ?";

		String queryParam = "dt_query";
		String orderBy = "dt_query asc";
		clearHistoryData(queryDateTime, "aqap_new_log", deleteSql, queryParam, orderBy);
	}

	/**
	 * 查询一定期限内的数据，然后获取最早的那一天的数据，然后循环删除对应天数的数据
	 */
	private void clearHistoryData(LocalDateTime lastDateTime, String entityName,
								  String deleteSql, String queryParam, String orderBy) {

		// Finds the earliest row strictly before the cutoff and deletes whole days backwards from
		// the cutoff until that row's day is covered; if there is no earlier row, nothing is
		// deleted.
		StringBuilder querySqlBuilder = new StringBuilder();
		querySqlBuilder.append(queryParam).append(" < ?");
		QFilter filter = QFilter.of(querySqlBuilder.toString(), new Object[]{lastDateTime});
		LocalDateTime earlyDateTime = getEarlyDate(entityName, queryParam, filter.toArray(), orderBy);

		if (earlyDateTime == null) {
			return;
		}
		if (earlyDateTime.isBefore(lastDateTime)) {

			// Whole days are truncated, hence the <= in the loop. A cutoff of D 00:00 and an
			// earliest row at D-3 10:00 give 2, and i = 0..2 deletes [D-1, D), [D-2, D-1) and
			// [D-3, D-2). An earliest row less than a day before the cutoff gives 0, and no delete
			// runs.
			long betweenDays = ChronoUnit.DAYS.between(earlyDateTime, lastDateTime);
			if (betweenDays > 0) {
				Object[] params = new Object[2];
				for (long i = 0; i <= betweenDays; i++) {
					params[0] = lastDateTime.minusDays(i + 1);
					params[1] = lastDateTime.minusDays(i);
					// Each day commits in its own transaction, so days already deleted stay
					// deleted if a later day fails and ends the loop.
					executeKsql(deleteSql, params);
				}
			}
		}

	}

	private void executeKsql(String ksql, Object[] params) {
		TXHandle h = TX.requiresNew();
		try {
			DB.execute(DBRoute.of("ebg"), ksql, params);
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

	/**
	 * @param entityName 实体名称
	 * @param param      排序列
	 * @param filters    过滤条件
	 * @param orderBys   排序方式
	 */
	private LocalDateTime getEarlyDate(String entityName, String param, QFilter[] filters, String orderBys) {
		// Sorting ascending with a limit of 1 returns the earliest value of the column.
		DynamicObjectCollection collection = QueryServiceHelper.query(entityName, param, filters, orderBys, 1);
		if (!collection.isEmpty()) {
			DynamicObject dynamicObject = collection.get(0);
			Date earlyDate = dynamicObject.getDate(param);
			return LocalDateTime.ofInstant(earlyDate.toInstant(),
					ZoneId.systemDefault());
		}
		return null;

	}

}
