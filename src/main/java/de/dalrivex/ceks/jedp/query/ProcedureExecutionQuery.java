package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPRowSet;
import de.dalrivex.ceks.jedp.EDPVariableLanguage;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.internal.EscapingTools;
import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.internal.query.DataRecordQueryImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link EDPQueryDescriptor} implementation for executing an abas procedure.
 * 
 */
public class ProcedureExecutionQuery extends EDPQueryDescriptor implements DataRecordQuery {

	private static final long serialVersionUID = 1L;

	/**
	 * Procedure name.
	 */
	private String procedureName;
	
	/**
	 * An actual parameter for the abas procedure.
	 * 
	 */
	public static class ActualProcedureParam {
		
		/**
		 * The actual parameters name. Must correspond with the name of the formal parameter. If the corresponding 
		 * formal parameter is unnamed the parameter's name is optional.
		 */
		private final String name;

		/**
		 * The actual parameters value as string presentation.
		 */
		private final String value;

		/**
		 * Creates an actual parameter object
		 * @param name the actual parameters name. Must correspond with the name of the formal parameter.
		 * @param value the actual parameters value as string presentation. This value is <b>not</b> passed
		 * escaped; escaping is done by the {@link ProcedureExecutionQuery calling ProcedureExecutionQuery}
		 */
		public ActualProcedureParam(String name, String value) {
			this.name = name;
			this.value = value;
		}

		/**
		 * @return the actual parameters name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the actual parameters value as string representation
		 */
		public String getValue() {
			return value;
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			// A parameter without a name, for an unnamed formal parameter, goes as "=value".
			return (name == null ? "" : name) + "=" + value;
		}
	}
	
	/**
	 * Actual parameters
	 */
	private List<ActualProcedureParam> params = new LinkedList<ActualProcedureParam>();
	
	/**
	 * When <code>true</code> return a set of records in 'erp' format. 
	 */
	private boolean byRows = false;

	/**
	 * Variable language for fetching.
	 */
	private EDPVariableLanguage varLang = null;

	{
		// Instance initializer: this query starts with a dataset size of 0 instead of the
		// inherited default.
		datasetSize = 0;
	}
	
	/**
	 * @return the procedure's name
	 */
	public String getProcedureName() {
		return procedureName;
	}

	/**
	 * Sets the procedure names. Method calls of this method overwrite values of previous calls. 
	 * @param procedureName the procedure names to execute
	 * @return this
	 */
	public ProcedureExecutionQuery setProcedureName(String procedureName) {
		this.procedureName = procedureName;
		return this;
	}

	/**
	 * Adds the given actual parameter to the list of parameters.
	 * @param param parameter to be added to the list
	 * @return this
	 */
	public ProcedureExecutionQuery addParameter(ActualProcedureParam param) {
		this.params.add(param);
		return this;
	}
	
	/**
	 * @return Unmodifiable list of parameters. To add parameters use {@link #addParameter(ActualProcedureParam)}.
	 */
	public List<ActualProcedureParam> getParameters() {
		// A read-only view of the live list; it reflects later addParameter calls.
		return Collections.unmodifiableList(params);
	}

	// character to escape in parameter value of actual parameter of procedure XSP/XSH command
	private static char[] paramCharsToEscape = {'#', ';', '!', '$', '@'};
	
	/**
	 * @return string composed of all parameters, needed for the calling the abas-command.<br>
	 * Every parameter name=parameter value string is abas escaped and followed by a semicolon <code>;</code>.
	 */
	public String getParameterString() {
		// No parameters gives null rather than an empty string, so the field is sent empty.
		if (params.size() == 0) {
			return null;
		}
		StringBuilder paramStr = new StringBuilder();
		for (ActualProcedureParam param : params) {
			// The whole "name=value" text is escaped together, so the '=' stays unescaped; a null
			// value becomes the text "null". Two params a=1 and b=x;y give "a=1;b=x" plus
			// the escaped ';' then "y;".
			paramStr.append(EscapingTools.abasEscape(param.toString(), paramCharsToEscape)).append(';');
		}
		return paramStr.toString();
	}

