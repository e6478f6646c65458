package de.dalrivex.ceks.jedp.internal.protocol;

import java.io.Serializable;

/**
 * Interface of a transaction identifier. Should only be created by the {@link TidManager}.
 */
public interface Tid extends Serializable {
	/**
	 * Checks whether this instance denotes no transaction identifier.
	 * @return true if this instance denotes no transaction identifier.
	 */
	boolean isNone();

	/**
	 * These are redeclared to make clear that implementations are compared by value, because TIDs
	 * are used as map keys.
	 */
	@Override
	String toString();

	@Override
	int hashCode();

	@Override
	boolean equals(final Object obj);
}
