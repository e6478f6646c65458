package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPCommand;

/**
 * Internal interface for objects that transform EDP
 * wire protocol (EDP lines) to EDPRecord objects.
 *
 */
public interface EDPRecordParser<T extends EDPCommand> {

    /**
	 * Parse an EDP {@code edpLine} and return a parsed EDPRecord.
	 *
	 * @param edpLine is the {@link CharSequence} to try to parse into
	 *            an {@link de.dalrivex.ceks.jedp.protocol.EDPRecord}
	 * @return the parsed record or {@code null} if parsing failed
	 *
	 */
    InternalEDPRecord<T> parseLine(final CharSequence edpLine);

}
