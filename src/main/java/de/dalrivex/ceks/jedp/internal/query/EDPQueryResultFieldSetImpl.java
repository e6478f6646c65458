/*
 * Holds the field values of one result row, head or table row, together with the meta data used to
 * find a field by name. Positions are 1-based, and a name is first turned into a position through
 * the meta data before the list is read.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPQueryMetaData;
import de.dalrivex.ceks.jedp.query.EDPQueryResultFieldSet;

import java.util.List;

public class EDPQueryResultFieldSetImpl implements
    EDPQueryResultFieldSet
{

    private final List<String> fields;
    private final EDPQueryMetaData metaData;

    public EDPQueryResultFieldSetImpl(List<String> fields, EDPQueryMetaData metaData)
    {
        this.fields = fields;
        this.metaData = metaData;
    }

    @Override
    public int getFieldCount()
    {
        return fields.size();
    }

    @Override
    public String[] getFields()
    {
        // Builds a new array on each call, while getFieldsAsList hands out the stored list itself.
        return fields.toArray(new String[fields.size()]);
    }

    @Override
    public List<String> getFieldsAsList()
    {
        return fields;
    }

    @Override
    public String getField(int fieldNumber)
    {
        // A number above the field count gives an empty string: with 3 values, getField(4) returns
        // "".
        if (fields.size() < fieldNumber)
        {
            return "";
        }
        return fields.get(fieldNumber - 1);
    }

    @Override
    public String getField(String fieldName)
    {
        int fieldNumber = metaData.getFieldNumber(fieldName);
        // Unknown names come back as null, unlike positions above the field count, which give "".
        if (fieldNumber == 0)
        {
            return null;
        }
        return getField(fieldNumber);
    }

    @Override
    public EDPQueryMetaData getMetaData()
    {
        return metaData;
    }

    @Override
    public String toString()
    {
        return fields.toString();
    }

}
