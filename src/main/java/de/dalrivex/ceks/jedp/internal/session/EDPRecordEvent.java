/*
 * Immutable input event that pairs one received response record with the command future it belongs
 * to.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

public class EDPRecordEvent implements EDPInputEvent {

	private final EDPCommandFuture future;
	private final InternalEDPRecord<EDPResponseCommand> data;

	public EDPRecordEvent(InternalEDPRecord<EDPResponseCommand> data, EDPCommandFuture future) {
		this.data = data;
		this.future = future;
	}

	public EDPCommandFuture getFuture() {
		return future;
	}

	public InternalEDPRecord<EDPResponseCommand> getRecord() {
		return data;
	}

	@Override
	public String toString() {
		// String.valueOf yields "null" rather than throwing when no record is held.
		return String.valueOf(data);
	}

}
