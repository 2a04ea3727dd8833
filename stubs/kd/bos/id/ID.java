// Stand-in for the host platform's API (kd.bos): time-ordered ids, (milliseconds since 2000-01-01 UTC) << 22 plus a
// counter, so ids of one day lie between the ids of its first and its last millisecond.
package kd.bos.id;

import java.time.ZoneId;
import java.util.Date;

public class ID {
    private static final long EPOCH = 946684800000L;
    private static long last;

    public static synchronized long genLongId() {
        last = Math.max((System.currentTimeMillis() - EPOCH) << 22, last + 1);
        return last;
    }

    public static IDRange getIDRangeOfDay(Date date) {
        ZoneId zone = ZoneId.systemDefault();
        long start = date.toInstant().atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
        long end = date.toInstant().atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        return new IDRange((start - EPOCH) << 22, ((end - EPOCH) << 22) - 1);
    }
}
