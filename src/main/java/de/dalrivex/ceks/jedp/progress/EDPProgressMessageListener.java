/*
 * Callback that takes one EDPProgressMessage per call, for use with progress sources.
 */
package de.dalrivex.ceks.jedp.progress;

@FunctionalInterface
public interface EDPProgressMessageListener {
	void progress(EDPProgressMessage message);
}
