/*
 * Maps a command name to its EDPRequestCommand.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPCommandFactory {
	public EDPRequestCommand requestCommand(String name);
}
