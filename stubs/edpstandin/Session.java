/*
 * Part of the stand-in EDP server (see StandinServer): one session's state and its session
 * commands on tid 1. Queries and editors have their own classes.
 */
package edpstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;

final class Session {

	/** Message number of a refused setting. */
	static final int MSG_NOT_ALLOWED = 1017;
	/** Message number of a lock that another session holds ("record locked"). */
	static final int MSG_LOCKED = 2154;

	final StandinServer server;
	final Queries queries = new Queries(this);
	final Editors editors = new Editors(this);
	/** The session options, name to value, starting from the data file's defaults. */
	final Map<String, String> options = new LinkedHashMap<String, String>();
	/** The values each option allows, from the data file: patterns, empty for any, "-" read-only. */
	private final Map<String, String> allowed = new HashMap<String, String>();
	/** The server test flags (SET/SHO TESTFLAG). */
	private final Map<String, String> testFlags = new HashMap<String, String>();
	/** Actions pinned with AID PIN: tid to {type, tag}. */
	private final Map<String, String[]> pinned = new LinkedHashMap<String, String[]>();
	/** The kind (READ, EDIT) of the commands seen on each tid, and the parent tid of sub-editors. */
	private final Map<String, String> kinds = new HashMap<String, String>();
	private final Map<String, String> parents = new HashMap<String, String>();
	String mandant;
	String user;
	boolean loggedIn;
	boolean webUser;
	String appName = "";
	String sessionMode = "";
	boolean transaction;
	/** The connection that this session answers on; the proxy can hand it a new one. */
	Connection connection;
	/** The user id that the proxy's NEW gave this named session. */
	String proxyUser;
	/** When the session began, and the number of requests it has handled (STARTDATE, TOTALCMDCOUNT). */
	private final Date started = new Date();
	private int commandCount;

	Session(StandinServer server) {
		this.server = server;
		resetOptions();
	}

	private void resetOptions() {
		options.clear();
		for (String[] o : server.store.get("option")) {
			options.put(o[1], o[2]);
			allowed.put(o[1], o.length > 3 ? o[3] : "");
		}
	}

	void handle(Request r, Connection c) throws IOException {
		connection = c;
		commandCount++;
		// The commands that begin an editor and those of queries: GAI tells them apart.
		if (Editors.BEGIN.contains(r.cmd)) {
			kinds.put(r.tid, "EDIT");
		} else if (Queries.QUERY_COMMANDS.contains(r.cmd)) {
			kinds.put(r.tid, "READ");
		}
		if ("SUB".equals(r.cmd)) {
			parents.put(r.tid, r.f(1));
		}
		if (editors.handle(r, c) || queries.handle(r, c)) {
			return;
		}
		switch (r.cmd) {
		case "SET":
			set(r, c);
			break;
		case "SHO":
			show(r, c);
			break;
		case "RST":
			resetOptions();
			c.ack(r.tid);
			break;
		case "CHM":
			if (knownMandant(r.f(1))) {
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
			releaseLocks();
			Proxy.ended(this);
			c.send("END", r.tid, "Session ended", 0);
			c.flush();
			c.closed = true;
			break;
		case "TA":
			transaction(r, c);
			break;
		case "LCK":
			lock(r, c);
			break;
		case "XSH":
			shell(r, c);
			break;
		case "GAI":
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Map.Entry<String, String[]> a : pinned.entrySet()) {
				String parent = parents.get(a.getKey());
				rows.add(new Object[] { a.getKey(), kind(a.getKey()), state(a.getKey()), 1, a.getValue()[1], parent == null ? "" : parent });
			}
			c.rows(r.tid, rows);
			break;
		case "AID":
			if ("PIN".equals(r.f(1))) {
				pinned.put(r.tid, new String[] { r.f(2), r.f(3) });
				c.ack(r.tid);
			} else if ("RELEASE".equals(r.f(1)) && pinned.remove(r.tid) != null) {
				c.ack(r.tid);
			} else {
				c.nak(r.tid, "Cannot " + r.f(1) + " action " + r.tid, 0, "AID");
			}
			break;
		case "GTS":
			// Editors and queries answer for their own tids; this is the session's and unknown ones.
			Map<String, String> status = new LinkedHashMap<String, String>();
			boolean self = "1".equals(r.tid);
			status.put("TATYPE", self ? "MISC" : kind(r.tid));
			status.put("STATE", self && loggedIn ? "ACTIVE" : "INACTIVE");
			named(r, c, status, "GTS");
			break;
		case "BAN":
			break;
		default:
			c.nak(r.tid, "Unknown command " + r.cmd, 0, r.cmd);
		}
	}

