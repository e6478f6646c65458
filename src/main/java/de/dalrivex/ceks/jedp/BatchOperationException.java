/*
 * Gathers several exceptions under one base message, and getMessage joins that message with each
 * collected exception's message, one per line.
 */
package de.dalrivex.ceks.jedp;

import java.util.Enumeration;
import java.util.Hashtable;

class BatchOperationException extends Exception {
    private Hashtable<Integer,Exception> exceptions = new Hashtable<Integer,Exception>();
    
    BatchOperationException(String message) {
        super(message);
    }
    
    void add(Exception exc) {
        // Keys run 1, 2, 3 because each put grows the size by one; Hashtable rejects a null
        // exception with NullPointerException.
        exceptions.put(exceptions.size() + 1, exc);
    }
    
    public Enumeration<Exception> getExceptions() {
        return exceptions.elements();
    }
    
    public int getExceptionCount() {
        return exceptions.size();
    }
    
    @Override
    public String getMessage() {
        StringBuilder allMessages = new StringBuilder(super.getMessage());
        Enumeration<Exception> exc = exceptions.elements();
        // Follows Hashtable enumeration order, which need not match the order of add calls.
        while (exc.hasMoreElements()) {
            Exception e = exc.nextElement();
            allMessages.append('\n').append(e.getMessage());
        }
        return allMessages.toString();
    }

}
