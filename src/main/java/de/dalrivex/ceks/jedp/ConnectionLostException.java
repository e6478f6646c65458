package de.dalrivex.ceks.jedp;

/**
 * Indicates that the TCP connection to the abas ERP EDP interface (edp.srv) was
 * interrupted. Not recoverable.
 */
public class ConnectionLostException extends EDPRuntimeException {

    private final Integer serverExitCode;

    /**
     * constructor
     * 
     * @param endMessage
     *            must be the last non-emtpy line of edp.srv or
     *            <code>null</code> if unknown
     * @param serverExitCode
     *            must be the edp.srv return code or <code>null</code> if
     *            unknown
     */
    public ConnectionLostException(String endMessage,
                                   Integer serverExitCode) {
        // The message is the last server line and may be null.
        super(endMessage);
        this.serverExitCode = serverExitCode;
    }

    /**
     * constructor
     * 
     * @param endMessage
     *            must be the last non-emtpy line of edp.srv or
     *            <code>null</code> if unknown
     * @param cause
     * @param serverExitCode
     *            must be the edp.srv return code or <code>null</code> if
     *            unknown
     */
    public ConnectionLostException(String endMessage,
                                   Throwable cause,
                                   Integer serverExitCode) {
        super(endMessage, cause);
        this.serverExitCode = serverExitCode;
    }

    public ConnectionLostException(Throwable cause, Integer serverExitCode) {
        super(cause);
        this.serverExitCode = serverExitCode;
    }

    public Integer getServerExitCode() {
        return serverExitCode;
    }

    @Override
    public String getMessage() {
        // Without an exit code the message is left unchanged; otherwise e.g. "lost
        // (serverExitCode=1)".
        if (serverExitCode == null) {
            return super.getMessage();
        }
        return super.getMessage() + " (serverExitCode=" + serverExitCode + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
