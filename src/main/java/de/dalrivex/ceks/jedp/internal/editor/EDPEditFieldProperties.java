package de.dalrivex.ceks.jedp.internal.editor;

import de.dalrivex.ceks.jedp.CantChangeFieldValException;
import de.dalrivex.ceks.jedp.EDPFieldAddress;

import java.io.Serializable;

/**
 * <p>Instances of this class contain the properties of a field.
 * Instances of this class are immutable for all properties except the newValue property.</p>
 */
class EDPEditFieldProperties implements Serializable {

	private static final long serialVersionUID = -8463141158272189785L;

	/** EDP field address */
	public final EDPFieldAddress address;

	/** True field name */
	public final String trueName;
	/** Current value */
	public final String fieldVal;

	/** Old value */
	public final String oldFieldVal;

	/** True, if this edit field (column) is modifiable. */
	public final boolean modifiable;
	/** True, if this edit field (column) is modified. */
	public final boolean modified;

	/** ERP type */
	public final String erpType;

	/** EDP type */
	public final String edpType;

	/** length of field */
	public final int length;

	/** true, if field is skipped */
	public final boolean isSkip;

	/** Screen protection */
	public final int scrProtection;
	/** Priority display */
	public final char prioDisp;
	/** Priority editing */
	public final char prioEdit;

	/** Is the field a custom field? */
	public final boolean isCustom;

	/** Is the field a an alias field? */
	public final boolean isAlias;

	/** Is the field a mandatory field? */
	public final boolean isMandatory;

	/** The ERP type to which this field points to (e.g. if if it is an alias field).*/
	public final String origErpType;

	/** The object locking effect. */
	public final String objLockingEffect;

	/** The object lock info text. */
	public final String objLockInfoText;

	/**
	 * Specifies if the field is set in a lock config.
	 */
	public final boolean hasLockConfiguration;
	
	/** New value */
	public String newValue;

	/** <b>NOT AN IMMUTABLE PROPERTY!</b><br/>
	 * If true, a new value has been set. */
	public boolean hasNewValue;

	EDPEditFieldProperties(EDPFieldAddress address) {
		// Defaults: modifiable, not modified, empty values, EDP type "-", length 0, screen
		// protection 3, both priorities 'A', and no new value pending.
		this(address, null, "", "", true, false, "", "-", 0, false, 3, 'A', 'A', false, false,"",false, "", false, "", "", false);
	}

	/**
	 * Constructor
	 * 
	 * @param address - The edit field address (row and row number) within the editor.
	 * 					 Must not be <code>null</code>!
	 * @param trueName - The true field name (i.e. the name of the field in the editor)
	 * @param fieldVal - The current value of this field
	 * @param oldFieldVal - The old value of this field
	 * @param modifiable - true, if the field is modifiable, false otherwise (e.g. field is protected)
	 * @param modified - true, if the field has been modified in the editor
	 * @param erpType - the ERP type of the field (@see {@link EDPEditFieldProperties#erpType}
	 * @param edpType - the EDP internal field type 
	 * @param length - length of the data entry
	 * @param isSkip - skipped when being processed with an EDP command
	 * @param scrProtection - ABAS defined protection of field
	 * @param prioDisp - display priority
	 * @param prioEdit - textual edit priority
	 * @param isCustom - a property for custom fields
	 * @param isAlias - a property for alias fields
	 * @param origErpType - the ERP type of the field that is referenced by this field
	 * @param isMandatory - a property that denotes if the field is a mandatory field.
	 * @param newValue - The new value, <code>null</code> is stored as an empty string
	 * @param hasNewValue - true if a new value is set
	 * @param objLockingEffect - the object locking effect
	 * @param objLockInfoText - the object lock info text
	 * @param hasLockConfiguration - true if the field is set in a lock config
	 */
	EDPEditFieldProperties(
		EDPFieldAddress address,
		String trueName,
		String fieldVal,
		String oldFieldVal,
		boolean modifiable,
		boolean modified,
		String erpType,
		String edpType,
		int length,
		boolean isSkip,
		int scrProtection,
		char prioDisp,
		char prioEdit,
		boolean isCustom,
		boolean isAlias,
		String origErpType,
		boolean isMandatory,
		String newValue,
		boolean hasNewValue,
		String objLockingEffect,
		String objLockInfoText,
		boolean hasLockConfiguration
		) {
		super();
		this.address = address;
		this.trueName = trueName;
		this.fieldVal = fieldVal;
		this.oldFieldVal = oldFieldVal;
		this.modifiable = modifiable;
		this.modified = modified;
		this.erpType = erpType;
		this.edpType = edpType;
		this.length = length;
		this.isSkip = isSkip;
		this.scrProtection = scrProtection;
		this.prioDisp = prioDisp;
		this.prioEdit = prioEdit;
		this.isCustom = isCustom;
		this.isAlias = isAlias;
		this.origErpType = origErpType;
		this.isMandatory = isMandatory;
		// Null is normalised to an empty string, so newValue is never null after construction.
		// setNewValue does not normalise, though, so a later null is stored as null.
		this.newValue = ((newValue == null) ? "" : newValue);
		this.hasNewValue = hasNewValue;
		this.objLockingEffect = objLockingEffect;
		this.objLockInfoText = objLockInfoText;
		this.hasLockConfiguration = hasLockConfiguration;
		}


