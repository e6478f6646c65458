package de.dalrivex.ceks.jedp;

/**
 * Enumeration of the options of an editor, read and set with
 * {@link EDPEditor#getEditorOption(EDPEditorOption)} and
 * {@link EDPEditor#setEditorOption(EDPEditorOption, String)}. The constant names are the server's
 * option names.
 */
public enum EDPEditorOption {
    //@formatter:off
    UPDATEMODE,
    /**
     * The constant names are also the server's option names, so renaming or respelling one changes
     * the option asked for.
     */
    STOREROWMODE,
    TRUNCTEXT,
    TRIMVALUES,
    AUTOROUND,
    CONTEXT,
    VARLANG;
    //@formatter:on
}
