package de.dalrivex.ceks.jedp.internal.protocol;

/**
 * Transaction identifier to identify asynchronous server responses (dropped
 * dialogs on serverside) against an earlier request. <br>
 * <br>
 * Thread-safe
 */
public class TidImpl implements Tid {
	private static final long serialVersionUID = -2681174949274864522L;

	private final int tid;

	/**
	 * Constructs a new TID with the given value.
	 * 
	 * @param tid
	 *        the value
	 */
	public TidImpl(final int tid) {
		this.tid = tid;
	}

	/**
	 * Returns the value of this TID.
	 * 
	 * @return {@link #tid} (current value)
	 */
	public int getValue() {
		return tid;
	}

	@Override
	public boolean isNone() {
		// The value 0 means "no TID". TidManager.valueOf(null) returns exactly that value.
		return tid == 0;
	}

	@Override
	public String toString() {
		return String.valueOf(tid);
	}

	@Override
	public int hashCode() {
		// For example, a tid of 5 hashes to 31 * 1 + 5 = 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + tid;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class must match, so a subclass with the same value is not equal to this
		// instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TidImpl other = (TidImpl) obj;
		if (tid != other.tid) {
			return false;
		}
		return true;
	}
}
