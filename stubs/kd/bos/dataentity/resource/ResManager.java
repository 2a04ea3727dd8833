// Stand-in for the host platform's API (kd.bos): language resources; returns the given text, formatted with args if any.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
