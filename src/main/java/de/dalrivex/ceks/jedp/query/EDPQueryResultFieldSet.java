/*
 * Declares read access to one record's fields, by position or by name, plus their meta data.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPQueryMetaData;

import java.util.List;

public interface EDPQueryResultFieldSet {

    int getFieldCount();

    String[] getFields();

    List<String> getFieldsAsList();

    String getField(int index);

    String getField(String name);

    EDPQueryMetaData getMetaData();

}
