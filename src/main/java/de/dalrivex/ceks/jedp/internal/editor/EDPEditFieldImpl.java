package de.dalrivex.ceks.jedp.internal.editor;

import de.dalrivex.ceks.jedp.CantChangeFieldValException;
import de.dalrivex.ceks.jedp.EDPEditField;
import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.EDPRowAddress;

import java.io.Serializable;

/**
 * This class stores properties of edit fields (fields in an editor).
 * In the case of a table field, the edit row ID and the row number identify
 * the row of the field.
 * <p>
 * This class is not thread-safe!
 */
public class EDPEditFieldImpl implements EDPEditField, Serializable {
	private static final long serialVersionUID = 1L;

	/** The EDP field address. */
	protected EDPFieldAddress address;

	/** The properties of the corresponding field in the abas editor. */
	protected EDPEditFieldProperties properties = null;

	public EDPEditFieldImpl(int row, String editRowID, String fieldName) {
		// Properties start as defaults bound to the same address. Later refreshes may replace them
		// through setProperties.
		address = new EDPFieldAddress(new EDPRowAddress(row, editRowID), fieldName);
		properties = new EDPEditFieldProperties(address);
	}

	/**
	 * Creates a new edit field with an existing new value.
	 * @param row
	 * @param editRowID
	 * @param fieldName
	 * @param newValue
	 * @throws CantChangeFieldValException if the field cannot be changed and a new value
	 * was provided.
	 */
	public EDPEditFieldImpl(int row, String editRowID, String fieldName, String newValue)
			throws CantChangeFieldValException {
		this(row, editRowID, fieldName);
		// The default properties are modifiable, so right after construction this only throws if
		// the properties were replaced before the call.
		setNewValue(newValue);
	}

	void setProperties(EDPEditFieldProperties properties) {
		this.properties = properties;
	}

	/**
	 * Returns the properties of this field.
	 * @return The properties of this field, i.e. oldValue, new value and other information (type, length etc.)
	 */
	EDPEditFieldProperties getProperties() {
		return properties;
	}

	@Override
	public int getRow() {
		return address.getRowAddress().getRowNumber();
	}

	@Override
	public String getEditRowID() {
		return address.getRowAddress().getEditRowID();
	}

	@Override
	public String getName() {
		return address.getFieldName();
	}

	@Override
	public EDPFieldAddress getAddress() {
		return address;
	}

	@Override
	public String getTrueName() {
		// Falls back to the address field name when the server supplied no true name. The default
		// properties leave trueName null.
		return (properties.trueName == null) ? address.getFieldName() : properties.trueName;
	}

	@Override
	public String getValue() {
		return properties.fieldVal;
	}

	@Override
	public String getOldValue() {
		return properties.oldFieldVal;
	}

	@Override
	public boolean isTabField() {
		// Row numbers above 0 mark table rows, so row 0 and negative rows count as head fields.
		return address.getRowAddress().getRowNumber() > 0;
	}

	@Override
	public boolean isModifiable() {
		return properties.modifiable;
	}

	@Override
	public boolean isModified() {
		return properties.modified;
	}

	@Override
	public String getEKSArt() {
		return properties.erpType;
	}

	public String getOrigEKSArt() {
		return properties.origErpType;
	}

	@Override
	public void setNewValue(String fieldValue) throws CantChangeFieldValException {
		// Delegates to the mutable properties object. If the properties are replaced, the pending
		// value does not carry over.
		properties.setNewValue(fieldValue);
	}

	@Override
	public boolean hasNewValue() {
		return properties.hasNewValue;
	}

	@Override
	public String getNewValue() {
		return properties.newValue;
	}

	@Override
	public void clearNewValue() {
		properties.clearNewValue();
	}

	@Override
	public String getEDPType() {
		return properties.edpType;
	}

	@Override
	public int getLength() {
		return properties.length;
	}

	@Override
	public boolean isSkip() {
		return properties.isSkip;
	}

	@Override
	public int getScrProtection() {
		return properties.scrProtection;
	}

	@Override
	public char getPrioDisp() {
		return properties.prioDisp;
	}

	@Override
	public char getPrioEdit() {
		return properties.prioEdit;
	}

	@Override
	public boolean isCustom() {
		return properties.isCustom;
	}

	@Override
	public boolean isAlias() {
		return properties.isAlias;
	}

	@Override
	public String toString() {
		// Output has the form "<address>: trueName=[...] akt=[...] ...". The properties string
		// starts with a space.
		final StringBuilder fldStr = new StringBuilder(address.toString());
		fldStr.append(":");
		fldStr.append(properties.toString());
		return fldStr.toString();
	}

	@Override
	public boolean isMandatory() {
		return properties.isMandatory;
	}

	@Override
	public String getObjectLockingEffect() {
		return properties.objLockingEffect;
	}

	@Override
	public String getObjectLockInfoText() {
		return properties.objLockInfoText;
	}
	
	@Override
	public boolean hasLockConfiguration() {
		return properties.hasLockConfiguration;
	}


}
