/*
 * Adapts a parsed response record to a data-set row. Field access, tid and line go to the wrapped
 * record when one is present, and give empty or null results when it is absent. Fields can also be
 * read by name through the query metadata. A nested table with its own metadata can be attached
 * later through setTableData.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.EDPQueryMetaData;
import de.dalrivex.ceks.jedp.protocol.EDPDataSetRecord;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.util.Collections;
import java.util.List;

public class EDPDataRecordImpl implements EDPDataSetRecord,
    InternalEDPRecord<EDPResponseCommand> {

  private final EDPQueryMetaData metaData;
  private final InternalEDPRecord<EDPResponseCommand> edpRecord;
  private EDPQueryMetaData tableMetaData = null;
  /**
   * Both stay null until setTableData is called. The getters return them exactly as given.
   */
  private List<EDPDataSetRecord> edpRecordTableRows = null;

  public EDPDataRecordImpl(final EDPQueryMetaData metaData,
      final InternalEDPRecord<EDPResponseCommand> edpRecord) {
    this.metaData = metaData;
    this.edpRecord = edpRecord;
  }

  public void setTableData(final EDPQueryMetaData tableMetaData,
      final List<EDPDataSetRecord> edpRecordTableRows) {
    this.tableMetaData = tableMetaData;
    this.edpRecordTableRows = edpRecordTableRows;
  }

  @Override
  public int getFieldCount() {
    return edpRecord != null ? edpRecord.getFieldCount() : 0;
  }

  @Override
  public String[] getFields() {
    return edpRecord != null ? edpRecord.getFields() : new String[0];
  }

  @Override
  public List<String> getFieldsAsList() {
    if (edpRecord != null) {
      return edpRecord.getFieldsAsList();
    }
    return Collections.emptyList();
  }

  /**
   * Gives "" instead of null. It also gives "" when the wrapped record throws
   * IndexOutOfBoundsException, for example for field number 0.
   */
  @Override
  public String getField(int fieldNumber) {
    try {
      final String fieldVal = edpRecord != null ? edpRecord.getField(
          fieldNumber) : null;
      return fieldVal == null ? "" : fieldVal;
    } catch (IndexOutOfBoundsException e) {
      return "";
    }
  }

  @Override
  public String getField(final String fieldName) {
    final int fieldNumber = metaData.getFieldNumber(fieldName);
    // The metadata reports 0 for an unknown name, so an unknown name gives null while a known but
    // empty field gives "".
    if (fieldNumber == 0) {
      // field name not known
      return null;
    }
    return getField(fieldNumber);
  }

  @Override
  public EDPQueryMetaData getMetaData() {
    return metaData;
  }

  @Override
  public EDPQueryMetaData getTableMetaData() {
    return tableMetaData;
  }

  @Override
  public List<EDPDataSetRecord> getTableData() {
    return edpRecordTableRows;
  }

  /**
   * Rows report no command and are never comments, whatever the wrapped record holds.
   */
  @Override
  public EDPResponseCommand getCommand() {
    return null;
  }

  @Override
  public Tid getTid() {
    return edpRecord != null ? edpRecord.getTid() : null;
  }

  @Override
  public String getLine() {
    return edpRecord != null ? edpRecord.getLine() : null;
  }

  @Override
  public String getLine4Log() {
    return edpRecord != null ? edpRecord.getLine4Log() : null;
  }

  @Override
  public boolean isComment() {
    return false;
  }

}
