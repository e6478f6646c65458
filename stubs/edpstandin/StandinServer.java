/*
 * Stand-in for the ERP server's EDP service, which does not exist on these machines. A plain
 * server written from what the library sends and expects (see ../../README.md): it holds its data
 * in memory, loaded from stubs/standin.data, and computes every answer from that data and the
 * request. Modes: TCP on 127.0.0.1 (a port argument, 0 for a free one), stdio (--stdio, started by
 * the library for local sessions through stubs/epi) and proxy (--proxy and a port).
 */
package edpstandin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StandinServer implements Closeable {

	/** The data file read when no other is named. */
	public static final String DEFAULT_DATA = "stubs/standin.data";

	final Store store;
	final boolean proxyMode;
	/** The lock table shared by all connections: lock type and name to the session holding it. */
	final Map<String, Session> locks = new HashMap<String, Session>();
	/** One-time passwords issued (SHO ONETIMEPWD) and not yet used: password to {authType, user}. */
	final Map<String, String[]> oneTimePasswords = new HashMap<String, String[]>();
	/** The proxy's named back-end sessions. */
	final Map<String, Session> namedSessions = new HashMap<String, Session>();
	/** The greeting's category: VERSION has the client choose the mandant with CHM, any other in LGN. */
	public volatile String greeting = "VERSION";
	private ServerSocket serverSocket;

	public StandinServer(Store store, boolean proxyMode) {
		this.store = store;
		this.proxyMode = proxyMode;
	}

	/**
	 * Starts a server on 127.0.0.1 that answers every connection on a thread of its own.
	 *
	 * @param port the port, 0 for a free one
	 */
	public static StandinServer start(int port, boolean proxyMode, String dataFile) throws IOException {
		final StandinServer server = new StandinServer(Store.load(dataFile), proxyMode);
		server.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}, "standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public static StandinServer start(int port) throws IOException {
		return start(port, false, DEFAULT_DATA);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							serve(socket.getInputStream(), socket.getOutputStream());
						} catch (IOException ignored) {
						} finally {
							try {
								socket.close();
							} catch (IOException ignored) {
							}
						}
					}
				}, "standin-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Serves one connection until the client ends the session or closes the stream. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		Connection c = new Connection(this, in, out);
		if (!proxyMode) {
			c.session = newSession();
			c.send("S", "0", "3", greeting);
			c.flush();
		}
		c.run();
	}

	Session newSession() {
		return new Session(this);
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
	}

	/** Arguments: [--stdio | --proxy] [--data FILE] [port]; unknown flags are passed over. */
	public static void main(String[] args) throws IOException {
		boolean stdio = false;
		boolean proxy = false;
		String data = DEFAULT_DATA;
		int port = -1;
		for (int i = 0; i < args.length; i++) {
			if ("--stdio".equals(args[i])) {
				stdio = true;
			} else if ("--proxy".equals(args[i])) {
				proxy = true;
			} else if ("--data".equals(args[i]) && i + 1 < args.length) {
				data = args[++i];
			} else if (args[i].matches("\\d+")) {
				port = Integer.parseInt(args[i]);
			}
		}
		if (stdio) {
			new StandinServer(Store.load(data), false).serve(System.in, System.out);
			System.exit(0);
		}
		if (port < 0) {
			System.out.println("usage: StandinServer [--stdio | [--proxy] port] [--data FILE]");
			System.exit(2);
		}
		StandinServer server = start(port, proxy, data);
		System.out.println("EDP stand-in listening on 127.0.0.1:" + server.getPort() + (proxy ? " (proxy)" : ""));
		synchronized (server) {
			try {
				server.wait();
			} catch (InterruptedException ignored) {
			}
		}
	}

	/** One request: the command, its tid and its fields, field(1) being the first after the tid. */
	static final class Request {
		final String cmd;
		final String tid;
		final List<String> fields;

		Request(String cmd, String tid, List<String> fields) {
			this.cmd = cmd;
			this.tid = tid;
			this.fields = fields;
		}

		/** Field i, counted from 1; a missing one reads as empty. */
		String f(int i) {
			return i >= 1 && i <= fields.size() ? fields.get(i - 1) : "";
		}

		static Request parse(String line) {
			List<String> parts = new ArrayList<String>();
			StringBuilder field = new StringBuilder();
			boolean esc = false;
			for (int i = 0; i < line.length(); i++) {
				char ch = line.charAt(i);
				if (esc) {
					esc = false;
					field.append(ch == 'n' ? '\n' : ch == 'r' ? '\r' : ch == '0' ? '\0' : ch);
				} else if (ch == '\\') {
					esc = true;
				} else if (ch == '|') {
					parts.add(field.toString());
					field.setLength(0);
				} else {
					field.append(ch);
				}
			}
			if (field.length() > 0) {
				parts.add(field.toString());
			}
			while (parts.size() < 2) {
				parts.add("");
			}
			return new Request(parts.get(0), parts.get(1), new ArrayList<String>(parts.subList(2, parts.size())));
		}
	}

	/** One client connection: reads requests, hands them to its session and writes the answers. */
	static final class Connection {
		/** A line that ends in an unescaped backslash: the request goes on in the next line. */
		private static final Pattern CONTINUED = Pattern.compile("(?s).*(?<!\\\\)(\\\\\\\\)*\\\\");
		final StandinServer server;
		private final BufferedReader in;
		private final Writer out;
		Session session;
		boolean closed;

		Connection(StandinServer server, InputStream in, OutputStream out) {
			this.server = server;
			this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		}

		void run() throws IOException {
			try {
				Request r;
				while (!closed && (r = next()) != null) {
					handle(r);
					flush();
				}
			} finally {
				if (session != null) {
					session.detached(this);
				}
			}
		}

		/**
		 * Reads the next request, or null at the end of the stream. Blank lines and the # comment
		 * lines of EDP scripts get no answer; a line ending in an unescaped backslash goes on in the
		 * next line (the escaped line end is a newline in the field).
		 */
		Request next() throws IOException {
			String line;
			do {
				line = in.readLine();
			} while (line != null && (line.isEmpty() || line.startsWith("#")));
			String more;
			while (line != null && CONTINUED.matcher(line).matches() && (more = in.readLine()) != null) {
				line += "\n" + more;
			}
			return line == null ? null : Request.parse(line);
		}

		void handle(Request r) throws IOException {
			if (server.proxyMode && "2".equals(r.tid)) {
				Proxy.handle(r, this);
			} else if (session == null) {
				nak(r.tid, "No session", 0, r.cmd);
			} else {
				session.handle(r, this);
			}
		}

		/** Writes one answer line: CMD|tid|f1|...|, the fields escaped. */
		synchronized void send(String cmd, String tid, Object... fields) throws IOException {
			StringBuilder line = new StringBuilder(cmd).append('|').append(tid).append('|');
			for (Object f : fields) {
				escape(line, f == null ? "" : f.toString()).append('|');
			}
			out.write(line.append('\n').toString());
		}

		synchronized void flush() throws IOException {
			out.flush();
		}

		void ack(String tid) throws IOException {
			send("ACK", tid);
		}

		void nak(String tid, String text, int msgNo, String context) throws IOException {
			send("NAK", tid, text, msgNo, context);
		}

		/** An E line, which joins the messages of the NAK that follows it. */
		void error(String tid, String text, int msgNo, String row, String field, String context, String editRowId)
				throws IOException {
			send("E", tid, text, "ERROR", msgNo, row, field, context, editRowId);
		}

		/** The rows of a session's or an editor's data set: one D line each and EOD, no BOD. */
		void rows(String tid, List<? extends Object[]> rows) throws IOException {
			for (Object[] row : rows) {
				send("D", tid, row);
			}
			send("EOD", tid, 1, "", 1);
		}

		/** The rows of a data set: BOD, one D line each, EOD with all sent and end of data. */
		void data(String tid, List<? extends Object[]> rows) throws IOException {
			send("BOD", tid, "", rows.size());
			rows(tid, rows);
		}

		private static StringBuilder escape(StringBuilder b, String s) {
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				switch (ch) {
				case '|':
				case '\\':
					b.append('\\').append(ch);
					break;
				case '\n':
					b.append("\\n");
					break;
				case '\r':
					b.append("\\r");
					break;
				case '\0':
					b.append("\\0");
					break;
				default:
					b.append(ch);
				}
			}
			return b;
		}
	}
}
