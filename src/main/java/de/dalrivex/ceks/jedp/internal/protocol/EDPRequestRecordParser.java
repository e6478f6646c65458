/*
 * Supplies the request-specific steps for AbstractEDPRecordParser: the tid text becomes a Tid
 * through the shared TidManager, and the command text becomes an EDPRequestCommand after
 * upper-casing.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * Protocol parser for EDP requests. Converts requests from a string to {@link EDPRecord}s.
 * 
 */
public final class EDPRequestRecordParser extends AbstractEDPRecordParser<EDPRequestCommand> {

  public EDPRequestRecordParser(TidManager tidManager) {
    super(tidManager, false);
  }

  @Override
  protected Tid parseTid(InternalEDPRecord<EDPRequestCommand> record, String tidStr) {
    Tid tidV;
    // A missing or empty tid is kept as null rather than looked up.
    if (tidStr == null || tidStr.length() == 0)
      tidV = null;
    else
      tidV = tidManager.valueOf(tidStr);
    return tidV;
  }

  @Override
  protected EDPRequestCommand getCommand(InternalEDPRecord<EDPRequestCommand> record, String val) {
    return InternalEDPRequestCommands.valueOf(val.toUpperCase());
  }

}
