/*
 * Bundles a request record with two flags and passes them together to the command executor's
 * processCommandAsync. Instances are immutable once built.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

@SuppressWarnings("javadoc")
public final class InternalEDPRequest {
    private final InternalEDPRecord<EDPRequestCommand> record;
    @SuppressWarnings("javadoc")
    private final boolean flush;
    @SuppressWarnings("javadoc")
    private final boolean clearResultSetData;

    /**
     * The async send path uses this constructor with clearResultSetData set to false.
     */
    public InternalEDPRequest(InternalEDPRecord<EDPRequestCommand> record,
            boolean flush, boolean clearResultSetData) {
        this.record = record;
        this.flush = flush;
        this.clearResultSetData = clearResultSetData;
    }

    /**
     * Both shorter constructors default the omitted flags to true.
     */
    public InternalEDPRequest(InternalEDPRecord<EDPRequestCommand> record,
            boolean flush) {
        this(record, flush, true);
    }

    public InternalEDPRequest(InternalEDPRecord<EDPRequestCommand> record) {
        this(record, true, true);
    }

    public boolean clearResultSetData() {
        return clearResultSetData;
    }

    public InternalEDPRecord<EDPRequestCommand> getRecord() {
        return this.record;
    }

    public boolean flush() {
        return flush;
    }

    @Override
    public String toString() {
        // Prints only the record; the two flags are left out of the string.
        return "InternalEDPRequest [record=" + record + "]";
    }

}
