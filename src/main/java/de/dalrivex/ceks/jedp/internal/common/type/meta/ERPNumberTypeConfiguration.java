package de.dalrivex.ceks.jedp.internal.common.type.meta;

/**
 * A configuration for number type decisions.
 *
 */
public interface ERPNumberTypeConfiguration {
    /**
     * Both flags are left to implementations; no defaults exist here.
     */
    boolean isDecimalSeparatorAlwaysLocalized();
    boolean isGroupingSeparatorAlwaysShown();
}
