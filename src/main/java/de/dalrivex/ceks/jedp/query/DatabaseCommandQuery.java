/*
 * Describes a GCI request that sends a database command together with its target database, group,
 * object, object mode, permission filter and password. Setters chain, and getEDPCommandFields lays
 * the state out in a fixed eleven-slot array. buildCommandFieldsArray returns that array.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public class DatabaseCommandQuery extends EDPQueryDescriptor {
	
	private static final long serialVersionUID = 1L;
	
	private String database;
	
	private String group;
	
	private String object;
	
	private String commandStr;
	
	/**
	 * May stay null, in which case the object-mode slot is sent as null.
	 */
	private ObjectMode objectMode;
	
	private boolean permittedOnly = false;
	
	private String forPassword;
	
	private String licenseType;
	
	/**
	 * Maps each mode to its wire code: WITH_OBJECT to "1", WITHOUT_OBJECT to "0", and
	 * WITHORWITHOUT_OBJECT to "2".
	 */
	public enum ObjectMode {
		WITH_OBJECT("1"), WITHOUT_OBJECT("0"), WITHORWITHOUT_OBJECT("2");
		
		private final String EDPCode;
		
		private ObjectMode(String EDPCode) {
			this.EDPCode = EDPCode;
		}
		
		public String getEDPCode() {
			return EDPCode;
		}
	}
	
	public String getDatabase() {
		return database;
	}

	public DatabaseCommandQuery setDatabase(String database) {
		this.database = database;
		return this;
	}

	public String getGroup() {
		return group;
	}

	public DatabaseCommandQuery setGroup(String group) {
		this.group = group;
		return this;
	}
	

	public DatabaseCommandQuery setObject(String object) {
		this.object = object;
		return this;
	}

	public String getObject() {
		return object;
	}

	public String getCommandStr() {
		return commandStr;
	}

	public DatabaseCommandQuery setCommandStr(String commandStr) {
		this.commandStr = commandStr;
		return this;
	}

	public ObjectMode getObjectMode() {
		return objectMode;
	}

	public DatabaseCommandQuery setObjectMode(ObjectMode objectMode) {
		this.objectMode = objectMode;
		return this;
	}

	public boolean isPermittedOnly() {
		return permittedOnly;
	}

	public DatabaseCommandQuery setPermittedOnly(boolean permittedOnly) {
		this.permittedOnly = permittedOnly;
		return this;
	}

	public String getForPassword() {
		return forPassword;
	}

	public DatabaseCommandQuery setForPassword(String forPassword) {
		this.forPassword = forPassword;
		return this;
	}

	/**
	 * Always returns null, whatever was passed to setLicenseType.
	 */
	@Deprecated
	public String getLicenseType() {
		return null;
	}

	/**
	 * Ignores its argument, so the licenseType field keeps its initial null.
	 */
	@Deprecated
	public DatabaseCommandQuery setLicenseType(String licenseType) {
		return this;
	}

	@Deprecated
	public String[] getEDPCommandFields() {
		String objectModeString = objectMode == null ? null :
			objectMode.getEDPCode();
		// The literal "DBCMD" comes first, followed by ten slots in fixed order; licenseType, the
		// last slot, is null because nothing assigns it.
		return new String[] {
				"DBCMD",
				database, 
				group,
				object,
				commandStr,
				objectModeString,
				InternalTools.boolean2Token(permittedOnly),
				withMetaDataToken(),
				forPassword,
				getResultFieldListAsString(),
				licenseType
		};
	}

	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GCI;
	}

}
