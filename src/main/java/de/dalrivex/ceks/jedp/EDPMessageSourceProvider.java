package de.dalrivex.ceks.jedp;

/**
 * Lets holders of a session give out message listener access without exposing the session itself.
 */
public interface EDPMessageSourceProvider {
    /**
     * @return an object obeying the methods of {@link EDPMessageSource}. 
     * To avoid unwanted interference with the current message listeners,
     * use proxy classes.
     */
    EDPMessageSource getMessageSource();
}
