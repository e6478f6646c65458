package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.InternalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic implementation of a EDPMessageListener. EDPMesssageCollector can be used as listener for various message
 * types. The implementation of EDPMessageCollector simply stores the messages for later request and reset.
 * 
 */
public class EDPMessageCollector implements EDPMessageListener {

    /**
     * Collected messages
     */
    List<EDPMessage> messages = new ArrayList<EDPMessage>();

    @Override
    public void receivedMessage(EDPMessage message) {
        messages.add(message);
    }

    /**
     * Returns the number of messages received
     * 
     * @return message count
     */
    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Returns a message by index
     * 
     * @param number index
     * 
     * @return index message
     * 
     */
    public EDPMessage getMessage(int number) {
        // Index is 1-based: 1 returns the first message; 0 or more than the count throws
        // IndexOutOfBoundsException.
        return messages.get(number - 1);
    }

    /**
     * Returns message text by index
     * 
     * @param number index
     * 
     * @return index message text
     * 
     */
    public String getMessageText(int number) {
        // Same 1-based indexing as getMessage.
        return messages.get(number - 1).getMessageText();
    }

    /**
     * Returns all message texts concatenated with newline delimiters.
     * 
     * @return all message text
     */
    public String getAllMessagesText() {
        return getAllMessagesText(InternalConstants.localNewLine);
    }

    /**
     * Returns all message texts concatenated with 'del' as delimiter.
     * <p>
     * The current message text list is also reset subsequently.
     * 
     * @param del delimiter
     * 
     * @return all message text
     *
     */
    public String getAllMessagesText(String del) {
        StringBuilder allMessages = new StringBuilder();
        // Texts are joined with del between them, no leading or trailing delimiter; an empty list
        // yields "".
        if (messages.size() > 0) {
            allMessages.append(messages.get(0).getMessageText());
            for (int idx = 1; idx < messages.size(); ++idx) {
                allMessages.append(del).append(messages.get(idx).getMessageText());
            }
        }
        // Reading the text clears the collected messages, so a second call returns "".
        reset();
        return allMessages.toString();
    }

    /**
     * Returns all messages currently available
     * <p>
     * The current message list is also reset subsequently.
     * 
     * @return message array
     * 
     */
    public EDPMessage[] getAllMessages() {
        return getAllMessages(true);
    }

    /**
     * Returns all messages currently available
     * <p>
     * If reset boolean is set to true, the current message list is also reset subsequently.
     * 
     * @param reset true if reset shall be done
     * 
     * @return message array
     */
    public EDPMessage[] getAllMessages(boolean reset) {
        // The array is filled before reset, so clearing the list does not empty the returned
        // array.
        EDPMessage[] retArray = messages.toArray(new EDPMessage[messages.size()]);
        if (reset) {
            reset();
        }
        return retArray;
    }

    /**
     * Returns a list of all messages available (list borrowing)
     * <p>
     * Be aware, that this class does not keep any references to the list after this call!
     * 
     * @return message list
     */
    public List<EDPMessage> getMessageList() {
        // Hands the list itself to the caller and starts a fresh one, so later messages never
        // reach the returned list.
        List<EDPMessage> ret = messages;
        messages = new ArrayList<EDPMessage>();
        return ret;
    }

    /**
     * Deletes all message currently stored
     */
    public void reset() {
        // Clears in place; lists handed out earlier by getMessageList are unaffected since they
        // were replaced.
        messages.clear();
    }
}
