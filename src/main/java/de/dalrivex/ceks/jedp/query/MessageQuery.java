package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.internal.InternalTools;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequestCommands;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link EDPQueryDescriptor} implementation for querying text messages.
 * 
 */
public class MessageQuery extends EDPQueryDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * Dictionaries to search in.
	 */
	private List<String> dictionaries;

	/**
	 * Numbers of messages to search for
	 */
	private List<String> messageNumbers;
	
	/**
	 * Language ISO codes to fetch.
	 */
	private List<String> languages;

	/**
	 * Text to be searched for in the messages' texts
	 */
	private String messageText;
	
	/**
	 * Whether messageText is to be search case insensitive 
	 */
	private boolean ignoreCase = false;

	/**
	 * @return Dictionaries to search in.
	 */
	public List<String> getDictionaries() {
		return dictionaries;
	}

	/**
	 * Limits the search to the given dictionaries; if null dictionary is ignored.
	 * @param dictionaries dictionaries to search in, passing null is allowed
	 * @return this
	 */
	public MessageQuery setDictionaries(List<String> dictionaries) {
		// The caller's list is kept as is, not copied; later changes to it show up in the next
		// request.
		this.dictionaries = dictionaries;
		return this;
	}
	
	/**
	 * Adds a dictionary to the dictionaries list
	 * @param dictionary dictionary to add 
	 * @return this
	 */
	public MessageQuery addDictionary(String dictionary) {
		// The list is created lazily, so the getters may return null until a value is added or
		// set.
		if (dictionaries == null) {
			dictionaries = new ArrayList<String>();
		}
		dictionaries.add(dictionary);
		return this;
	}

	/**
	 * @return message numbers as string
	 */
	public List<String> getMessageNumbers() {
		return messageNumbers;
	}

	/**
	 * Message numbers to search for. If null all message numbers are searched.
	 * Any number range has to be passed as in {@link #addMessageNumberRange(int, int)}.
	 * @param messageNumbers numbers of messages to search for (may be null). 
	 * @return this
	 */
	public MessageQuery setMessageNumbers(List<String> messageNumbers) {
		this.messageNumbers = messageNumbers;
		return this;
	}
	
	/**
	 * Adds a message number to the list of message numbers to search for.
	 * @param messageNumber message number or message number range to add to the list
	 * @return this
	 */
	public MessageQuery addMessageNumber(String messageNumber) {
		if (messageNumbers == null) {
			messageNumbers = new ArrayList<String>();
		}
		messageNumbers.add(messageNumber);
		return this;
	}

	/**
	 * Adds a message number to the list of message numbers to search for.
	 * @param messageNumber message number to add to the list
	 * @return this
	 */
	public MessageQuery addMessageNumber(int messageNumber) {
		return addMessageNumber(String.valueOf(messageNumber));
	}
	
	/**
	 * Adds a message number range to the list of message numbers to search for.
	 * @param from minimum message number (inclusive)
	 * @param to maximum message number (inclusive)
	 * @return this
	 */
	public MessageQuery addMessageNumberRange(int from, int to) {
		// Equal bounds collapse to one number, so (5, 5) adds "5" and (5, 9) adds "5-9". from
		// greater than to is not checked.
		if (from == to) {
			return addMessageNumber(String.valueOf(from));
		}
		// Ranges are sent as "from-to" strings alongside single numbers in the same
		// comma-separated field.
		return addMessageNumber(from + "-" + to);
	}

	/**
	 * @return the languages
	 */
	public List<String> getLanguages() {
		return languages;
	}

	/**
	 * Names of the languages of the messages to search in.
	 * @param languages the languages to set
	 * @return this
	 */
	public MessageQuery setLanguages(List<String> languages) {
		this.languages = languages;
		return this;
	}
	
	/**
	 * Adds a language to the list of languages.
	 * @param language iso code of the language to add to the list
	 * @return this
	 */
	public MessageQuery addLanguage(String language) {
		if (languages == null) {
			languages = new ArrayList<String>();
		}
		languages.add(language);
		return this;
	}

	/**
	 * Returns the text to be searched for in message's text
	 * @return the text to be searched for in message's text
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * Text to be searched for in the messages!
	 * @param messageText the text to be searched for in message's text. If null substring search is deactivated.
	 * @return this
	 */
	public MessageQuery setMessageText(String messageText) {
		this.messageText = messageText;
		return this;
	}

	/**
	 * @return whether {@link #getMessageText()} is to be searched case insensitive 
	 */
	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	/**
	 * Sets whether {@link #getMessageText()} is to be searched case insensitive (default is false)
	 * @param ignoreCase <code>true</code> for case insensitive search
	 * @return this
	 */
	public MessageQuery setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
		return this;
	}

	/** @return command fields sent to the EDP server */
	@Deprecated
	public String[] getEDPCommandFields() {
		// Each list becomes one comma-separated field, or null if never set; messageText may be
		// null to disable text search.
		String[] commandFields = {
				stringList2String(dictionaries),
				stringList2String(messageNumbers),
				stringList2String(languages),
				messageText,
				InternalTools.boolean2Token(ignoreCase),
				withMetaDataToken(),
				getResultFieldListAsString()
		};
		return commandFields;
	}

	/**
	 * Null stays null so an unset list is sent as an empty field; an empty list is joined instead
	 * of mapped to null.
	 */
	private String stringList2String(List<String> strings) {
		if (strings == null) {
			return null;
		}
		return InternalTools.array2String(strings.toArray(new String[strings.size()]), ',').toString();
	}
	
	/** {@inheritDoc} */
	@Override
	public final Object[] buildCommandFieldsArray() {
		return getEDPCommandFields();
	}

	/** {@inheritDoc} */
	@Override
	public final EDPRequestCommand getCommand() {
		return InternalEDPRequestCommands.GMT;
	}
	
}
