/*
 * Holds int constants that give 1-based positions of the fields within several kinds of record,
 * such as database, group, enumeration, table, field, key, message, type info, command and query
 * records. Each block is headed by a NUM_ constant that equals its highest position. A few blocks
 * hold code values instead of positions, namely the key conditions and the alive flags. The class
 * has no state and cannot be instantiated, so all access goes through the static constants.
 */
package de.dalrivex.ceks.jedp;

public class EDPConstants {

	/**
	 * Private, so the class serves only as a holder of static constants and no instance is ever
	 * created.
	 */
	private EDPConstants() {
	}
	/**
	 * Field count of a database record. As in every block here, positions run from 1 to the count,
	 * so 7 covers DATABASE_NAME (1) through DATABASE_ISCONFIGURED (7). Adding a field means
	 * raising the count as well as adding the index.
	 */
	public final static int NUM_DATABASE_FIELDS = 7;

	public final static int DATABASE_NAME = 1;
	public final static int DATABASE_NR = 2;
	public final static int DATABASE_EDITFLAG = 3;
	public final static int DATABASE_ISMASTERDATA = 4;
	public final static int DATABASE_ISADDITIONAL = 5;
	public final static int DATABASE_CLASSNAME = 6;
	public final static int DATABASE_ISCONFIGURED = 7;
	/**
	 * Field count of a group record; 25 matches GROUP_SCREENNO as the last position.
	 */
	public final static int NUM_GROUP_FIELDS = 25;

	public final static int GROUP_DBNAME = 1;
	public final static int GROUP_DBNR = 2;
	public final static int GROUP_NAME = 3;
	public final static int GROUP_NR = 4;
	public final static int GROUP_EDITFLAG = 5;
	public final static int GROUP_TABLEFLAG = 6;
	public final static int GROUP_SEARCHEXT = 7;
	public final static int GROUP_HEADISPERSISTENT = 8;
	public final static int GROUP_TABLEISPERSISTENT = 9;
	public final static int GROUP_HEADISQUOTED = 10;
	public final static int GROUP_TABLEISQUOTED = 11;
	public final static int GROUP_TABLEQUOTESTABLE = 12;
	public final static int GROUP_HEADORIGDBNR = 13;
	public final static int GROUP_HEADORIGGRPNR = 14;
	public final static int GROUP_TABLEORIGDBNR = 15;
	public final static int GROUP_TABLEORIGGRPNR = 16;
	public final static int GROUP_ISSINGLEOBJECT = 17;
	public final static int GROUP_CLASSNAME = 18;
	public final static int GROUP_HASCHARACBAR = 19;
	public final static int GROUP_ISCONFIGURED = 20;
	public final static int GROUP_SELECTABLE = 21;
	public final static int GROUP_ISMASTERDATA = 22;
	public final static int GROUP_ISIDENTIFIABLE = 23;
	public final static int GROUP_ISLOCKABLE = 24;
	public final static int GROUP_SCREENNO = 25;

	/**
	 * Field count of an enumeration record; 11 ends at ENUM_ISCUSTOM.
	 */
	public final static int NUM_ENUM_FIELDS = 11;

	public final static int ENUM_NAME = 1;
	public final static int ENUM_DESC = 2;
	public final static int ENUM_EMPTY_IS_VALID = 3;
	public final static int ENUM_MAX_POSLEN = 4;
	public final static int ENUM_CLASSNAME = 5;
	public final static int ENUM_MAX_POSBDESCLEN = 6;
	public final static int ENUM_ID = 7;
	public final static int ENUM_ACTTYPE = 8;
	public final static int ENUM_ISBRIEFDESC = 9;
	public final static int ENUM_ISMENU = 10;
	public final static int ENUM_ISCUSTOM = 11;

	/**
	 * Positions within one entry of an enumeration, running from 1 to 7.
	 */
	public final static int NUM_ENUMPOS_FIELDS = 7;

	public final static int ENUMPOS_CODE = 1;
	public final static int ENUMPOS_TEXT = 2;
	public final static int ENUMPOS_BRIEFDESC = 3;
	public final static int ENUMPOS_UNIVERSAL = 4;
	public final static int ENUMPOS_IDENTIFIER = 5;
	public final static int ENUMPOS_LANGINDEP = 6;
	public final static int ENUMPOS_ICON = 7;

	/**
	 * Reference info record: the referenced database and group each appear as a number and a name,
	 * followed by the echo type and echo length at 5 and 6.
	 */
	public final static int NUM_REFINFO_FIELDS = 6;

	public final static int REFINFO_DBNR = 1;
	public final static int REFINFO_DBNAME = 2;
	public final static int REFINFO_GRPNR = 3;
	public final static int REFINFO_GRPNAME = 4;
	public final static int REFINFO_ECHOTYPE = 5;
	public final static int REFINFO_ECHOLEN = 6;

