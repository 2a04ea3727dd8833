// Stand-in for the bank-gateway framework (kd.ebg.egf): a page request: 0-based page number and page size.
package kd.ebg.egf.common.model.data;

public interface Pageable {
    int getPageNumber();

    int getPageSize();
}
