/*
 * Immutable, serializable progress report carrying a nesting level, a START, UPDATE or STOP type,
 * an optional title, a text and a context string.
 */
package de.dalrivex.ceks.jedp.progress;

import java.io.Serializable;

public class EDPProgressMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum Type {
		START, UPDATE, STOP
	}

	private final int level;
	private final Type type;
	private final String title;
	private final String text;
	private final String context;

	public EDPProgressMessage(int level, Type type, String title, String text, String context) {
		super();
		this.level = level;
		this.type = type;
		this.title = title;
		this.text = text;
		this.context = context;
	}

	public int getLevel() {
		return level;
	}

	public Type getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getContext() {
		return context;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("PROGRESS: ");
		// Level 2, UPDATE, title "Load" and text "50%" render as "PROGRESS: UPDATE[2]: Load: 50%".
		// A null or empty title is left out, and context never appears.
		str.append(type.name()).append('[').append(level).append("]: ");
		if (title != null && title.length() > 0) {
			str.append(title).append(": ");
		}
		str.append(text);
		return str.toString();
	}
}
