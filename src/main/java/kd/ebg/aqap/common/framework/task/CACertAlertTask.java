/*
 * Certificate expiry alert task that queries the tenant's aqap_bd_cert rows with alerts enabled, a
 * non-empty mobiles value and an expiry between now and 60 days ahead, then narrows them by each
 * row's own alert_day. For each certificate that remains, it builds an SMS text, sends it with
 * KDSMSSender, and stores the text and the send result through AlertMessageRepository. The 60-day
 * query bound caps the window, so an alert_day above 60 never widens it.
 */
package kd.ebg.aqap.common.framework.task;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.login.utils.sms.impl.KDSMSSender;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.model.constant.CertTypeEnum;
import kd.ebg.aqap.common.model.repository.AlertMessageRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;

import org.slf4j.MDC;

/**
 * <p> @Description: CA证书预警 </p>
 */
public class CACertAlertTask extends AbstractTask {

	EBGLogger logger = EBGLogger.getInstance().getLogger(CACertAlertTask.class);

	private final String AUTH_ENTITY = "aqap_bd_cert";

	/**
	 * Loaded once per instance. It is used as the SMS signature and, wrapped in 【】, as the prefix
	 * of the stored and logged copy.
	 */
	private final String signature = ResManager.loadKDString("金蝶云", "", "ebg-aqap-common", new Object[]{});

	@Override
	public void execute(RequestContext ctx, Map<String, Object> map) throws KDException {
		MDC.put("schedule", "true");
		MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));

		AlertMessageRepository alertMessageRepository = SpringContextUtil.getBean(AlertMessageRepository.class);

		/**
		 * 1、根据是否开启预警以及有效期和CUSTOMID进行条件查询
		 * 2、有当前时间和需要预警的有效期的间隔
		 * 3、发送短信
		 * 4、记录发送短信的信息
		 */
		logger.info("证书预警检查开启");
		Date now = new Date();
		//查询的有效期条件上限
		Date endDate = DateUtil.getNextDay(now, 60);

		// is_alert is matched against the string "true". expire_time >= now drops certificates
		// that have already expired.
		QFilter filter = QFilter.of("custom_id=? and is_alert=? and expire_time >= ? and expire_time <= ? and mobiles != ''",
				new Object[]{RequestContext.get().getTenantId(), "true", now, endDate});

		String selectProps =
				"file_name, bank_config_name, expire_time, custom_id, alert_day, is_alert, mobiles, cert_type";
		DynamicObjectCollection collections = QueryServiceHelper.query(AUTH_ENTITY,
				selectProps, filter.toArray());

		if (collections != null) {
			boolean hasSender = false;
			for (DynamicObject dynamicObject : collections) {
				//有效期
				Date expireTime = dynamicObject.getDate("expire_time");
				if (expireTime == null) {
					continue;
				}
				//获取预警天数
				int alertDay = dynamicObject.getInt("alert_day");
				//预警的有效期条件上限
				Date alertDate = DateUtil.getNextDay(now, alertDay);
				// Example, taking alertDate as now shifted by alert_day days: with alert_day 15, a
				// certificate expiring in 10 days is alerted, while one expiring in 30 days is
				// skipped although the query returned it.
				if (DateUtil.isBefore(expireTime, alertDate)) {
					String mobiles = dynamicObject.getString("mobiles");
					StringBuilder message = new StringBuilder();
					message.append(CertTypeEnum.getNameByType(dynamicObject.getInt("cert_type")))
							.append("“").append(dynamicObject.getString("bank_config_name")).append("”")
							.append(dynamicObject.getString("file_name"))
							.append(ResManager.loadKDString("即将过期，过期时间为。", "CACertAlertTask_1", "ebg-aqap-common", new Object[]{}))
							.append(DateUtil.formatDate(expireTime, "yyyy-MM-dd")).append('，')
							.append(ResManager.loadKDString("请及时更换证书。", "CACertAlertTask_2", "ebg-aqap-common", new Object[]{}));
					KDSMSSender sender = new KDSMSSender();
					// A failed send does not stop the loop; its false result is saved alongside
					// the message.
					boolean result = sender.sendMessage(mobiles, message.toString(), signature);
					StringBuilder myMsg = new StringBuilder();
					myMsg.append('【').append(signature).append('】').append(message);
					alertMessageRepository.save("1", CosmicConstants.ALERT_TYPE_MOBILE, mobiles, new Date(), myMsg.toString(), String.valueOf(result));
					logger.info("发送证书预警信息，手机号：{}，短信内容：{}", mobiles, myMsg.toString());
					// Set after any send attempt, successful or not, so the nothing-to-alert log
					// line appears only when no row qualified.
					hasSender = true;
				}

			}
			if (!hasSender) {
				logger.info("暂无预警期内过期证书记录");
			}

		} else {
			logger.info("暂无预警期内过期证书记录");
		}

		logger.info("证书预警检查完成");
	}
}
