/*
 * Declares the fixed set of protocol request commands and the builders that turn a negative
 * acknowledgement into a typed exception. Each command constant pairs a short wire name with the
 * result kind expected back (a data set, a single acknowledgement, or nothing) and with the
 * builder for its failure. Constructing a command registers it in a shared static map keyed by
 * name, and valueOf reads that map to turn a name back into its constant. The builders are
 * stateless singletons; some read the positional fields of the failed request record to name the
 * row or field it targeted, while the rest wrap only the acknowledgement.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.CantBeginEditException;
import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.CantChangeFieldValException;
import de.dalrivex.ceks.jedp.CantChangeSettingException;
import de.dalrivex.ceks.jedp.CantDeleteRowsException;
import de.dalrivex.ceks.jedp.CantExecuteShellException;
import de.dalrivex.ceks.jedp.CantInsertRowException;
import de.dalrivex.ceks.jedp.CantMoveRowsException;
import de.dalrivex.ceks.jedp.CantReadFieldPropertyException;
import de.dalrivex.ceks.jedp.CantReadSettingException;
import de.dalrivex.ceks.jedp.CantSaveException;
import de.dalrivex.ceks.jedp.CantSetContextFieldException;
import de.dalrivex.ceks.jedp.CantSetDialogAnswerException;
import de.dalrivex.ceks.jedp.CantSetEditorObservationException;
import de.dalrivex.ceks.jedp.EDPException;
import de.dalrivex.ceks.jedp.EDPFieldAddress;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.LockException;
import de.dalrivex.ceks.jedp.TransactionException;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class serves only as a holder for the command constants, their
 * exception builders and the name lookup.
 */
public class InternalEDPRequestCommands {

  /**
   * Filled solely as a side effect of each command's constructor; nothing else in this class puts
   * into it. It must stay declared above the constants, because static fields are initialized in
   * textual order, and if the constants came first commands.put would run against a null map and
   * class initialization would fail. Registering a second command under an existing name replaces
   * the earlier entry.
   */
  private final static Map<String, EDPRequestCommand> commands = new HashMap<String, EDPRequestCommand>();

  /**
   * Here are the classes for the request commands.
   */

  /**
   * {@link EDPRequestCommand} implementation with data set results.
   */
  public static class DefaultEDPDataSetRequestCommand<E extends EDPException>
      extends
        DefaultEDPRequestCommand<E> {
    /**
     * Being protected, this constructor can be called only from this package or from subclasses;
     * any such instance is also added to the shared name map by the superclass constructor.
     */
    protected DefaultEDPDataSetRequestCommand(
        String name,
        EDPExceptionBuilder<E> eBuilder) {
      // The result type is fixed here, so a command's kind follows from which subclass its
      // constant is built with, not from a constructor argument.
      super(name, ResultType.DATASET, eBuilder);
    }
  }

  /**
   * {@link EDPRequestCommand} implementation of {@link ResultType#ACK} results.
   * 
   */
  public static class DefaultEDPAckRequestCommand<E extends EDPException>
      extends
        DefaultEDPRequestCommand<E> {
    protected DefaultEDPAckRequestCommand(
        String name,
        EDPExceptionBuilder<E> eBuilder) {
      // Fixes the result type to ACK for every constant built through this subclass.
      super(name, ResultType.ACK, eBuilder);
    }
  }

  /**
   * {@link EDPRequestCommand} implementation of {@link ResultType#NONE} results.
   * 
   */
  public static class DefaultEDPNoResultRequestCommand<E extends EDPException>
      extends
        DefaultEDPRequestCommand<E> {
    protected DefaultEDPNoResultRequestCommand(
        String name,
        EDPExceptionBuilder<E> eBuilder) {
      // Fixes the result type to NONE; only BRQ and BAN are built with it.
      super(name, ResultType.NONE, eBuilder);
    }
  }

