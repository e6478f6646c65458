/*
 * Maps field names to 1-based positions in two layers: a map by plain or original name, checked
 * first, and a fallback map holding names with a leading '+' removed, names as given, or names
 * with a "1:" or "0:" table flag prefix. getFieldNumber returns null when neither map has the
 * name.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPQueryFieldMetaData;

import java.util.HashMap;

public class TableFlaggedFieldMap
{
    private final HashMap<String /* fieldname */, Integer /* field index, 1-based */> fieldIndexMap = new HashMap<>();
    private final HashMap<String /* fieldname */, Integer /* field index, 1-based */> tableFlaggedFieldIndexMap =
        new HashMap<>();

    public void put(final String fieldName, final int fieldNumber)
    {
        fieldIndexMap.put(fieldName, fieldNumber);
        // For "+nummer" both "nummer" and "+nummer" can be found; a name without '+' is stored
        // twice under the same key.
        tableFlaggedFieldIndexMap.put(trimLeadingPlus(fieldName), fieldNumber);
        tableFlaggedFieldIndexMap.put(fieldName, fieldNumber);
    }

    public void put(final EDPQueryFieldMetaData fieldMeta, final int fieldNumber)
    {
        fieldIndexMap.put(fieldMeta.getOrigName(), fieldNumber);
        final String tableFlag = fieldMeta.isTabField() ? "1" : "0";
        final String fieldName = fieldMeta.getName();
        // Example: a table field named nummer at position 4 is stored as 1:nummer with 4.
        tableFlaggedFieldIndexMap.put(tableFlag + ':' + fieldName, fieldNumber);
    }

    public Integer getFieldNumber(final String fieldName)
    {
        // An exact match in the first map wins over any flagged entry with the same key.
        final Integer fieldNumber = fieldIndexMap.get(fieldName);
        if (null != fieldNumber)
        {
            return fieldNumber;
        }
        return tableFlaggedFieldIndexMap.get(fieldName);
    }

    private String trimLeadingPlus(final String fieldName)
    {
        if (fieldName.length() > 0 && fieldName.charAt(0) == '+')
        {
            return fieldName.substring(1);
        }
        else
        {
            return fieldName;
        }
    }
}
