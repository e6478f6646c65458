/*
 * Response command that tells whether it terminates a response.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPResponseCommand extends EDPCommand {
	public boolean isTerminator();
}