	private boolean knownMandant(String name) {
		return server.store.get("mandant").stream().anyMatch(m -> m[1].equals(name));
	}

	/** The kind of action on a tid: from its commands, else from its AID PIN, else UNDEF. */
	private String kind(String tid) {
		String kind = kinds.get(tid);
		return kind != null ? kind : pinned.containsKey(tid) ? pinned.get(tid)[0] : "UNDEF";
	}

	/** The state of the pinned action on a tid, as GTS on that tid tells it. */
	private String state(String tid) {
		String state = editors.state(tid);
		return state != null ? state : queries.state(tid);
	}

	/** SET|1|NAME|value|ext|: boolean options take true/false as 1/0; TESTFLAG sets flag value to ext. */
	private void set(Request r, Connection c) throws IOException {
		String name = r.f(1);
		String value = r.f(2);
		if ("TESTFLAG".equals(name)) {
			testFlags.put(value, r.f(3));
			c.ack(r.tid);
			return;
		}
		String allow = allowed.get(name);
		if (allow == null) {
			c.nak(r.tid, "Unknown option " + name, 0, "SET");
			return;
		}
		if ("0,1".equals(allow) && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
			value = "true".equalsIgnoreCase(value) ? "1" : "0";
		}
		if (!allows(allow, value)) {
			String text = "-".equals(allow) ? name + " cannot be changed" : "Value '" + value + "' is not allowed for " + name;
			c.error(r.tid, text, MSG_NOT_ALLOWED, "0", name, "SET", "");
			c.nak(r.tid, text, MSG_NOT_ALLOWED, "SET");
			return;
		}
		options.put(name, value);
		if ("LANG".equals(name)) {
			// The operating language's read-only forms follow it.
			options.put("LANGISO", value);
			options.put("LANGCODE", value.toUpperCase());
		}
		c.ack(r.tid);
	}

