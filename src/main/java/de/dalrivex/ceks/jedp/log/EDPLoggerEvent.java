/*
 * Immutable, serializable record of one logged connection event: its type, session tag, free text
 * and the connection properties it belongs to. toString renders it once into a single line and
 * returns that same string on later calls.
 */
package de.dalrivex.ceks.jedp.log;

import de.dalrivex.ceks.jedp.EDPConnectionProperties;

import java.io.Serializable;

public class EDPLoggerEvent implements Serializable {

	private static final long serialVersionUID = 4019456883977867833L;

	public static enum Type {
		CONNECT("connect"), //
		SEND("send"), //
		RECEIVE("recv"), //
		DISCONNECT("disconnect");

		private final String description;

		private Type(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}
	}

	private final Type eventType;
	private final String sessionTag;
	private final String text;
	private final EDPConnectionProperties connectionProperties;

	/**
	 * Filled lazily by toString and reused afterwards, so a later change in the connection
	 * properties' app name is not reflected.
	 */
	private String toString;

	public EDPLoggerEvent(Type eventType, EDPConnectionProperties connectionProperties, String sessionTag, String text) {
		this.eventType = eventType;
		this.connectionProperties = connectionProperties;
		this.sessionTag = sessionTag;
		this.text = text;
	}

	public EDPConnectionProperties getConnectionProperties() {
		return connectionProperties;
	}

	public Type getEventType() {
		return eventType;
	}

	public String getSessionTag() {
		return sessionTag;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		if (toString == null) {
			StringBuilder s = new StringBuilder();
			s.append('[');
			// The app name prefix is added only when it is present and non-empty. For example, app
			// "crm", tag "s1", SEND and text "x" give "[crm:s1] send: x", and without an app name
			// the result is "[s1] send: x".
			if (connectionProperties != null && connectionProperties.getAppName() != null && connectionProperties.getAppName().length() > 0) {
				s.append(connectionProperties.getAppName()).append(':');
			}
			s.append(sessionTag).append("] ");
			s.append(eventType);
			if (text != null && text.length() > 0) {
				s.append(": ").append(text);
			}
			toString = s.toString();
		}
		return toString;
	}
}
