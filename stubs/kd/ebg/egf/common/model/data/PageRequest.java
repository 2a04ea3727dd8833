// Stand-in for the bank-gateway framework (kd.ebg.egf): a page request: 0-based page number and page size.
package kd.ebg.egf.common.model.data;

public class PageRequest implements Pageable {
    private final int page;
    private final int size;

    private PageRequest(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public static PageRequest of(int page, int size) {
        return new PageRequest(page, size);
    }

    public int getPageNumber() {
        return page;
    }

    public int getPageSize() {
        return size;
    }
}
