package de.dalrivex.ceks.jedp;

/**
 * Enumeration for all available session options. Please take note that the keys correspond to those used in the abas ERP server and can be queried with
 * {@link de.dalrivex.ceks.jedp.EDPSession#getSessionOption(EDPSessionOption)}.
 * 
 */
public enum EDPSessionOption {
    //@formatter:off
    DISPLAYMODE, 
    /**
     * Keys are matched to the server's option names through their exact constant names, so
     * renaming or reordering a constant changes what is sent.
     */
    BOOLMODE, 
    DATEMODE, 
    ENUMMODE, 
    VERWMODE, 
    NUMMODE, 
    DECIMALPOINT, 
    FTMODE, 
    UPDATEMODE, 
    STOREROWMODE,
    LONGLOCKMSG,       
    LOCKMSGMODE,       
    TRUNCTEXT,       
    AUTOROUND,        
    LOCKBEHAVIOR,   
    SHOWTEXT, 
    SHOWNOTES, 
    CHANGENOTIFY,     
    PROGRESS,   
    DIALOGMODE,
    /**
     * Each key is used as written, so the names must match the server's spelling.
     */
    BLOCKINGACTIONTIMEOUT, 
    LINEBREAK, 
    TRIMVALUES, 
    FOPMODE, 
    LANG, 
    LANGCODE, 
    LANGISO, 
    VARLANG,
    ECHOMODE, 
    CONTEXT,              
    CONTLINES, 
    SELLOG, 
    MULTISITEIMPORT;
    //@formatter:on
}
