/*
 * Supplies the alias mapping and number configuration; ERPTypeInfo replaces null results with
 * defaults.
 */
package de.dalrivex.ceks.jedp.internal.common.type.meta;

public interface ERPTypeInfoContext {
    ERPNamedTypeMapping getNamedTypeMapping();
    ERPNumberTypeConfiguration getNumberTypeConfiguration();

}
