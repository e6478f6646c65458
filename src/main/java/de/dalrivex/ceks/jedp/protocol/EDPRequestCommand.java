/*
 * Request command that states whether it expects an ACK, a DATASET or no result.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPRequestCommand extends EDPCommand {
	public static enum ResultType {
		ACK, DATASET, NONE
	}

	public ResultType getResultType();
}
