/*
 * Builds the selection string for an EDP query from a table name and optional criteria. The table
 * name is either set directly or derived from a database plus optional groups, and a directly set
 * name takes precedence over the derived one. getEDPString joins the resolved table name and the
 * criteria's string form with a comma.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.InternalTools;

/**
 * This class implements {@link EDPSelection} by a table name and optional {@link StandardEDPSelectionCriteria}.
 *
 */
public class StandardEDPSelection implements EDPSelection {

    private String tableName = null;
    private String database = null;
    private String[] groups = null;
    private StandardEDPSelectionCriteria criteria;

    public StandardEDPSelection() {
    }

    public StandardEDPSelection(String tableName) {
        setTableName(tableName);
    }

    public StandardEDPSelection(String tableName, StandardEDPSelectionCriteria criteria) {
        setTableName(tableName);
        setCriteria(criteria);
    }

    public StandardEDPSelection(String database, String[] groups, StandardEDPSelectionCriteria criteria) {
        setDatabase(database);
        setGroups(groups);
        setCriteria(criteria);
    }

    /**
     * With no table name set, derives one from the database, a colon and the groups joined with
     * '.' through InternalTools.array2String. For example, database "db" with groups {"a","b"}
     * gives "db:a.b", and with null groups it gives "db:".
     */
    public String getTableName() {
        if (tableName == null) {
            if (database == null) {
                return null;
            }
            StringBuilder tn = new StringBuilder(database).append(":");
            if (groups != null) {
                tn.append(InternalTools.array2String(groups, '.'));
            }
            return tn.toString();
        }
        return tableName;
    }

    public EDPSelection setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getDatabase() {
        return database;
    }

    /**
     * Rejects null with a NullPointerException, so the three-argument constructor also fails on a
     * null database.
     */
    public EDPSelection setDatabase(String database) {
        if (database == null) {
            throw new NullPointerException("database must not be null");
        }
        this.database = database;
        return this;
    }

    public String[] getGroups() {
        return groups;
    }

    public EDPSelection setGroups(String[] groups) {
        this.groups = groups;
        return this;
    }

    /**
     * Replaces any existing groups with a single-element array.
     */
    public EDPSelection setGroup(String group) {
        groups = new String[] { group };
        return this;
    }

    public StandardEDPSelection setCriteria(StandardEDPSelectionCriteria criteria) {
        this.criteria = criteria;
        return this;
    }

    public StandardEDPSelectionCriteria getCriteria() {
        return criteria;
    }

    /**
     * With neither a table name nor criteria the result is empty. With criteria only it begins
     * with a comma, as in ",<criteria>". Otherwise it looks like "db:a,<criteria>".
     */
    @Override
    public String getEDPString() {
        StringBuilder edpString = new StringBuilder();
        String tbl = getTableName();
        if (tbl == null) {
            if (criteria == null) {
                return "";
            }
        } else {
            edpString.append(tbl);
        }
        if (criteria != null) {
            edpString.append(",").append(criteria);
        }
        return edpString.toString();
    }

}
