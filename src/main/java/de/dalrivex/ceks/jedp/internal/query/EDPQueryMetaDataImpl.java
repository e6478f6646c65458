/*
 * Describes the fields of a query result and maps field names to their 1-based positions. It is
 * built either from a plain field list, whose names are mapped only if no '*' wildcard appears, or
 * from per-field meta data, whose original names then form the field list. getFieldNumber resolves
 * names through a TableFlaggedFieldMap and gives 0 for unknown names, while getFieldMetaData
 * returns null unless meta data was supplied.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPQueryFieldMetaData;
import de.dalrivex.ceks.jedp.EDPQueryMetaData;
import de.dalrivex.ceks.jedp.FieldList;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EDPQueryMetaDataImpl implements EDPQueryMetaData
{

    private final FieldList fieldList;
    /**
     * Filled by whichever constructor runs; stays empty for a null or wildcard field list.
     */
    private final TableFlaggedFieldMap tableFlaggedFieldMap = new TableFlaggedFieldMap();
    /**
     * Set only by the meta data constructor.
     */
    private EDPQueryFieldMetaData[] fieldMetaData = null;

    /**
     * Creates a new instance of EDPQueryMetadata for the given fields
     * 
     * @param fieldList
     *        the accessed fields. Fields are only mapped if the list contains no "*" wildcard
     */
    public EDPQueryMetaDataImpl(final FieldList fieldList)
    {
        this.fieldList = fieldList;
        
        // Checks the whole string form of the list, so a '*' anywhere, e.g. in "nummer,*", skips
        // the mapping.
        final boolean fieldListContainsWildcard = (fieldList != null && fieldList.asString().indexOf('*') != -1);
        
        // fill map only if fieldList is a valid list. In case of wildcards we wait for real EDPQueryFieldMetaData
        if (fieldList != null && !fieldListContainsWildcard)
        {
            final String fields[] = fieldList.asArray();
            for (int j = 0; j < fields.length; j++)
            {
                // Positions are 1-based: for the fields a and b, a maps to 1 and b to 2.
                tableFlaggedFieldMap.put(fields[j], j + 1);
            }
        }

    }

    /**
     * Creates a new instance of EDPQueryMetadata from a set of fieldMetaData
     * 
     * @param fieldMetaData
     *        the meta data of the accessed fields
     */
    public EDPQueryMetaDataImpl(final EDPQueryFieldMetaData[] fieldMetaData)
    {
        final String[] fields = new String[fieldMetaData.length];
        this.fieldMetaData = fieldMetaData;

        for (int j = 0; j < fieldMetaData.length; j++)
        {
            // Collects the original names so getFieldNames and getFieldList also work when built
            // from meta data.
            fields[j] = fieldMetaData[j].getOrigName();
            tableFlaggedFieldMap.put(fieldMetaData[j], j + 1);
        }

        fieldList = new FieldList(fields);
    }

    @Override
    public Map<String, EDPQueryFieldMetaData> getFieldMetaData()
    {
        if (fieldMetaData == null)
        {
            return null;
        }

        LinkedHashMap<String, EDPQueryFieldMetaData> metaDataMap = new LinkedHashMap<String, EDPQueryFieldMetaData>();
        for (int j = 0; j < fieldMetaData.length; j++)
        {
            StringBuilder key = new StringBuilder();
            // The first field with an original name is keyed by that name alone; a later one with
            // the same name gets a "1:" or "0:" prefix by its table flag. Example: a head field
            // nummer then a table field nummer give the keys nummer and 1:nummer.
            if (metaDataMap.get(fieldMetaData[j].getOrigName()) != null)
            {
                key.append(fieldMetaData[j].isTabField() ? "1:" : "0:");
            }
            key.append(fieldMetaData[j].getOrigName());

            metaDataMap.put(key.toString(), fieldMetaData[j]);
        }
        // The LinkedHashMap keeps the order of the meta data array; the map is rebuilt on every
        // call and handed out read-only.
        return Collections.unmodifiableMap(metaDataMap);
    }

    @Override
    public String[] getFieldNames()
    {
        if (fieldList == null)
        {
            return null;
        }
        return fieldList.asArray();
    }

    public FieldList getFieldListObject()
    {
        return fieldList;
    }

    @Override
    public String getFieldList()
    {
        if (fieldList == null)
        {
            return "";
        }
        return fieldList.asString();
    }

    @Override
    public String getFieldName(final int fieldNumber)
    {
        if (fieldList == null)
        {
            return null;
        }
        return fieldList.getField(fieldNumber);
    }

    @Override
    public int getFieldNumber(final String fieldName)
    {
        final Integer fieldNumber = tableFlaggedFieldMap.getFieldNumber(fieldName);
        // 0 stands for not found, so valid positions start at 1.
        return null == fieldNumber ? 0 : fieldNumber;
    }

}
