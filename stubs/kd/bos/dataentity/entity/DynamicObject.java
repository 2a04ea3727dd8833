// Stand-in for the host platform's API (kd.bos): one row of an entity, holding the fields it was loaded or set with.
// Field names are case-insensitive; a dotted name reads through a reference field.
package kd.bos.dataentity.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    final OrmCore.Meta type;
    final Map<String, Object> values = new LinkedHashMap<>();
    /** Read from the database (or saved): a save updates it instead of inserting it. */
    boolean loaded;

    DynamicObject(OrmCore.Meta type) {
        this.type = type;
    }

    public Object get(String name) {
        name = name.trim().toLowerCase();
        int dot = name.indexOf('.');
        if (values.containsKey(name) || dot < 0) {
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    /** A reference field takes the referenced DynamicObject or its id. */
    public void set(String name, Object value) {
        values.put(name.trim().toLowerCase(), value);
    }

    /** Dates read as yyyy-MM-dd (date columns) or yyyy-MM-dd HH:mm:ss; other values as their text. */
    public String getString(String name) {
        Object v = get(name);
        if (v == null || v instanceof java.sql.Date) {
            return v == null ? null : v.toString();
        }
        return v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v) : v.toString();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public long getLong(String name) {
        Object v = get(name);
        return v == null ? 0 : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }
}
