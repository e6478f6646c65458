package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPRuntimeException;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.protocol.EDPFuture;
import de.dalrivex.ceks.jedp.protocol.EDPFutureListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Default implementation of {@link EDPFutureInternal}.
 * 
 * <p>The future completes once, by success, failure or cancellation; later attempts are ignored,
 * because the reader and the runner threads may race to complete it. A failure is passed on to
 * the delegate, a success is not: the delegate outlives the single command of this future.</p>
 * 
 * <p>Listeners run once on completion, on the executor if one is given, otherwise on the
 * completing thread (or the adding thread if the future is already done).</p>
 */
public class DefaultEDPFuture implements EDPFutureInternal {

	/**
	 * This is a private monitor, so code that synchronizes on the future itself cannot block or
	 * wake the waiters here.
	 */
	private final Object lock = new Object();
	private final Tid tid;
	private final ExecutorService executor;
	/**
	 * The delegate only ever receives failures. Success and cancellation stay with this future.
	 */
	private final DefaultEDPFuture delegate;

	/** Guarded by lock. */
	private boolean done;
	/** Guarded by lock; null unless failed or cancelled. */
	private Throwable cause;
	/** Guarded by lock. */
	private boolean cancelled;
	/** Guarded by lock; set to null once the listeners have been handed out on completion. */
	private List<EDPFutureListener> listeners;

	/**
	 * @param tid the tid of the transaction
	 * @param delegate the future a failure is passed on to, may be <code>null</code>
	 */
	public DefaultEDPFuture(Tid tid, DefaultEDPFuture delegate) {
		this(tid, null, delegate);
	}

	/**
	 * @param tid the tid of the transaction
	 * @param executor the executor running the listeners, may be <code>null</code>
	 * @param delegate the future a failure is passed on to, may be <code>null</code>
	 */
	public DefaultEDPFuture(Tid tid, ExecutorService executor, DefaultEDPFuture delegate) {
		this.tid = tid;
		this.executor = executor;
		this.delegate = delegate;
	}

	@Override
	public Tid getTid() {
		return tid;
	}

	@Override
	public EDPFutureInternal setSuccess() {
		trySuccess();
		return this;
	}

	@Override
	public boolean trySuccess() {
		// A null cause marks success.
		return complete0(null, false);
	}

	@Override
	public EDPFutureInternal setFailure(final Throwable cause) {
		tryFailure(cause);
		return this;
	}

	@Override
	public boolean tryFailure(Throwable cause) {
		if (cause == null) {
			throw new NullPointerException("cause");
		}
		// Only the call that actually completed this future passes the failure on, so this future
		// hands the delegate at most one failure. If the delegate is already done, it ignores the
		// failure.
		if (!complete0(cause, false)) {
			return false;
		}
		if (delegate != null) {
			delegate.tryFailure(cause);
		}
		return true;
	}

	@Override
	public Throwable cause() {
		synchronized (lock) {
			return cause;
		}
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// mayInterruptIfRunning is ignored. Cancelling stores a CancellationException as the
		// cause, so isSuccess() is false and cause() is non-null afterwards. Cancellation never
		// reaches the delegate.
		return complete0(new CancellationException(), true);
	}

	@Override
	public boolean isCancelled() {
		synchronized (lock) {
			return cancelled;
		}
	}

	@Override
	public boolean isDone() {
		synchronized (lock) {
			return done;
		}
	}

	@Override
	public boolean isSuccess() {
		synchronized (lock) {
			return done && cause == null;
		}
	}

	@Override
	public Void get() throws InterruptedException, ExecutionException {
		await();
		return result();
	}

