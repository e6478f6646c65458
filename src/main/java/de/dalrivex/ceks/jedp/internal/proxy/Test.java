/*
 * Load test that runs 200 jobs on a pool of 20 threads. Each job drives its own proxy session
 * against the server named by a system property, or against the default address. A job creates a
 * named backend connection, then resumes it 20 times with a user login each time. Finally it
 * resumes the connection once more and ends the EDP session. Any job failure surfaces in main
 * through Future.get.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

import de.dalrivex.ceks.jedp.DefaultEDPCredentialsProvider;
import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPQuery;
import de.dalrivex.ceks.jedp.EDPSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Manual load test for proxy sessions.
 */
public class Test {

	/**
	 * Switch for log; when it is false, nothing is printed.
	 */
	private static boolean doLog = true;

	public static void main(final String[] args) throws Exception {
		final ExecutorService pool = Executors.newFixedThreadPool(20);
		final List<Future<?>> futures = new ArrayList<Future<?>>();

		for (int i = 1; i <= 200; ++i) {
			futures.add(pool.submit(new Job(i)));
		}
		
		// shutdown blocks new submissions but lets all 200 queued jobs run.
		pool.shutdown();

		for (final Future<?> future : futures) {
			// get waits in submission order and rethrows a job's exception wrapped in
			// ExecutionException, which ends main at the first failure found.
			future.get();
		}
		
		// Every job has completed by this point, and shutdownNow's list of never-started tasks is
		// printed.
		final List<Runnable> list = pool.shutdownNow();
		System.out.println(list);

		log("fertig");
	}

	private static class Job implements Callable<Void> {

		private final int index;

		public Job(final int index) {
			this.index = index;
		}

		@Override
		public Void call() throws Exception {
			final EDPConnectionProperties connectionProperties = EDPConnectionProperties.fromConnectionString(System.getProperty("de.dalrivex.ceks.jedp.proxy.Test.connection", "edp://testhost.example:16550"));
			// Each job has its own proxy session, so jobs share no session state.
			final EDPProxySession session = new EDPProxySessionFactory().createSession(Double.valueOf(3.45));
			final String name = connectCreateNewAndDisconnect(index, session, connectionProperties);

			for (int j = 0; j < 20; ++j) {
				connectTestFirstAndDisconnect(session, name, connectionProperties);
			}

			connectTestFirstAndEndSession(session, name, connectionProperties);
			
			return null;
		}
	}

	private static String connectCreateNewAndDisconnect(
			final int index,
			final EDPProxySession session,
			final EDPConnectionProperties connectionProperties) throws EDPException {

		session.connect(connectionProperties);
		log("Connected");

		// The name is unique per job index, so job 7 uses blah7. It is returned for the later
		// resume calls.
		String name = "blah" + index;
		session.newConnection(name, "XXX", "/m/testhost.example/demo/s3/eks");
		EDPSession edpSession = session.getSession();
		log("Created new connection " + name);
		edpSession.loginUser(new DefaultEDPCredentialsProvider("sy"));

		for (int i = 0; i < 10; ++i) {
			EDPQuery query = edpSession.createQuery();
			// Ten queries, each with data set size 1, are started before the proxy link is
			// dropped.
			query.setDataSetSize(1);
			query.startQuery("0:1", "", false, "id");
		}

		log("Created queries");

		session.disconnect();
		
		return name;
	}

	private static void connectTestFirstAndDisconnect(
			final EDPProxySession session,
			final String name,
			final EDPConnectionProperties connectionProperties) throws EDPException{

		session.connect(connectionProperties);
		session.resume(name);
		session.getSession().loginUser(new DefaultEDPCredentialsProvider("sy"));
		session.disconnect();
		
		log("disconnected");
	}

	private static EDPProxyConnectionHandle getFirstInactive(
			final EDPProxySession session) throws EDPException{

		final List<EDPProxyConnectionHandle> list = session.listAll();
		EDPProxyConnectionHandle first = null;

		for (EDPProxyConnectionHandle s : list) {
			if (!s.isActive()) {
				first = s;
			}
			log("List result: " + s);
		}
		return first;
	}

	private static void connectTestFirstAndEndSession(
			EDPProxySession session,
			String name,
			EDPConnectionProperties connectionProperties) throws EDPException {

		session.connect(connectionProperties);
		session.resume(name);
		// endSession is called on the EDP session before disconnect, unlike the loop's cycles,
		// which only disconnect.
		session.getSession().endSession();
		session.disconnect();
	}

	private static void log(String msg) {
		if (doLog) {
			System.out.println(msg);
		}
	}
}
