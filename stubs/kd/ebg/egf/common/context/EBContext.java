// Stand-in for the bank-gateway framework (kd.ebg.egf): the gateway's per-thread request context; each thread's context gets its own request sequence id.
package kd.ebg.egf.common.context;

import java.util.UUID;

public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private final String requestSeqID = UUID.randomUUID().toString().replace("-", "");

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }
}
