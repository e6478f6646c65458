/*
 * Base EDPLogger holding the auto-close and enabled flags, which start as no auto-close and
 * enabled; subclasses supply log, flush and close.
 */
package de.dalrivex.ceks.jedp.log;

public abstract class AbstractEDPLogger implements EDPLogger {
	private boolean closeWhenFinished = false;
	private boolean enabled = true;

	public void setCloseWhenFinished(boolean closeWhenFinished) {
		this.closeWhenFinished = closeWhenFinished;
	}

	@Override
	public boolean closeWhenFinished() {
		return closeWhenFinished;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
