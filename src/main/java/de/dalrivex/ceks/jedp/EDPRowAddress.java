/*
 * Describes a single row as a range whose start and end spec are the same string. It can be built
 * from a line number, a textual spec or edit row ID, or a selection, and toString decides which of
 * these forms is rendered. The constants give ready-made addresses for the head, the last row and
 * the current row.
 */
package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Record address: either a single numerical line number (e.g. <code>5</code>, the fifth line),
 * an edit line ID, or a selection.
 */
public class EDPRowAddress extends EDPRowRange implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final int rowNumber;
    protected final String editRowID;
    protected final BasicSelectionCriteria selectionCriteria;

    /**
     * Row 0 stores an empty spec, which toString renders as an empty string.
     */
    public static final EDPRowAddress HEAD = new EDPRowAddress(0);
    public static final EDPRowAddress LAST_ROW = new EDPRowAddress("#");
    public static final EDPRowAddress CURRENT_ROW = new EDPRowAddress(".");

    public EDPRowAddress(final int rowNumber) {
        this(rowNumber, null);
    }

    public EDPRowAddress(final String rowNumberOrEditRowId) {
        this(rowNumberOrEditRowId, -1, null, null);
    }

    /**
     * Zero maps to an empty spec, and any other number becomes its decimal text. For example, 5
     * with a null ID stores the spec "5", while 5 with an ID prints the ID instead.
     */
    public EDPRowAddress(final int rowNumber, final String editRowId) {
        this(rowNumber == 0 ? "" : String.valueOf(rowNumber), rowNumber, editRowId, null);
    }

    public EDPRowAddress(final BasicSelectionCriteria selectionCriteria) {
        this(null, -1, null, selectionCriteria);
    }

    /**
     * The same rowSpec is passed as both ends of the range, so a null spec becomes "" at both
     * ends.
     */
    protected EDPRowAddress(final String rowSpec, final int rowNumber, final String editRowId,
                            final BasicSelectionCriteria selectionCriteria) {
        super(rowSpec, rowSpec);
        this.rowNumber = rowNumber;
        this.editRowID = editRowId;
        this.selectionCriteria = selectionCriteria;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public String getEditRowID() {
        return editRowID;
    }

    /**
     * The first matching case wins: a selection gives "$,," plus its text, then row 0 gives "",
     * then the edit row ID, then the stored spec such as "#".
     */
    @Override
    public String toString() {
        if (selectionCriteria != null) {
            return new StringBuilder("$,,").append(selectionCriteria.toString()).toString();
        } else if (rowNumber == 0) {
            return "";
        } else if (editRowID != null) {
            return editRowID;
        } else if (fromRowSpec != null) {
            return fromRowSpec;
        } else {
            return String.valueOf(rowNumber);
        }
    }

}
