package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * {@link EDPQueryDescriptor} implementation for fetching metadata on an commands.
 * 
 */
public class TypedCommandQuery extends EDPQueryDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * Command string given in E3 command language to retrieve all commands.
	 */
	private String commandStr;

	/**
	 * When <code>true</code> returns only permitted commands, otherwise all commands.
	 */
	private boolean permittedOnly = false;

	/**
	 * If set, the service observes the permission for the commands with the permission of the given user.
	 */
	private String forPassword;
	
	/**
	 * License type; never set, so always sent as <code>null</code>.
	 */
	private String licenseType;

	/**
	 * @return command string in E3 command language
	 */
	public String getCommandStr() {
		return commandStr;
	}

	/**
	 * Sets the command string in E3 the command language to use for retrieving command groups.
	 * 
	 * @param commandStr command to set as string in SERVER's command language
	 * @return this
	 */
	public TypedCommandQuery setCommandStr(String commandStr) {
		this.commandStr = commandStr;
		return this;
	}

	/**
	 * @return password to check permission for
	 */
	public String getForPassword() {
		return forPassword;
	}

	/**
	 * @param forPassword authorized password, if password is set the service returns also the information
	 *   whether the group/command can be executed by the given user or not
	 * @return this
	 */
	public TypedCommandQuery setForPassword(String forPassword) {
		this.forPassword = forPassword;
		return this;
	}

	/**
	 * @return whether only permitted commands are returned
	 */
	public boolean isPermittedOnly() {
		return permittedOnly;
	}

	/**
	 * @param permittedOnly <code>true</code> for fetching only permitted commands, <code>false</code>
	 *   for fetching all commands
	 * @return this
	 */
	public TypedCommandQuery setPermittedOnly(boolean permittedOnly) {
		this.permittedOnly = permittedOnly;
		return this;
	}
	
	/**
	 * Returns the license type. The license type is no longer read.
	 * @return <code>null</code>
	 * @deprecated the license type is ignored.
	 */
	@Deprecated
	public String getLicenseType() {
		return null;
	}
	
	/**
	 * Sets the license type. The license type is no longer set; the value is ignored.
	 * @param licenseType license type, ignored
	 * @return this
	 * @deprecated the license type is ignored.
	 */
	@Deprecated
	public TypedCommandQuery setLicenseType(String licenseType) {
		return this;
	}

	/** @return command fields sent to the EDP server */
	@Deprecated
	public String[] getEDPCommandFields() {
		// Eleven positional fields for GCI; the fixed "TYPEDCMD" selects the typed command mode
		// and the null slots are unused positions.
		String[] commandFields = {
				"TYPEDCMD",
				null,
				null,
				null,
				commandStr,
				null,
				InternalTools.boolean2Token(permittedOnly),
				withMetaDataToken(),
				forPassword,
				getResultFieldListAsString(),
				licenseType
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
		return InternalEDPRequestCommands.GCI;
	}	

}
