// Stand-in for the bank-gateway framework (kd.ebg.egf): copies the values of same-named fields (inherited ones too) from one object to another.
package kd.ebg.egf.common.utils.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class FieldUtils {

    public static void fieldsCopy(Object from, Object to) {
        Map<String, Field> targets = new HashMap<>();
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    targets.putIfAbsent(f.getName(), f);
                }
            }
        }
        try {
            for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Field t = targets.remove(f.getName());
                    if (t != null && !Modifier.isStatic(f.getModifiers()) && t.getType().isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        t.setAccessible(true);
                        t.set(to, f.get(from));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
