/*
 * Part of the stand-in EDP server (see StandinServer): the queries of one session.
 */
package edpstandin;

import java.io.IOException;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;

final class Queries {

	private final Session session;

	Queries(Session session) {
		this.session = session;
	}

	/** Answers the request if it is a query's; returns false if it is not. */
	boolean handle(Request r, Connection c) throws IOException {
		return false;
	}
}
