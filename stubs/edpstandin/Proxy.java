/*
 * Part of the stand-in EDP server (see StandinServer): the proxy commands on tid 2. Stands in for
 * the EDP proxy server, which keeps named back-end sessions alive across client connections.
 * LOGIN checks the proxy password (the data file's proxy line); NEW starts a named session and
 * attaches it to the connection, RESUME attaches an existing one again, CLOSE ends one; LIST shows
 * them, active being attached to a connection. A dropped socket leaves its session alive.
 */
package edpstandin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;

final class Proxy {

	private Proxy() {
	}

	static void handle(Request r, Connection c) throws IOException {
		Map<String, Session> named = c.server.namedSessions;
		synchronized (named) {
			Session s = named.get(r.f(1));
			switch (r.cmd) {
			case "LOGIN":
				if (c.server.store.get("proxy").stream().anyMatch(p -> p[1].equals(r.f(1)))) {
					c.ack(r.tid);
				} else {
					c.nak(r.tid, "Wrong proxy password", 1, "LOGIN");
				}
				break;
			case "LIST":
				List<Object[]> rows = new ArrayList<Object[]>();
				for (Map.Entry<String, Session> e : named.entrySet()) {
					Session n = e.getValue();
					if (r.f(1).isEmpty() || r.f(1).equals(n.proxyUser)) {
						rows.add(new Object[] { n.connection != null ? 1 : 0, e.getKey(), n.proxyUser,
								"mandant " + n.mandant + (n.loggedIn ? ", user " + n.user : "") });
					}
				}
				c.data(r.tid, rows);
				break;
			case "NEW":
				if (r.f(1).isEmpty() || s != null) {
					c.nak(r.tid, "Connection id empty or in use: " + r.f(1), 2, "NEW");
					break;
				}
				s = c.server.newSession();
				s.proxyUser = r.f(2);
				named.put(r.f(1), s);
				attach(s, c);
				c.ack(r.tid);
				break;
			case "RESUME":
				if (s == null) {
					c.nak(r.tid, "Unknown connection " + r.f(1), 3, "RESUME");
					break;
				}
				attach(s, c);
				c.ack(r.tid);
				break;
			case "CLOSE":
				if (s == null) {
					c.nak(r.tid, "Unknown connection " + r.f(1), 3, "CLOSE");
					break;
				}
				named.remove(r.f(1));
				if (s.connection != null) {
					s.connection.session = null;
				}
				s.detached(s.connection);
				// The connection goes on with a fresh unnamed session (the client asks GAI next).
				if (c.session == null) {
					c.session = c.server.newSession();
				}
				c.ack(r.tid);
				break;
			default:
				c.nak(r.tid, "Unknown proxy command " + r.cmd, 0, r.cmd);
			}
		}
	}

	/** Hands the session to this connection, taking it from the one that had it. */
	private static void attach(Session s, Connection c) {
		if (c.session != null && c.session != s) {
			c.session.detached(c);
		}
		if (s.connection != null && s.connection != c) {
			s.connection.session = null;
		}
		s.connection = c;
		c.session = s;
	}

	/** Called when a session ends (END): a named one is gone from the proxy's list. */
	static void ended(Session s) {
		synchronized (s.server.namedSessions) {
			s.server.namedSessions.values().remove(s);
		}
	}
}
