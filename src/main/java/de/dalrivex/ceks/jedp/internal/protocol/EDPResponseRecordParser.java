/*
 * Supplies the response-specific steps for AbstractEDPRecordParser, resolving a server answer's
 * tid and command text, where a failure on either becomes UnknownServerAnswerError carrying the
 * raw line.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.internal.UnknownServerAnswerError;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

/**
 * Protocol parser for EDP responses. Converts responses from a string to {@link EDPRecord}s.
 * 
 */
public final class EDPResponseRecordParser extends AbstractEDPRecordParser<EDPResponseCommand> {

  public EDPResponseRecordParser(TidManager tids) {
    super(tids, true);
  }

  @Override
  protected Tid parseTid(InternalEDPRecord<EDPResponseCommand> record, String val) {
    Tid tid;
    // Any exception from the lookup is replaced by UnknownServerAnswerError, so callers see one
    // error type.
    try {
      tid = tidManager.valueOf(val);
    } catch (Exception e) {
      throw new UnknownServerAnswerError(record.getLine());
    }
    return tid;
  }

  @Override
  protected EDPResponseCommand getCommand(InternalEDPRecord<EDPResponseCommand> record, String val) {
    // The text is matched as given, without the upper-casing the request parser applies.
    EDPResponseCommand cmd = InternalEDPResponseCommands.valueOf(val);
    if (cmd == null)
      throw new UnknownServerAnswerError(record.getLine());
    return cmd;
  }
}
