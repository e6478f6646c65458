/*
 * Immutable event holding a type, a data-set record and a data-set control, all fixed in the
 * constructor and returned unchanged by the getters.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPDataEvent;
import de.dalrivex.ceks.jedp.protocol.EDPDataSetControl;
import de.dalrivex.ceks.jedp.protocol.EDPDataSetRecord;

public class EDPDataEventImpl implements EDPDataEvent {

    private final Type type;
    private final EDPDataSetRecord record;
    /**
     * Stored as given. The constructor does not check it for null.
     */
    private final EDPDataSetControl control;

    public EDPDataEventImpl(final Type type, final EDPDataSetRecord record,
            final EDPDataSetControl control) {
        this.type = type;
        this.record = record;
        this.control = control;
    }
    @Override
    public Type getType() {
        return type;
    }

    @Override
    public EDPDataSetRecord getData() {
        return record;
    }

    @Override
    public EDPDataSetControl getDataSetControl() {
        return control;
    }

}
