package de.dalrivex.ceks.jedp.protocol;

/**
 * Usable as a lambda. nextEvent may throw any exception raised while handling data.
 */
@FunctionalInterface
public interface EDPDataEventListener {

	/**
	 * Handles the next data event.
	 * 
	 * @param data
	 *            the EDPDataEvent object
	 * @throws Exception
	 *             when an exception happened when the data are handled.
	 */
	public void nextEvent(EDPDataEvent data) throws Exception;
}
