package de.dalrivex.ceks.jedp.internal.common.type.meta.internal;

import de.dalrivex.ceks.jedp.internal.common.type.meta.ERPNumberTypeConfiguration;

/**
 * @exclude for internal use in EDP library only
 */
public abstract class AbstractERPNumberTypeConfiguration implements ERPNumberTypeConfiguration {

	private final boolean decimalSeparatorAlwaysLocalized;
	private final boolean groupingSeparatorAlwaysShown;

	/**
	 * Constructor
	 * 
	 * @param decMode decimal mode: 2 always localizes the decimal separator, 3 additionally
	 *                always shows the grouping separator
	 */
	protected AbstractERPNumberTypeConfiguration(final int decMode) {
		// Any mode other than 2 or 3, including 0 and negative values, leaves both flags false.
		// Mode 3 implies mode 2's behaviour, so grouping is never shown without a localized
		// decimal separator.
		switch (decMode) {
			case 2:
				decimalSeparatorAlwaysLocalized = true;
				groupingSeparatorAlwaysShown = false;
				break;
			case 3:
				decimalSeparatorAlwaysLocalized = true;
				groupingSeparatorAlwaysShown = true;
				break;
			default:
				decimalSeparatorAlwaysLocalized = false;
				groupingSeparatorAlwaysShown = false;
				break;
		}
	}

	@Override
	public final boolean isDecimalSeparatorAlwaysLocalized() {
		return decimalSeparatorAlwaysLocalized;
	}

	@Override
	public final boolean isGroupingSeparatorAlwaysShown() {
		return groupingSeparatorAlwaysShown;
	}
}
