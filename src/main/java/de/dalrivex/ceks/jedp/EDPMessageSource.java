package de.dalrivex.ceks.jedp;

/**
 * Represents a source of messages - may be the EDPSession or a proxy of it.
 */
public interface EDPMessageSource {
    
    /** 
     * set the error message listener 
     * to get the previous listener as well, use {@link #pushErrorMessageListener(EDPMessageListener)}
     * @param errorMessageListener listener to set 
     */
    void setErrorMessageListener(EDPMessageListener errorMessageListener);

    /**
     * Returns the currently active error listener.
     */
    EDPMessageListener getErrorMessageListener();

    /**
     * set the error message listener after moving any previously set error message to a stack
     * @param errorMessageListener listener to be set
     */
    void pushErrorMessageListener(EDPMessageListener errorMessageListener);

    /**
     * reset the error message listener to the last set listener, if available.
     * @return the former error message listener
     */
    EDPMessageListener popErrorMessageListener();

    /** resets Error message listener to the function prior to {@link #pushErrorMessageListener(EDPMessageListener)} */
    void resetErrorMessageListener();

    /** 
     * set the status message listener 
     * to get the previous listener as well, use {@link #pushStatusMessageListener(EDPMessageListener)}
     * @param statusMessageListener listener to set 
     */
    void setStatusMessageListener(EDPMessageListener statusMessageListener);

    /**
     * Returns the currently active status listener.
     */
    EDPMessageListener getStatusMessageListener();

    /**
     * set the status message listener after moving any previously set status message to a stack
     * @param statusMessageListener listener to be set
     */
    void pushStatusMessageListener(EDPMessageListener statusMessageListener);

    /**
     * reset the status message listener to the last set listener, if available. 
     * @return the former status message listener
     */
    EDPMessageListener popStatusMessageListener();

    /** resets status message listener to the function prior to {@link #pushStatusMessageListener(EDPMessageListener)}. */
    void resetStatusMessageListener();
    
    /** 
     * set the text message listener 
     * to get the previous listener as well, use {@link #pushTextMessageListener(EDPMessageListener)}
     * @param textMessageListener listener to set 
     */
    void setTextMessageListener(EDPMessageListener textMessageListener);

    /**
     * Returns the currently active text listener.
     */
    EDPMessageListener getTextMessageListener();

    /**
     * set the text message listener after moving any previously set text message to a stack
     * @param textMessageListener listener to be set
     */
    void pushTextMessageListener(EDPMessageListener textMessageListener);
    
    /**
     * reset text message listener to the last set listener, if available.
     * @return the former text message listener
     */
    EDPMessageListener popTextMessageListener();


    /** resets text message listener to the function prior to {@link #pushTextMessageListener(EDPMessageListener)}. */
    void resetTextMessageListener();



}
