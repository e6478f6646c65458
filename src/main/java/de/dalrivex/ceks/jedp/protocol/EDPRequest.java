/*
 * Handle for one request that links its server action, request record and future; complete may
 * throw EDPException.
 */
package de.dalrivex.ceks.jedp.protocol;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPServerAction;

public interface EDPRequest {
	public EDPServerAction serverAction();

	public EDPRecord<EDPRequestCommand> requestRecord();

	public EDPFuture future();

	public EDPRequest complete() throws EDPException;
}
