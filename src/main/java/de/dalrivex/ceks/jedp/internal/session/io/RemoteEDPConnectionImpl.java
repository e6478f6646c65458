/*
 * Connects to a remote EDP server over TCP and uses the socket's streams as the connection
 * streams. isConnected follows the socket's state rather than whether streams are set.
 */
package de.dalrivex.ceks.jedp.internal.session.io;

import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

class RemoteEDPConnectionImpl extends EDPConnection {

    private Socket socket = null;
    private final InetSocketAddress sockAddr;

    public RemoteEDPConnectionImpl(String host, int port, ConnectionConfiguration configuration) {
        super(configuration);
        this.sockAddr = new InetSocketAddress(host, port);
    }

    @Override
    public void connect() throws IOException {
        socket = new Socket();
        // TCP_NODELAY is changed only when configured; a null value keeps the socket default.
        if (configuration().tcpNoDelay() != null) {
            socket.setTcpNoDelay(configuration().tcpNoDelay());
        }
        if (configuration().connectTimeout() != null) {
            // The timeout is in milliseconds. With none configured, the connect call has no
            // timeout of its own.
            socket.connect(sockAddr, configuration().connectTimeout().intValue());
        } else {
            socket.connect(sockAddr);
        }
        setIOStreams(socket.getOutputStream(), socket.getInputStream());
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isOutputShutdown() && !socket.isClosed();
    }

    @Override
    public synchronized void disconnect() {
        if (isConnected()) {
            try {
                // Output is shut down first so the server sees end of input. Errors are ignored,
                // and the streams are closed anyway.
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
            } catch (IOException ioe) {
                // Ignored
            }
            super.disconnect();
        }
    }

    @Override
    public String toString() {
        return sockAddr.getHostName() + "/" + sockAddr.getPort();
    }
}
