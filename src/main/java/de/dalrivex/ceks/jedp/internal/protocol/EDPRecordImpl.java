/*
 * Mutable record filled by the parser. It holds the command, tid, raw line, an optional log line,
 * and a list of fields numbered from 1. lastFieldIsTerminated records whether the last field was
 * closed by a delimiter. joinRecordFields uses that flag to merge the boundary field when it
 * appends another record's fields.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EDPRecordImpl<T extends EDPCommand> implements InternalEDPRecord<T> {

    private final List<String> fields;

    private T command;
    private Tid tid;
    private String line;
    private String line4log;

    private boolean lastFieldIsTerminated;

    public EDPRecordImpl () {
        // The default of 20 only sizes the list's initial capacity, and any number of fields may
        // be added.
        this(20);
    }

    public EDPRecordImpl(int estimatedFieldCount) {
        fields = new ArrayList<String>(estimatedFieldCount);
    }

    public EDPRecordImpl<T> joinRecordFields (EDPRecordImpl<T> appendFields) {
        // Merges only when this record's last field was left open and both sides have fields.
        // Example: ["a","b"] unterminated joined with ["c","d"] gives ["a","bc","d"]. The first
        // field is removed from appendFields, so that record changes too.
        if (!isLastFieldTerminated() && fields.size() > 0 && appendFields.fields.size() > 0) {
            String newValue = fields.remove(fields.size() - 1)
                    + appendFields.fields.remove(0);
            fields.add(newValue);
        }
        fields.addAll(appendFields.fields);
        // The joined record counts as terminated exactly when the appended part did.
        setLastFieldIsTerminated(appendFields.isLastFieldTerminated());
        return this;
    }

    public boolean isLastFieldTerminated () {
        return lastFieldIsTerminated;
    }

    public void setLastFieldIsTerminated (boolean lastFieldTerminated) {
        this.lastFieldIsTerminated = lastFieldTerminated;
    }

    @Override
    public String getLine() {
        return line;
    }

    public void setLine(final String edpLine) {
        this.line = edpLine;
    }

    public void setLine4Log(final String edpLine4Log) {
        this.line4log = edpLine4Log;
    }

    public void addField (final String fieldValue) {
        this.fields.add(fieldValue);
    }

    @Override
    public int getFieldCount() {
        return fields.size();
    }

    @Override
    public T getCommand() {
        return command;
    }

    public void setCommand(T edpCommand) {
        this.command = edpCommand;
    }

    @Override
    public Tid getTid() {
        return tid;
    }

    public void setTid(Tid edpTid) {
        this.tid = edpTid;
    }

    @Override
    public String getField(final int fieldNumber) {
        // Numbers start at 1, and numbers above the count give "". A number of 0 or less reaches
        // List.get with a negative index and throws IndexOutOfBoundsException.
        return fieldNumber > getFieldCount() ? "" : fields.get(fieldNumber - 1);
    }

    @Override
    public List<String> getFieldsAsList() {
        // Read-only view of the live list, so later addField calls show through it. getFields
        // instead returns a new array.
        return Collections.unmodifiableList(fields);
    }

    @Override
    public String[] getFields() {
        return fields.toArray(new String[getFieldCount()]);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Cmd:").append(getCommand())
                .append(" tid:").append(getTid())
                .append(" fields:")
                .append(Arrays.toString(getFields()));
        if (line != null) {
            builder.append("\ncmdline:").append(line);
        }
        return builder.toString();
    }

    @Override
    public String getLine4Log() {
        // Falls back to the raw line when no separate log line was set.
        return line4log != null ? line4log : line;
    }

    @Override
    public boolean isComment() {
        // An empty line or one starting with '#' counts as a comment. The line must have been set
        // first.
        return line.length() == 0 || line.charAt(0) == '#';
    }
}
