/*
 * Holds a from/to pair of row specs as strings and renders it as "from-to" text, storing null
 * specs as empty strings.
 */
package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Range constructed out of two EDP row addresses.
 * An empty start address stands for "the first row".
 */
public class EDPRowRange implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final String fromRowSpec;
    protected final String toRowSpec;

    public EDPRowRange(final int fromRowNumber, final int toRowNumber) {
        this(String.valueOf(fromRowNumber), String.valueOf(toRowNumber));
    }

    /**
     * Null becomes "" so that toString can call length() without a null check.
     */
    public EDPRowRange(final String fromRowNumberOrEditRowId, final String toRowNumberOrEditRowId) {
        fromRowSpec = fromRowNumberOrEditRowId == null ? "" : fromRowNumberOrEditRowId;
        toRowSpec = toRowNumberOrEditRowId == null ? "" : toRowNumberOrEditRowId;
    }

    public String getFromRowSpec() {
        return fromRowSpec;
    }

    public String getToRowSpec() {
        return toRowSpec;
    }

    /**
     * An empty start prints as 1, so ("", "7") gives "1-7", while an empty end stays empty, as in
     * "3-".
     */
    @Override
    public String toString() {
        return (fromRowSpec.length() == 0 ? "1" : fromRowSpec) + "-" + toRowSpec;
    }
}
