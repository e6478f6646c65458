package de.dalrivex.ceks.jedp;

/**
 * base for unified and basic selection criteria.
 *
 */
abstract class BaseSelectionCriteria {

    /**
     * selection criteria
     */
    StringBuilder criteria = null;

    /**
     * must all criteria be satisfied? default true
     */
    Boolean andJunction = null;

    /**
     * order of output records (default forward).
     */
    Boolean forward = null;

    /**
     * order field(s)
     */
    StringBuilder order = null;

    /**
     * constructs selection criteria with default settings (ascending order)
     */
    BaseSelectionCriteria() {
    }

    /**
     * Constructs criteria initialized with given selection criteria (may be
     * null). If criteria is null the builder is initialized with null criteria
     * (to reduce data transfer).
     */
    BaseSelectionCriteria(String criteria) {
        // A null argument leaves criteria unset, so toString emits no criteria part at all rather
        // than an empty one.
        if (criteria != null) {
            this.criteria = new StringBuilder(criteria);
        }
    }

    /**
     * Constructs criteria initialized with given order flag, junction mode
     * (and|or) and selection criteria (may be null). If criteria is null the
     * builder is initialized with null criteria (to reduce data transfer).
     * 
     * @param forward
     *            if true, records should be read in ascending order otherwise
     *            in descending order
     * @param andJunction
     *            if true, all criteria must be met otherwise at least one
     *            criteria must be met
     * @param criteria
     *            selection criteria (may be null)
     */
    BaseSelectionCriteria(boolean forward, boolean andJunction, String criteria) {
        // Both flags are stored explicitly here, so toString always emits @richtung and @verkn for
        // objects built with this constructor.
        this.forward = forward;
        this.andJunction = andJunction;
        if (criteria != null) {
            this.criteria = new StringBuilder(criteria);
        }
    }

    /**
     * Returns if all criteria must be met or not (true by default; false means
     * at least one criteria is enough).
     */
    public boolean isAndJunction() {
        // A null field means never set; it reads as true but is left out of toString so the EDP
        // default applies.
        return andJunction == null ? true : andJunction.booleanValue();
    }

    /**
     * Sets if all criteria must be met or not (true by default; false means at
     * least one criteria is enough).
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria setAndJunction(boolean andJunction) {
        this.andJunction = andJunction;
        return this;
    }

    /**
     * True means ascending (forward) order. Default is true.
     */
    public boolean isForward() {
        // Same rule as isAndJunction: unset reads as forward but emits no @richtung.
        return forward == null ? true : forward.booleanValue();
    }

    /**
     * True means ascending (forward) order. Default is true.
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria setForward(boolean forward) {
        this.forward = forward;
        return this;
    }

    /**
     * Returns <code>vorw</code> if forward is true, otherwise <code>rueckw</code>.
     */
    String getDirectionStr(boolean forward) {
        return forward ? "vorw" : "rueckw";
    }

    /**
     * Returns the edp sort order specification for the field using direction.
     */
    String getFieldOrderString(String fieldName, Boolean forward) {
        // With a null direction only the bare field name is emitted, e.g. "nummer"; with false it
        // becomes "nummer.rueckw".
        StringBuilder orderStr = new StringBuilder(fieldName);
        if (forward != null) {
            orderStr.append(".").append(getDirectionStr(forward.booleanValue()));
        }
        return orderStr.toString();
    }

    /**
     * Returns the sort order fields never <code>null</code> (unspecified result order). Use
     * method {@link #addOrder(String)} to add another order field.
     */
    public String getOrder() {
        // Returns an empty string, never null, when no order field was added.
        return order == null ? "" : order.toString();
    }

    /**
     * Adds another sorting order field. If no field previously specified the
     * given field is the first sort order field.
     * 
     * @param fieldName
     *            name (specifier) of the sort order field.
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria addOrder(String fieldName) {
        doAddOrder(fieldName, null);
        return this;
    }

    /**
     * Adds another sorting order field (either ascending or descending). If no
     * field previously specified the given field is the first sort order field.
     * 
     * @param fieldName
     *            name (specifier) of the sort order field
     * @param forward
     *            if true, records should be read in ascending order otherwise
     *            in descending order
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria addOrder(String fieldName, boolean forward) {
        doAddOrder(fieldName, forward);
        return this;
    }

    /**
     * Shared by both addOrder overloads; a null direction means no direction suffix. Fields are
     * comma separated in call order, e.g. "a,b.vorw".
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria doAddOrder(String fieldName, Boolean forward) {
        if (order == null) {
            order = new StringBuilder();
        } else {
            order.append(","); //$NON-NLS-1$
        }
        order.append(getFieldOrderString(fieldName, forward));
        return this;
    }

    /**
     * Sets the order (for search of records).
     * 
     * @param order
     *            if <code>null</code> then previously set order is removed.
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria setOrder(String order) {
        // A null argument clears the order so toString omits @ordnung entirely.
        this.order = order == null ? null : new StringBuilder(order);
        return this;
    }

    
    /**
     * replaces the existing selection criteria. 
     *
     * @param criteria sets the selection criteria deletes the existing selection.
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria set(String criteria) {
        // A null argument clears the criteria; a non-null one discards anything appended before.
        this.criteria = criteria == null ? null : new StringBuilder(criteria);
        return this;
    }

    
    /**
     * Null or empty input changes nothing except that a non-null value creates the builder even
     * when it adds nothing.
     */
    @SuppressWarnings("unchecked")
    BaseSelectionCriteria append(String criteria) {
        if (criteria != null) {
            if (this.criteria == null) {
                this.criteria = new StringBuilder();
            }
            appendQueryString(this.criteria, "", criteria); //$NON-NLS-1$
        }
        return this;
    }

    CharSequence appendQueryString(StringBuilder queryString, CharSequence selOption, CharSequence optionValue) {
        if (optionValue != null && optionValue.length() > 0) {
            if (queryString.length() > 0) {
                queryString.append(';');
            }
            queryString.append(selOption).append(optionValue);
        }
        return queryString;
    }

    /**
     * Returns the string representation of this criteria set (see EDP
     * documentation of <code>fslr</code> for an explanation of the syntax).
     */
    @Override
    public String toString() {
        // Options come first in this fixed order, then the free criteria; unset fields are left
        // out, e.g. "@ordnung=a;@verkn=oder;x=1".
        StringBuilder queryString = new StringBuilder();
        appendQueryString(queryString, "@ordnung=", order==null ? null : order.toString()); //$NON-NLS-1$
        appendQueryString(queryString, "@richtung=", forward==null ? null : getDirectionStr(forward.booleanValue())); //$NON-NLS-1$
        appendQueryString(queryString, "@verkn=", andJunction==null ? null : andJunction.booleanValue() ? "und" : "oder"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
        appendQueryString(queryString, "", criteria); //$NON-NLS-1$
        return queryString.toString();
    }

    /**
     * Debug form showing raw fields, with null printed as "null", unlike toString which omits
     * unset parts.
     */
    String toStringAllFields() {
        StringBuilder selString = new StringBuilder();
        selString.append("order=" + order); //$NON-NLS-1$
        selString.append(" forward=" + forward); //$NON-NLS-1$
        selString.append(" andJunction=" + andJunction); //$NON-NLS-1$
        selString.append(" criteria=" + criteria); //$NON-NLS-1$
        return selString.toString();
    }
}
