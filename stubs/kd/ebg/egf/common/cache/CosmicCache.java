// Stand-in for the bank-gateway framework (kd.ebg.egf): the host's shared cache, kept in this process's memory.
package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CosmicCache {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static boolean contains(String key) {
        return CACHE.containsKey(key);
    }

    public static String get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, String value) {
        CACHE.put(key, value);
    }
}