	private static boolean allows(String allow, String value) {
		if (allow.isEmpty()) {
			return true;
		}
		for (String pattern : "-".equals(allow) ? new String[0] : allow.split(",")) {
			if (value.matches(pattern)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * SHO|1|names|arg|meta|: the named options and states (all when no names), DATE(mode) in the
	 * mode given, TESTFLAG the flag named by arg, ONETIMEPWD a new one-time password.
	 */
	private void show(Request r, Connection c) throws IOException {
		Map<String, String> values = new LinkedHashMap<String, String>(options);
		values.put("MANDANT", mandant == null ? "" : mandant);
		values.put("MANDNAME", mandant == null ? "" : mandant);
		values.put("USERNAME", user == null ? "" : user);
		values.put("LOGINNAME", user == null ? "" : user);
		values.put("PWDREF", user == null ? "" : user);
		values.put("WEBUSER", webUser ? user : "");
		values.put("APPNAME", appName);
		values.put("SESSIONMODE", sessionMode.isEmpty() ? "USER" : sessionMode);
		values.put("USEREMAIL", email());
		values.put("DATE", date(options.get("DATEMODE"), new Date()));
		values.put("STARTDATE", date(options.get("DATEMODE"), started));
		values.put("TOTALCMDCOUNT", String.valueOf(commandCount));
		values.put("TIMEZONE", TimeZone.getDefault().getID());
		values.put("SERVERPID", ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
		String name = r.f(1);
		if ("TESTFLAG".equals(name)) {
			String flag = testFlags.get(r.f(2));
			c.rows(r.tid, Collections.singletonList(new Object[] { name, r.f(2), flag == null ? "0" : flag }));
		} else if ("ONETIMEPWD".equals(name)) {
			c.rows(r.tid, Collections.singletonList(new Object[] { name, oneTimePassword() }));
		} else if (name.matches("DATE\\((EKS|EKS4|SORT|ISO)\\)")) {
			c.rows(r.tid, Collections.singletonList(new Object[] { name, date(name.substring(5, name.length() - 1), new Date()) }));
		} else {
			named(r, c, values, "SHO");
		}
	}

	/** Answers D|tid|NAME|value| for each name of field 1 (all when empty); NAK for an unknown one. */
	private static void named(Request r, Connection c, Map<String, String> values, String context) throws IOException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String name : r.f(1).isEmpty() ? values.keySet().toArray(new String[0]) : r.f(1).split(",")) {
			if (!values.containsKey(name)) {
				c.nak(r.tid, "Unknown name " + name, 0, context);
				return;
			}
			rows.add(new Object[] { name, values.get(name) });
		}
		c.rows(r.tid, rows);
	}

	private static String date(String mode, Date day) {
		String pattern = "ISO".equals(mode) ? "yyyy-MM-dd" : "SORT".equals(mode) ? "yyyyMMdd" : "EKS4".equals(mode) ? "MM/dd/yyyy" : "MM/dd/yy";
		return new SimpleDateFormat(pattern).format(day);
	}

	/** The e-mail address of the logged-in account in the data file, empty when it has none. */
	private String email() {
		for (String[] a : server.store.get("account")) {
			if (loggedIn && a.length > 4 && a[1].equals(webUser ? "1" : "0") && a[2].equals(user)) {
				return a[4];
			}
		}
		return "";
	}

	/** Issues a password that logs in once: for the user of a prior SET OTPWUSER/OTPWWEBUSER, else for this one. */
	private String oneTimePassword() {
		String web = options.containsKey("OTPWWEBUSER") ? options.get("OTPWWEBUSER") : "";
		String erp = options.containsKey("OTPWUSER") ? options.get("OTPWUSER") : "";
		String[] account = !web.isEmpty() ? new String[] { "1", web } : !erp.isEmpty() ? new String[] { "0", erp }
				: new String[] { webUser ? "1" : "0", user == null ? "" : user };
		options.put("OTPWUSER", "");
		options.put("OTPWWEBUSER", "");
		String password = UUID.randomUUID().toString();
		synchronized (server.oneTimePasswords) {
			server.oneTimePasswords.put(password, account);
		}
		return password;
	}

	/** LGN|1|password|mandant|clientVersion|host|appName|terminal|ip|user|authType|mode|licence */
	private void login(Request r, Connection c) throws IOException {
		String authType = r.f(9).isEmpty() ? "0" : r.f(9);
		String name = r.f(8).split("\t")[0];
		if (!r.f(2).isEmpty() && !knownMandant(r.f(2))) {
			c.nak(r.tid, "Unknown mandant " + r.f(2), 1, "LGN");
			return;
		}
		String[] account = null;
		synchronized (server.oneTimePasswords) {
			String[] once = server.oneTimePasswords.get(r.f(1));
			if (once != null && once[0].equals(authType) && once[1].equals(name)) {
				account = server.oneTimePasswords.remove(r.f(1));
			}
		}
		for (String[] a : server.store.get("account")) {
			if (account == null && a[1].equals(authType) && (authType.equals("2") || a[2].equals(name)) && a[3].equals(r.f(1))) {
				account = new String[] { a[1], a[2] };
			}
		}
		if (account == null) {
			c.nak(r.tid, "Login failed: wrong user or password", 2, "LGN");
			return;
		}
		if (!r.f(2).isEmpty()) {
			mandant = r.f(2);
		}
		user = account[1];
		webUser = "1".equals(authType);
		appName = r.f(5);
		sessionMode = r.f(10);
		loggedIn = true;
		c.ack(r.tid);
	}

	/** TA|1|START or COMMIT or ABORT|force|: NAK when one is already running or none is. */
	private void transaction(Request r, Connection c) throws IOException {
		boolean start = "START".equals(r.f(1));
		if (!start && !"COMMIT".equals(r.f(1)) && !"ABORT".equals(r.f(1))) {
			c.nak(r.tid, "Unknown transaction command " + r.f(1), 0, "TA");
		} else if (start == transaction) {
			c.nak(r.tid, start ? "A transaction is already running" : "No transaction is running", 0, "TA");
		} else {
			transaction = start;
			c.ack(r.tid);
		}
	}

	/**
	 * LCK|1|APP or STRING|name|mode or UNLOCK|behaviour|: the lock table is the server's. A lock
	 * held by another session: NOWAIT refuses at once, WAIT waits for its release (WAIT:n at most n
	 * seconds); an empty behaviour is the session's LOCKBEHAVIOR.
	 */
	private void lock(Request r, Connection c) throws IOException {
		String key = r.f(1) + ":" + r.f(2);
		String[] behaviour = (r.f(4).isEmpty() ? options.get("LOCKBEHAVIOR") : r.f(4)).split(":");
		long seconds = behaviour.length > 1 && !behaviour[1].isEmpty() ? Long.parseLong(behaviour[1]) : 0;
		long end = System.currentTimeMillis() + seconds * 1000;
		synchronized (server.locks) {
			Session holder = server.locks.get(key);
			if ("UNLOCK".equals(r.f(3))) {
				if (holder == this) {
					server.locks.remove(key);
					server.locks.notifyAll();
					c.ack(r.tid);
				} else {
					c.nak(r.tid, "Lock " + r.f(2) + " is not held by this session", 0, "LCK");
				}
				return;
			}
			while (holder != null && holder != this && "WAIT".equals(behaviour[0])
					&& (seconds == 0 || System.currentTimeMillis() < end)) {
				try {
					server.locks.wait(seconds == 0 ? 0 : Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				holder = server.locks.get(key);
			}
			if (holder != null && holder != this) {
				c.nak(r.tid, "Lock " + r.f(2) + " is held by another session", MSG_LOCKED, "LCK");
				return;
			}
			server.locks.put(key, this);
			c.ack(r.tid);
		}
	}

	private void releaseLocks() {
		synchronized (server.locks) {
			if (server.locks.values().removeIf(s -> s == this)) {
				server.locks.notifyAll();
			}
		}
	}

	/**
	 * XSH|1|cmd|pwd|meta|: runs sh -c cmd here and answers its exit status. With PROGRESS on, P
	 * lines START, UPDATE (one per output line) and STOP and an S status line with the exit status
	 * go around it; an S TEXT line gives its output (when SHOWTEXT is on). A command that the data
	 * file names as blocking is not run: it waits for the client's BAN after a WBA.
	 */
	private void shell(Request r, Connection c) throws IOException {
		String cmd = r.f(1);
		boolean progress = options.get("PROGRESS").startsWith("STANDARD");
		String[] blocking = null;
		for (String[] b : server.store.get("blocking")) {
			if (b[1].equals(cmd)) {
				blocking = b;
			}
		}
		if (progress) {
			c.send("P", r.tid, 1, "START", "XSH", cmd, "XSH");
		}
		int status = 0;
		StringBuilder output = new StringBuilder();
		if (blocking != null) {
			String answer = awaitBlockingAction(r, blocking, c);
			if (answer == null) {
				return;
			}
			if (!"FINISHED".equals(answer)) {
				if (progress) {
					c.send("P", r.tid, 1, "STOP", "XSH", answer, "XSH");
				}
				c.nak(r.tid, "Blocking action " + blocking[2] + " " + answer, 0, "XSH");
				return;
			}
			c.send("WBA", r.tid, "FINISHED", blocking[3], 0);
		} else {
			Process p = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
			p.getOutputStream().close();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line; (line = out.readLine()) != null;) {
				if (progress) {
					c.send("P", r.tid, 1, "UPDATE", "XSH", line, "XSH");
					c.flush();
				}
				output.append(output.length() > 0 ? "\n" : "").append(line);
			}
			try {
				status = p.waitFor();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		if (output.length() > 0 && "1".equals(options.get("SHOWTEXT"))) {
			c.send("S", r.tid, output, "TEXT", 0, "", "", "XSH");
		}
		if (progress) {
			c.send("S", r.tid, "Exit status " + status, "STATUS", 0, "", "", "XSH");
			c.send("P", r.tid, 1, "STOP", "XSH", "exit status " + status, "XSH");
		}
		c.rows(r.tid, Collections.singletonList(new Object[] { status }));
	}

	/**
	 * Sends WBA|tid|action|text|timeout| from the data file's blocking line and answers the
	 * client's other requests until its BAN on this tid; RENEW announces the new timeout with a
	 * WBA again. Returns FINISHED or ABORTED, or null when the connection ended.
	 */
	private String awaitBlockingAction(Request r, String[] blocking, Connection c) throws IOException {
		c.send("WBA", r.tid, blocking[2], blocking[3], blocking[4]);
		c.flush();
		Request next;
		while ((next = c.next()) != null) {
			if ("BAN".equals(next.cmd) && next.tid.equals(r.tid)) {
				if (!"RENEW".equals(next.f(1))) {
					return next.f(1);
				}
				c.send("WBA", r.tid, blocking[2], blocking[3], next.f(2));
			} else {
				c.handle(next);
			}
			c.flush();
		}
		c.closed = true;
		return null;
	}

	/** Called when the connection ends; a proxy's named session stays alive, others drop their locks. */
	void detached(Connection c) {
		if (connection == c) {
			connection = null;
		}
		synchronized (server.namedSessions) {
			if (server.namedSessions.containsValue(this)) {
				return;
			}
		}
		releaseLocks();
	}
}
