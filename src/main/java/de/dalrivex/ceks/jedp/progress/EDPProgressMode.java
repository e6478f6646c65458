/*
 * Describes progress reporting as a notification mode, a level and a fixed interval. It is built
 * directly or parsed from a setting string "MODE" or "MODE:level", and toString writes that format
 * back.
 */
package de.dalrivex.ceks.jedp.progress;

import de.dalrivex.ceks.jedp.InvalidSettingValueException;

import java.util.regex.Pattern;

public class EDPProgressMode {
	public static enum NotificationMode {
		OFF, STANDARD
	}

	private final NotificationMode notificationMode;
	/**
	 * Constant 0.25 for every instance; no constructor sets it.
	 */
	private final double interval = 0.25;
	private final int progressLevel;

	public EDPProgressMode(NotificationMode notificationMode) {
		this(notificationMode, 0);
	}

	public EDPProgressMode(NotificationMode notificationMode, int progressLevel) {
		this.notificationMode = notificationMode;
		this.progressLevel = progressLevel;
	}

	public static final EDPProgressMode OFF = new EDPProgressMode(NotificationMode.OFF);

	public static final EDPProgressMode STANDARD = new EDPProgressMode(NotificationMode.STANDARD);

	private static final String modeDelimiter = ":";

	private static final Pattern modeSplitPattern = Pattern.compile(modeDelimiter);

	public EDPProgressMode(String modeStr) throws InvalidSettingValueException {
		// A null or empty setting falls back to OFF's text, "OFF", which parses to mode OFF with
		// level 0.
		if (modeStr == null || modeStr.length() == 0) {
			modeStr = OFF.toString();
		}
		// Limit 0 drops trailing empty fields, so "STANDARD:" parses like "STANDARD" with level 0.
		// Fields past the second are ignored, and mode names must match the enum names
		// case-sensitively.
		String[] modeFields = modeSplitPattern.split(modeStr, 0);
		try {
			notificationMode = NotificationMode.valueOf(modeFields[0]);
		} catch (IllegalArgumentException iae) {
			throw new InvalidSettingValueException(modeFields[0] + ": invalid progress mode", iae);
		}
		if (modeFields.length > 1) {
			try {
				progressLevel = Integer.parseInt(modeFields[1]);
			} catch (NumberFormatException nfe) {
				throw new InvalidSettingValueException(modeFields[1] + ": invalid progress level value", nfe);
			}
		} else {
			progressLevel = 0;
		}
	}

	public NotificationMode getNotificationMode() {
		return notificationMode;
	}

	double getInterval() {
		return interval;
	}

	public int getProgressLevel() {
		return progressLevel;
	}

	@Override
	public String toString() {
		StringBuilder modeStr = new StringBuilder(notificationMode.name());
		// The level is written only for modes other than OFF. So OFF with any level prints "OFF",
		// while STANDARD with level 3 prints "STANDARD:3".
		if (notificationMode != NotificationMode.OFF) {
			modeStr.append(modeDelimiter).append(progressLevel);
		}
		return modeStr.toString();
	}
}
