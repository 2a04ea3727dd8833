// Stand-in for the bank-gateway framework (kd.ebg.egf): factory of the exceptions the callers throw; each carries the message and the cause.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBBaseException serviceException(String message) {
        return new EBBaseException(message);
    }

    public static EBBaseException serviceException(String message, Throwable cause) {
        return new EBBaseException(message, cause);
    }

    public static EBBaseException duplicateException(String message, Throwable cause) {
        return new EBBaseException(message, cause);
    }

    public static EBBaseException dbSaveException(String message, Throwable cause) {
        return new EBBaseException(message, cause);
    }
}
