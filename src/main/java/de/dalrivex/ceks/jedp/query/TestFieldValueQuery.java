package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link EDPQueryDescriptor} implementation for testing values using abas F0 field checks.
 * 
 */
public class TestFieldValueQuery extends EDPQueryDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * Internal class for storing value pair.
	 */
	public class TestValue {
		public final String abasType;
		public final String value;

		TestValue(String abasType, String value) {
			// Type must be non-empty; the value may be null.
			if ((abasType == null) || (abasType.length() == 0)) {
				throw new IllegalArgumentException("abasType must not be null or empty");
			}
			this.abasType = abasType;
			this.value = value;
		}
	}

	/**
	 * List of value pairs to test.
	 */
	private List<TestValue> testValues;

	/**
	 * Adds the specified abas type and value to the value list.<br>
	 *
	 * @param abasType abas type <pre>
	 * CHAR              -- charakter
	 * NUMr              -- real
	 * RESTRICTED_NUMr   -- restricted real
	 * NUMl              -- long
	 * NUMi              -- int
	 * DTME              -- date and time
	 * NUMd              -- date
	 * NUMt              -- time</pre>
	 * @param value value to test against abas type given above
	 * @return this
	 */
	public TestFieldValueQuery addValue(String abasType, String value) {
		if (testValues == null) {
			testValues = new ArrayList<TestValue>();
		}
		testValues.add(new TestValue(abasType, value));
		return this;
	}

	/**
	 * Sets the list of value pairs to test.
	 * @param testValues list of value pairs to test
	 * @return this
	 */
	public TestFieldValueQuery setValues(List<TestValue> testValues) {
		this.testValues = testValues;
		return this;
	}

	/**
	 * @return list of value pairs to test
	 */
	public List<TestValue> getValues() {
		return testValues;
	}

	/** @return command fields sent to the EDP server: the types, each value, meta data token and result field list */
	@Deprecated
	public CharSequence[] getEDPCommandFields() {
		final StringBuilder types = new StringBuilder();
		// One slot for the joined types, one per value, then meta data and result fields: two
		// values give 5 slots. If no values were ever added, testValues is null and this throws.
		final CharSequence[] cmdFields = new String[1 + testValues.size() + 2];

		int idx = 1;

		for (TestValue testValue : testValues) {
			// Types are comma-joined without a leading comma, for example "CHAR,NUMi".
			if (idx > 1) {
				types.append(',');
			}
			types.append(testValue.abasType);
			cmdFields[idx] = testValue.value;
			idx++;
		}

		cmdFields[idx] = withMetaDataToken();
		cmdFields[idx + 1] = getResultFieldListAsString();

		// The types are filled last because they are only complete after the loop, yet go in the
		// first slot.
		cmdFields[0] = types.toString();

		return cmdFields;
	}

	/** {@inheritDoc} */
	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	/** {@inheritDoc} */
	@Override
	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.TFV;
	}

}
