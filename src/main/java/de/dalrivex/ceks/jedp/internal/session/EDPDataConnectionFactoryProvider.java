/*
 * Supplies a connection factory and reports through enabled whether it is active.
 */
package de.dalrivex.ceks.jedp.internal.session;

public interface EDPDataConnectionFactoryProvider {

	boolean enabled();
	
	EDPDataConnectionFactory getInstance();
	
}
