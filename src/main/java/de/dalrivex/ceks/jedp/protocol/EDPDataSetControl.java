package de.dalrivex.ceks.jedp.protocol;

import de.dalrivex.ceks.jedp.EDPServerAction;

/**
 * Interface used to control current data capturing.
 */
public interface EDPDataSetControl {
	/**
	 * Immediately ends data set reading. No further dataset records are
	 * processed.
	 */
	public void breakOperation();

	/**
	 * Provides the <code>EDPServerAction</code> associated with this
	 * <code>EDPDataSetControl</code>.
	 * 
	 * @return the <code>EDPServerAction</code> associated with this
	 *         <code>EDPDataSetControl</code>
	 */
	public EDPServerAction getEDPServerAction();
}
