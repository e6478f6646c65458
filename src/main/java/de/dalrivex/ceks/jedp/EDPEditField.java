package de.dalrivex.ceks.jedp;

/**
 * Access a field.
 * 
 */
public interface EDPEditField {
    
    /**
     * The field is protected.
     */
    public static final int SCRPROT_PROTECTED = 1;
    
    /**
     * The screen protection is controlled by the host application and not by
     * abas definitions.
     */
    public static final int SCRPROT_CORECONTROLLED = 2;
    
    /**
     * The field is modifiable. (This does not mean, that the field must be
     * modifiable by the user. The field can also be hidden, skipped or without
     * any prio.)
     */
    public static final int SCRPROT_MODIFIABLE = 3;
    
    /**
     * Get name of this field.
     * 
     * Compile time user defined field names have the form <code>BNR</code> or
     * <code>SNR@rr</code>, where <code>&lt;name&gt;</code> is the name from the
     * screen definition and <code>rr</code> is the table line number in the
     * case of a table field (with leading zeros).<br>
     * 
     * Uncompiled user defined field names have the form
     * <code>BNR$C##</code> or <code>BTB::5:PRS$C##</code>, where
     * <code>##</code> is the field number, and <code>&lt;name&gt;</code> the
     * name from the screen definition. This is because user defined fields in
     * abas ERP always match the name <code>xxx$C##</code> or (at lease in
     * table fields) <code>xxx$T##</code>, where * <code>xxx</code> is the
     * "reference field" the user defined field refers to, and <code>##</code>
     * is a number. For reference fields the name is just <code>xxx</code>.
     * Use getTrueName() to get the real name.
     * 
     * @return String field name
     */
    public String getName();
    
    /**
     * Returns the internal true name of this field.
     * 
     * @return String true name of this field.
     */
    public String getTrueName();
    
    /**
     * Get row number of this field.
     * 
     * This number is one-based.
     * 
     * @return int row number or 0 for header
     */
    public int getRow();
    
    /**
     * Get row id (rid) of this field.
     * 
     * @return String rid or null for header fields
     */
    public String getEditRowID();
    
    /**
     * Get address of this field.
     * 
     * The address is a unique representation of <code>row</code>,
     * <code>name</code> and <code>tabfield</code>. Therefore it can be used as
     * an identifier or key for this field.
     * 
     * @return EDPFieldAddress address
     */
    public EDPFieldAddress getAddress();
    
    /**
     * Is this field in the table part?
     * 
     * @return boolean is tab field
     */
    public boolean isTabField();
    
    /**
     * Is this field modifiable by the user?
     * 
     * If the field is inactive or hidden on screen it is not modifiable.
     * 
     * @return boolean is modifiable
     */
    public boolean isModifiable();
    
    /**
     * Has the value of this field been modified / set by this program / class?
     * 
     * This value is true, if the field has a new value (that was set with
     * <code>setNewValue()</code>). It can be reset by clearNewValue() wich is
     * called when ever a new value is send to the server.
     * 
     * @return boolean field modified
     */
    public boolean isModified();
    
    /**
     * Get the type of an EKS provider of this field.
     * 
     * Possible types are REF, PROV, EZAE or null. If there is no EKS provider
     * for this field, null is returned.
     * 
     * @return String EKS type
     */
    public String getEKSArt();
    
    /**
     * Get the field value as delivered by the server.<br />
     * 
     * For modified values this can be the value of the database record, the
     * value of a reference field (for a technical field) or the value delivered
     * by the world (for a technical field).<br />
     * Therefore modified values should be obtained by isModified() and
     * getNewValue().<br />
     * 
     * Only for <code>EDPList</code> the value is always a bitmap!<br />
     * 
     * Before <code>init()</code> or <code>change()</code> or after
     * <code>clearNewValue()</code>, this method returns the value of
     * <code>getOldValue()</code>.<br />
     * 
     * Hidden fields could return <code>false</code> for
     * <code>isModifiable()</code>, a value for <code>getValue()</code>, but
     * <code>false</code> for <code>isModified()</code>.
     * 
     * @return String field value or an empty string
     */
    public String getValue();
    
    /**
     * Get the old value of the field.
     * 
     * @return String old value of the field
     */
    public String getOldValue();
    
