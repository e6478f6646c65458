package de.dalrivex.ceks.jedp.protocol;

/**
 * <p>A <code>EDPRequestCommandBuilder</code> is used to prepare a request for
 * the EDP server that may have a dataset as a parameter (for instance, think of
 * an updating command where the client gives update values).</p>
 */
public interface EDPRequestCommandBuilder {
	public EDPRequestCommand getCommand();

	/**
	 * Fields are plain Objects, like the varargs of the async command methods.
	 */
	public Object[] buildCommandFieldsArray();
}
