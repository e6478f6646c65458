package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link EDPQueryDescriptor} implementation for querying meta data of abas e3 Procedures.
 * 
 */
public class ProcedureQuery extends EDPQueryDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * Procedure names.
	 */
	private final List<String> procedureList = new LinkedList<String>();

	/**
	 * @return Procedure names.
	 */
	public String getProcedure() {
		// No names gives null; otherwise comma-joined, so "A" then "B" gives "A,B". Duplicates are
		// kept.
		if (procedureList.size() == 0) {
			return null;
		}
		return InternalTools.array2String(procedureList.toArray(new String[procedureList.size()]), ',').toString();
	}

	/**
	 * Sets the procedure names. Method calls of this method overwrite values of previous calls. 
	 * @param procedureName the procedure names to query
	 * @return this
	 */
	public ProcedureQuery setProcedure(String procedureName) {
		// Clearing first makes this replace, not append; a null name is still added as an element.
		procedureList.clear();
		return addProcedure(procedureName);
	}

	/**
	 * Adds the given procedureName to the value of {@link #getProcedure()}.<br>
	 * There is no check performed, whether it is already contained!
	 * @param procedureName a procedure name to add
	 * @return this
	 */
	public ProcedureQuery addProcedure(String procedureName) {
		procedureList.add(procedureName);
		return this;
	}

	
	/** @return command fields sent to the EDP server */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		String[] commandFields = {
				getProcedure(),
				withMetaDataToken(),
				getResultFieldListAsString()
		};
		return commandFields;
	}

	/** {@inheritDoc} */
	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	/** {@inheritDoc} */
	@Override
	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GPI;
	}

}
