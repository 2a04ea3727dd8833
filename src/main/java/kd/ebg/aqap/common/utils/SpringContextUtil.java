/*
 * getBean returns the cached instance or builds one through create, caches it, and only then fills
 * the @Autowired fields by calling getBean for each field type. create resolves its constructor
 * parameters by the same recursion. The method is synchronized on the class, so beans are built by
 * one thread at a time.
 */
package kd.ebg.aqap.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.annotation.Autowired;

/**
 * The project's own bean container: one instance per class, made on first request through its
 * constructor (each parameter being another bean), then every {@code @Autowired} field filled the
 * same way.
 */
public class SpringContextUtil {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    private SpringContextUtil() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getBean(Class<T> clazz) {
        Object bean = BEANS.get(clazz);
        if (bean == null) {
            bean = create(clazz);
            // Cached before its fields are filled, so an @Autowired field that leads back to this
            // class gets this same instance instead of a new one.
            BEANS.put(clazz, bean);
            // Climbs the superclass chain so inherited @Autowired fields are injected too.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Autowired.class)) {
                        field.setAccessible(true);
                        try {
                            field.set(bean, getBean(field.getType()));
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        return (T) bean;
    }

    private static Object create(Class<?> clazz) {
        // Chooses the constructor with the most parameters; on a tie the earlier one in the array
        // wins.
        Constructor<?> constructor = clazz.getDeclaredConstructors()[0];
        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            if (c.getParameterCount() > constructor.getParameterCount()) {
                constructor = c;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = getBean(types[i]);
        }
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create bean " + clazz.getName(), e);
        }
    }
}