    /**
     * Set new value for field.
     * 
     * If <code>newValue</code> is <code>null</code> or empty
     * <code>hasNewValue()</code> remains <code>false</code>. If
     * <code>EDPList</code> would deliver a bitmap, the bitmap is always
     * interpreted as empty.<br />
     * If <code>hasNewValue()</code> returns <code>true</code>, the value
     * returned by <code>getNewValue()</code> is not empty. It could be a one
     * char string of <code>NUL</code> or a string of <code>0x01</code> bytes.
     * (In this class <i>empty</i> means that a new value is null or an empty
     * string; no other strings are treated as empty). Hidden or inactive fields
     * can't be changed.
     * 
     * @param newValue
     *            new value (can only be changed for modifiable fields, and
     *            then only with certain restrictions)
     * @throws CantChangeFieldValException
     *             if value cannot be changed
     */
    public void setNewValue(String newValue) throws CantChangeFieldValException;
    
    /**
     * Has a new value been set for this field?
     * 
     * A new value has been set if <code>setNewValue()</code> has been called
     * with a not empty value (will then not be reset by a <i>change</i> of
     * <code>init()</code>).
     * 
     * Normally <code>getValue()</code> returns a different value than
     * <code>getNewValue()</code>!
     * 
     * @return boolean has new value
     */
    public boolean hasNewValue();
    
    /**
     * Get new value (value set by this program).
     * 
     * <code>null</code> will be returned, if <code>hasNewValue()</code>
     * returns <code>false</code>.
     * 
     * @return String field value or null
     */
    public String getNewValue();
    
    /**
     * Clear the new value.
     * 
     * Clears the new value and resets <code>hasNewValue()</code> to false.
     * 
     * @see EDPFieldList#clearModifiedIndicator()
     */
    public void clearNewValue();
    
    /**
     * Get the refered EDPType of this field.
     * 
     * The property EDPType defines the possible values for an EDP field. (see
     * {@link EDPTypeFunction1}.) Possible None / fill / EDPList / REF / PROV /
     * EZAE / property ...
     * 
     * @return String EDPType
     */
    public String getEDPType();
    
    /**
     * Get the internal length of this field.
     * 
     * The length of a field (e.g. BWE) is the number of bytes as defined for
     * this field. Thus for floats (numsw) the field is 4 bytes long though the
     * converted output has a variable length.
     * 
     * @return int length
     */
    public int getLength();
    
    /**
     * Returns true if cursor can skip over this field.
     * 
     * Fields are skipable when they are inactive, not active, protected or
     * displayable. Thus when isModifiable() is true, this method returns false.
     * 
     * @return boolean is skip
     */
    public boolean isSkip();
    
    /**
     * Returns the screen protection of this field.
     * 
     * Possible values are SCRPROT_CORECONTROLLED, SCRPROT_PROTECTED or
     * SCRPROT_MODIFIABLE.
     * 
     * @return int screen protection
     */
    public int getScrProtection();
    
    /**
     * Returns the display priority of this field.
     * 
     * Display priority as defined in the screen panel 'Bearbeiten/Ansehen'.
     * 
     * @return char display priority
     */
    public char getPrioDisp();
    
    /**
     * Returns the edit priority of this field.
     * 
     * Edit priority as defined in the screen panel 'Bearbeiten/Ansehen'.
     * 
     * @return char edit priority
     */
    public char getPrioEdit();
    
    /**
     * Returns true if this field is a custom field.
     * 
     * A custom field is a user defined technical field or a reference field not
     * defined by abas as a database field.
     * 
     * @return boolean is custom field
     */
    public boolean isCustom();
    
    /**
     * Returns true if this field is an alias field.
     * 
     * @return boolean is alias field
     */
    public boolean isAlias();
    
    /**
     * Returns true if this field is a mandatory field.
     * 
     * <b>Not</b> this method does not return true when the field can only be
     * modified when certain conditions are true or when user is no system
     * manager!
     * 
     * @return boolean is mandatory
     */
    public boolean isMandatory();
    
    /**
     * @return String object locking effect
     */
    public String getObjectLockingEffect();
    
    /**
     * @return String object lock string
     */
    public String getObjectLockInfoText();
    
    /**
     * Returns true if this field is a global lock field or if the
     * if the screen has local lock fields.
     * 
     * @return boolean is an object locking relevant field
     */
    public boolean hasLockConfiguration();
    
}
