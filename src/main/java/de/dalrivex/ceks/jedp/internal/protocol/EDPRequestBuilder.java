package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.EDPFTextMode;
import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.EDPStoreRowMode;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.editor.ChangeType;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.InternalConstants;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommandBuilder;

/**
 * Internal protocol builder for EDP requests. Converts command syntax to individual {@link EDPRecord}s.
 * 
 */
public final class EDPRequestBuilder {

  private static final int INITIAL_STRINGBUILDER_CAP = 25;

  private final EDPServerActionImpl action;

  private final Tid tid;

  /**
   * Builder for a child record
   * 
   * @param action
   *          parent
   */
  public EDPRequestBuilder(EDPServerActionImpl action) {
    this.action = action;
    this.tid = null;
  }

  /**
   * Builder for a root record
   * 
   * @param tid
   *          root tid
   */
  public EDPRequestBuilder(Tid tid) {
    this.tid = tid;
    this.action = null;
  }

  private Tid getTid() {
    // A child builder reads its Tid from the action at each call, so it follows whatever Tid the
    // action currently holds; a root builder always uses the fixed Tid.
    return action != null ? action.getTid() : tid;
  }

  /* Instanz */
  /**
   * Create a CHM record.<br>
   * 
   * @param mandant
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildCHM(String mandant) {
    return buildRequest(InternalEDPRequestCommands.CHM, mandant);
  }

  /**
   * Creates a LGN record. The password is masked in the log line.<br>
   * 
   * @param mandant
   *          client
   * @param username
   *          user
   * @param passwort
   *          password
   * @param clientVersion
   * @param clientHostName
   * @param clientIPAddr
   * @param appName
   * @param terminalID
   * @param authenticationType
   * @param sessionMode
   * @param licenseType
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildLGN(String mandant, String username, String passwort,
      String clientVersion, String clientHostName, String clientIPAddr, String appName, String terminalID,
      int authenticationType, String sessionMode, String licenseType) {
    // A null or empty application name is replaced by the default, so the server always receives
    // one.
    if (appName == null || appName.length() == 0) {
      appName = InternalConstants.defaultAppName;
    }
    // Index 0 is the password, so the password must stay first in this list; moving it would
    // reveal it in the log line and mask another field instead.
    return buildRequestWithHiddenField(InternalEDPRequestCommands.LGN, 0, passwort, mandant, clientVersion,
        clientHostName, appName, terminalID, clientIPAddr, username, authenticationType, sessionMode, licenseType);
  }

  /**
   * Create an END record.<br>
   * 
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildEND() {
    return buildRequest(InternalEDPRequestCommands.END);
  }

  /**
   * Create a GNR record.<br>
   * 
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildGNR() {
    return buildRequest(InternalEDPRequestCommands.GNR);
  }

  /**
   * Create a BRQ record.<br>
   * 
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildBRQ() {
    return buildRequest(InternalEDPRequestCommands.BRQ);
  }

  /**
   * Create a BAN record.<br>
   * 
   * @param ban_action
   * @param ban_arg
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildBAN(String ban_action, String ban_arg) {
    return buildRequest(InternalEDPRequestCommands.BAN, ban_action, ban_arg);
  }

  /**
   * @param optionName
   * @param optionArg
   * @param useMetaData
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildSHO(String optionName, String optionArg, boolean useMetaData) {
    return buildRequest(InternalEDPRequestCommands.SHO, optionName, optionArg, useMetaData);
  }

  /**
   * @param optionName
   * @param useMetaData
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildSHO(String optionName, boolean useMetaData) {
    return buildSHO(optionName, null, useMetaData);
  }

  /**
   * @param optionName
   * @param optionVal
   * @param extOptionVal
   * @return new EDP record
   */
  public InternalEDPRecord<EDPRequestCommand> buildSET(String optionName, String optionVal, String extOptionVal) {
    return buildRequest(InternalEDPRequestCommands.SET, optionName, optionVal, extOptionVal);
  }

