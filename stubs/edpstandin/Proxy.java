/*
 * Part of the stand-in EDP server (see StandinServer): the proxy commands on tid 2.
 */
package edpstandin;

import java.io.IOException;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;

final class Proxy {

	private Proxy() {
	}

	static void handle(Request r, Connection c) throws IOException {
		c.nak(r.tid, "Unknown proxy command " + r.cmd, 0, r.cmd);
	}
}
