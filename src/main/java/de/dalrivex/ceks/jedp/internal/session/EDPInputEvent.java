/*
 * Marker type for input events; EOF_EVENT is a shared empty instance signalling end of input.
 */
package de.dalrivex.ceks.jedp.internal.session;

public interface EDPInputEvent {

    EDPInputEvent EOF_EVENT = new EDPInputEvent() {
    };

}
