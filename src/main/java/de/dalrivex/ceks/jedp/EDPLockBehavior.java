package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.InternalTools;

import java.io.Serializable;

/**
 * A value class, that specifies the behavior of edpopemd, if requested objects are already locked.
 * 
 */
public class EDPLockBehavior implements Serializable {

    private static final long serialVersionUID = -6218648871040339201L;

    private int behaviorType;
    private int waitduration;
    private boolean interruptibleOnly;

    /** Wait for released lock infinitely */
    public static final int WAITINFINITE = 0;

    /** Wait the specified waitduration seconds for released lock */
    public static final int WAIT = 1;

    /** No waiting at all if lock is set */
    public static final int NOWAIT = 2;

    public static final EDPLockBehavior LOCKBEHAVIOR_WAITINFINITE = new EDPLockBehavior(WAITINFINITE);
    public static final EDPLockBehavior LOCKBEHAVIOR_NOWAIT = new EDPLockBehavior(NOWAIT);

    /**
     * Constructor
     * 
     * @param behaviorType behavior type
     * 
     */
    public EDPLockBehavior(int behaviorType) {
        this(behaviorType, 0, false);
    }

    /**
     * Constructor
     * 
     * @param behaviorType behavior type
     * @param waitduration the waitduration for behaviorType {@link #WAIT}
     * 
     */
    public EDPLockBehavior(int behaviorType, int waitduration) {
        this(behaviorType, waitduration, false);
    }

    /**
     * Constructor
     * 
     * @param lockbehavStr string representation of the lock behavior
     * 
     */
    public EDPLockBehavior(String lockbehavStr) {
        // Accepted forms: "NOWAIT", "NOWAIT:flag", "WAIT", "WAIT:seconds" and "WAIT:seconds:flag";
        // the flag sets interruptibleOnly.
        String[] lockbehavFields = lockbehavStr.split(":");
        if (lockbehavFields[0].equals("NOWAIT")) {
            if (lockbehavFields.length > 2) {
                throw new IllegalArgumentException("invalid lockbehavior string - too many fields: " + lockbehavStr);
            }
            behaviorType = NOWAIT;
            if (lockbehavFields.length == 2) {
                interruptibleOnly = InternalTools.token2Boolean(lockbehavFields[1]);
            }
        } else if (lockbehavFields[0].equals("WAIT")) {
            if (lockbehavFields.length > 3) {
                throw new IllegalArgumentException("invalid lockbehavior string - too many fields: " + lockbehavStr);
            }
            if (lockbehavFields.length > 1) {
                waitduration = InternalTools.string2Int(lockbehavFields[1]);
                if (lockbehavFields.length > 2) {
                    interruptibleOnly = InternalTools.token2Boolean(lockbehavFields[2]);
                }
            }
            // A missing or non-positive duration turns WAIT into WAITINFINITE, e.g. "WAIT:0" waits
            // infinitely.
            if (waitduration > 0) {
                behaviorType = WAIT;
            } else {
                behaviorType = WAITINFINITE;
            }
        } else {
            throw new IllegalArgumentException("invalid lockbehavior string: " + lockbehavStr);
        }
    }

    /**
     * Constructor
     * 
     * @param behaviorType behavior type
     * @param interruptibleOnly lock behavior type 1 or constant {@link #NOWAIT} must be used
     * 
     */
    public EDPLockBehavior(int behaviorType, boolean interruptibleOnly) {
        this(behaviorType, 0, interruptibleOnly);
    }

    /**
     * Constructor
     * 
     * @param behaviorType behavior type
     * @param waitduration the waitduration for behaviorType {@link #WAIT}
     * @param interruptibleOnly lock behavior type 1 or constant {@link #NOWAIT} must be used
     * 
     */
    public EDPLockBehavior(int behaviorType, int waitduration, boolean interruptibleOnly) {
        // WAIT with duration 0 is stored as WAITINFINITE, matching the string constructor; a
        // negative duration with WAIT stays WAIT.
        this.behaviorType = (behaviorType == WAIT && waitduration == 0) ? WAITINFINITE : behaviorType;
        this.waitduration = waitduration;
        this.interruptibleOnly = interruptibleOnly;
    }

    /**
     * Gets behavior type
     * 
     * @return behavior type as int
     */
    public int getBehavior() {
        return behaviorType;
    }

    /**
     * Gets waitduration
     * 
     * @return waitduration as int
     */
    public int getWaitDuration() {
        return waitduration;
    }

    /**
     * Gets info if open request shall only succeed if nobody else is editing the objects ( no lock is set on the
     * objects) which is relevant for interactive editing. Default = false
     * 
     * @return true if interruptible only
     */
    public boolean isInterruptibleOnly() {
        return interruptibleOnly;
    }

    @Override
    public String toString() {
        StringBuilder lockbehavStr = new StringBuilder();
        // With interruptibleOnly this branch emits "WAIT:" then ":1" below, giving "WAIT::1",
        // which parses back as WAITINFINITE with the flag set.
        if (behaviorType == WAITINFINITE) {
            lockbehavStr.append("WAIT");
            if (interruptibleOnly) {
                lockbehavStr.append(":");
            }
        } else if (behaviorType == NOWAIT) {
            lockbehavStr.append("NOWAIT");
        } else {
            // Example: WAIT with 30 seconds prints "WAIT:30", or "WAIT:30:1" when interruptible
            // only.
            lockbehavStr.append("WAIT:").append(waitduration);
        }
        if (interruptibleOnly) {
            lockbehavStr.append(":1");
        }
        return lockbehavStr.toString();
    }

}
