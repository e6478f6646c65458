/*
 * Describes a field data type from its type string, obtained through ERPTypeInfo, and offers its
 * properties through getters that mostly forward to that type info. One constructor builds a
 * reference type string from database and group numbers plus an echo token; the other takes a type
 * string directly. Both fill a readable summary that toString returns. Equality and hash code rest
 * only on the type string, and serialization writes that string so the transient type info can be
 * rebuilt on reading.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.common.type.meta.ERPTypeInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EDPEKSArtInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Not serialized itself; writeObject stores its type string and readObject looks the type info
	 * up again.
	 */
	private transient ERPTypeInfo eti;

	/**
	 * Echo codes copied from ERPTypeInfo.ReferenceEcho, for comparison with getRefEcho.
	 */
	public static final int REFECHO_NUM = ERPTypeInfo.ReferenceEcho.NUMBER.getCode();
	public static final int REFECHO_SW = ERPTypeInfo.ReferenceEcho.SEARCHWORD.getCode();
	public static final int REFECHO_REF = ERPTypeInfo.ReferenceEcho.REFERENCE.getCode();
	public static final int REFECHO_TEXT = ERPTypeInfo.ReferenceEcho.TEXT.getCode();
	public static final int REFECHO_IDENTIFIER = ERPTypeInfo.ReferenceEcho.IDENTIFIER.getCode();

	public static final int REFECHO_UNKNOWN = ERPTypeInfo.ReferenceEcho.UNKNOWN.getCode();

	/**
	 * Summary returned by toString; every constructor path that completes replaces this initial
	 * value.
	 */
	private String artInfoStr = "***ERROR IN EDPEKSArtInfo INFORMATION***";
	/**
	 * Set only by the reference constructor; the type-string constructor leaves both names null.
	 */
	private String refDatabaseName = null;
	private String refGroupName = null;
	public EDPEKSArtInfo(int dbNr, String dbName, int grpNr, String grpName, String echo, int echoLen) {

		StringBuilder verwArt;

		// Maps the echo token to a type prefix: TEXT gives PT, SEARCHWORD gives PS, NUMBER gives
		// P, and REFERENCE or IDENTIFIER give ID. Any other echo, such as UNKNOWN, is rejected,
		// and without an echo the prefix is ID.
		if (echo != null) {
			ERPTypeInfo.ReferenceEcho refEcho = ERPTypeInfo.ReferenceEcho.forToken(echo);
			switch (refEcho) {
				case TEXT:
					verwArt = new StringBuilder("PT");
					break;
				case SEARCHWORD:
					verwArt = new StringBuilder("PS");
					break;
				case NUMBER:
					verwArt = new StringBuilder("P");
					break;
				case REFERENCE:
				case IDENTIFIER:
					verwArt = new StringBuilder("ID");
					break;
				default:
					throw new IllegalArgumentException(echo + ": invalid reference echo");
			}
		}
		else {
			verwArt = new StringBuilder("ID");
		}
		// The group part is added only for a non-negative group. For example, dbNr 2 with grpNr 6
		// and a search word echo yields PS2:6, while grpNr -1 yields PS2.
		verwArt.append(dbNr);
		if (grpNr >= 0) {
			verwArt.append(":").append(grpNr);
		}
		eti = ERPTypeInfo.getTypeInfo(verwArt.toString());
		// With no echo given, the echo token and length come from the type info, so the passed
		// echoLen is ignored.
		if (echo == null) {
			echo = eti.getRefEcho().getToken();
			echoLen = (int) eti.getMaxLen();
		}
		refDatabaseName = dbName;
		refGroupName = grpName;

		// The summary prints grpNr even when it is negative, e.g. REF(2:-1).
		artInfoStr = "REF(" + dbNr + ":" + grpNr + ") (" + dbName + ":" + grpName + ") ECHO=" + echo + " MAXLEN="
				+ echoLen;
	}

	/**
	 * Passes a null echo, so the echo and length are taken from the ID type info.
	 */
	public EDPEKSArtInfo(int dbNr, String dbName, int grpNr, String grpName) {
		this(dbNr, dbName, grpNr, grpName, null, 0);
	}

	public EDPEKSArtInfo(String EKSArt) {
		super();

		eti = ERPTypeInfo.getTypeInfo(EKSArt);
		// data type codes as delivered by ERPTypeInfo
		final int dataType = eti.getDataType().getCode();
		// The summary starts with a kind word chosen by data type code, and any code not listed
		// falls back to TEXT.
		switch (dataType) {
			case EDPTools.EDP_REFERENCE:
			case EDPTools.EDP_ROWREFERENCE:
				artInfoStr = eti.isRowReference() ? "TABREF" : "REF";
				// A type string starting with V is shown as virtual without numbers, as REF
				// (VIRTUAL). Otherwise it reads REF(5:3), or REF(5) when the group is negative.
				if (EKSArt.charAt(0) == 'V') {
					artInfoStr += " (VIRTUAL)";
				} else {
					artInfoStr += "(" + eti.getRefDatabaseNr();
					final int refGroupNumber = eti.getRefGroupNr();
					if (refGroupNumber >= 0) {
						artInfoStr += ":" + refGroupNumber;
					}
					artInfoStr += ")";
				}
				artInfoStr += " ECHO=" + eti.getRefEcho().getToken();
				break;

			case EDPTools.EDP_BUTTON:
				artInfoStr = "BUTTON";
				break;
			case EDPTools.EDP_CHART:
				artInfoStr = "CHART";
				break;
			case EDPTools.EDP_PERIOD:
				artInfoStr = "PERIOD";
				break;

			case EDPTools.EDP_BOOLEAN:
				artInfoStr = "BOOL";
				break;

			case EDPTools.EDP_TIME:
				artInfoStr = "TIME";
				break;
			case EDPTools.EDP_DATE:
				artInfoStr = "DATE";
				break;
			case EDPTools.EDP_DATETIME:
				artInfoStr = "DATETIME";
				break;
			case EDPTools.EDP_WEEK:
				artInfoStr = "WEEK";
				break;

			case EDPTools.EDP_FTEXT:
				artInfoStr = "FTEXT";
				break;

			case EDPTools.EDP_ENUMERATION:
				artInfoStr = "ENUM";
				break;
			case EDPTools.EDP_ENUMREFERENCE:
				artInfoStr = "ENUMREF";
				break;

			case EDPTools.EDP_INTEGER:
			case EDPTools.EDP_SHORT:
			case EDPTools.EDP_BYTE:
				// Type strings starting with GRN or AN are shown as BYTE and TZN as SHORT,
				// whatever the data type code; other integers follow the code.
				if (EKSArt.startsWith("GRN") || EKSArt.startsWith("AN")) {
					artInfoStr = "BYTE";
				} else if (EKSArt.equals("TZN")) {
					artInfoStr = "SHORT";
				} else if (dataType == EDPTools.EDP_BYTE) {
					artInfoStr = "BYTE";
				} else if (dataType == EDPTools.EDP_SHORT) {
					artInfoStr = "SHORT";
				} else {
					artInfoStr = "INT";
				}
				artInfoStr += "(" + eti.getIntegerDigits() + ")";
				artInfoStr += " POSITIVE=" + eti.positiveOnly();
				artInfoStr += " BLANK-WHEN-ZERO=" + eti.isBlankWhenZero();
				break;
			case EDPTools.EDP_DOUBLE:
				StringBuilder artInfo = new StringBuilder("DOUBLE");
				// 15 integer and 9 fraction digits are shown as FLOATING; any other pair is shown
				// as, for example, DOUBLE(10,2).
				if ((eti.getIntegerDigits() == 15) && (eti.getFractionDigits() == 9)) {
					artInfo.append("(FLOATING)");
				} else {
					artInfo.append("(").append(eti.getIntegerDigits()).append(",").append(eti.getFractionDigits())
							.append(")");
				}
				artInfo.append(" GROUPING=").append(eti.hasIntegerGrouping());
				artInfo.append(" POSITIVE=").append(eti.positiveOnly());
				artInfo.append(" BLANK-WHEN-ZERO=").append(eti.isBlankWhenZero());
				artInfo.append(" TRAILINGFRACTZEROES=").append(eti.hasTrailingFractionZeroes());
				artInfoStr = artInfo.toString();
				break;
			case EDPTools.EDP_FILEREFERENCE:
				artInfoStr = "FILEREFERENCE";
				break;
			case EDPTools.EDP_FILECONTENT:
				artInfoStr = "FILECONTENT";
				break;

			case EDPTools.EDP_UNKNOWNTYPE:
				artInfoStr = "UNKNOWN";
				break;
			default:
				artInfoStr = "TEXT";
		}

		// Suffixes added for every kind: UNIVERSAL, MAXLEN only when above 0, and MULTILINE with
		// the line length.
		if (eti.isUniversal()) {
			artInfoStr += " UNIVERSAL";
		}
		if (eti.getMaxLen() > 0) {
			artInfoStr += " MAXLEN=" + eti.getMaxLen();
		}
		if (eti.isMultiLine()) {
			artInfoStr += " MULTILINE MAXLINELEN=" + eti.getMaxLineLen();
		}
	}

	public String getERPArt() {
		return eti.getERPType();
	}

	public int getDataType() {
		return eti.getDataType().getCode();
	}

	/**
	 * Static lookup by type string through EDPTools, without building an instance.
	 */
	public static int getDataType(String EKSArt) {
		return EDPTools.getDataType(EKSArt);
	}

	public int getIntegerDigits() {
		return eti.getIntegerDigits();
	}

	public int getFractionDigits() {
		return eti.getFractionDigits();
	}

	public boolean hasIntegerGrouping() {
		return eti.hasIntegerGrouping();
	}

	public boolean positiveOnly() {
		return eti.positiveOnly();
	}

	public boolean isBlankWhenZero() {
		return eti.isBlankWhenZero();
	}

	public boolean hasTrailingFractionZeroes() {
		return eti.hasTrailingFractionZeroes();
	}

	public int getRefDatabaseNr() {
		return eti.getRefDatabaseNr();
	}

	public String getRefDatabaseName() {
		return refDatabaseName;
	}

	public int getRefGroupNr() {
		return eti.getRefGroupNr();
	}

	public String getRefGroupName() {
		return refGroupName;
	}

	/**
	 * Gives null for a negative database number, 5: when only the group is negative, and 5:3
	 * otherwise.
	 */
	public String getRefTableID() {
		final int refDatabaseNumber = eti.getRefDatabaseNr();
		final int refGroupNumber = eti.getRefGroupNr();
		if (refDatabaseNumber < 0) {
			return null;
		} else if (refGroupNumber < 0) {
			return "" + refDatabaseNumber + ":";
		}
		return "" + refDatabaseNumber + ":" + refGroupNumber;
	}

	/**
	 * Same pattern using the names, so it always gives null for instances from the type-string
	 * constructor.
	 */
	public String getRefTableName() {
		if (refDatabaseName == null) {
			return null;
		} else if (refGroupName == null) {
			return refDatabaseName + ":";
		}
		return refDatabaseName + ":" + refGroupName;
	}

	public int getRefEcho() {
		return eti.getRefEcho().getCode();
	}

	public long getMaxLen() {
		return eti.getMaxLen();
	}

	public boolean isMultiLine() {
		return eti.isMultiLine();
	}

	public long getMaxLineLen() {
		return eti.getMaxLineLen();
	}

	public boolean isUniversal() {
		return eti.isUniversal();
	}

	@Override
	public String toString() {
		return artInfoStr;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Computes 31 * 1 plus the hash of the type string; the names and the summary are left
		// out, matching equals.
		result = prime * result + eti.getERPType().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Two infos with the same type string are equal even if their reference names or summaries
		// differ.
		final String EKSArt = eti.getERPType();
		final String otherArt = ((EDPEKSArtInfo) obj).getERPArt();

		if (EKSArt == null) {
			if (otherArt != null) {
				return false;
			}
		} else if (!EKSArt.equals(otherArt)) {
			return false;
		}
		return true;
	}

	/**
	 * The default fields (summary and names) are written first, then the type string; readObject
	 * must read them in the same order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		oos.writeObject(eti.getERPType());
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
		String eksArt = (String) ois.readObject();
		eti = ERPTypeInfo.getTypeInfo(eksArt);
	}
}
