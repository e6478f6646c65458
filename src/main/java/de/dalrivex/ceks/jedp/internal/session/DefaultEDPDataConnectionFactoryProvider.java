/*
 * Always-enabled provider that hands out one factory held in a static field, so every provider
 * object and every call returns the same DefaultEDPConnectionFactory.
 */
package de.dalrivex.ceks.jedp.internal.session;

import de.dalrivex.ceks.jedp.internal.session.io.DefaultEDPConnectionFactory;

public class DefaultEDPDataConnectionFactoryProvider implements
		EDPDataConnectionFactoryProvider {
	private static final EDPDataConnectionFactory CONNECTION_FACTORY = new DefaultEDPConnectionFactory();

	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnectionFactoryProvider#getInstance()
	 */
	@Override
	public EDPDataConnectionFactory getInstance() {
		return CONNECTION_FACTORY;
	}
	
	/* (non-Javadoc)
	 * @see de.dalrivex.ceks.jedp.internal.session.EDPDataConnectionFactoryProvider#enabled()
	 */
	@Override
	public boolean enabled() {
		return true;
	}
	
}
