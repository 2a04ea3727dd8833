// Stand-in for the bank-gateway framework (kd.ebg.egf): the gateway's unchecked base exception.
package kd.ebg.egf.common.exception;

public class EBBaseException extends RuntimeException {

    public EBBaseException(String message) {
        super(message);
    }

    public EBBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