	/**
	 * Field test result record: return code, error number and message, then the value and a null
	 * marker, five positions in all.
	 */
	public final static int NUM_FLDTEST_FIELDS = 5;

	public final static int FLDTEST_RC = 1;
	public final static int FLDTEST_ERRNR = 2;
	public final static int FLDTEST_ERRMSG = 3;
	public final static int FLDTEST_VALUE = 4;
	public final static int FLDTEST_ISNULLVALUE = 5;

	/**
	 * Field count of a table record; 13 ends at TABLE_PRIO.
	 */
	public final static int NUM_TABLE_FIELDS = 13;

	public final static int TABLE_NAME = 1;
	public final static int TABLE_DESC = 2;
	public final static int TABLE_NUM = 3;
	public final static int TABLE_TYPE = 4;
	public final static int TABLE_TYPESTR = 5;
	public final static int TABLE_DBNR = 6;
	public final static int TABLE_DBNAME = 7;
	public final static int TABLE_GROUPBITS = 8;
	public final static int TABLE_GROUPNRS = 9;
	public final static int TABLE_GROUPNAMES = 10;
	public final static int TABLE_TABLEFLAG = 11;
	public final static int TABLE_ALIVEFLAG = 12;
	public final static int TABLE_PRIO = 13;

	/**
	 * Field count of a field record, 35. Position 8 has two names below, so there are 36 constants
	 * for 35 positions.
	 */
	public final static int NUM_FIELD_FIELDS = 35;

	public final static int FIELD_NAME = 1;
	public final static int FIELD_TYPE = 2;
	public final static int FIELD_LENGTH = 3;
	public final static int FIELD_DESC = 4;
	public final static int FIELD_EKSTYPE = 5;
	public final static int FIELD_INTAB = 6;
	public final static int FIELD_ISSKIP = 7;
	/**
	 * Deprecated alias that shares position 8 with FIELD_NAME_LANG2. Both constants select the
	 * same field, so code using either one reads the same value.
	 */
	@Deprecated
	public final static int FIELD_ENGLNAME = 8;
	public final static int FIELD_NAME_LANG2 = 8;
	public final static int FIELD_SCRPROTECTION = 9;
	public final static int FIELD_PRIODISP = 10;
	public final static int FIELD_PRIOEDIT = 11;
	public final static int FIELD_ISCUSTOM = 12;
	public final static int FIELD_ISALIAS = 13;
	public final static int FIELD_ORIGNAME = 14;
	public final static int FIELD_MEANING = 15;
	public final static int FIELD_MEANINGDIC = 16;
	public final static int FIELD_MEANINGMSGNR = 17;
	public final static int FIELD_PROMPT = 18;
	public final static int FIELD_PROMPTDIC = 19;
	public final static int FIELD_PROMPTMSGNR = 20;
	public final static int FIELD_HEADTEXT = 21;
	public final static int FIELD_HEADTEXTDIC = 22;
	public final static int FIELD_HEADTEXTMSGNR = 23;
	public final static int FIELD_ACTPROMPT = 24;
	public final static int FIELD_ACTPROMPTDIC = 25;
	public final static int FIELD_ACTPROMPTMSGNR = 26;
	public final static int FIELD_ACTHEADTEXT = 27;
	public final static int FIELD_ACTHEADTEXTDIC = 28;
	public final static int FIELD_ACTHEADTEXTMSGNR = 29;
	public final static int FIELD_ORIGTYPE = 30;
	public final static int FIELD_PRIMARYNAME = 31;
	public final static int FIELD_ISSELECTABLE = 32;
	public final static int FIELD_HASCONSTRAINT = 33;
	public final static int FIELD_ORIGDEFTYPE = 34;
	public final static int FIELD_ISMANDATORY = 35;

	/**
	 * Field count of a key record; 17 ends at KEY_IDENTIFIER.
	 */
	public final static int NUM_KEY_FIELDS = 17;

	public final static int KEY_NAME = 1;
	public final static int KEY_RANGE = 2;
	public final static int KEY_ALIVERECS = 3;
	public final static int KEY_FIELDS = 4;
	public final static int KEY_DBNR = 5;
	public final static int KEY_GROUPBITS = 6;
	public final static int KEY_GROUPNAMES = 7;
	public final static int KEY_CONDTYPE = 8;
	public final static int KEY_ISTABKEY = 9;
	public final static int KEY_ALIVEFLAG = 10;
	public final static int KEY_NR = 11;
	public final static int KEY_ISCUSTOM = 12;
	public final static int KEY_NAME_PRIMARYLANG = 13;
	public final static int KEY_CONSTNAME = 14;
	public final static int KEY_GROUPNRS = 15;
	public final static int KEY_KEYCOUNT = 16;
	public final static int KEY_IDENTIFIER = 17;

	/**
	 * Message record: dictionary, number, language code and text at positions 1 to 4.
	 */
	public final static int NUM_MSG_FIELDS = 4;

