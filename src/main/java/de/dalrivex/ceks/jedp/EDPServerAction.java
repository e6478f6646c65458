package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.progress.EDPProgressMessageSource;
import de.dalrivex.ceks.jedp.protocol.EDPServerActionAsync;
import de.dalrivex.ceks.jedp.session.BlockingActionMessageSource;

import java.util.Map;

/**
 * This interface offers server action related methods for Query and Transaction Objects.
 * A EDPServerAction object has a {@link ActionType}, {@link ActionState},
 * and optionally a {@link #getTag() tag}.
 *
 */
public interface EDPServerAction extends EDPMessageSource, EDPProgressMessageSource, BlockingActionMessageSource {

    /**
     * EDPServerAction type: read, edit, misc, or undefined.
     */
    public static enum ActionType {
        /**
         * Query object.
         */
        READ,
        /**
         * Transaction object (edit actions).
         */
        EDIT,
        /**
         * Miscellaneous actions.
         */
        MISC,
        /**
         * undefined EDP action type.
         */
        UNDEF
    }

    /**
     * Server action state: inactive, active or suspended.
     */
    public static enum ActionState {
        /**
         * Server action is not started yet, or already finished.
         */
        INACTIVE,
        /**
         * Action is active on EKS and program flow is at EKS.
         */
        ACTIVE,
        /**
         * Action is interrupted. Program flow is in java.
         */
        SUSPENDED
    };

    /**
     * Get the {@link ActionType} of this server action: It can be
     * read, edit, misc, or undefined.
     * @return the server action type
     */
    ActionType getActionType();

    /**
     * Get the {@link ActionState} of this server action: It can be
     * inactive, suspended, or active.
     * @return the server action state
     * @throws CantReadStatusException if the action state can't be read
     */
    ActionState getActionState() throws CantReadStatusException;

    /**
     * Extended Life Cycle means that this Server Action is not released immediately after it is
     * started. Instead, the {@link #release()} method must be called explicitly to free EKS resources.
     *
     * @return true, if this object is extended life cycle
     */
    boolean hasExtendedLifeCycle();

    /**
     * Release this server action: tell EKS to free EKS memory and other resources.
     * This will deactivate this server action.
     *
     * Throws {@link ServerActionException} if releasing this server action failed.
     */
    void release() throws ServerActionException;

    /**
     * Check whether {@link #release()} was called for this action.
     * @return true, if already released.
     */
    boolean isReleased();

    /**
     * Get current tag of server action from EKS: The EKS session will store
     * any profile settings or other persistent attributes for this object
     * with this given tag string.
     *
     * @return tag of current server action.
     */
    String getTag();

    /**
     * Gets the value of given options.
     *
     * @param options
     *            optionsIDs to get the values
     * @return Map with option identifiers as keys and the current value as value. The
     *         value <code>null</code> indicates, the value is not set.
     * @throws CantReadSettingException if the options can't be read
     */
    Map<String, String> getOptionMap(String... options) throws CantReadSettingException;

    /**
     * Gets the value of given option.
     *
     * @param optionName
     *            optionsID to get the value
     * @return current value, or null, if the value is not set.
     * @throws CantReadSettingException if the option can't be read
     */
    String getOptionValue(String optionName) throws CantReadSettingException;

    /**
     * Sets the value of a given option.
     *
     * @param option  optionsID to change
     * @param value
     *            new value
     * @throws CantChangeSettingException thrown if option cannot be set
     */
    void setOption(String option, String value) throws CantChangeSettingException;

    /**
     * get an extended API for sending asynchronous actions on this server action
     * object
     *
     * @return extended API for sending asynchronous actions on this server action
     */
    EDPServerActionAsync getAsyncAPI();

    /**
     * Signals that a blocking action has finished.
     */
    void blockingActionFinished();

    /**
     * Signals that a blocking action has finished with the given result.
     *
     * @param result result of the blocking action
     */
    void blockingActionFinished(String result);

    /**
     * Signals that a blocking action was aborted.
     */
    void blockingActionAborted();

    /**
     * Renews a blocking action.
     *
     * @param value renewal value
     */
    void blockingActionRenew(int value);
}
