package de.dalrivex.ceks.jedp;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * What a session needs to reach the server: host and port (no host means the local server process
 * is started), the mandant, the application name and the session options set right after login.
 */
public class EDPConnectionProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A session option, given by its name and value.
     */
    public static class SessionOption implements Serializable {

        /**
         * Serializable because the outer class keeps a list of these in its serialized state.
         */
        private static final long serialVersionUID = 1L;

        private final String name;
        private final String value;

        public SessionOption(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final String host;
    private final int port;
    private final String mandant;
    private final String appName;
    /**
     * Filled through the list returned by getSessionOptions. The constructors always start it
     * empty.
     */
    private final List<SessionOption> sessionOptions = new ArrayList<SessionOption>();

    /**
     * Properties of a local session: the server process is started on this machine.
     */
    public EDPConnectionProperties(String mandant, String appName) {
        // A null host and port 0 mark a local session. isRemote looks at the host only.
        this(null, 0, mandant, appName);
    }

    public EDPConnectionProperties(String host, int port, String mandant, String appName) {
        this.host = host;
        this.port = port;
        this.mandant = mandant;
        this.appName = appName;
    }

    /**
     * Reads a connection string of the form <code>edp://host:port</code>.
     */
    public static EDPConnectionProperties fromConnectionString(String connectionString) {
        // Throws IllegalArgumentException on a malformed string. Without a host, getHost is null,
        // which makes a local session. Without a port, getPort is -1.
        URI uri = URI.create(connectionString);
        // Only host and port are taken; mandant and app name stay null.
        return new EDPConnectionProperties(uri.getHost(), uri.getPort(), null, null);
    }

    /**
     * @return the host, or null for a local session.
     */
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getMandant() {
        return mandant;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isRemote() {
        return host != null;
    }

    /**
     * @return the live list of session options; changes to it are kept.
     */
    public List<SessionOption> getSessionOptions() {
        return sessionOptions;
    }
}
