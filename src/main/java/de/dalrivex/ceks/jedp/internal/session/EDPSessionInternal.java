/*
 * Internal extension of the public session contract that lists the session's active queries,
 * editors and server actions and sets its tid counter; each may throw InvalidQueryException.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.EDPEditor;
import de.dalrivex.ceks.jedp.EDPQuery;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.EDPSession;
import de.dalrivex.ceks.jedp.InvalidQueryException;

import java.util.Collection;

public interface EDPSessionInternal extends EDPSession {

	Collection<EDPQuery> getActiveQueries() throws InvalidQueryException;

	Collection<EDPEditor> getActiveEditors() throws InvalidQueryException;

	Collection<EDPServerAction> getActiveActions() throws InvalidQueryException;

	void setTidCounter() throws InvalidQueryException;

}
