// Stand-in for the bank-gateway framework (kd.ebg.egf): a page: its content and the total count of matching rows; without a page request it is one (empty) page.
package kd.ebg.egf.common.model.data;

import java.util.ArrayList;
import java.util.List;

public class PageImpl<T> implements Page<T> {
    private final List<T> content;
    private final Pageable pageable;
    private final long total;

    public PageImpl() {
        this(new ArrayList<>(), null, 0);
    }

    public PageImpl(List<T> content, Pageable pageable, long total) {
        this.content = content;
        this.pageable = pageable;
        this.total = total;
    }

    public int getTotalPages() {
        return pageable == null || pageable.getPageSize() == 0 ? 1 : (int) Math.ceil((double) total / pageable.getPageSize());
    }

    public List<T> getContent() {
        return content;
    }
}
