package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPQuery;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * {@link EDPQueryDescriptor} implementation for requesting meta data of an infosystem. 
 * 
 */
public class InfosystemQuery extends EDPQueryDescriptor {

	/**
	 * Default type ALL is sent unless changed; setting it to null makes name() throw when the
	 * fields are built.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Internal infosystem name.
	 */
	private String infosysName;

	/**
	 * Infosystem working directory (optional).
	 */
	private String workingDir;

	/**
	 * Infosystem type, defaults to {@link EDPQuery.InfosystemType#ALL}
	 */
	private EDPQuery.InfosystemType infosysType = EDPQuery.InfosystemType.ALL;

	/**
	 * @return Infosystem name, internal infosystem name
	 */
	public String getInfosysName() {
		return infosysName;
	}

	/**
	 * @param infosysName internal infosystem name
	 * @return this
	 */
	public InfosystemQuery setInfosysName(String infosysName) {
		this.infosysName = infosysName;
		return this;
	}

	/**
	 * @return optional infosystem working directory
	 */
	public String getWorkingDir() {
		return workingDir;
	}

	/**
	 * @param workingDir working directory
	 * @return this
	 */
	public InfosystemQuery setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
		return this;
	}

	/**
	 * @return Infosystem type, defaults to {@link EDPQuery.InfosystemType#ALL}
	 */
	public EDPQuery.InfosystemType getInfosysType() {
		return infosysType;
	}

	/**
	 * @param infosysType Infosystem type, defaults to {@link EDPQuery.InfosystemType#ALL}
	 * @return this
	 */
	public InfosystemQuery setInfosysType(EDPQuery.InfosystemType infosysType) {
		this.infosysType = infosysType;
		return this;
	}

	/** @return command fields sent to the EDP server */
	@Deprecated
	public String[] getEDPCommandFields() {
		// Positional fields: name, working directory (null when unset), type name, dataset size,
		// meta data, result fields.
		String[] commandFields = {
				infosysName,
				workingDir,
				infosysType.name(),
				datasetSizeToken(),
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
		// The order must match what the GIS command expects; inserting a field shifts every later
		// one.
		return InternalEDPRequestCommands.GIS;
	}

}
