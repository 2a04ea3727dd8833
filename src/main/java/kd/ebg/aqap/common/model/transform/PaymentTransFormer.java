/*
 * Converts between PaymentInfo models and aqap_bd_paymentinfo rows, and writes payments whose
 * status or version allows it. Each model field is the column of its name in snake case (batchSeqID
 * is batch_seq_id), except status (status_id) and abstractMsg (abstract); the id is handled apart
 * from the other fields. The same mapping serves the other payment models.
 */
package kd.ebg.aqap.common.model.transform;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentTransFormer {
    private static final PaymentTransFormer INSTANCE = new PaymentTransFormer();
    private static final String PAYMENTINFO_ENTITY = "aqap_bd_paymentinfo";
    private static final String UPDATE_VERSION_SQL = "update t_aqap_bd_paymentinfo set fversion = ? where fid = ? and fversion = ?";
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private PaymentTransFormer() {
    }

    public static PaymentTransFormer getInstance() {
        return INSTANCE;
    }

    /**
     * A loaded row as a model; null stays null.
     */
    public PaymentInfo packPaymentInfo(DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            return null;
        }
        PaymentInfo paymentInfo = unpack(dynamicObject, new PaymentInfo());
        paymentInfo.setId(dynamicObject.getString("id"));
        return paymentInfo;
    }

    /**
     * A new row holding every field of the model, without id: saving it inserts the payment.
     */
    public DynamicObject transPaymentInfo(PaymentInfo paymentInfo) {
        return pack(BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY), paymentInfo);
    }

    /**
     * Fills the given row with every field of the model, id included.
     */
    public DynamicObject transPaymentInfo(DynamicObject dynamicObject, PaymentInfo paymentInfo) {
        pack(dynamicObject, paymentInfo).set("id", Long.parseLong(paymentInfo.getId()));
        return dynamicObject;
    }

    /**
     * Writes the whole rows (version + 1, on the model too) and answers true when the status may
     * change: it differs from the stored one and the stored one is not final (SUCCESS, FAIL), or
     * the update is manual. Otherwise writes nothing and answers false.
     */
    public boolean updateWithStatus(DynamicObject[] dynamicObjects, PaymentInfo paymentInfo, boolean isManual) {
        QFilter filter = QFilter.of("id = ?", new Object[]{Long.parseLong(paymentInfo.getId())});
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, "id,status_id", filter.toArray());
        if (stored == null) {
            return false;
        }
        int storedStatus = stored.getInt("status_id");
        boolean isFinal = storedStatus == PaymentState.SUCCESS.getId() || storedStatus == PaymentState.FAIL.getId();
        if (!isManual && (storedStatus == paymentInfo.getStatus() || isFinal)) {
            return false;
        }
        paymentInfo.setVersion(paymentInfo.getVersion() + 1);
        for (DynamicObject dynamicObject : dynamicObjects) {
            dynamicObject.set("version", paymentInfo.getVersion());
        }
        SaveServiceHelper.update(dynamicObjects);
        return true;
    }

    /**
     * Writes each payment only while its stored version equals the model's: the version is raised
     * by one in the store (compare-and-set) and on the model, then the whole row is written.
     * Returns the payments written.
     */
    public List<PaymentInfo> updateWithVersion(List<PaymentInfo> paymentInfos) {
        List<PaymentInfo> updated = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo paymentInfo : paymentInfos) {
            int version = paymentInfo.getVersion();
            if (DB.execute(DBRoute.of("ebg"), UPDATE_VERSION_SQL, version + 1, Long.parseLong(paymentInfo.getId()), version) == 1) {
                paymentInfo.setVersion(version + 1);
                DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
                SaveServiceHelper.update(new DynamicObject[]{transPaymentInfo(dynamicObject, paymentInfo)});
                updated.add(paymentInfo);
            }
        }
        return updated;
    }

    /**
     * Sets every field of the model but id on the row: empty texts become one space, dates become
     * Date, a null number is left out.
     */
    public DynamicObject pack(DynamicObject dynamicObject, Object model) {
        for (Field field : fields(model.getClass())) {
            Object value = get(field, model);
            if (field.getType() == String.class && (value == null || ((String) value).isEmpty())) {
                value = " ";
            } else if (value instanceof LocalDateTime) {
                value = Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
            } else if (value == null && field.getType() != LocalDateTime.class) {
                continue;
            }
            dynamicObject.set(column(field), value);
        }
        return dynamicObject;
    }

    /**
     * One new row of the entity for each model, packed as by pack: saving them inserts the models.
     */
    public DynamicObject[] packNew(String entityName, List<?> models) {
        DynamicObject[] dynamicObjects = new DynamicObject[models.size()];
        for (int i = 0; i < dynamicObjects.length; i++) {
            dynamicObjects[i] = pack(BusinessDataServiceHelper.newDynamicObject(entityName), models.get(i));
        }
        return dynamicObjects;
    }

    /**
     * Reads every field of the model but id from the row.
     */
    public <T> T unpack(DynamicObject dynamicObject, T model) {
        for (Field field : fields(model.getClass())) {
            String column = column(field);
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = dynamicObject.getString(column);
            } else if (type == int.class) {
                value = dynamicObject.getInt(column);
            } else if (type == LocalDateTime.class) {
                Date date = dynamicObject.getDate(column);
                value = date == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
            } else {
                value = dynamicObject.get(column);
                if (type == boolean.class) {
                    value = Boolean.TRUE.equals(value) || value instanceof Number && ((Number) value).intValue() != 0;
                } else if (value != null) {
                    value = new BigDecimal(value.toString());
                }
            }
            set(field, model, value);
        }
        return model;
    }

    /**
     * The field list to load for a model type: id and the column of every field.
     */
    public String columns(Class<?> type) {
        StringBuilder sb = new StringBuilder("id");
        for (Field field : fields(type)) {
            sb.append(',').append(column(field));
        }
        return sb.toString();
    }

    private static String column(Field field) {
        switch (field.getName()) {
            case "status":
                return "status_id";
            case "abstractMsg":
                return "abstract";
            default:
                return field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        }
    }

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !"id".equals(field.getName())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
