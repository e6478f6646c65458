package de.dalrivex.ceks.jedp.protocol;

import de.dalrivex.ceks.jedp.EDPQueryMetaData;

import java.util.List;

/**
 * Response record with query metadata and optional nested table rows.
 */
public interface EDPDataSetRecord extends EDPRecord<EDPResponseCommand> {

	/**
	 * Looks a field up by an index definition string rather than by position.
	 */
	public String getField(String indexDef);

	public EDPQueryMetaData getMetaData();

	public EDPQueryMetaData getTableMetaData(); // generally: metaData of the
												// current record - may hold
												// added table field metadata

	public List<EDPDataSetRecord> getTableData();
}