	/**
	 * @return FieldList
	 */
	public FieldList getFieldList() {
		return getResultFieldList();
	}

	/**
	 * Set a FieldList object only with fields present for the ProcedureExecutionQuery object.<br>
	 * Others will be ignored.
	 * @param fieldList the FieldList object which should also be set
	 * @return this
	 */
	public ProcedureExecutionQuery setFieldList(FieldList fieldList) {
		setResultFieldList(fieldList);			
		return this;
	}

	/**
	 * @return variable language
	 */
	public EDPVariableLanguage getVariableLanguage() {
		return varLang;
	}

	/**
	 * Sets the variable language to use for the result. If not set the default variable language
	 * will be used.
	 * @param lang variable language
	 * @return this
	 */
	public ProcedureExecutionQuery setVariableLanguage(EDPVariableLanguage lang) {
		this.varLang = lang;
		return this;
	}

	/**
	 * @return <code>true</code> if return format of data is 'erp' (one line per record), 
	 *   <code>false</code> if return type of data is 'abas' (multi line format) 
	 */
	public boolean isByRows() {
		return byRows;
	}

	/**
	 * @param byRows <code>true</code> if return format of data is 'erp', 
	 *   <code>false</code> if return type of data is 'abas' (multi line format) 
	 * @return this
	 */
	public ProcedureExecutionQuery setByRows(boolean byRows) {
		this.byRows = byRows;
		return this;
	}

	/**
	 * Table field list and row set are delegated to this helper, which holds the input data for
	 * the procedure.
	 */
	private DataRecordQueryImpl dataRecordQuery = new DataRecordQueryImpl();

	/**
	 * Set a FieldList object only with table fields present for the command.<br>
	 * Others will be ignored.
	 * @param tableFieldList the FieldList object which should also be set
	 * @return this
	 */
	@Override
	public ProcedureExecutionQuery setTableFieldList(FieldList tableFieldList) {
		dataRecordQuery.setTableFieldList(tableFieldList);
		return this;
	}

	/**
	 * @return get table-FieldList
	 */
	@Override
	public FieldList getTableFieldList() {
		return dataRecordQuery.getTableFieldList();
	}

	/**
	 * Sets a Dataset which is used as input for the procedure.<br>
	 * The RowSet object represents either one record (object mode) or many (row mode), 
	 * that is depending on the parameter {@link #isByRows()} of caller
	 * @param rowSet a RowSet with valid state to be written
	 * @return this
	 */
	@Override
	public ProcedureExecutionQuery setRowSet(EDPRowSet rowSet) {
		dataRecordQuery.setRowSet(rowSet);
		return this;
	}
	
	/**
	 * @return the rowSet
	 */
	@Override
	public EDPRowSet getRowSet() {
		return dataRecordQuery.getRowSet();
	}
	
	/** @return command fields sent to the EDP server */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		// Table field list and row set are sent as their toString form, or null when not set.
		String tableFieldListStr = dataRecordQuery.getTableFieldList() == null ? null : dataRecordQuery.getTableFieldList().toString();
		String rowSetString = dataRecordQuery.getRowSet() == null ? null :dataRecordQuery.getRowSet().toString();
		// Positional field order for XSP; byRows and the language come before dataset size, unlike
		// the other queries.
		String[] fixedEDPCommandFields = {procedureName,
				getParameterString(),
				getResultFieldListAsString(),
				InternalTools.boolean2Token(byRows),
				varLangToken(varLang),
				datasetSizeToken(),
				withMetaDataToken(),
				tableFieldListStr, rowSetString};
		return fixedEDPCommandFields;
	}

	/** {@inheritDoc} */
	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	/** {@inheritDoc} */
	@Override
	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.XSP;
	}

}
