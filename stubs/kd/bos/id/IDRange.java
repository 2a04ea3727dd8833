// Stand-in for the host platform's API (kd.bos): the range of ids made within one day.
package kd.bos.id;

public class IDRange {
    private final long minId;
    private final long maxId;

    IDRange(long minId, long maxId) {
        this.minId = minId;
        this.maxId = maxId;
    }

    public long getMinId() {
        return minId;
    }

    public long getMaxId() {
        return maxId;
    }
}
