/*
 * Immutable record of one connection handle reported by the proxy, holding its active flag, id,
 * user id and description, as built from each LIST result record.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

public class EDPProxyConnectionHandle {

	private final boolean active;
	private final String id;
	private final String description;
	private final String userId;

	/**
	 * Arguments come in the order active, id, userId, description, which differs from the field
	 * order.
	 */
	public EDPProxyConnectionHandle(boolean active, String id, String userId,
			String description) {
		this.active = active;
		this.id = id;
		this.userId = userId;
		this.description = description;
	}
	
	public String getUserId() {
		return userId;
	}

	public boolean isActive() {
		return active;
	}

	public String getId() {
		return id;
	}

	
	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "EDPProxyConnectionHandle [active=" + active + ", id=" + id
				+ ", description=" + description + ", userId=" + userId + "]";
	}
}
