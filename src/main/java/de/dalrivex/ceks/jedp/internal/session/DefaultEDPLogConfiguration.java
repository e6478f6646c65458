/*
 * Routes events to a user logger, switched by loggingOn and loggingOff, and to a system logger
 * chosen once per instance from a system property. Both fall back to a no-op logger, so neither
 * field is ever null. doLog builds one event with the current connection properties and session
 * tag and passes it to each enabled logger.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.EDPConnectionProperties;
import de.dalrivex.ceks.jedp.log.EDPLogger;
import de.dalrivex.ceks.jedp.log.EDPLoggerEvent;
import de.dalrivex.ceks.jedp.log.JavaLoggingEDPLogger;
import de.dalrivex.ceks.jedp.log.SysErrEDPLogger;
import de.dalrivex.ceks.jedp.log.SysOutEDPLogger;

import java.io.IOException;

public class DefaultEDPLogConfiguration implements EDPLogConfiguration {
	
	private static final String HOMESRC = System.getenv("HOMESRC");
	
	private static final String systemLogger = System.getProperty("de.dalrivex.ceks.jedp.systemLogger");
	private volatile EDPLogger log = DISABLED_LOGGER;
	private final EDPLogger systemLog = getSystemLogger();
	private EDPConnectionProperties connectionProperties;
	private String sessionTag;
	
	public EDPConnectionProperties getConnectionProperties() {
		return connectionProperties;
	}
	public void setConnectionProperties(EDPConnectionProperties connectionProperties) {
		this.connectionProperties = connectionProperties;
	}
	@Override
	public String getSessionTag() {
		return sessionTag;
	}
	@Override
	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}
	@Override
	public boolean isLogEnabled() {
		return log.isEnabled() || systemLog.isEnabled();
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPLogConfiguration#loggingOn(de.dalrivex.ceks.jedp.log.EDPLogger)
	 */
	@Override
	public synchronized boolean loggingOn(EDPLogger log) {
		// The previous logger is flushed and possibly closed first, so a null argument leaves
		// logging off, yet true is still returned.
		loggingOff();
		if(log != null) {
			this.log = log;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPLogConfiguration#loggingOff()
	 */
	@Override
	public synchronized void loggingOff() {
		try {
			log.flush();
			// Only loggers that ask for it are closed, and IOExceptions from flushing or closing
			// are swallowed so the switch to the no-op logger always happens.
			if(log.closeWhenFinished()) {
				log.close();
			}
		} catch (IOException ignored) {
		}
		log = DISABLED_LOGGER;
		try {
			systemLog.flush();
		} catch (IOException ignored) {
		}
	}
	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPLogConfiguration#doLog(de.dalrivex.ceks.jedp.log.EDPLoggerEvent.Type, java.lang.Object)
	 */
	@Override
	public synchronized void doLog(EDPLoggerEvent.Type eventType, Object object) {

		final boolean userLogEnabled = log.isEnabled();
		
		final boolean systemLogEnabled = systemLog.isEnabled();
		
		if(!userLogEnabled && !systemLogEnabled) {
			return;
		}
		// The string is built only once some logger is enabled.
		final String string = object != null ? object.toString() : null;
		final EDPLoggerEvent logEvent = new EDPLoggerEvent(eventType, connectionProperties, sessionTag, string);
	
		if(userLogEnabled) {
			try {
				log.log(logEvent);
			} catch (IOException e) {
				// An IOException disables the user logger for later calls, but this event is still
				// offered to the system logger below.
				loggingOff();
			}
		}
		
		if(systemLogEnabled) {
			try {
				systemLog.log(logEvent);
			} catch (IOException ignored) {
			}
		}
	}
	
	private EDPLogger getSystemLogger() {
		// An unset or empty property yields the no-op logger. Three aliases map to class names
		// resolved by reflection, three map straight to bundled classes, and any other value is
		// taken as a full class name; for example, "sysout" gives a SysOutEDPLogger.
		if(systemLogger != null && systemLogger.length() > 0) {
			try {
				String className = systemLogger;
				Class<?> clazz = null;
				if ("abas:slf4j".equals(className)) {
					className = "de.dalrivex.erp.jedp.util.log.DefaultSystemSlf4jEDPLogger";
				} else if ("slf4j".equals(className)) {
					className = "de.dalrivex.erp.jedp.util.log.Slf4jEDPLogger";
				} else if ("commons".equals(className)) {
					className = "de.dalrivex.erp.jedp.util.log.CommonsLoggingEDPLogger";
				} else if ("syserr".equals(className)) {
					clazz = SysErrEDPLogger.class;
				} else if ("sysout".equals(className)) {
					clazz = SysOutEDPLogger.class;
				} else if ("java".equals(className)) {
					clazz = JavaLoggingEDPLogger.class;
				}
				if(clazz == null) {
					// The context class loader is tried first, with a fallback to the default
					// loader when it lacks the class or is absent.
					final ClassLoader cl = Thread.currentThread().getContextClassLoader();
					if(cl != null) {
						try {
							clazz = Class.forName(className, true, cl);
						} catch (ClassNotFoundException ex) {
							clazz = Class.forName(className);
						} 
					} else {
						clazz = Class.forName(className);
					}
				}
				// This needs a no-argument constructor; any failure, including a class that is not
				// an EDPLogger, falls through to the no-op logger.
				return (EDPLogger) clazz.getDeclaredConstructor().newInstance();
				
			} catch (Throwable t) {
				if(HOMESRC != null && HOMESRC.length() > 0) {
					// the failure is only reported when env HOMESRC is set
					t.printStackTrace(System.err);
				}
				// ignore
			}
		}
		return DISABLED_LOGGER;
	}

	private static final EDPLogger DISABLED_LOGGER = new EDPLogger() {

		@Override
		public void log(EDPLoggerEvent event) throws IOException {
		}

		@Override
		public boolean closeWhenFinished() {
			return false;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public void flush() throws IOException {
		}

		@Override
		public void close() throws IOException {
		}
		
	};
}
