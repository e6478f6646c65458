package de.dalrivex.ceks.jedp;

/**
 * If execution of an abas shell prompt failed.
 * The error is not recoverable.
 * 
 * 
 */
public class CantExecuteShellException extends EDPException {
    /**
     * constructor
     * @param message detailed explanation for the failed execution problem.
     */
    public CantExecuteShellException(String message) {
        // Message only; the failed execution is treated as unrecoverable.
        super(message);
    }
    
    /**
     * constructor
     * @param message detailed explanation for the failed execution problem.
     * @param messageNumber edp message number
     */
    public CantExecuteShellException(String message, int messageNumber) {
        super(message, messageNumber);
    }


    public CantExecuteShellException(Throwable cause) {
        super(cause);
    }
}
