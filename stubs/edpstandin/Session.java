/*
 * Part of the stand-in EDP server (see StandinServer): one session's state and its session
 * commands on tid 1. Queries and editors have their own classes.
 */
package edpstandin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;

final class Session {

	final StandinServer server;
	final String id;
	final Queries queries = new Queries(this);
	final Editors editors = new Editors(this);
	/** The session options, name to value, starting from the data file's defaults. */
	final Map<String, String> options = new LinkedHashMap<String, String>();
	String mandant;
	String user;
	boolean loggedIn;
	/** The connection that this session answers on; the proxy can hand it a new one. */
	Connection connection;

	Session(StandinServer server, String id) {
		this.server = server;
		this.id = id;
		resetOptions();
	}

	private void resetOptions() {
		options.clear();
		for (String[] o : server.store.get("option")) {
			options.put(o[1], o[2]);
		}
	}

	void handle(Request r, Connection c) throws IOException {
		connection = c;
		if (editors.handle(r, c) || queries.handle(r, c)) {
			return;
		}
		switch (r.cmd) {
		case "SET":
			options.put(r.f(1), r.f(2));
			c.ack(r.tid);
			break;
		case "SHO":
			showOptions(r, c);
			break;
		case "CHM":
			if (server.store.get("mandant").stream().anyMatch(m -> m[1].equals(r.f(1)))) {
				mandant = r.f(1);
				c.ack(r.tid);
			} else {
				c.nak(r.tid, "Unknown mandant " + r.f(1), 1, "CHM");
			}
			break;
		case "LGN":
			login(r, c);
			break;
		case "END":
			c.send("END", r.tid, "Session ended", 0);
			c.flush();
			c.closed = true;
			break;
		case "BRQ":
		case "BAN":
			break;
		default:
			c.nak(r.tid, "Unknown command " + r.cmd, 0, r.cmd);
		}
	}

	private void showOptions(Request r, Connection c) throws IOException {
		Map<String, String> shown = new LinkedHashMap<String, String>();
		if (r.f(1).isEmpty()) {
			shown.putAll(options);
		} else {
			for (String name : r.f(1).split(",")) {
				if (!options.containsKey(name)) {
					c.nak(r.tid, "Unknown option " + name, 0, "SHO");
					return;
				}
				shown.put(name, options.get(name));
			}
		}
		for (Map.Entry<String, String> o : shown.entrySet()) {
			c.send("D", r.tid, o.getKey(), o.getValue());
		}
		c.send("EOD", r.tid, 1, "", 1);
	}

	/** LGN|1|password|mandant|clientVersion|host|appName|terminal|ip|user|authType|mode|licence */
	private void login(Request r, Connection c) throws IOException {
		String authType = r.f(9).isEmpty() ? "0" : r.f(9);
		String name = r.f(8).split("\t")[0];
		for (String[] a : server.store.get("account")) {
			if (a[1].equals(authType) && (authType.equals("2") || a[2].equals(name)) && a[3].equals(r.f(1))) {
				user = a[2];
				loggedIn = true;
				c.ack(r.tid);
				return;
			}
		}
		c.nak(r.tid, "Login failed: wrong user or password", 2, "LGN");
	}

	/** Called when the connection ends; a proxy's named session stays alive. */
	void detached(Connection c) {
		if (connection == c) {
			connection = null;
		}
	}
}
