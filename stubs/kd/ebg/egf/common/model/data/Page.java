// Stand-in for the bank-gateway framework (kd.ebg.egf): one page of a query result.
package kd.ebg.egf.common.model.data;

import java.util.List;

public interface Page<T> {
    int getTotalPages();

    List<T> getContent();
}
