package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.editor.EditFieldRelation;

/**
 * This extended edit field representation stores a field name to be able to
 * assign values to all observable fields in a row. However it must not be used
 * to assign values as the row a field belongs to only exists in the current
 * version. Any row insert will require a new instance of this interface to be
 * created. Thus, this interface is used by {@link EditFieldRelation} objects.
 * <p>
 * 
 * This interface gives access to the corresponding (sub)editor.
 * <p>
 * 
 * Instances of this class are created automatically by
 * {@link EDPEditor#getObservedFields()} and
 * {@link EditFieldRelation#getObservedFields()} are used only, if change
 * observation should be enabled.
 * 
 * <pre>
 * Usage:
 * 1) adding observation for a set of fields:
 * EDPEditor v = edpSession.getEditor().editorByName("...");
 * v.addObservedField("zeile1.feld1");
 * v.addObservedField("zeile1.feld2");
 * v.addObservedField("kopf.feld");
 * 
 * 2) getting access to all changes:
 * 	List<EDPBoundEditField> changes = v.getObservedFields();
 * 	for (EDPBoundEditField c: changes) {
 * 		System.out.println(c.getName() + ": before=[" + c.getOriginalValue() + "]"
 * 				+ " after=[" + c.getValue() + "]");
 * 		List<EditField> rowsetFields = c.getFieldRelation().getObservedFields();
 * 		for (EditField f: rowsetFields) {
 * 			System.out.println("  rowsetfield=" + f.getNameSpec() +  " value=" + f.getValue());
 * 		}
 * 	}
 * </pre>
 * 
 * <i>Note:</i> Changes of a field by changing it from
 * the user interface (as opposed to changing it using edp) does behave in the
 * same way if refresh() is called implicitly (no vs. change notification) or
 * reflected correctly (if explicitly refresh() was called). As the missing
 * change notification does have an effect on field changes resulting in a VM
 * field change of a subeditor row it is <b>not recommended</b> that abas ERP
 * users manually change a table row if explicitly calling refresh().
 * 
 * @see EditFieldRelation
 * 
 */
public interface EDPBoundEditField extends EDPEditField {

    /**
     * Writes the current value of this field to the editor. This needs to be
     * done also for observed subfields of table row change. This method
     * <b>only writes</b> the value of the associated sub editor back to the
     * master editor. Changes made through this editor instance must be saved
     * using {@link #getEditor()}.save(). This must only be invoked for
     * subeditors (fields of type {@link EditFieldType#TABLEROW}.
     * 
     * @throws CantChangeFieldValException
     */
    void update() throws CantChangeFieldValException;

    /**
     * Overrides {@link #update()} and optionally allows to disable field change
     * checking in order to avoid cascading checks resulting in checks of EDP
     * fields without business logic.
     * 
     * @param refreshing
     *            if true, type specific properties (structure, length, etc.)
     *            will be read for all editor fields (of the subeditor)
     * @throws CantChangeFieldValException
     * @throws CantReadFieldPropertyException
     */
    void update(boolean refreshing) throws CantChangeFieldValException, CantReadFieldPropertyException;

    /**
     * Refreshes the values of all fields in the rowset. This can be done without
     * affecting any values of the field represented by this instance.
     * 
     * @throws CantReadFieldPropertyException
     */
    void refresh() throws CantReadFieldPropertyException;

    /**
     * Return the editor which is used. This editor might be a subeditor (e.g.
     * in case of table rows). In any case any changes made through this editor
     * must be saved using the {@link #getEditor()}.save() method.
     */
    EDPEditor getEditor();

    /**
     * This method may be used to:
     * <ul>
     * <li>allow changes that will affect editor fields other than the current rowset.
     * <li>allow changes that will add or drop rows or rowsets.
     * </ul>
     * Any change made to the editor provided by this method must be saved using
     * {@link #update()}.
     * <p>
     * 
     * It requires that this field is type {@link EditFieldType#TABLE} (refers to
     * a table as a whole).
     * 
     * @throws CantBeginEditException
     */
    EDPEditor openSubEditor() throws CantBeginEditException;

    /**
     * Return the relation of the editor. This is returned for table fields
     * whereas an enhanced field is exposed. If this instance already refers to a
     * single rowset the table relation will contain a single relation.
     */
    EditFieldRelation getFieldRelation();
}
