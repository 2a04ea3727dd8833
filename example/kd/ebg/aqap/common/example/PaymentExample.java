/*
 * Creates two payments in one batch for a tenant, stores them, moves the batch from PACKAGED to
 * SUBMITTING and prints what is stored. The tenant's RequestContext is set on the thread before
 * any bean is fetched. The payments share one batch id and one bank batch id and differ only in
 * their detail ids, business numbers and amounts. The batch is read back by its batch id and
 * passed to compareAndStateState; the list that call returns is saved.
 */
package kd.ebg.aqap.common.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

/**
 * Library example: records two payments of one batch through PaymentInfoService, reads the batch
 * back, moves it from PACKAGED to SUBMITTING and prints each payment's id, status and owner node.
 * Argument: the tenant id (default "tenant1").
 */
public class PaymentExample {

    public static void main(String[] args) {
        String tenant = args.length > 0 ? args[0] : "tenant1";
        RequestContext ctx = new RequestContext();
        ctx.setTenantId(tenant);
        ctx.setAccountId(tenant);
        // The context is installed before the service and node beans are fetched and used below.
        RequestContext.set(ctx);

        PaymentInfoService service = SpringContextUtil.getBean(PaymentInfoService.class);
        // This process's node id is stored as each payment's ebgID and printed later as the owner
        // node.
        String node = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        // Based on the current milliseconds, so separate runs normally write to separate batches.
        String batch = "BATCH-" + System.currentTimeMillis();
        List<PaymentInfo> payments = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            PaymentInfo p = new PaymentInfo();
            p.setCustomID(tenant);
            p.setEbgID(node);
            p.setBatchSeqID(batch);
            p.setDetailSeqID(batch + "-" + i);
            p.setDetailBizNo(batch + "-BIZ-" + i);
            p.setBankBatchSeqID(batch + "-BANK");
            p.setAccNo("6222000011112222");
            p.setIncomeAccNo("6222000033334444");
            // The loop index is appended to the decimal text, so payment 1 gets 100.51 and payment
            // 2 gets 100.52.
            p.setAmount(new BigDecimal("100.5" + i));
            p.setCurrency("CNY");
            p.setStatus(PaymentState.PACKAGED.getId());
            payments.add(p);
        }
        service.save(payments, true);

        List<PaymentInfo> batchRead = service.selectByBatchSeqID(batch);
        // Only the list this call returns is saved, not batchRead.
        List<PaymentInfo> submitting = service.compareAndStateState(batchRead, PaymentState.PACKAGED, PaymentState.SUBMITTING);
        service.save(submitting);
        // The batch is read again rather than printing the submitting list, so the output shows
        // what is stored.
        for (PaymentInfo p : service.selectByBatchSeqID(batch)) {
            System.out.println("payment " + p.getId() + " status " + p.getStatus() + " (" + p.getStatusName()
                    + ") owner node " + p.getEbgID());
        }
    }
}
