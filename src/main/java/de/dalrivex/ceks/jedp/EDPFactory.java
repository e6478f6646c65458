package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.InternalConstants;
import de.dalrivex.ceks.jedp.internal.protocol.TidManager;
import de.dalrivex.ceks.jedp.internal.session.EDPFactoryTools;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Jedp main factory, for creating JEDP sessions.
 */
public class EDPFactory {

    /**
     * Smallest accepted API version; a smaller value makes session creation throw.
     */
    private static final double minAPIVersion = 2.1;

    /**
     * Shared across all threads; incrementAndGet gives each session a distinct number starting at
     * 1.
     */
    private static final AtomicInteger sessionNumber = new AtomicInteger();

    /** Not to be instantiated, since public methods are static */
    private EDPFactory() {
    };

    /**
     * Creates an EDPSession with the maximum possible API version
     */
    public static EDPSession createEDPSession() {
        return createEDPSession(InternalConstants.maxAPIVersion);
    }

    /**
     * Creates an EDPSession with the given API version
     * 
     * @param apiVersion
     *            protocol version to be used by the new session
     */
    public static EDPSession createEDPSession(double apiVersion) {
        // -1 is passed on as the system encoding when the caller gives none.
        return createEDPSession(apiVersion, EDPSessionImpl.CHARSET_DEFAULT);
    }

    /**
     * Creates a new EDP session with given protocol version and character set.
     * <p>
     * An API version below the minimum version causes an {@link EDPRuntimeException}.
     * 
     * @param apiVersion
     *            API version to be used for the session's abas ERP communication
     * @param systemEncoding
     *            identifies the system encoding of the client
     */
    public static EDPSession createEDPSession(double apiVersion, int systemEncoding) {
        if (apiVersion < minAPIVersion) {
            throw new EDPRuntimeException("Client version " + Double.toString(apiVersion) + " too small. Minimum: "
                    + Double.toString(minAPIVersion));
        }
        // A new TidManager is created for every session rather than shared.
        EDPSessionImpl s =
                new EDPSessionImpl(EDPFactoryTools.dataConnectionFactoryProvider().getInstance(), apiVersion,
                        systemEncoding, nextSessionNumber(), new TidManager());
        // The governor getter is called again for the notification; the governor sees the session
        // before it is returned to the caller.
        if(EDPFactoryTools.edpSessionGovernor() != null) {
            EDPFactoryTools.edpSessionGovernor().sessionCreated(s);
        };
        return s;
    }

    /**
     * Generates a session number
     */
    private static String nextSessionNumber() {
        // Numbers are unique only within this JVM and restart at 1 when the class is loaded again.
        return String.valueOf(sessionNumber.incrementAndGet());
    }

    /**
     * Returns the highest EDP version, that the current implementation of this interface supports.
     * 
     * @return The maximal supported EDP version.
     */
    public static double getMaxEDPVersion() {
        return InternalConstants.maxAPIVersion;
    }

    /**
     * ID for the windows UI session (admin tools, e.g. erpinput, editor).
     */
    public static final int WINDOWS_SESSION_ID = EDPFactoryTools.getWindowsSessionID();

    public static interface InternalEDPSessionGovernor {
        /**
         * called on every session creation before(!) it is handed over to the client code.
         */
        void sessionCreated(EDPSession s);
    }

}
