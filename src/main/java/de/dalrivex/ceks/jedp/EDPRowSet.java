/*
 * Renders a set of rows as text in one of three forms, chosen by the constructor that ran. These
 * are a semicolon-joined list of ranges, "*" for every row via ALL_ROWS, or "$,," followed by the
 * selection text. Fields that don't belong to the chosen type stay null.
 */
package de.dalrivex.ceks.jedp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Row set for bulk line or alternating field set.
 */
public class EDPRowSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private static enum RowSetType {
        RANGE_LIST, ALL, SELECTION
    };

    private final List<EDPRowRange> rangeList;
    private final BasicSelectionCriteria selectionCriteria;
    private final RowSetType type;

    /**
     * This is the only ALL instance because the no-argument constructor is private.
     */
    public static final EDPRowSet ALL_ROWS = new EDPRowSet();

    private EDPRowSet() {
        this.type = RowSetType.ALL;
        this.rangeList = null;
        this.selectionCriteria = null;
    }

    public EDPRowSet(final EDPRowRange... ranges) {
        this.type = RowSetType.RANGE_LIST;
        this.selectionCriteria = null;
        // A null varargs array leaves the list null. Otherwise the elements are copied into a new
        // ArrayList, so later writes to the caller's array do not change this set.
        rangeList = ranges == null ? null : new ArrayList<EDPRowRange>(Arrays.asList(ranges));
    }

    public EDPRowSet(final BasicSelectionCriteria selection) {
        this.type = RowSetType.SELECTION;
        this.rangeList = null;
        this.selectionCriteria = selection;
    }

    @Override
    public String toString() {
        switch (type) {
        case RANGE_LIST:
            // A null or empty list yields "". The first range seeds the builder, so separators
            // fall only between entries: ranges 1-3 and 5-8 give "1-3;5-8".
            if (rangeList == null || rangeList.size() == 0) {
                return "";
            }
            Iterator<EDPRowRange> rangeIter = rangeList.iterator();
            StringBuilder b = new StringBuilder(rangeIter.next().toString());
            while (rangeIter.hasNext()) {
                b.append(';').append(rangeIter.next().toString());
            }
            return b.toString();
        case ALL:
            return "*";
        case SELECTION:
            return new StringBuilder("$,,").append(selectionCriteria.toString()).toString();
        default:
            // Reached only if a RowSetType value has no case above.
            throw new IllegalStateException();
        }
    }

}
