package de.dalrivex.ceks.jedp;

/**
 * A query has defined meta data, which can be requested. This interface covers the meta data of a single field
 * of a query.
 */
public interface EDPQueryFieldMetaData {

    /**
     *
     * @return name of field
     */
    String getName();

    /**
     *
     * @return name of field in output
     */
    String getOutputName();

    /**
     *
     * @return original name of field
     */
    String getOrigName();

    /**
     *
     * @return textual description of field
     */
    String getDescription();

    /**
     *
     * @return true, if field is a table-field
     */
    boolean isTabField();

    /**
     *
     * @return length of field content
     */
    int getLength();

    /**
     *
     * @return field type
     */
    String getType();

    /**
     *
     * @return original type of field
     */
    String getOrigType();
}
