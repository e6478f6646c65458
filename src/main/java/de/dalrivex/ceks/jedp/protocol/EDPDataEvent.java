/*
 * Dataset stream step (START, DATA or END) with its record and control.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPDataEvent {
	public static enum Type {
		START, DATA, END
	}

	public Type getType();

	public EDPDataSetRecord getData();

	public EDPDataSetControl getDataSetControl();
}