  /**
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildRST() {
    return buildRequest(InternalEDPRequestCommands.RST);
  }

  /**
   * @param optionName
   * @param optionVal
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSET(String optionName, String optionVal) {
    return buildSET(optionName, optionVal, null);
  }

  /**
   * @param command
   * @param pushDownPWD
   *          Passwort-Dialog bei Bedarf weiterreichen
   * @param useMetaData
   *          Meta-Daten verwenden
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildXSH(String command, boolean pushDownPWD, boolean useMetaData) {
    return buildRequest(InternalEDPRequestCommands.XSH, command, pushDownPWD, useMetaData);
  }

  /**
   * Creates an AID record.
   * 
   * @param operation
   * @param actionType
   * @param tag
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildAID(String operation,
      String actionType,
      CharSequence tag) {
    return buildRequest(InternalEDPRequestCommands.AID, operation, actionType, tag);
  }

  /**
   * Creates a GTS record.
   * 
   * @param statusVar
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildGTS(String statusVar) {
    return buildRequest(InternalEDPRequestCommands.GTS, statusVar);
  }

  /**
   * Creates a LCK record.
   * 
   * @param lockType
   * @param lockName
   * @param lockMode
   * @param lockBehavior
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildLCK(String lockType, String lockName, String lockMode,
      String lockBehavior) {
    return buildRequest(InternalEDPRequestCommands.LCK, lockType, lockName, lockMode, lockBehavior);
  }

  /**
   * Creates an EDI record.
   * 
   * @param action
   * @param databaseName
   * @param groupName
   * @param refObjType
   * @param objRef
   * @param menuDefault
   * @param appParam
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildEDI(String action,
      String databaseName,
      String groupName,
      String refObjType,
      String objRef,
      String menuDefault,
      String appParam) {
    return buildRequest(InternalEDPRequestCommands.EDI,
        action,
        toTableName(databaseName, groupName),
        refObjType,
        objRef,
        menuDefault,
        appParam);
  }

  /**
   * Kommando Ausfuehren per Control String
   * 
   * @param controlString
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildXCS(String controlString) {
    return buildRequest(InternalEDPRequestCommands.XCS, controlString);
  }

  /**
   * Legt neuen Satz an
   * 
   * @param databaseName
   * @param groupName
   * @param refObjType
   * @param objRef
   * @return new EDPRecord
   */
  public InternalEDPRecord<EDPRequestCommand> buildNEW(String databaseName,
      String groupName,
      String refObjType,
      String objRef) {
    return buildRequest(InternalEDPRequestCommands.NEW,
        toTableName(databaseName, groupName),
        refObjType,
        objRef);
  }

