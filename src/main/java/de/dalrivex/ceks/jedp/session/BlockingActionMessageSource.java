package de.dalrivex.ceks.jedp.session;

import java.util.Collection;

/**
 *
 * Source of BlockingActionMessages.
 *
 */
public interface BlockingActionMessageSource {

	/**
	 * Adds a blocking action listener.
	 *
	 */
	void registerBlockingActionMessageListener(BlockingActionMessageListener listener);

	/**
	 * Works only if the registration was done with registerBlockingActionMessageListener()
	 *
	 */
	BlockingActionMessageListener unregisterBlockingActionMessageListener(BlockingActionMessageListener listener);

	/**
	 * Returns the listeners currently added through registerBlockingActionMessageListener.
	 */
	Collection<BlockingActionMessageListener> getBlockingActionMessageListeners();

	/**
	 * Removes every listener at once, in contrast to unregistering one at a time.
	 */
	void unregisterAllBlockingActionMessageListeners();
}
