package de.dalrivex.ceks.jedp;

/**
 * This enum defines the possible modes for change notification.
 * 
 * @see EDPSession#setChangeModeForEditors(ChangeNotificationMode)
 * 
 */
public enum ChangeNotificationMode {
    /**
     * No change notification will occur. The driver does not store any
     * information about changes to the editor contents.
     */
    NONE,
    /**
     * Changes are recognized and noted by the driver. Thus, users are
     * notified about changes implicitly by e.g. internal calls to
     * {@linkplain EDPEditor#refresh()}, which is called by e.g.
     * {@linkplain EDPEditor#invokeCommand(String)}
     */
    AUTO,
    /**
     * changes to the editor content are only stored in the driver, if there
     * is an implicit/explicit call to {@linkplain EDPEditor#refresh()} and
     * {@linkplain EDPEditor#checkForChanges()} respectively.
     */
    QUERY;
}
