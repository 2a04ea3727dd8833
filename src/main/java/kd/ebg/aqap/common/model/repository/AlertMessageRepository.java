/*
 * Stores each sent alert (its business type, channel, receivers, send time, text and send result)
 * in the aqap_alert_message entity.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.annotation.Component;

@Component
public class AlertMessageRepository {

    public void save(String bizType, String alertType, String receivers, Date sendTime, String content, String result) {
        DynamicObject dynamic = BusinessDataServiceHelper.newDynamicObject("aqap_alert_message");
        dynamic.set("biz_type", bizType);
        dynamic.set("alert_type", alertType);
        dynamic.set("receivers", receivers);
        dynamic.set("send_time", sendTime);
        dynamic.set("content", content);
        dynamic.set("result", result);
        SaveServiceHelper.save(new DynamicObject[]{dynamic});
    }
}
