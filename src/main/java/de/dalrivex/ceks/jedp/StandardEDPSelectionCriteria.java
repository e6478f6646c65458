package de.dalrivex.ceks.jedp;

import java.io.Serializable;

/**
 * The Class StandardEDPSelectionCriteria contains selection criteria and sort specifications for use
 * with {@link EDPSelection}.<br>
 * <p>
 * This class extends the {@link BaseSelectionCriteria} 
 * class and its builder pattern methods can be used to build compound selection criteria.
 * The overridden superclass methods return instances of the current class, so they can be chained.
 * </p>
 * <p>
 * The following Examples may help to clarify the correct use of the API:<br>
 *
 * Example 1: Create a single criteria String:
 * <pre>
 * <code>
 * StandardEDPSelectionCriteria criteria = new StandardEDPSelectionCriteria("frist be 2016");
 * </code>
 * </pre>
 *
 * Example 2: Create a compound criteria String consisting of a two criteria strings and one order specification string
 * <pre>
 * <code>
 * StandardEDPSelectionCriteria criteria = new StandardEDPSelectionCriteria()
 *                                                    .setAndJunction(true)
 *                                                    .set("frist be 2016")
 *                                                    .addOrder("CODE")
 *                                                    .append("dpkurz:>'1.3'");
 * </code>
 * </pre>
 *
 * </p>
 *
 */
public class StandardEDPSelectionCriteria extends BaseSelectionCriteria implements Serializable {

    private static final long serialVersionUID = 1L;
    private String key = null;
    private Boolean byRows = null;
    private int aliveFlag = EDPConstants.ALIVEFLAG_ALL;

    public StandardEDPSelectionCriteria() {
    }

    public StandardEDPSelectionCriteria(String query) {
        super(query);
    }

    /**
     * @param key
     * @param byRows
     */
    @Deprecated
    public StandardEDPSelectionCriteria(String key, boolean byRows) {
        super();
        this.key = key;
        this.byRows = byRows;
    }

    /**
     * @param key
     * @param byRows
     * @param aliveFlag
     * @param forward
     * @param andJunction
     */
    @Deprecated
    public StandardEDPSelectionCriteria(String key, boolean byRows, int aliveFlag, boolean forward, boolean andJunction) {
        super(forward, andJunction, null);
        this.key = key;
        this.byRows = byRows;
        this.aliveFlag = aliveFlag;
    }

    /**
     * Gets the key to be used for sorting.
     *
     * @return if not <code>null</code>, sorting by this key is performed for the query
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the key to be used for sorting.
     *
     * @param key sets the sort key
     */
    public StandardEDPSelectionCriteria setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * @return the byRows
     */
    public boolean isByRows() {
        // Unset reads as false, which hides whether @zeilen will be emitted.
        return byRows == null ? false : byRows;
    }

    /**
     * @param byRows
     *            the byRows to set
     */
    public StandardEDPSelectionCriteria setByRows(boolean byRows) {
        this.byRows = byRows;
        return this;
    }

    /**
     * @return the aliveFlag
     */
    public int getAliveFlag() {
        return aliveFlag;
    }

    /**
     * @param aliveFlag
     *            the aliveFlag to set
     */
    public StandardEDPSelectionCriteria setAliveFlag(int aliveFlag) {
        this.aliveFlag = aliveFlag;
        return this;
    }

    /**
     * These overrides only narrow the return type so that chained calls keep this subclass.
     */
    @Override
    public StandardEDPSelectionCriteria setAndJunction(boolean and) {
        super.setAndJunction(and);
        return this;
    }

    @Override
    public StandardEDPSelectionCriteria setForward(boolean forward) {
        super.setForward(forward);
        return this;
    }

    @Override
    public StandardEDPSelectionCriteria addOrder(String order) {
        // Passes null for the direction, so no ascending or descending flag is fixed, unlike the
        // two-argument overload.
        super.doAddOrder(order, null);
        return this;
    }

    @Override
    public StandardEDPSelectionCriteria addOrder(String order, boolean ascending) {
        super.addOrder(order, ascending);
        return this;
    }

    @Override
    public StandardEDPSelectionCriteria setOrder(String order) {
        super.setOrder(order);
        return this;
    }

    @Override
    public StandardEDPSelectionCriteria set(String criteria) {
        super.set(criteria);
        return this;
    }

    @Override
    public StandardEDPSelectionCriteria append(String criteria) {
        super.append(criteria);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder queryString = new StringBuilder();
        // Prefix options come first in a fixed order (@sort, @zeilen, @ablageart), then the base
        // criteria.
        appendQueryString(queryString, "@sort=", key);
        appendQueryString(queryString, "@zeilen=",
                byRows == null ? null : byRows.booleanValue() ? "ja" : "nein");
        if (aliveFlag != EDPConstants.ALIVEFLAG_ALL) {
            String ablage = null;
            switch (aliveFlag) {
                case EDPConstants.ALIVEFLAG_INTERNAL: ablage = "programmintern"; break;
                case EDPConstants.ALIVEFLAG_ALIVE: ablage = "lebendig"; break;
                case EDPConstants.ALIVEFLAG_FILED: ablage = "abgelegt"; break;
                case EDPConstants.ALIVEFLAG_BOTH: ablage = "beides"; break;
                // Any value other than 0 to 3 leaves ablage null, so no @ablageart is written.
                default:
            }
            appendQueryString(queryString, "@ablageart=", ablage);
        }
        // The empty prefix appends the base class's criteria and order text unchanged.
        appendQueryString(queryString, "", super.toString());
        return queryString.toString();
    }

    @Override
    String toStringAllFields() {
        StringBuilder selString = new StringBuilder();
        // This is a debug dump that also shows unset values as null, unlike toString.
        selString.append("key=" + key);
        selString.append(" byRows=" + byRows);
        selString.append(" aliveFlag=" + aliveFlag);
        selString.append(" " + super.toStringAllFields());
        return selString.toString();
    }

}
