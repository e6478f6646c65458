/*
 * Decouples record delivery from processing: data puts each incoming record event on an unbounded
 * queue, and call, run on a worker thread, takes the events in arrival order and passes them to
 * the StreamingEDPResultSet. The loop stops after a terminator record, except that an EOD
 * terminator ends it only when the result set reports EOF, since after a GNR request the next
 * block's records still arrive through data. eof sets the finished flag and queues a marker event
 * to wake a blocked take.
 */
package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPResponseCommands;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEvent;
import de.dalrivex.ceks.jedp.internal.session.EDPInputEventListener;
import de.dalrivex.ceks.jedp.internal.session.EDPRecordEvent;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A worker to process {@link EDPRecordEvent} instances for a {@link StreamingEDPResultSet} asynchronously.
 *
 */
public class StreamingResultSetRunner implements Callable<EDPRecordEvent>, EDPInputEventListener {

    private final StreamingEDPResultSet resultSet;
    private final BlockingQueue<EDPInputEvent> eventQueue = new LinkedBlockingQueue<EDPInputEvent>();
    /**
     * Set by call after the last terminator or by eof, and checked before each take.
     */
    private final AtomicBoolean finished = new AtomicBoolean();

    /**
     * create with the {@link StreamingEDPResultSet} to process
     *
     * @param resultSet
     *            the result set
     */
    public StreamingResultSetRunner(StreamingEDPResultSet resultSet) {
        this.resultSet = resultSet;
    }

    private EDPRecordEvent next() throws InterruptedException {
        EDPInputEvent event = eventQueue.take();
        if (event == EDPInputEvent.EOF_EVENT) {
            return null;
        } else {
            return (EDPRecordEvent) event;
        }
    }

    @Override
    public EDPRecordEvent call() throws Exception {
        String origName = Thread.currentThread().getName();
        try {
            // The thread carries the TID while running and gets its old name back in the finally
            // block.
            Thread.currentThread().setName("edp-async-rs-runner-tid-" + getTid());
            EDPRecordEvent event = null;
            while (!finished.get() && ((event = next()) != null)) {
                resultSet.data(event);
                boolean isTerminator = event.getRecord().getCommand().isTerminator();
                // For example, an EOD after which the result set requested another block leaves
                // atEOF false, so the loop keeps waiting for that block.
                if (isTerminator && event.getRecord().getCommand() == InternalEDPResponseCommands.EOD) {
                    isTerminator = resultSet.atEOF();
                }
                if (isTerminator) {
                    finished.set(true);
                }
            }
            // Returns the last processed event, or null when the loop ended on the EOF marker.
            return event;
        } finally {
            Thread.currentThread().setName(origName);
        }
    }

    @Override
    public Tid getTid() {
        return resultSet.getTid();
    }

    @Override
    public void data(EDPRecordEvent event) throws Exception {
        this.eventQueue.add(event);
    }

    @Override
    public void eof() {
        finished.set(true);
        resultSet.eof();
        this.eventQueue.offer(EDPInputEvent.EOF_EVENT); // ends the call in case we're waiting in next()
    }
}
