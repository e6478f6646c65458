/*
 * Holds static, process-wide settings for the session layer: a session governor slot, a
 * connection-factory provider with a fallback, and a Windows session id lookup.
 * dataConnectionFactoryProvider returns the provider set through setConnectionFactoryProvider only
 * while that provider reports enabled. Otherwise it returns a default picked once at class load:
 * the first enabled ServiceLoader provider, or else a new DefaultEDPDataConnectionFactoryProvider.
 * getWindowsSessionID calls kernel32 through JNA and returns -1 when not on Windows or when the
 * lookup fails. When the test property is "1", the native path runs on any OS and failures are
 * rethrown as Error.
 */
package de.dalrivex.ceks.jedp.internal.session;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import de.dalrivex.ceks.jedp.EDPFactory;

import java.util.Iterator;
import java.util.ServiceLoader;

public class EDPFactoryTools {

    private static final ServiceLoader<EDPDataConnectionFactoryProvider> sp =
            ServiceLoader.load(EDPDataConnectionFactoryProvider.class);
    /**
     * Static initializers run in textual order, so sp must be declared above this field; otherwise
     * the default lookup would iterate a null loader.
     */
    private static final EDPDataConnectionFactoryProvider DEFAULT_CONNECTION_FACTORY_DEFAULT_PROVIDER = defaultDataConnectionFactoryProvider();
    private static EDPFactory.InternalEDPSessionGovernor edpSessionGovernor;
    private static EDPDataConnectionFactoryProvider connectionFactoryProvider;

    public static EDPDataConnectionFactoryProvider dataConnectionFactoryProvider() {
        // enabled() is checked on every call, so a set provider that turns itself off falls back
        // to the default without being cleared.
        return connectionFactoryProvider != null && connectionFactoryProvider.enabled() ?
                connectionFactoryProvider :
                DEFAULT_CONNECTION_FACTORY_DEFAULT_PROVIDER;
    }

    public static EDPFactory.InternalEDPSessionGovernor edpSessionGovernor() {
        return edpSessionGovernor;
    }

    public static void setEdpSessionGovernor(EDPFactory.InternalEDPSessionGovernor governor) {
        edpSessionGovernor = governor;
    }

    public static void setConnectionFactoryProvider(EDPDataConnectionFactoryProvider provider) {
        connectionFactoryProvider = provider;
    }

    public static int getWindowsSessionID() {
        // With this property equal to "1" the native lookup is attempted even off Windows, and any
        // failure at 53 becomes fatal instead of yielding -1.
        boolean isSessionIDTest = "1".equals(System.getProperty("de.dalrivex.ceks.jedp.session_id_test"));
        boolean isWindows = System.getProperty("os.name").indexOf("Windows") >= 0;
        if (isWindows || isSessionIDTest) {
            try {
                Kernel32 kernel32 = Native.loadLibrary("kernel32", Kernel32.class);
                IntByReference sessionID = new IntByReference();
                int processID = kernel32.GetCurrentProcessId();
                if (kernel32.ProcessIdToSessionId(processID, sessionID)) {
                    return sessionID.getValue();
                }
                // ProcessIdToSessionId reported failure, so no session id is available.
                return -1;
            }
            catch (Throwable t) {
                if (isSessionIDTest) {
                    throw new Error(t);
                }
                // ignore
            }
        }
        return -1;
    }

    /**
     * JNA binds these methods by name to the matching kernel32 exports.
     */
    private interface Kernel32 extends Library {

        int GetCurrentProcessId();

        boolean ProcessIdToSessionId(int processId, IntByReference sessionId);
    }

    private static EDPDataConnectionFactoryProvider defaultDataConnectionFactoryProvider() {
        EDPDataConnectionFactoryProvider result = null;
        Iterator<EDPDataConnectionFactoryProvider> it = sp.iterator();
        // Stops at the first enabled provider in ServiceLoader iteration order; disabled ones are
        // skipped.
        while (result == null && it.hasNext()) {
            EDPDataConnectionFactoryProvider next = it.next();
            if (next.enabled()) {
                result = next;
            }
        }
        return result != null ? result : new DefaultEDPDataConnectionFactoryProvider();
    }
}
