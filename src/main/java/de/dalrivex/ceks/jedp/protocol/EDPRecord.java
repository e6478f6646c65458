/*
 * A command plus string fields, readable by index, as a list or as an array.
 */
package de.dalrivex.ceks.jedp.protocol;

import java.util.List;

public interface EDPRecord<T extends EDPCommand> {
	public T getCommand();

	public int getFieldCount();

	public String getField(int fieldIndex);

	public List<String> getFieldsAsList();

	public String[] getFields();
}
