package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;

/**
 * Future for internal usage.
 * It adds the methods 
 *  <ul>
 *    <li>{@link #getTid()}</li>
 *    <li>{@link #tryFailure(Throwable)}</li>
 *    <li>{@link #trySuccess()}</li>
 *    <li>{@link #setFailure(Throwable)}</li>
 *    <li>{@link #setSuccess()}</li>
 *    <li>{@link #cause()}</li>
 *  </ul>
 */
public interface EDPFutureInternal extends EDPFuture {

	/**
	 * Gets the Tid
	 * @return the tid
	 */
	public abstract Tid getTid();

	/**
	 * Marks the future as failed.
	 * @param cause
	 * @return this to allow chaining of operations
	 */
	public abstract EDPFutureInternal setFailure(final Throwable cause);
	
	/**
	 * @see #setSuccess()
	 * @return the result of the attempt
	 */
	public boolean trySuccess();

	/**
	 * Marks the future as succeeded.
	 * @return this to allow chaining of operations
	 */
	public abstract EDPFutureInternal setSuccess();

	/**
	 * @see #setFailure(Throwable)
	 * @return the result of the attempt
	 */
	public boolean tryFailure(Throwable cause);

	/**
	 * @see #setFailure(Throwable)
	 * @return the cause
	 */
	public abstract Throwable cause();

}
