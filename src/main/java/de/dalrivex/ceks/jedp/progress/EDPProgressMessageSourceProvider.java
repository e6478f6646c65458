package de.dalrivex.ceks.jedp.progress;

/**
 * Provides an implementation of <code>EDPProgressMessageSource</code>.
 */
public interface EDPProgressMessageSourceProvider {

	/**
	 * Provides an EDPProgressMessageSource.
	 * 
	 * @return the source
	 */
	public EDPProgressMessageSource getProgressMessageSource();
}
