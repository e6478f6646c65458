/*
 * Input event carrying a failure; toString shows the cause, or "null" when none was given.
 */
package de.dalrivex.ceks.jedp.internal.session;

public class EDPErrorEvent implements EDPInputEvent {
	
	private final Throwable cause;

	public EDPErrorEvent(Throwable throwable) {
		this.cause = throwable;
	}

	public Throwable getCause() {
		return cause;
	}
	
	@Override
	public String toString() {
		return String.valueOf(cause);
	}
}
