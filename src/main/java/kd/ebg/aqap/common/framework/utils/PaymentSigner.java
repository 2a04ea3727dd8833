/*
 * Signs inserted payments: a SHA-256 digest (hex) of each payment's identifying and amount fields,
 * stored by payment id through PaymentHashRepository.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

import kd.ebg.aqap.common.core.security.Signer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentHashRepository;
import kd.ebg.egf.common.annotation.Component;

@Component
public class PaymentSigner implements Signer<PaymentInfo> {
    private final PaymentHashRepository paymentHashRepository;

    public PaymentSigner(PaymentHashRepository paymentHashRepository) {
        this.paymentHashRepository = paymentHashRepository;
    }

    @Override
    public void signAndInsert(List<PaymentInfo> paymentInfos) {
        Map<String, String> hashes = new LinkedHashMap<>(paymentInfos.size() * 2);
        for (PaymentInfo paymentInfo : paymentInfos) {
            hashes.put(paymentInfo.getId(), sign(paymentInfo));
        }
        paymentHashRepository.save(hashes);
    }

    /**
     * The amount enters without trailing zeros, so 100 and 100.00 sign alike.
     */
    private String sign(PaymentInfo p) {
        String amount = p.getAmount() == null ? null : p.getAmount().stripTrailingZeros().toPlainString();
        return DigestUtils.sha256Hex(String.join("|", p.getId(), p.getCustomID(), p.getBatchSeqID(), p.getDetailSeqID(),
                p.getDetailBizNo(), p.getAccNo(), p.getIncomeAccNo(), p.getCurrency(), amount));
    }
}