  /**
   * Creates an UPD record.
   * 
   * @param databaseName
   * @param refObjType
   * @param objRef
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildUPD(String databaseName, String refObjType, String objRef) {
    return buildRequest(InternalEDPRequestCommands.UPD, databaseName, refObjType, objRef);
  }

  /**
   * Creates a DEL record.
   * 
   * @param databaseName
   * @param refObjType
   * @param objRef
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildDEL(String databaseName, String refObjType, String objRef) {
    return buildRequest(InternalEDPRequestCommands.DEL, databaseName, refObjType, objRef);
  }

  /**
   * Creates a VIE record.
   * 
   * @param databaseName
   * @param refObjType
   * @param objRef
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildVIE(String databaseName, String refObjType, String objRef) {
    return buildRequest(InternalEDPRequestCommands.VIE, databaseName, refObjType, objRef);
  }

  /**
   * com Anweisung
   * 
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildCOM() {
    return buildRequest(InternalEDPRequestCommands.COM);
  }

  /**
   * Abhandlung bricht ab
   * 
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildCAN() {
    return buildRequest(InternalEDPRequestCommands.CAN);
  }

  /**
   * Speichern durchfuehren
   * 
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSAV() {
    return buildRequest(InternalEDPRequestCommands.SAV);
  }

  /**
   * Aktiviert Folgetransaktion
   * 
   * @param parent
   *          parent action, its Tid is sent
   * @param zeile
   * @param subeditButton
   * @param subeditCommand
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSUB(EDPServerAction parent,
      String zeile,
      String subeditButton,
      String subeditCommand) {
    // The Tid of the given parent is sent as a field, while the record itself is addressed with
    // this builder's Tid. The cast fails for an EDPServerAction that is not an
    // EDPServerActionImpl.
    return buildRequest(InternalEDPRequestCommands.SUB, ((EDPServerActionImpl) parent).getTid(),
        zeile,
        subeditButton,
        subeditCommand);
  }

  /**
   * Befuellen eines Feldes mit Wert
   * 
   * @param dField
   *          Address of field
   * @param contentStr
   *          value
   * @param initialValue
   *          isInitialValue
   * @param deferredSet
   *          noErrorIfWriteProtected
   * @param contextField
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSFV(EDPFieldAddress dField,
      String contentStr,
      boolean initialValue,
      boolean deferredSet,
      EDPFieldAddress contextField) {
    // deferredSet = false ==> Fehlermeldung wenn kein Input moeglich
    // deferredSet = true ==>keine Fehlermeldung wenn kein Input moeglich
    return buildRequest(InternalEDPRequestCommands.SFV,
        dField.getRowAddress(),
        dField.getFieldName(),
        contentStr,
        initialValue,
        deferredSet,
        contextField == null ? null : contextField.getRowAddress(),
        contextField == null ? null : contextField.getFieldName());
  }

  /**
   * Befuellen eines Feldes mit Wert
   * 
   * @param dField
   *          Address of field
   * @param contentStr
   *          value
   * @param initialValue
   *          isInitialValue
   * @param deferredSet
   *          noErrorIfWriteProtected
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSFV(EDPFieldAddress dField,
      String contentStr,
      boolean initialValue,
      boolean deferredSet) {
    return buildSFV(dField, contentStr, initialValue, deferredSet, null);
  }

  /**
   * Belegt Memofeld mit Text
   * 
   * @param dField
   *          Address of field
   * @param inhalt
   *          Feldinhalt
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSFT(EDPFieldAddress dField, String inhalt) {
    return buildRequest(InternalEDPRequestCommands.SFT, dField.getRowAddress(), dField.getFieldName(), inhalt);
  }

  /**
   * Efficiently builds a SFT command with a field content taken from a char array.
   * 
   * @param dField
   *          Address of field
   * @param c
   *          the char array to be pass as content
   * @param off
   *          offset in <code>c</code> of first character to be passed as content.
   * @param len
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSFT(EDPFieldAddress dField,
      final char[] c,
      final int off,
      final int len) {
    // The array is wrapped rather than copied, so a String is created only when getField converts
    // it; the caller must not change the range before the record is built.
    return buildRequest(InternalEDPRequestCommands.SFT, dField.getRowAddress(), dField.getFieldName(),
        new CharArrayHolder(c, off, len));
  }

  /**
   * Lesen des Wertes eines Feldes
   * 
   * @param dField
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildGFV(EDPFieldAddress dField) {
    return buildRequest(InternalEDPRequestCommands.GFV, dField.getRowAddress(), dField.getFieldName());
  }

  /**
   * Lesen eines Memofeldes
   * 
   * @param dField
   * @param posart
   * @param position
   * @param blocklaenge
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildGFT(EDPFieldAddress dField,
      String posart,
      int position,
      int blocklaenge) {
    // The block length goes before the position, which is the reverse of the parameter order; keep
    // this order when editing.
    return buildRequest(InternalEDPRequestCommands.GFT,
        dField.getRowAddress(),
        dField.getFieldName(),
        posart,
        blocklaenge,
        position);
  }

  /**
   * Feld loeschen - rücksetzen
   * 
   * @param dField
   *          Address of field to delete
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildRFV(EDPFieldAddress dField) {
    return buildRequest(InternalEDPRequestCommands.RFV, dField.getRowAddress(), dField.getFieldName());
  }

  /**
   * Creates a RIN record.
   * 
   * @param zeile
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildRIN(String zeile) {
    return buildRequest(InternalEDPRequestCommands.RIN, zeile);
  }

  /**
   * Creates a RDL record.
   * 
   * @param zeile
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildRDL(String zeile) {
    return buildRequest(InternalEDPRequestCommands.RDL, zeile);
  }

  /**
   * Creates a RMV record.
   * 
   * @param vonzeile
   * @param nachzeile
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildRMV(String vonzeile, String nachzeile) {
    return buildRequest(InternalEDPRequestCommands.RMV, vonzeile, nachzeile);
  }

  /**
   * Creates a SEO record.
   * 
   * @param changeType
   * @param headerFields
   *          header fields to transmit
   * @param tableFields
   *          table fields to transmit
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSEO(ChangeType changeType,
      FieldList headerFields,
      FieldList tableFields) {
    // The empty string keeps an empty field between the header and table field lists.
    return buildRequest(InternalEDPRequestCommands.SEO, changeType, headerFields, "", tableFields);
  }

  /**
   * Creates a GEO record.
   * 
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildGEO() {
    return buildRequest(InternalEDPRequestCommands.GEO);
  }

  /**
   * Creates a GEC record.
   * 
   * @param changeType
   * @param edpRowSet
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildGEC(ChangeType changeType, EDPRowSet edpRowSet) {
    return buildRequest(InternalEDPRequestCommands.GEC, changeType, edpRowSet);
  }

  /**
   * response to abas dialogs
   * 
   * @param dialogID
   * @param dialogAnswer
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildSDA(String dialogID, String dialogAnswer) {
    return buildRequest(InternalEDPRequestCommands.SDA, dialogID, dialogAnswer);
  }

  /**
   * Creates a TA record.
   * 
   * @param aktion
   * @param flag
   * @return new EDP request
   */
  public InternalEDPRecord<EDPRequestCommand> buildTA(String aktion, Boolean flag) {
    return buildRequest(InternalEDPRequestCommands.TA, aktion, flag);
  }

