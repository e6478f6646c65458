/*
 * Asynchronous query action whose commands each take an EDPDataEventListener for dataset events,
 * plus varargs arguments. Each command returns an EDPRequest for tracking the call. flush and
 * autoFlush are redeclared with this type as their return, so they chain with the query commands.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPQueryAsync extends EDPServerActionAsync {
	/**
	 * Covariant override of the parent flush, so that q.flush().GDN(listener, args) compiles
	 * without a cast.
	 */
	public EDPQueryAsync flush();

	public EDPQueryAsync autoFlush(boolean autoFlush);

	public EDPRequest GDN(EDPDataEventListener listener, Object... args);

	public EDPRequest GGN(EDPDataEventListener listener, Object... args);

	public EDPRequest GIS(EDPDataEventListener listener, Object... args);

	public EDPRequest GTN(EDPDataEventListener listener, Object... args);

	public EDPRequest GKN(EDPDataEventListener listener, Object... args);

	public EDPRequest GFN(EDPDataEventListener listener, Object... args);

	public EDPRequest GAZ(EDPDataEventListener listener, Object... args);

	public EDPRequest GMT(EDPDataEventListener listener, Object... args);

	public EDPRequest GRI(EDPDataEventListener listener, Object... args);

	public EDPRequest TFV(EDPDataEventListener listener, Object... args);

	public EDPRequest GCI(EDPDataEventListener listener, Object... args);

	public EDPRequest EXQ(EDPDataEventListener listener, Object... args);

	public EDPRequest RDP(EDPDataEventListener listener, Object... args);

	public EDPRequest GVR(EDPDataEventListener listener, Object... args);

	public EDPRequest GTI(EDPDataEventListener listener, Object... args);

	public EDPRequest GPI(EDPDataEventListener listener, Object... args);

	public EDPRequest XSP(EDPDataEventListener listener, Object... args);
}
