/*
 * Callback run with the completed EDPFuture; it may throw any Exception.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPFutureListener {
	public void onCompletion(EDPFuture future) throws Exception;
}
