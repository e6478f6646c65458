/*
 * Stores the meta data of one queried field as strings keyed by a private enum, filled by setValue
 * from attribute name and value pairs. Getters read the stored strings; isTabField and getLength
 * convert theirs through InternalTools, and toString lists all of them.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPQueryFieldMetaData;
import de.dalrivex.ceks.jedp.internal.InternalTools;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Implementation of EDPQueryFieldMetaData. Objects of this class contain meta data of a single
 * queried field.
 * </p><br>
 * see {@link EDPQueryFieldMetaData}
 */
public class EDPQueryFieldMetaDataImpl implements EDPQueryFieldMetaData
{
    /**
     * Keys for the attributes; setValue maps an attribute name to one of these constants through
     * InternalTools.string2enum.
     */
    private enum Field
    {
        NAME,
        OUTNAME,
        ORIGNAME,
        DESC,
        TABLEFLAG,
        LENGTH,
        TYPE,
        ORIGTYPE
    }

    /**
     * Holds only attributes passed to setValue; for a missing attribute the map yields null before
     * any conversion.
     */
    private final Map<Field, String> values = new HashMap<Field, String>();

    @Override
    public String getName()
    {
        return getString(Field.NAME);
    }

    private String getString(Field field)
    {
        return values.get(field);
    }

    @Override
    public String getOutputName()
    {
        return getString(Field.OUTNAME);
    }

    @Override
    public String getOrigName()
    {
        return getString(Field.ORIGNAME);
    }

    @Override
    public String getDescription()
    {
        return getString(Field.DESC);
    }

    @Override
    public boolean isTabField()
    {
        // The table flag is kept as a token string and turned into a boolean only when read.
        return InternalTools.token2Boolean(getString(Field.TABLEFLAG));
    }

    @Override
    public int getLength()
    {
        // The length is parsed on every call, so a LENGTH value changed through setValue is seen
        // at once.
        return InternalTools.string2Int(getString(Field.LENGTH));
    }

    @Override
    public String getType()
    {
        return getString(Field.TYPE);
    }

    @Override
    public String getOrigType()
    {
        return getString(Field.ORIGTYPE);
    }

    /**
     * set the value for a single field of this meta data object
     * 
     * @param name
     *        attribute name as string
     * @param value
     *        attribute value as string
     */
    public void setValue(String name, String value)
    {
        // A second call with the same name replaces the earlier value.
        values.put(InternalTools.string2enum(Field.class, name), value);
    }

    @Override
    public String toString()
    {
        // Puts the original name first, then each attribute in brackets, using the getters so flag
        // and length show their converted values.
        return new StringBuilder().append(getOrigName()).append(": name=[").append(getName()).append(
            "] outputName=[").append(getOutputName()).append("] descr=[").append(getDescription())
            .append("] inTab=[").append(isTabField()).append("] length=[").append(getLength()).append(
                "] type=[").append(getType()).append("] origType=[").append(getOrigType()).append(
                "]").toString();
    }

}
