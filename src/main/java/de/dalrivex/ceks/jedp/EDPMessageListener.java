package de.dalrivex.ceks.jedp;

/**
 * Interface for listeners to the messages sent by the abas server.
 * <p>
 * 
 * <h2>Thread Safety</h2> Objects of this class are <i>not</i> thread safe and are <i>not</i> required to be thread
 * safe.
 * 
 */
@FunctionalInterface
public interface EDPMessageListener {

    /**
     * Will be called once for every message received
     * 
     * @param message current message
     */
    public void receivedMessage(EDPMessage message);
}
