/*
 * Asynchronous editor action in which each named protocol command takes varargs arguments and
 * returns an EDPRequest to track it. The four commands that also take an EDPDataEventListener
 * receive dataset results through it. flush and autoFlush are narrowed to return this editor type,
 * so calls can be chained.
 */
package de.dalrivex.ceks.jedp.protocol;

public interface EDPEditorAsync extends EDPServerActionAsync {
	public EDPEditorAsync flush();

	public EDPEditorAsync autoFlush(boolean autoFlush);

	/**
	 * SUB alone takes a parent EDPEditorAsync before its parameters.
	 */
	public EDPRequest SUB(EDPEditorAsync parent, Object... parameters);

	public EDPRequest EDI(Object... args);

	public EDPRequest DEL(Object... args);

	public EDPRequest UPD(Object... args);

	public EDPRequest VIE(Object... args);

	public EDPRequest NEW(Object... args);

	public EDPRequest XCS(Object... args);

	public EDPRequest CAN(Object... args);

	public EDPRequest SAV(Object... args);

	public EDPRequest COM(Object... args);

	public EDPRequest SFV(Object... args);

	public EDPRequest SFT(Object... args);

	public EDPRequest RFV(Object... args);

	public EDPRequest RIN(Object... args);

	public EDPRequest RDL(Object... args);

	public EDPRequest RMV(Object... args);

	public EDPRequest SEO(Object... args);

	public EDPRequest SCF(Object... args);

	public EDPRequest GFV(EDPDataEventListener listener, Object... args);

	public EDPRequest GFT(EDPDataEventListener listener, Object... args);

	public EDPRequest GEC(EDPDataEventListener listener, Object... args);

	public EDPRequest GEO(EDPDataEventListener listener, Object... args);

}
