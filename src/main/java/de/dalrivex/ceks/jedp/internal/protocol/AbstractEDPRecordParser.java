/*
 * Splits one EDP line into a record by collecting characters into a reused buffer, where '|' ends
 * a field and a backslash makes the next character literal after unescape. Subclasses supply only
 * two hooks: getCommand for the first field and parseTid for the second. The inbound flag decides
 * two things: whether a leading '#' marks a comment, and whether a record without a command is
 * dropped.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPCommand;

abstract public class AbstractEDPRecordParser<T extends EDPCommand> implements EDPRecordParser<T> {

    protected final TidManager tidManager;
    private final boolean inbound;
    /**
     * Reused across calls and cleared at the start of each parse, so calls to parseLine on one
     * instance must not overlap.
     */
    private final StringBuilder appendFld = new StringBuilder();

    public AbstractEDPRecordParser (TidManager tidManager, boolean inbound) {
        this.tidManager = tidManager;
        this.inbound = inbound;
    }

    /**
     * Build an {@link InternalEDPRecord} from a single line.
     *
     */
    @Override
    public InternalEDPRecord<T> parseLine(final CharSequence line) {
        if (line == null) {
            return null;
        }
        EDPRecordImpl<T> record = new EDPRecordImpl<>();
        record.setLine(line.toString());
        appendFld.setLength(0);
        boolean esc = false;
        int fieldCount = 0;
        char c;
        final int length = line.length();

        for (int i = 0; i < length; i++) {
            c = line.charAt(i);
            // Outbound lines starting with '#' are returned at once with only the raw line set,
            // without command, tid or fields.
            if (i == 0 && !inbound && c == '#') {
                return record;
            }
            if (esc) {
                // if previous char was escape ('\') then transcribe special
                esc = false;
                appendFld.append(unescape(c));
                continue;
            }
            if (c == '\\') {
                esc = true;
                continue;
            }
            if (c == '|') {
                addField(record, fieldCount, appendFld.toString());
                fieldCount++;
                appendFld.setLength(0);
                continue;
            }
            // plain ordinary character
            appendFld.append(c);
        }
        // field not ended with EDP delimiter but end of line
        if (appendFld.length() > 0) {
            addField(record, fieldCount, appendFld.toString());
        }
        // A line ending in '|' leaves the buffer empty and counts as terminated, and no empty
        // trailing field is added. Example: "CMD|5|a|b" gives command "CMD", tid "5", fields a and
        // b, and is not terminated. A backslash as the last character is dropped.
        record.setLastFieldIsTerminated(appendFld.length() == 0);

        // Inbound records whose command came out null give null. Outbound records are returned as
        // built.
        return inbound ? record.getCommand() != null ? record : null : record;
    }

    /**
     * Field index 0 becomes the command, index 1 the tid, and index 2 and up are appended to the
     * field list in order.
     */
    private void addField (EDPRecordImpl<T> record, int fieldCount, String fldData) {
        if (fieldCount > 1) {
            record.addField(fldData);
        } else if (fieldCount == 0) {
            setCmd(record, fldData);
        } else {
            setTid(record, fldData);
        }
    }

    /**
     * Maps r, n and 0 to CR, LF and NUL. Any other character, such as '|' or '\', stands for
     * itself.
     */
    protected static char unescape (final char aChar) {
        return aChar == 'r' ? '\r' : aChar == 'n' ? '\n' : aChar == '0' ? '\0' : aChar;

    }

    private void setTid(EDPRecordImpl<T> record, final String t) {
        record.setTid(parseTid(record, t));
    }

    private void setCmd(EDPRecordImpl<T> record, final String c) {
        record.setCommand(getCommand(record, c));
    }

    abstract protected Tid parseTid (final InternalEDPRecord<T> record, String tidOrLineNumber);

    abstract protected T getCommand (final InternalEDPRecord<T> record, final String cmdString);

}