  /**
   * 
   * @see #_buildRequest(EDPRequestCommand, Tid, Object...)
   * @param cmd
   * @param fields
   * @return new EDP request
   */
  public final InternalEDPRecord<EDPRequestCommand> buildRequest(EDPRequestCommand cmd, CharSequence... fields) {
    // The cast passes the CharSequence array on as the varargs array itself, so every element
    // becomes one field rather than the whole array becoming a single field.
    return buildRequest(cmd, (Object[]) fields);
  }

  /**
   * 
   * @see #_buildRequest(EDPRequestCommand, Tid, Object...)
   * @param cmd
   * @param fields
   * @return new EDP request
   */
  public final InternalEDPRecord<EDPRequestCommand> buildRequest(EDPRequestCommand cmd, Object... fields) {
    return _buildRequest(cmd, getTid(), fields);
  }

  public final InternalEDPRecord<EDPRequestCommand> buildRequest(EDPRequestCommandBuilder cmdBuilder) {
    return _buildRequest(cmdBuilder, getTid());
  }

  public static final InternalEDPRecord<EDPRequestCommand> _buildRequest(EDPRequestCommandBuilder cmdBuilder,
      Tid tid) {
    return _buildRequest(cmdBuilder.getCommand(), tid, cmdBuilder.buildCommandFieldsArray());
  }

  /**
   * @param cmd
   * @param tid
   *          task id
   * @param fields
   * @return EDP record created from a request
   */
  public static final InternalEDPRecord<EDPRequestCommand> _buildRequest(EDPRequestCommand cmd,
      Tid tid,
      Object... fields) {
    // Throws NullPointerException before anything is built when neither the action nor the root
    // Tid supplies a Tid, so a record never carries a null Tid.
    StringBuilder cmdLine = cmdBegin(cmd.name(), tid);
    // Sized to the argument count; addFields adds exactly one field per argument, null included,
    // so field positions on the line match argument positions.
    EDPRecordImpl<EDPRequestCommand> record = new EDPRecordImpl<EDPRequestCommand>(fields.length);
    record.setTid(tid);
    record.setCommand(cmd);

    // Fields are converted to strings first and escaped only while the line is assembled, so the
    // record keeps the unescaped values.
    addFields(record, fields);

    // Example: command X, Tid T, fields "a|b" and null give the line "X|T|a\|b||", so an empty
    // field still holds its slot.
    for (String recordField : record.getFields()) {
      cmdLine.append('|').append(escapeField(recordField));
    }
    // The line always ends with a separator, so a request without fields becomes "CMD|tid|".
    cmdLine.append('|');

    record.setLine(cmdLine.toString());
    return record;
  }

  /**
   * Builds a request whose log line shows the field at index <code>fieldToHide</code> as "*".
   */
  private InternalEDPRecord<EDPRequestCommand> buildRequestWithHiddenField(
      EDPRequestCommand cmd,
      int fieldToHide,
      Object... fields) {
    // Resolved once, so the sent line and the log line are built against the same Tid.
    Tid tid = getTid();
    StringBuilder cmdLine = cmdBegin(cmd.name(), tid);
    // A second buffer holds the log line; it differs from the sent line only at index fieldToHide.
    StringBuilder logLine = cmdBegin(cmd.name(), tid);
    EDPRecordImpl<EDPRequestCommand> record = new EDPRecordImpl<EDPRequestCommand>(fields.length);
    record.setCommand(cmd);
    record.setTid(tid);

    addFields(record, fields);

    String[] recordFields = record.getFields();
    for (int i = 0; i < recordFields.length; i++) {
      String escaped = escapeField(recordFields[i]);
      cmdLine.append('|').append(escaped);
      // Only the separator and "*" are written, so the log line shows neither the value nor its
      // length. Unlike _buildRequest, neither line gets a trailing separator.
      if (i == fieldToHide) {
        logLine.append('|').append("*");
      } else {
        logLine.append('|').append(escaped);
      }
    }

    record.setLine(cmdLine.toString());
    record.setLine4Log(logLine.toString());
    return record;
  }

