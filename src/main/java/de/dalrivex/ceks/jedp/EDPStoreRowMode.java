package de.dalrivex.ceks.jedp;

/**
 * determines the way in which the EDPServer synchronizes the number of table rows in Java with server side table rows in ERP server, when a commit is issued.
 * 
 * @see EDPTable
 */
public enum EDPStoreRowMode {
    /**
     * delete "empty" table rows, e.g. table rows that first had a content in abas and have been cleared thereafter.
     */
    DELETE_TAIL("DELTAIL"),
    /**
     * Delete tail rows that are empty in Java but present in ERP afterwards (but not the ones, that had never been there) regardless of the fact, whether those
     * were previously displayed via a commit.
     */
    DELETE_TAIL_MODIFIED("DELTAILMOD"),
    /**
     * never delete existing rows, no matter whether Java or abas ERP returns an empty or fully deleted table row, matching the table row in question.
     */
    DELETE_NONE("DELNONE");

    /**
     * The exact string the server uses for this mode.
     */
    private String modeStr;

    private EDPStoreRowMode(String mode) {
        this.modeStr = mode;
    }

    public String getModeStr() {
        return modeStr;
    }

    /**
     * Returns null for an unknown or null string instead of throwing, unlike
     * DialogMode.forServerString; callers must check for null.
     */
    public static EDPStoreRowMode forModeStr(String modeStr) {
        if (DELETE_TAIL.getModeStr().equals(modeStr)) {
            return DELETE_TAIL;
        } else
            if (DELETE_TAIL_MODIFIED.getModeStr().equals(modeStr)) {
                return DELETE_TAIL_MODIFIED;
            } else
                if (DELETE_NONE.getModeStr().equals(modeStr)) {
                    return DELETE_NONE;
                }
        return null;
    }

}
