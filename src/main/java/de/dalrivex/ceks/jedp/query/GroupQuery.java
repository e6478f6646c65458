package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

/**
 * {@link EDPQueryDescriptor} implementation for fetching the metadata of a Group.
 * 
 */
public final class GroupQuery extends EDPQueryDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * Protocol group type numbers; each must be distinct because forInteger returns the first
	 * constant whose number matches.
	 */
	private static final int GROUP_SELECTION = 0;
	private static final int GROUP_NEW       = 1;
	private static final int GROUP_ALL       = 2;

	/**
	 * Database name used to fetch the group. 
	 */
	private String databaseName;

	/**
	 * Group types for querying groups
	 * 
	 */
	public enum GroupQueryType {
		/**
		 * Declaration order differs from number order (SEL 0, ALL 2, NEW 1); forInteger matches by
		 * number, so reordering is harmless.
		 */
		SEL (GROUP_SELECTION),
		ALL (GROUP_ALL),
		NEW (GROUP_NEW);

		private final int groupType;
		
		private GroupQueryType(int groupType) {
			this.groupType = groupType;
		}

		/**
		 * @return client/server protocol defined group type number
		 */
		public int getGroupType() {
			return groupType;
		}
		
		/**
		 * @param type int group type
		 * @return GroupQueryType value for protocol int type
		 */
		public static GroupQueryType forInteger(int type) {
			for (GroupQueryType groupType : GroupQueryType.values()) {
				if (groupType.getGroupType() == type) {
					return groupType;
				}
			}
			return null;
		}
	}

	/**
	 * Group query type, default is {@link GroupQueryType#SEL}.
	 */
	private GroupQueryType groupQueryType = GroupQueryType.SEL;

	/**
	 * @return database name
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Sets the group's database name.
	 * @param databaseName group's database name
	 * @return this
	 */
	public GroupQuery setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
		return this;
	}

	/**
	 * @return group type, default value is {@link GroupQueryType#SEL}
	 */
	public GroupQueryType getGroupQueryType() {
		return groupQueryType;
	}

	/**
	 * Sets group type, default value is {@link GroupQueryType#SEL}.
	 * @param groupQueryType Group Type
	 * @return this
	 */
	public GroupQuery setGroupQueryType(GroupQueryType groupQueryType) {
		this.groupQueryType = groupQueryType;
		return this;
	}

	/** @return command fields sent to the EDP server */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		// The type is sent as its enum name (for example "SEL"), not its number; a null
		// groupQueryType throws NullPointerException here.
		String[] commandFields = {
				databaseName,
				groupQueryType.toString(),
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
		// Field order is positional: database, type, meta data token, result fields.
		return InternalEDPRequestCommands.GGN;
	}

}