  private static void addFields(EDPRecordImpl<EDPRequestCommand> record, Object... fields) {
    for (int i = 0; i < fields.length; i++) {
      record.addField(getField(fields[i]));
    }
  }

  /**
   * Example: "12" and "3" give "12:3"; an empty or null group gives "12" alone, and a null
   * database with group "3" gives ":3".
   */
  private static CharSequence toTableName(String databaseName, String groupName) {
    StringBuilder dbGruppe = new StringBuilder(INITIAL_STRINGBUILDER_CAP);
    if (databaseName != null) {
      dbGruppe.append(databaseName);
    }
    if (groupName != null && groupName.length() != 0) {
      dbGruppe.append(':').append(groupName);
    }
    return dbGruppe;
  }

  /**
   * Gibt ein field-objekt in einen Abas-formatierten String um.
   * @param field object, may be null
   * @return string
   */
  private static String getField(Object field) {
    // Null turns into an empty field, so optional arguments keep their place on the line.
    if (field == null)
      return "";
    if (field instanceof CharSequence)
      return field.toString();
    if (field instanceof Boolean)
      return InternalTools.boolean2Token((Boolean) field);
    if (field instanceof Integer)
      return String.valueOf(field);
    if (field instanceof FieldList) {
      return ((FieldList) field).asString();
    }
    if (field instanceof CharArrayHolder) {
      return field.toString();
    }
    // These specific types are tested before the generic Enum case; placed after it, they would be
    // sent by constant name instead of their server form.
    if (field instanceof EDPFTextMode) {
      return ((EDPFTextMode) field).toServerString();
    }
    if (field instanceof EDPVariableLanguage) {
      return ((EDPVariableLanguage) field).getLangCode();
    }
    if (field instanceof EDPStoreRowMode) {
      return ((EDPStoreRowMode) field).getModeStr();
    }
    if (field instanceof Enum) {
      return ((Enum<?>) field).name();
    }
    return String.valueOf(field);
  }

  private static StringBuilder cmdBegin(String cmd, Tid tid) {
    if (tid == null)
      throw new NullPointerException("internal error: tid must not be null");
    return new StringBuilder(INITIAL_STRINGBUILDER_CAP)
            .append(cmd)
            .append('|')
            .append(tid);
  }

  /**
   * Helper class to efficiently store the content of a char array.
   * 
   * @see EDPRequestBuilder#buildSFT(EDPFieldAddress, char[], int, int)
   */
  private static class CharArrayHolder {
    final char[] c;
    final int off;
    final int len;

    /**
     * Stores a reference, not a copy; toString throws if off and len fall outside the array.
     */
    CharArrayHolder(final char[] c, final int off, final int len) {
      this.c = c;
      this.off = off;
      this.len = len;
    }

    @Override
    public String toString() {
      return new String(c, off, len);
    }
  }

  private static String escapeField(CharSequence field) {
    if (field == null || field.length() == 0)
      return "";
    int fldLen = field.length();
    // The extra capacity leaves room for a few two-character escapes before the builder must grow.
    StringBuilder escField = new StringBuilder(fldLen + 20);
    for (int idx = 0; idx < fldLen; idx++) {
      doEscape(escField, field.charAt(idx));
    }
    return escField.toString();
  }

  /**
   * Transforms characters, that are not allowed to appear as plain text in the EDP protocol to
   * escape sequences.
   * <ul>
   * <li>0x0 -> {@code \0}</li>
   * <li>{@code |} -> {@code \|}</li>
   * <li>{@code \} -> {@code \\}</li>
   * <li>0xa -> {@code \n}</li>
   * <li>0xd -> {@code \r}</li>
   * </ul>
   * 
   * @param escField
   *          where the escaped character is appended to
   * @param c
   *          character to be escaped
   */
  private static void doEscape(StringBuilder escField, char c) {
    // Each of these characters becomes a backslash plus one character, so a field can never add a
    // separator or a line break to the record.
    switch (c) {
    case '\0':
      escField.append('\\').append('0');
      break;
    case '|':
      escField.append('\\').append('|');
      break;
    case '\\':
      escField.append('\\').append('\\');
      break;
    case '\n':
      escField.append('\\').append('n');
      break;
    case '\r':
      escField.append('\\').append('r');
      break;
    default:
      escField.append(c);
    }
  }
}
