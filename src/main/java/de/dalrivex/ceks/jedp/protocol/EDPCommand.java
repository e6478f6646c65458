/*
 * Common type of protocol commands, identified by their name.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPCommand {
	public String name();
}
