package de.dalrivex.ceks.jedp.session;

/**
 * Listener of BlockingActionMessages from the ERP program.
 *
 * @see BlockingActionMessage
 * @see BlockingActionMessageSource
 *
 */
@FunctionalInterface
public interface BlockingActionMessageListener {

	/**
	 * Called when a blocking action message arrives from the ERP program; this is the single
	 * abstract method, so a lambda can serve as listener.
	 */
	void notifyOnBlockingAction(BlockingActionMessage blockingAction);

	/**
	 * Called when a blocking action has finished.
	 *
	 * An override is not necessary, an empty default method is implemented.
	 */
	default void notifyOnBlockingActionFinished(BlockingActionMessage blockingAction) {
	}
}
