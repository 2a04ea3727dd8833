/*
 * Signs stored records and keeps their signatures.
 */
package kd.ebg.aqap.common.core.security;

import java.util.List;

public interface Signer<T> {
    /**
     * Signs each of the (already inserted) records and stores the signatures.
     */
    void signAndInsert(List<T> list);
}
