package de.dalrivex.ceks.jedp.protocol;

import de.dalrivex.ceks.jedp.EDPException;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * This interface is used to tell if a single asynchronous EDP command triggered
 * to be processed its associated server task had completed or not.
 * 
 * <p>There is no return value provided using this future. The Future is a pure
 * indicator that a processing is done.</p>
 * 
 * <p>To abort waiting for completed processing, just call the cancel method of
 * the <code>java.util.concurrent.Future</code> interface.
 */
public interface EDPFuture extends Future<Void> {

	/**
	 * Determines if the processing ended successfully.
	 * 
	 * @return <code>true</code> if processing completed successfully,
	 *         <code>false</code> if not.
	 */
	public boolean isSuccess();

	/**
	 * Only complete() and rethrowEDPException() declare EDPException. The await methods only wait,
	 * so check isSuccess() after them.
	 */
	public EDPFuture complete() throws EDPException;

	public void rethrowEDPException() throws EDPException;

	public EDPFuture await() throws InterruptedException;

	public boolean await(long timeout, TimeUnit timeUnit) throws InterruptedException;

	public boolean await(long timeoutMilliseconds) throws InterruptedException;

	/**
	 * The Uninterruptibly variants declare no InterruptedException. The timed variants return a
	 * boolean instead of this future.
	 */
	public EDPFuture awaitUninterruptibly();

	public boolean awaitUninterruptibly(long timeout, TimeUnit timeUnit);

	public boolean awaitUninterruptibly(long timeoutMilliseconds);

	/**
	 * Returns a future, so listener calls can be chained.
	 */
	public EDPFuture addListener(EDPFutureListener listener);

	public EDPFuture removeListener(EDPFutureListener listener);
}
