package de.dalrivex.ceks.jedp.progress;

/**
 * A source of progress information for the user.
 */
public interface EDPProgressMessageSource {

	/**
	 * Registers the progressMessageListener passed for receiving progress
	 * information.
	 * 
	 * @param progressMessageListener
	 *            the listener
	 */
	public void registerProgressMessageListener(EDPProgressMessageListener progressMessageListener);

	/**
	 * Unregisters the listener passed, if it is currently registered with this
	 * handler.
	 * 
	 * @param progressMessageListener
	 *            the listener
	 * @return the same listener if it was registered, <code>null</code>
	 *         otherwise.
	 */
	public EDPProgressMessageListener unregisterProgressMessageListener(EDPProgressMessageListener progressMessageListener);
}
