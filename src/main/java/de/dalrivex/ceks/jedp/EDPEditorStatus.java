package de.dalrivex.ceks.jedp;

/**
 * Enumeration of the status values an editor reports, read with
 * {@link EDPEditor#getEditorStatus(EDPEditorStatus)}. The constant names are the server's status
 * names.
 */
public enum EDPEditorStatus {
    //@formatter:off
    TATYPE,
    /**
     * The constant names are also the server's status names, so renaming or respelling one changes
     * the status read from the server.
     */
    STATE,
    HASTABLE,
    NUMROWS,
    MAXORIGROW,
    MAXWILDROW,
    ROW,
    ORIGROW,
    FIELD,
    MODIFIED,
    REF,
    NUM,
    ACTION,
    TYPEDCMD,
    EXCLUSIVE,
    EDITDBNR,
    EDITGRPNR,
    PRIO,
    SCRNR;
    //@formatter:on
}
