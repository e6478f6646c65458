package de.dalrivex.ceks.jedp;

/**
 * Interface for constructing selection strings programmatically.
 *
 */
public interface EDPSelection {
    /**
     * Return this selection in the form of an EDP selection string.
     *
     * @return EDP selection string for this selection
     */
    String getEDPString();
}
