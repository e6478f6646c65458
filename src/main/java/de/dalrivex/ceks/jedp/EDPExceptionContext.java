package de.dalrivex.ceks.jedp;

import java.io.Serializable;
import java.util.List;

/**
 * Exposes the server-side error data that EDPException carries, so the exception can be serialized
 * with it.
 */
public interface EDPExceptionContext extends Serializable {

    /**
     * @return the message originally supplied to the exception
     */
    String getOriginalMessage();
    
    /**
     * @return error messages
     */
    List<EDPMessage> getErrorMessages();
    
    /**
     * @return the abas ERP XEDP message number of the error, which triggered this exception.
     */
    int getMessageNumber();

    /**
     * @return the name of the abas ERP XEedp command where the exception was triggered.
     */
    String getContext();

}
