// Stand-in for the bank-gateway framework (kd.ebg.egf): the gateway logger, handed on to slf4j ({} arguments; a trailing Throwable is logged with its stack).
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {

    private static final EBGLogger INSTANCE = new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(LoggerFactory.getLogger(clazz));
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void debug(String msg, Object... args) {
        logger.debug(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }

    public void monitorInfo(String msg, Object... args) {
        logger.info("[monitor] " + msg, args);
    }

    public void monitorError(String msg, Object... args) {
        logger.error("[monitor] " + msg, args);
    }
}
