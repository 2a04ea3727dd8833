// Stand-in for the host platform's API (kd.bos): the rows of a query, read in full when the query runs.
package kd.bos.algo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSet implements Iterator<Row>, AutoCloseable {
    private final Map<String, Integer> index = new HashMap<>();
    private final List<Object[]> rows;
    private int pos;

    /** Stand-in internal: built by the JDBC core from the column labels and the rows read. */
    public DataSet(List<String> labels, List<Object[]> rows) {
        for (int i = 0; i < labels.size(); i++) {
            index.put(labels.get(i).toLowerCase(), i);
        }
        this.rows = rows;
    }

    public boolean hasNext() {
        return pos < rows.size();
    }

    public Row next() {
        return new Row(rows.get(pos++));
    }

    /** Number of rows, or of distinct values of the field when distinct. */
    public int count(String field, boolean distinct) {
        int i = index.get(field.toLowerCase());
        return distinct ? (int) rows.stream().map(r -> r[i]).distinct().count() : rows.size();
    }

    public void close() {
    }
}