  /**
   * Private, so only the three subclasses above can extend it, and every command in the map is one
   * of them. All three fields are final and set once, so a command does not change after
   * construction.
   */
  private static abstract class DefaultEDPRequestCommand<E extends EDPException>
      implements
        InternalEDPRequestCommand<E> {

    private final String name;
    private final ResultType resultType;
    /**
     * Null for END and CAN, so asking those commands for their builder yields null.
     */
    private final EDPExceptionBuilder<E> eBuilder;

    protected DefaultEDPRequestCommand(
        String name,
        ResultType rt,
        EDPExceptionBuilder<E> eBuilder) {
      this.name = name;
      this.resultType = rt;
      this.eBuilder = eBuilder;
      // Registers the object before the subclass constructor returns; it is already complete at
      // that point because the subclasses declare no fields of their own.
      commands.put(name, this);
    }

    @Override
    public String name() {
      return name;
    }

    @Override
    public ResultType getResultType() {
      return resultType;
    }

    @Override
    public EDPExceptionBuilder<E> getExceptionBuilder() {
      // Returns the shared singleton builder given at construction, or null for END and CAN.
      return eBuilder;
    }

    @Override
    public String toString() {
      // For GAZ this yields "GAZ:" followed by the string form of ResultType.DATASET, showing both
      // the wire name and the expected result kind.
      return name + ":" + resultType;
    }
  }

  /**
   * finds a command by its name.
   * 
   * @param name name of the command.
   * @return the corresponding command object or <code>null</code>.
   */
  public static EDPRequestCommand valueOf(String name) {
    // Exact, case-sensitive match on the registered name; a lower-case or unknown name returns
    // null, so callers must check. Calling this static method triggers class initialization first,
    // so every constant declared below is registered before the lookup runs.
    return commands.get(name);
  }

