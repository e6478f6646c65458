/*
 * Extends EDPRecord with the record's Tid, a comment flag and two line strings from getLine and
 * getLine4Log.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;

@SuppressWarnings("javadoc")
public interface InternalEDPRecord<T extends EDPCommand> extends EDPRecord<T> {

    Tid getTid();

    boolean isComment();

    String getLine();

    String getLine4Log();

}
