/*
 * Creates EDP data connections whose reader and writer tasks all run on one thread pool owned by
 * the factory. Each newConnection call builds an EDPDataConnectionImpl over either caller-supplied
 * streams or a transport chosen from connection properties, and hands it the shared executor.
 * Shutting the factory down stops that pool for every connection it produced.
 */
package de.dalrivex.ceks.jedp.internal.session.io;

import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.internal.protocol.TidManager;
import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnection;
import de.dalrivex.ceks.jedp.internal.session.EDPDataConnectionFactory;
import de.dalrivex.ceks.jedp.internal.session.EDPLogConfiguration;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class DefaultEDPConnectionFactory implements EDPDataConnectionFactory {

    /**
     * Created once, when the factory is constructed. Each connection submits two long-running
     * tasks to it, a reader and a writer.
     */
    private final ExecutorService executor = getExecutor();

    @Override
    public EDPDataConnection newConnection(OutputStream out, InputStream in,
            ConnectionConfiguration connectionConfiguration, TidManager tidManager,
            EDPLogConfiguration logConfig) throws CantBeginSessionException {

        return new EDPDataConnectionImpl(out, in, connectionConfiguration, tidManager, logConfig, executor);
    }

    @Override
    public EDPDataConnection newConnection(EDPConnectionProperties connectionProperties, ConnectionConfiguration connectionConfiguration,
            TidManager tidManager, EDPLogConfiguration logConfig) throws CantBeginSessionException {

        return new EDPDataConnectionImpl(connectionProperties, connectionConfiguration,  tidManager, logConfig, executor);
    }

    /**
     * Returns the io executor. It is shared by all connections created by this factory.
     */
    private ExecutorService getExecutor() {
        // A cached pool creates threads on demand and reuses idle ones, so it grows with the
        // number of live reader and writer tasks.
        return Executors.newCachedThreadPool(new DaemonThreadFactory());
    }

    class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("edp-io-thread");
            // Daemon threads do not keep the JVM alive. The generic name is replaced by the
            // running task while it works.
            thread.setDaemon(true);
            return thread;
        }
    }

    @Override
    public Future<?> shutdown() {
        // shutdownNow interrupts the reader and writer tasks of every connection still running on
        // this pool.
        executor.shutdownNow();
        return null;
    }

}
