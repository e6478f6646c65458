/*
 * Common asynchronous server action extended by the editor, query and session variants. It sends
 * commands as EDPRequest handles, either from a command builder or through the named varargs
 * methods, and it is also a source of messages and progress messages. Output buffering is
 * controlled through flush and autoFlush, and completeAll takes a batch of requests either as
 * varargs or as a list.
 */
package de.dalrivex.ceks.jedp.protocol;

import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPMessageSource;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageSource;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * An asynchronous <code>EDPServerAction</code>.
 */
public interface EDPServerActionAsync extends EDPMessageSource, EDPProgressMessageSource {

	public Integer getDefaultDataSetSize();

	public void setDefaultDataSetSize(Integer defaultDataSetSize);

	public EDPCommandFactory getCommandFactory();

	/**
	 * Force flushing the output buffer.
	 * 
	 * @return this server action
	 * @see #autoFlush(boolean)
	 */
	public EDPServerActionAsync flush();

	public EDPServerActionAsync autoFlush(boolean autoFlush);

	public boolean isAutoFlush();

	public EDPServerActionAsync executorService(ExecutorService executorService);

	/**
	 * Only requestDataSet takes a listener for dataset events; request, below it, has none.
	 */
	public EDPRequest requestDataSet(EDPRequestCommandBuilder commandBuilder, EDPDataEventListener resultListener);

	public EDPRequest request(EDPRequestCommandBuilder commandBuilder);

	public EDPRequest AID(Object ... args);

	public EDPRequest SET(Object ... args);

	public EDPRequest RST(Object ... args);

	public EDPRequest BRQ(Object ... args);

	public EDPRequest BAN(Object ... args);

	public EDPRequest SHO(EDPDataEventListener listener, Object ... args);

	public EDPRequest GTS(EDPDataEventListener listener, Object ... args);

	public EDPRequest SDA(Object ... args);

	public void completeAll(EDPRequest... requests) throws EDPException;

	public void completeAll(List<EDPRequest> requests) throws EDPException;
}