	@Override
	public Void get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (!await(timeout, unit)) {
			throw new TimeoutException();
		}
		return result();
	}

	/**
	 * Waits for completion, then rethrows the cause as {@link #rethrowEDPException()} does.
	 * An interrupt ends the wait with an {@link EDPRuntimeException}, the interrupt flag kept.
	 */
	@Override
	public EDPFuture complete() throws EDPException {
		try {
			await();
		} catch (InterruptedException e) {
			// Restores the flag that catching cleared, so callers further up still see the
			// interrupt.
			Thread.currentThread().interrupt();
			throw new EDPRuntimeException("Operation interrupted", e);
		}
		rethrowEDPException();
		return this;
	}

	/**
	 * Rethrows the cause: an EDPException, RuntimeException or Error as it is, any other cause
	 * wrapped in an EDPException. Does nothing if the future has no cause.
	 */
	@Override
	public void rethrowEDPException() throws EDPException {
		final Throwable t = cause();
		if (t == null) {
			return;
		}
		if (t instanceof EDPException) {
			throw (EDPException) t;
		}
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		// String.valueOf turns a null message into the text "null".
		throw new EDPException(String.valueOf(t.getMessage()), t);
	}

	@Override
	public EDPFuture await() throws InterruptedException {
		synchronized (lock) {
			// The loop re-checks done, because wait can return without a notify.
			while (!done) {
				lock.wait();
			}
		}
		return this;
	}

	@Override
	public boolean await(long timeout, TimeUnit timeUnit) throws InterruptedException {
		// This throws for an already interrupted thread even when the future is done.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		// The deadline is measured on the monotonic clock. The time left is recomputed after each
		// wakeup, so early wakeups never stretch the total wait. A timeout of zero or less returns
		// the current state without waiting.
		final long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
		synchronized (lock) {
			while (!done) {
				final long left = deadline - System.nanoTime();
				if (left <= 0) {
					return false;
				}
				TimeUnit.NANOSECONDS.timedWait(lock, left);
			}
			return true;
		}
	}

	@Override
	public boolean await(long timeoutMilliseconds) throws InterruptedException {
		return await(timeoutMilliseconds, TimeUnit.MILLISECONDS);
	}

	@Override
	public EDPFuture awaitUninterruptibly() {
		boolean interrupted = false;
		synchronized (lock) {
			while (!done) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// Keeps waiting; the flag is set again once done.
					interrupted = true;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return this;
	}

	@Override
	public boolean awaitUninterruptibly(long timeout, TimeUnit timeUnit) {
		boolean interrupted = false;
		final long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
		try {
			synchronized (lock) {
				while (!done) {
					final long left = deadline - System.nanoTime();
					if (left <= 0) {
						return false;
					}
					try {
						TimeUnit.NANOSECONDS.timedWait(lock, left);
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
				return true;
			}
		} finally {
			// Runs on both return paths, including the timeout.
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public boolean awaitUninterruptibly(long timeoutMilliseconds) {
		return awaitUninterruptibly(timeoutMilliseconds, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs the listener on completion, at once if the future is already done.
	 */
	@Override
	public EDPFuture addListener(EDPFutureListener listener) {
		if (listener == null) {
			throw new NullPointerException("listener");
		}
		synchronized (lock) {
			// The check and the add happen under the same lock as the handoff in complete0. A
			// listener is therefore either in the handed-out list or sees done, so it is never
			// lost and never run twice.
			if (!done) {
				if (listeners == null) {
					listeners = new ArrayList<EDPFutureListener>(2);
				}
				listeners.add(listener);
				return this;
			}
		}
		// Runs outside the lock, through the executor if there is one.
		final List<EDPFutureListener> single = new ArrayList<EDPFutureListener>(1);
		single.add(listener);
		notifyListeners(single);
		return this;
	}

	@Override
	public EDPFuture removeListener(EDPFutureListener listener) {
		synchronized (lock) {
			if (listeners != null) {
				// Once the future has completed, listeners is null and this does nothing. A
				// listener already handed out still runs.
				listeners.remove(listener);
			}
		}
		return this;
	}

	/**
	 * Completes the future unless it is done already; listeners are notified outside the lock.
	 * 
	 * @return <code>true</code> if this call completed the future
	 */
	private boolean complete0(Throwable failure, boolean cancel) {
		final List<EDPFutureListener> toNotify;
		synchronized (lock) {
			// The first completion wins; every later attempt returns false.
			if (done) {
				return false;
			}
			done = true;
			cause = failure;
			cancelled = cancel;
			// The list is taken and cleared under the lock. Listeners run after the lock is
			// released, so a listener that calls back into the future cannot deadlock.
			toNotify = listeners;
			listeners = null;
			lock.notifyAll();
		}
		if (toNotify != null && !toNotify.isEmpty()) {
			notifyListeners(toNotify);
		}
		return true;
	}

	private Void result() throws ExecutionException {
		synchronized (lock) {
			if (cancelled) {
				// This cast holds because cancelled is only set by cancel, which always stores a
				// CancellationException.
				throw (CancellationException) cause;
			}
			if (cause != null) {
				throw new ExecutionException(cause);
			}
			return null;
		}
	}

	private void notifyListeners(final List<EDPFutureListener> toNotify) {
		if (executor == null) {
			runListeners(toNotify);
			return;
		}
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					runListeners(toNotify);
				}
			});
		} catch (RejectedExecutionException e) {
			// the executor is shut down; the listeners must still learn of the completion
			InternalLog.warn("Executor rejected the listeners of TID " + getTid() + ", running them directly.", e);
			// The listeners then run on the completing thread instead.
			runListeners(toNotify);
		}
	}

	private void runListeners(List<EDPFutureListener> toNotify) {
		for (EDPFutureListener listener : toNotify) {
			try {
				// Each listener is guarded on its own, so one that throws does not stop the rest.
				listener.onCompletion(this);
			} catch (Throwable t) {
				InternalLog.error("Listener of TID " + getTid() + " failed.", t);
			}
		}
	}
}
