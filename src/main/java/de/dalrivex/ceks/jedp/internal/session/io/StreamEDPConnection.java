/*
 * Wraps streams the caller already has. They are attached in the constructor, so connect has
 * nothing to do and the connection counts as connected from creation.
 */
package de.dalrivex.ceks.jedp.internal.session.io;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamEDPConnection extends EDPConnection {

    public StreamEDPConnection(OutputStream out, InputStream in, ConnectionConfiguration connectionConfiguration) {
        super(connectionConfiguration);
        setIOStreams(out, in);
    }

    @Override
    public void connect() throws IOException, CantBeginSessionException {
    }

}
