package gov.va.ccrs.interfaces.executor.exception;

/**
 * Stand-in for the interface executor's failure of an executable, with the code the host exits
 * with.
 */
public class CcrsInterfaceExecutionException extends Exception {

    private final int code;

    public CcrsInterfaceExecutionException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
