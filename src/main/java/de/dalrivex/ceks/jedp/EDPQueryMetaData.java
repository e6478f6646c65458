package de.dalrivex.ceks.jedp;

import java.util.Map;

/**
 * A result set contains meta data, which can be requested. This interface covers data which a result set has,
 * but not the contents of the query.
 *
 */
public interface EDPQueryMetaData {

    /**
     * all query meta data
     *
     * @return map of field name and field meta dates
     */
    Map<String, EDPQueryFieldMetaData> getFieldMetaData();

    /**
     *
     * @return the names of the fields which were queried
     */
    String[] getFieldNames();

    /**
     *
     * @return field names as a single string
     */
    String getFieldList();

    /**
     * get field number of field with given name
     * @param fieldName field
     * @return field number of field with given name
     */
    int getFieldNumber(String fieldName);

    /**
     * get field name of field with given field number
     * @param fieldNumber field number
     * @return field name of field with given field number
     */
    String getFieldName(int fieldNumber);
}
