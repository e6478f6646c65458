package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * Defines a selection criteria set without checking the resulting EDP syntax
 * (see {@link #toString()}).
 * 
 * BasicSelectionCriteria should be used by experienced users of EDP.
 * 
 * By default the <code>andJunction</code> is set to <code>true</code> and
 * <code>forward</code> is set to <code>true</code>.
 * 
 * For settings that are not explicitly set the EDP default will be used (
 * data type dependent).
 * 
 * 
 */
public class BasicSelectionCriteria extends BaseSelectionCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * constructs selection criteria with default settings
     */
    public BasicSelectionCriteria() {
        // Leaves all settings unset, so toString yields only what is added later.
        super();
    }
    
    /** 
     * Constructs criteria initialized with given selection criteria (may be null).
     * If criteria is null the builder is initialized with null criteria (to reduce data transfer).
     */
    public BasicSelectionCriteria(String criteria) {
        super(criteria);
    }

    /**
     * Sets if all criteria must be met or not (true by default; false means at
     * least one criteria is enough).
     */
    @Override
    public BasicSelectionCriteria setAndJunction(boolean andJunction) {
        // Overrides narrow the return type to the public subclass so calls can be chained without
        // casts.
        super.setAndJunction(andJunction);
        return this;
    }

    /**
     * True means ascending (forward) order. Default is true.
     */
    @Override
    public BasicSelectionCriteria setForward(boolean forward) {
        super.setForward(forward);
        return this;
    }

    /**
     * Adds another sorting order field. If no field previously specified the
     * given field is the first sort order field.
     * 
     * @param fieldName
     *            name (specifier) of the sort order field.
     */
    @Override
    public BasicSelectionCriteria addOrder(String fieldName) {
        super.addOrder(fieldName);
        return this;
    }

    /**
     * Adds another sorting order field (either ascending or descending).
     * If no field previously specified the given field
     * is the first sort order field.
     * 
     * @param fieldName
     *            name (specifier) of the sort order field
     * @param forward
     *            if true, records should be read in ascending order
     *            otherwise in descending order
     */
    @Override
    public BasicSelectionCriteria addOrder(String fieldName, boolean forward) {
        super.addOrder(fieldName, forward);
        return this;
    }

    /**
     * Sets the order (for search of records).
     * 
     * @param order
     *            if <code>null</code> then previously set order is removed.
     */
    @Override
    public BasicSelectionCriteria setOrder(String order) {
        super.setOrder(order);
        return this;
    }

    /**
     * Adds the given criteria to the already defined criteria.
     */
    @Override
    public BasicSelectionCriteria append(String criteria) {
        super.append(criteria);
        return this;
    }

    /**
     * Overridden only to document the public contract; output is exactly the base class format.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