	/**
	 * Sets the new value.
	 * If the field is tagged as modifiable, this must not throw an exception.
	 * 
	 * @param fieldValue - the new value
	 * @throws CantChangeFieldValException
	 *             if the field is not modifiable.
	 */
	public void setNewValue(final String fieldValue) throws CantChangeFieldValException {
		// The modifiable flag is fixed at construction, so a protected field rejects every value,
		// including one equal to the current value.
		if (modifiable) {
			newValue = fieldValue;
			hasNewValue = true;
		} else {
			// The 0 and the trailing null are passed through to the exception unchanged, with the
			// address and the rejected value for context.
			throw new CantChangeFieldValException("Field is write protected", 0, address, fieldValue, null);
		}
	}

	/**
	 * Clear new value.
	 */
	public void clearNewValue() {
		// Clearing resets newValue to the current value rather than to an empty string, so
		// getNewValue after clearNewValue returns fieldVal.
		newValue = fieldVal;
		hasNewValue = false;
	}

	@Override
	public String toString() {
		final StringBuilder propStr = new StringBuilder();
		propStr.append(" trueName=[").append(trueName).append("]");
		// The current value is labelled "akt" in this output, and the closing bracket is added on
		// the next line.
		propStr.append(" akt=[").append(fieldVal);
		propStr.append("] old=[").append(oldFieldVal).append("]");
		propStr.append(" new=[").append(newValue).append("]");
		propStr.append(" modified=").append(modified);
		propStr.append(" modifiable=").append(modifiable);
		propStr.append(" ERP-Art=").append(erpType);
		propStr.append(" Orig. ERP-Art=").append(origErpType);
		propStr.append(" EDP-Typ=").append(edpType);
		propStr.append(" length=").append(length);
		propStr.append(" isSkip=").append(isSkip);
		propStr.append(" isMandatory=").append(isMandatory);
		propStr.append(" scrProtection=").append(scrProtection);
		propStr.append(" prioDisp=").append(prioDisp);
		propStr.append(" prioEdit=").append(prioEdit);
		propStr.append(" isCustom=").append(isCustom);
		propStr.append(" isAlias=").append(isAlias);
		propStr.append(" objLockingEffect=[").append(objLockingEffect).append("]");
		propStr.append(" objLockInfoText=[").append(objLockInfoText).append("]");
		propStr.append(" hasLockConfiguration=[").append(hasLockConfiguration).append("]");
		return propStr.toString();
	}
}
