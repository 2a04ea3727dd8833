// Stand-in for the host platform's API (kd.bos): the host's settings, here read from system properties.
package kd.bos.util;

public class ConfigurationUtil {
    public static String getString(String key) {
        return System.getProperty(key);
    }
}
