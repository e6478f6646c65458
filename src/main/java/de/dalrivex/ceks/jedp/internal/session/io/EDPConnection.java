/*
 * Base transport for EDP. It wraps an output and an input stream in a charset-aware buffered
 * writer and reader, and offers line-oriented reads and writes over them. Subclasses decide where
 * the streams come from by calling setIOStreams, either in connect or in their constructor. Until
 * then the connection reports itself as not connected, and disconnect closes both streams and
 * returns it to that state.
 */
package de.dalrivex.ceks.jedp.internal.session.io;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.util.regex.Pattern;

abstract class EDPConnection {

	/**
	 * Case-insensitive. It matches any message that contains "socket" followed later by "closed",
	 * which readLine treats as end of input.
	 */
	private static final Pattern SOCKET_CLOSED_MESSAGE = Pattern.compile("^.*(?:Socket.*closed).*$", Pattern.CASE_INSENSITIVE);

	private final ConnectionConfiguration connectionConfiguration;

	private BufferedWriter writer;
	private BufferedReader reader;

	public EDPConnection(ConnectionConfiguration connectionConfiguration) {
		this.connectionConfiguration = connectionConfiguration;
	}

	public ConnectionConfiguration configuration() {
	    return connectionConfiguration;
	}

    final void setIOStreams(OutputStream out, InputStream in) {
        // Both directions use the configured charset, so the peer must encode and decode text the
        // same way.
        this.writer = new BufferedWriter(new OutputStreamWriter(out, configuration().charset()));
        this.reader = new BufferedReader(new InputStreamReader(in, configuration().charset()));
    }

    public abstract void connect() throws IOException, CantBeginSessionException;

    // TODO: Split this into 2 functions: isClosed() + isOpened()
    public boolean isConnected() {
		return (reader != null && writer != null);
    }

	public boolean ready() throws IOException {
		return reader.ready();
	}

	public final String readLine() throws IOException {
	    try {
	        return reader.readLine();
        } catch (SocketException e) {
            // String.valueOf turns a null message into the text "null". That does not match, so
            // such exceptions are rethrown.
            if (SOCKET_CLOSED_MESSAGE.matcher(String.valueOf(e.getMessage())).matches()) {
                return null;
            }
            throw e;
        }
	}

	public final void sendLine(CharSequence line, boolean flush) throws IOException {
	    writer.append(line);
	    // Line ends use the platform line separator. Without flush the text may stay in the buffer
	    // until a later flush.
	    writer.newLine();
	    if (flush) {
            flush();
	    }
	}

	public Object getProperty(String name) {
		return null;
	}

	public synchronized void disconnect() {
		closeStreams();
	}

	public void flush() throws IOException {
        writer.flush();
	}

	/**
	 * Each stream is nulled in finally even if close throws. This makes isConnected turn false and
	 * makes a second call do nothing.
	 */
	private void closeStreams() {

		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				// Ignored
			} finally {
				writer = null;
			}
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				// Ignored
			} finally {
				reader = null;
			}
		}
	}

	@Override
	public String toString() {
		return "streams";
	}
}