  /**
   * Request commands that require data set results.
   */
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> EXQ =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("EXQ",
          InvalidQueryExceptionBuilder.INSTANCE);
  /**
   * Each constant is created and registered during class initialization; the generic parameter
   * ties the command to the exception type its builder produces, here InvalidQueryException.
   */
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GAZ =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GAZ",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GCI =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GCI",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GDN =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GDN",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GGN =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GGN",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GRI =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GRI",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GTN =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GTN",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GFN =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GFN",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GKN =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GKN",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GIS =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GIS",
          InvalidQueryExceptionBuilder.INSTANCE);
  /**
   * Unlike the query commands around it, GFT uses a builder that reads the failed request's first
   * two fields as row spec and field name.
   */
  public static final DefaultEDPDataSetRequestCommand<CantReadFieldPropertyException> GFT =
      new DefaultEDPDataSetRequestCommand<CantReadFieldPropertyException>("GFT",
          CantReadFieldPropertyExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GVR =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GVR",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GTI =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GTI",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GPI =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GPI",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> XSP =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("XSP",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GEO =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GEO",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GEC =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GEC",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GTS =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GTS",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GMT =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GMT",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> RDP =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("RDP",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> TFV =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("TFV",
          InvalidQueryExceptionBuilder.INSTANCE);
  /**
   * GFV shares that builder, so its failure also reports the property as "ALL".
   */
  public static final DefaultEDPDataSetRequestCommand<CantReadFieldPropertyException> GFV =
      new DefaultEDPDataSetRequestCommand<CantReadFieldPropertyException>("GFV",
          CantReadFieldPropertyExceptionBuilder.INSTANCE);
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GNR =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GNR",
          InvalidQueryExceptionBuilder.INSTANCE);
  /**
   * XSH yields a data set but uses its own shell exception builder instead of the invalid-query
   * one.
   */
  public static final DefaultEDPDataSetRequestCommand<CantExecuteShellException> XSH =
      new DefaultEDPDataSetRequestCommand<CantExecuteShellException>("XSH",
          CantExecuteShellExceptionBuilder.INSTANCE);

  /**
   * Request commands that have no results at all.
   */
  public static final DefaultEDPNoResultRequestCommand<EDPException> BRQ =
      new DefaultEDPNoResultRequestCommand<EDPException>("BRQ",
          BaseEDPExceptionBuilder.INSTANCE);
  /**
   * BAN, like BRQ, has result type NONE and uses the base exception builder.
   */
  public static final DefaultEDPNoResultRequestCommand<EDPException> BAN =
      new DefaultEDPNoResultRequestCommand<EDPException>("BAN",
          BaseEDPExceptionBuilder.INSTANCE);

  /**
   * Mainly request commands with a single ACK or NAK result.
   */
  public static final DefaultEDPAckRequestCommand<EDPException> AID =
      new DefaultEDPAckRequestCommand<EDPException>("AID",
          BaseEDPExceptionBuilder.INSTANCE);
  /**
   * GAI yields a data set and fails with InvalidQueryException, like the query commands above.
   */
  public static final DefaultEDPDataSetRequestCommand<InvalidQueryException> GAI =
      new DefaultEDPDataSetRequestCommand<InvalidQueryException>("GAI",
          InvalidQueryExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<EDPException> INC =
      new DefaultEDPAckRequestCommand<EDPException>("INC",
          BaseEDPExceptionBuilder.INSTANCE);
  /**
   * CHM and LGN share the session builder, so both fail with CantBeginSessionException.
   */
  public static final DefaultEDPAckRequestCommand<CantBeginSessionException> CHM =
      new DefaultEDPAckRequestCommand<CantBeginSessionException>("CHM",
          CantBeginSessionExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginSessionException> LGN =
      new DefaultEDPAckRequestCommand<CantBeginSessionException>("LGN",
          CantBeginSessionExceptionBuilder.INSTANCE);
  /**
   * END and CAN pass no exception builder, so getExceptionBuilder returns null for them.
   */
  public static final DefaultEDPAckRequestCommand<EDPException> END =
      new DefaultEDPAckRequestCommand<EDPException>("END", null);
  public static final DefaultEDPAckRequestCommand<EDPException> CAN =
      new DefaultEDPAckRequestCommand<EDPException>("CAN", null);
  /**
   * SHO reads a setting and yields a data set, while SET and RST below change settings and expect
   * an acknowledgement.
   */
  public static final DefaultEDPDataSetRequestCommand<CantReadSettingException> SHO =
      new DefaultEDPDataSetRequestCommand<CantReadSettingException>("SHO",
          CantReadSettingExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantChangeSettingException> SET =
      new DefaultEDPAckRequestCommand<CantChangeSettingException>("SET",
          CantChangeSettingExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantChangeSettingException> RST =
      new DefaultEDPAckRequestCommand<CantChangeSettingException>("RST",
          CantChangeSettingExceptionBuilder.INSTANCE);
  /**
   * The seven commands EDI through SUB share one builder that produces CantBeginEditException
   * without looking at the request fields.
   */
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> EDI =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("EDI",
          CantBeginEditExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> XCS =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("XCS",
          CantBeginEditExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> NEW =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("NEW",
          CantBeginEditExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> UPD =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("UPD",
          CantBeginEditExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> DEL =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("DEL",
          CantBeginEditExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> VIE =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("VIE",
          CantBeginEditExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantBeginEditException> SUB =
      new DefaultEDPAckRequestCommand<CantBeginEditException>("SUB",
          CantBeginEditExceptionBuilder.INSTANCE);

  /**
   * COM and SAV share the save builder, which wraps only the acknowledgement.
   */
  public static final DefaultEDPAckRequestCommand<CantSaveException> COM =
      new DefaultEDPAckRequestCommand<CantSaveException>("COM",
          CantSaveExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantSaveException> SAV =
      new DefaultEDPAckRequestCommand<CantSaveException>("SAV",
          CantSaveExceptionBuilder.INSTANCE);
  /**
   * SFV, SFT and RFV share a builder that reads row spec, field name and value from the request
   * fields.
   */
  public static final DefaultEDPAckRequestCommand<CantChangeFieldValException> SFV =
      new DefaultEDPAckRequestCommand<CantChangeFieldValException>("SFV",
          CantChangeFieldValExceptionBuilder.INSTANCE);
  /**
   * SCF's builder reads only row spec and field name, with no value.
   */
  public static final DefaultEDPAckRequestCommand<CantSetContextFieldException> SCF =
      new DefaultEDPAckRequestCommand<CantSetContextFieldException>("SCF",
          CantSetContextFieldExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantChangeFieldValException> SFT =
      new DefaultEDPAckRequestCommand<CantChangeFieldValException>("SFT",
          CantChangeFieldValExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantChangeFieldValException> RFV =
      new DefaultEDPAckRequestCommand<CantChangeFieldValException>("RFV",
          CantChangeFieldValExceptionBuilder.INSTANCE);
  /**
   * RIN and RDL each record only the first request field, as the row spec.
   */
  public static final DefaultEDPAckRequestCommand<CantInsertRowException> RIN =
      new DefaultEDPAckRequestCommand<CantInsertRowException>("RIN",
          CantInsertRowExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantDeleteRowsException> RDL =
      new DefaultEDPAckRequestCommand<CantDeleteRowsException>("RDL",
          CantDeleteRowsExceptionBuilder.INSTANCE);
  /**
   * RMV records the first two request fields as the two rows involved.
   */
  public static final DefaultEDPAckRequestCommand<CantMoveRowsException> RMV =
      new DefaultEDPAckRequestCommand<CantMoveRowsException>("RMV",
          CantMoveRowsExceptionBuilder.INSTANCE);
  public static final DefaultEDPAckRequestCommand<CantSetEditorObservationException> SEO =
      new DefaultEDPAckRequestCommand<CantSetEditorObservationException>("SEO",
          CantSetEditorObservationExceptionBuilder.INSTANCE);
  /**
   * SDA, and TA below, are declared with the interface type, so callers see only
   * InternalEDPRequestCommand methods and not the concrete class.
   */
  public static final InternalEDPRequestCommand<CantSetDialogAnswerException> SDA =
      new DefaultEDPAckRequestCommand<CantSetDialogAnswerException>("SDA",
          CantSetDialogAnswerExceptionBuilder.INSTANCE);

  /**
   * Internal request commands.
   */
  public static final InternalEDPRequestCommand<TransactionException> TA =
      new DefaultEDPAckRequestCommand<TransactionException>("TA",
          TransactionExceptionBuilder.INSTANCE);
  /**
   * LCK fails with LockException, built from the acknowledgement alone.
   */
  public static final DefaultEDPAckRequestCommand<LockException> LCK =
      new DefaultEDPAckRequestCommand<LockException>("LCK",
          LockExceptionBuilder.INSTANCE);

  /**
   * Here are the classes for creating exceptions for the request commands.
   */
  static class InvalidQueryExceptionBuilder implements
      EDPExceptionBuilder<InvalidQueryException> {
    /**
     * One shared instance; the builder holds no state, so every command constructed with it reuses
     * the same object.
     */
    final static InvalidQueryExceptionBuilder INSTANCE =
        new InvalidQueryExceptionBuilder();

    @Override
    public InvalidQueryException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // The request record is ignored; only the acknowledgement is wrapped.
      return new InvalidQueryException(nak);
    }
  }

  static class BaseEDPExceptionBuilder implements
      EDPExceptionBuilder<EDPException> {
    final static BaseEDPExceptionBuilder INSTANCE =
        new BaseEDPExceptionBuilder();

    @Override
    public EDPException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Serves BRQ, BAN, AID and INC, wrapping the acknowledgement in the base EDPException.
      return new EDPException(nak);
    }
  }

  static class CantChangeFieldValExceptionBuilder implements
      EDPExceptionBuilder<CantChangeFieldValException> {
    final static CantChangeFieldValExceptionBuilder INSTANCE =
        new CantChangeFieldValExceptionBuilder();

    @Override
    public CantChangeFieldValException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Reads positional fields: index 0 is the row spec, 1 the field name, 2 the value, and any
      // index not present stays null. For fields ["3", "NAME", "X"] the exception gets address (3,
      // NAME) and value X; for ["3"] it gets (3, null) and a null value.
      String rowSpec = null, fieldName = null, value = null;
      String[] fs = requestRecord.getFields();
      // A null field array skips every read, so the address is built from two nulls and the value
      // is null.
      if (fs != null) {
        // Each length check keeps a short record from raising ArrayIndexOutOfBoundsException.
        if (fs.length > 0) {
          rowSpec = fs[0];
        }
        if (fs.length > 1) {
          fieldName = fs[1];
        }
        if (fs.length > 2) {
          value = fs[2];
        }
      }
      // Takes the acknowledgement first, then the address, then the raw value text from the
      // request.
      return new CantChangeFieldValException(nak, new EDPFieldAddress(rowSpec, fieldName), value);
    }
  }

  static class CantSetContextFieldExceptionBuilder implements
      EDPExceptionBuilder<CantSetContextFieldException> {
    final static CantSetContextFieldExceptionBuilder INSTANCE =
        new CantSetContextFieldExceptionBuilder();

    @Override
    public CantSetContextFieldException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Same layout as the field-value builder without the value: index 0 row spec, index 1 field
      // name.
      String rowSpec = null, fieldName = null;
      String[] fs = requestRecord.getFields();
      if (fs != null) {
        if (fs.length > 0) {
          rowSpec = fs[0];
        }
        if (fs.length > 1) {
          fieldName = fs[1];
        }
      }
      // Unlike the other builders, this constructor receives the address before the
      // acknowledgement.
      return new CantSetContextFieldException(new EDPFieldAddress(rowSpec, fieldName), nak);
    }
  }

  static class LockExceptionBuilder implements
      EDPExceptionBuilder<LockException> {
    final static LockExceptionBuilder INSTANCE = new LockExceptionBuilder();

    @Override
    public LockException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Used only by LCK; the request fields play no part.
      return new LockException(nak);
    }
  }

  static class TransactionExceptionBuilder implements
      EDPExceptionBuilder<TransactionException> {
    final static TransactionExceptionBuilder INSTANCE =
        new TransactionExceptionBuilder();

    @Override
    public TransactionException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Used only by TA; the request fields play no part.
      return new TransactionException(nak);
    }
  }

  static class CantReadFieldPropertyExceptionBuilder implements
      EDPExceptionBuilder<CantReadFieldPropertyException> {
    final static CantReadFieldPropertyExceptionBuilder INSTANCE =
        new CantReadFieldPropertyExceptionBuilder();

    @Override
    public CantReadFieldPropertyException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Serves GFT and GFV, reading row spec and field name the same way as the context-field
      // builder.
      String rowSpec = null, fieldName = null;
      String[] fs = requestRecord.getFields();
      if (fs != null) {
        if (fs.length > 0) {
          rowSpec = fs[0];
        }
        if (fs.length > 1) {
          fieldName = fs[1];
        }
      }
      // The property is always given as "ALL", whatever the request asked for; fields ["2",
      // "PRICE"] give address (2, PRICE) and property ALL.
      return new CantReadFieldPropertyException(nak, new EDPFieldAddress(rowSpec, fieldName), "ALL");
    }
  }

  static class CantReadSettingExceptionBuilder implements
      EDPExceptionBuilder<CantReadSettingException> {
    final static CantReadSettingExceptionBuilder INSTANCE =
        new CantReadSettingExceptionBuilder();

    @Override
    public CantReadSettingException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Used only by SHO; the request fields are ignored.
      return new CantReadSettingException(nak);
    }
  }

  static class CantSetDialogAnswerExceptionBuilder implements
      EDPExceptionBuilder<CantSetDialogAnswerException> {
    final static CantSetDialogAnswerExceptionBuilder INSTANCE =
        new CantSetDialogAnswerExceptionBuilder();

    @Override
    public CantSetDialogAnswerException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Used only by SDA; the request fields are ignored.
      return new CantSetDialogAnswerException(nak);
    }
  }

  static class CantSetEditorObservationExceptionBuilder implements
      EDPExceptionBuilder<CantSetEditorObservationException> {
    final static CantSetEditorObservationExceptionBuilder INSTANCE =
        new CantSetEditorObservationExceptionBuilder();

    @Override
    public CantSetEditorObservationException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Used only by SEO; the request fields are ignored.
      return new CantSetEditorObservationException(nak);
    }
  }

  static class CantBeginEditExceptionBuilder implements
      EDPExceptionBuilder<CantBeginEditException> {
    final static CantBeginEditExceptionBuilder INSTANCE =
        new CantBeginEditExceptionBuilder();

    @Override
    public CantBeginEditException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Shared by the seven edit commands; only the acknowledgement is wrapped.
      return new CantBeginEditException(nak);
    }
  }

  static class CantSaveExceptionBuilder implements
      EDPExceptionBuilder<CantSaveException> {
    final static CantSaveExceptionBuilder INSTANCE =
        new CantSaveExceptionBuilder();

    @Override
    public CantSaveException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Shared by COM and SAV; only the acknowledgement is wrapped.
      return new CantSaveException(nak);
    }
  }

  static class CantInsertRowExceptionBuilder implements
      EDPExceptionBuilder<CantInsertRowException> {
    final static CantInsertRowExceptionBuilder INSTANCE =
        new CantInsertRowExceptionBuilder();

    @Override
    public CantInsertRowException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      String rowSpec = null;
      String[] fs = requestRecord.getFields();
      // The combined test short-circuits, so a null array is never dereferenced, and an empty
      // array leaves rowSpec null.
      if (fs != null && fs.length > 0) {
        rowSpec = fs[0];
      }
      // Used only by RIN; the row spec may be null when the request had no fields.
      return new CantInsertRowException(nak, rowSpec);
    }
  }

  static class CantDeleteRowsExceptionBuilder implements
      EDPExceptionBuilder<CantDeleteRowsException> {
    final static CantDeleteRowsExceptionBuilder INSTANCE =
        new CantDeleteRowsExceptionBuilder();

    @Override
    public CantDeleteRowsException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      String rowSpec = null;
      String[] fs = requestRecord.getFields();
      // Same guard as the insert builder; fields ["5"] give row spec 5.
      if (fs != null && fs.length > 0) {
        rowSpec = fs[0];
      }
      // Used only by RDL.
      return new CantDeleteRowsException(nak, rowSpec);
    }
  }

  static class CantMoveRowsExceptionBuilder implements
      EDPExceptionBuilder<CantMoveRowsException> {
    final static CantMoveRowsExceptionBuilder INSTANCE =
        new CantMoveRowsExceptionBuilder();

    @Override
    public CantMoveRowsException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // row1 comes from index 0 and row2 from index 1; fields ["4", "7"] give rows 4 and 7, while
      // ["4"] gives 4 and null.
      String row1 = null, row2 = null;
      String[] fs = requestRecord.getFields();
      if (fs != null) {
        if (fs.length > 0) {
          row1 = fs[0];
        }
        if (fs.length > 1) {
          row2 = fs[1];
        }
      }
      return new CantMoveRowsException(nak, row1, row2);
    }
  }

  static class CantChangeSettingExceptionBuilder implements
      EDPExceptionBuilder<CantChangeSettingException> {
    final static CantChangeSettingExceptionBuilder INSTANCE =
        new CantChangeSettingExceptionBuilder();

    @Override
    public CantChangeSettingException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Shared by SET and RST; the request fields are ignored.
      return new CantChangeSettingException(nak);
    }
  }

  static class CantBeginSessionExceptionBuilder implements
      EDPExceptionBuilder<CantBeginSessionException> {
    final static CantBeginSessionExceptionBuilder INSTANCE =
        new CantBeginSessionExceptionBuilder();

    @Override
    public CantBeginSessionException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Shared by CHM and LGN; the request fields are ignored.
      return new CantBeginSessionException(nak);
    }
  }

  static class CantExecuteShellExceptionBuilder implements
      EDPExceptionBuilder<CantExecuteShellException> {
    final static CantExecuteShellExceptionBuilder INSTANCE =
        new CantExecuteShellExceptionBuilder();

    @Override
    public CantExecuteShellException buildException(EDPRecord<EDPRequestCommand> requestRecord,
        NegativeAcknowledgeException nak) {
      // Used only by XSH; only the acknowledgement is wrapped.
      return new CantExecuteShellException(nak);
    }
  }
}
