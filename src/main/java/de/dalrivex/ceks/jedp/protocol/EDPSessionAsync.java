/*
 * Asynchronous session action adding named session commands, two of which take a dataset listener;
 * flush and autoFlush return this type for chaining.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPSessionAsync extends EDPServerActionAsync { 


	public EDPSessionAsync flush();

	public EDPSessionAsync autoFlush(boolean autoFlush);

	public EDPRequest LCK(Object ... args);
	public EDPRequest LGN(Object ... args);

	public EDPRequest TA(Object ... args);
	public EDPRequest END(Object ... args);

	public EDPRequest XSH(EDPDataEventListener listener, Object ... args);
	public EDPRequest GAI(EDPDataEventListener listener, Object ... args);

}
