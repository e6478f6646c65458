/*
 * Names the edit actions, from NEW through DO, as plain constants without fields or methods.
 */
package de.dalrivex.ceks.jedp;

public enum EDPEditAction {
	
	NEW,
	COPY,
	UPDATE,
	STORE,
    MODIFY, 
    DELETE,
    REMOVE,
    VIEW,
    GET,
    RELEASE,
    DELIVERY,
    INVOICE,
    PAYMENT,
    REVERSAL,
	RETURN,
	CALCULATE,
    TRANSFER,
    DONE,
    DO;
}
