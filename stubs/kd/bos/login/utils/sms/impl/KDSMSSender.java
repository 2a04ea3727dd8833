// Stand-in for the host platform's API (kd.bos): the host's SMS gateway; logs each message with its numbers.
package kd.bos.login.utils.sms.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KDSMSSender {
    private static final Logger LOG = LoggerFactory.getLogger(KDSMSSender.class);

    public boolean sendMessage(String mobiles, String message, String signature) {
        LOG.info("SMS to {}: 【{}】{}", mobiles, signature, message);
        return true;
    }
}
