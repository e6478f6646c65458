package de.dalrivex.ceks.jedp.internal.common.type.meta;

/**
 * Map some types to each other, whenever we can do this without loosing
 * information. E.g. many of the ERP's fine grained types are mapped to String, but
 * some of them far. Mapping the types will reduce maintenance effort.
 *
 */
public interface ERPNamedTypeMapping {

	/**
	 * Return wether to map a certain type or not.
	 *
	 * @param typeBeforeMapping
	 *            the input type to map or not to map.
	 * @return the mapped type, if one should replace it, or exactly what was
	 *         handed over to it.
	 */
	String resolveNamedType(String typeBeforeMapping);

}
