// Stand-in for the host platform's API (kd.bos): loads entity rows that can be changed and saved back. A reference
// field loads as the referenced row; fields "" loads all fields; the id is always loaded.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmCore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        return OrmCore.newObject(entity);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return load(entity, fields, filters, "", 0, 0);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        return load(entity, fields, filters, orderBy, 0, 0);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        return load(entity, fields, filters, orderBy, 0, top);
    }

    /** pageIndex counts from 0; pageSize 0 loads all. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int pageIndex, int pageSize) {
        return OrmCore.select(entity, fields, filters, orderBy, pageIndex * pageSize, pageSize, true).toArray(new DynamicObject[0]);
    }

    /** The first matching row, or null. */
    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        DynamicObject[] rows = load(entity, fields, filters, "", 1);
        return rows.length == 0 ? null : rows[0];
    }

    /** The matching rows keyed by id (a Long). */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : load(entity, fields, filters)) {
            rows.put(row.get("id"), row);
        }
        return rows;
    }
}