	public final static int MSG_DICTIONARY = 1;
	public final static int MSG_NUMBER = 2;
	public final static int MSG_LANGCODE = 3;
	public final static int MSG_TEXT = 4;

	/**
	 * Field count of an info system record; 8 ends at INFOSYS_CLASSNAME.
	 */
	public final static int NUM_INFOSYS_FIELDS = 8;

	public final static int INFOSYS_ID = 1;
	public final static int INFOSYS_NUM = 2;
	public final static int INFOSYS_SWD = 3;
	public final static int INFOSYS_WORKINGDIR = 4;
	public final static int INFOSYS_PRIO = 5;
	public final static int INFOSYS_ISSTANDARD = 6;
	public final static int INFOSYS_DESC = 7;
	public final static int INFOSYS_CLASSNAME = 8;

	/**
	 * Field count of a type info record; 18 ends at TYPEINFO_ORIGTYPE.
	 */
	public final static int NUM_TYPEINFO_FIELDS = 18;

	public final static int TYPEINFO_TYPE = 1;
	public final static int TYPEINFO_ACTTYPE = 2;
	public final static int TYPEINFO_DATATYPE = 3;
	public final static int TYPEINFO_MAXLEN = 4;
	public final static int TYPEINFO_MAXLINELEN = 5;
	public final static int TYPEINFO_ISMULTILINE = 6;
	public final static int TYPEINFO_ISUNIVERSAL = 7;
	public final static int TYPEINFO_ISLANGINDEP = 8;
	public final static int TYPEINFO_ISHIDDEN = 9;
	public final static int TYPEINFO_ECHOTYPE = 10;
	public final static int TYPEINFO_SUBTYPENUMBER = 11;
	public final static int TYPEINFO_POSITIVEONLY = 12;
	public final static int TYPEINFO_BLANKWHENZERO = 13;
	public final static int TYPEINFO_INTDIGITS = 14;
	public final static int TYPEINFO_HASINTGROUPING = 15;
	public final static int TYPEINFO_FRACDIGITS = 16;
	public final static int TYPEINFO_HASTRAILINGZEROS = 17;
	public final static int TYPEINFO_ORIGTYPE = 18;

	/**
	 * Key condition codes. Unlike the positions around them they start at 0, where 0 is the
	 * no-condition case.
	 */
	public final static int KEYCOND_NOCOND = 0;
	public final static int KEYCOND_FLDNOTEMPTY = 1;
	public final static int KEYCOND_FLDEMPTY = 2;

	public final static int NUM_DBCMD_FIELDS = 8;

	/**
	 * Database command record layout, indices 1 to NUM_DBCMD_FIELDS (8).
	 */
	public final static int DBCMD_DATABASENR = 1;
	public final static int DBCMD_GROUPNR = 2;
	public final static int DBCMD_CMD = 3;
	public final static int DBCMD_WITHOBJECT = 4;
	public final static int DBCMD_CMDNO = 5;
	public final static int DBCMD_CMDWORD = 6;
	public final static int DBCMD_EDPTOKEN = 7;
	public final static int DBCMD_PRIO = 8;

	/**
	 * Typed command record with four positions. It has the same command, number, word and priority
	 * fields as the database command record, but without the database and group numbers.
	 */
	public final static int NUM_TYPEDCMD_FIELDS = 4;

	public final static int TYPEDCMD_CMD = 1;
	public final static int TYPEDCMD_CMDNO = 2;
	public final static int TYPEDCMD_CMDWORD = 3;
	public final static int TYPEDCMD_PRIO = 4;

	/**
	 * Field count of a procedure query record; 8 ends at PROCQUERY_NAMESPACE.
	 */
	public final static int NUM_PROCQUERY_FIELDS = 8;

	public final static int PROCQUERY_NAME = 1;
	public final static int PROCQUERY_DESCR = 2;
	public final static int PROCQUERY_CLASSNAME = 3;
	public final static int PROCQUERY_PARAMETERS = 4;
	public final static int PROCQUERY_RESULTTYPE = 5;
	public final static int PROCQUERY_RESULTOBJECTTYPE = 6;
	public final static int PROCQUERY_FIELDS = 7;
	public final static int PROCQUERY_NAMESPACE = 8;

	/**
	 * Alive flag codes: ALIVE (1) and FILED (2) add up to BOTH (3), while INTERNAL is 0.
	 */
	public final static int ALIVEFLAG_ALIVE 	= 1;
	public final static int ALIVEFLAG_FILED 	= 2;
	public final static int ALIVEFLAG_BOTH 		= 3;
	public final static int ALIVEFLAG_INTERNAL 	= 0;
	/**
	 * Derived as BOTH + 4 + 2 = 3 + 4 + 2 = 9, so a change to ALIVEFLAG_BOTH shifts this value
	 * too.
	 */
	public final static int ALIVEFLAG_ALL 		= ALIVEFLAG_BOTH+4+2;

}
