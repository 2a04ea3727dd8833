// Stand-in for the host platform's API (kd.bos): one row of a DataSet.
package kd.bos.algo;

public class Row {
    private final Object[] values;

    Row(Object[] values) {
        this.values = values;
    }

    public Object get(int i) {
        return values[i];
    }

    public Integer getInteger(int i) {
        Object v = get(i);
        return v == null ? null : ((Number) v).intValue();
    }
}
