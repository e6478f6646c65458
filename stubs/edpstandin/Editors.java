/*
 * Part of the stand-in EDP server (see StandinServer): the editors of one session.
 */
package edpstandin;

import java.io.IOException;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;

final class Editors {

	private final Session session;

	Editors(Session session) {
		this.session = session;
	}

	/** Answers the request if it is an editor's; returns false if it is not. */
	boolean handle(Request r, Connection c) throws IOException {
		return false;
	}
}
