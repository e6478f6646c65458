package de.dalrivex.ceks.jedp.internal;

import de.dalrivex.ceks.jedp.EDPMessage;
import de.dalrivex.ceks.jedp.EDPMessageListener;
import de.dalrivex.ceks.jedp.EDPMessageSource;
import de.dalrivex.ceks.jedp.editor.ChangeNotificationListener;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageListener;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageSource;
import de.dalrivex.ceks.jedp.session.BlockingActionMessageListener;
import de.dalrivex.ceks.jedp.session.BlockingActionMessageSource;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;

/**
 * Provides a message listener holder with a special getter for the currently set error message listener.
 * 
 */
public class EDPMessageListenerHolder implements EDPMessageSource, EDPProgressMessageSource, BlockingActionMessageSource, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Each listener kind is kept as a stack, so a pushed listener is active until popped and the
     * earlier one then becomes active again.
     */
    private ArrayDeque<EDPMessageListener> errorMessageListener = new ArrayDeque<EDPMessageListener>(2);
    private ArrayDeque<EDPMessageListener> statusMessageListener = new ArrayDeque<EDPMessageListener>(2);
    private ArrayDeque<EDPMessageListener> textMessageListener = new ArrayDeque<EDPMessageListener>(2);
	private String messageContext;

	public String getMessageContext() {
		return messageContext;
	}

	public void setMessageContext(String messageContext) {
		this.messageContext = messageContext;
	}

	private static final EDPMessageListener NULL_MESSAGE_LISTENER = new EDPMessageListener() {
    	@Override
		public void receivedMessage(EDPMessage message) {}
	};


    @Override
	public void setErrorMessageListener(final EDPMessageListener listener) {
    	// Setting replaces the whole stack with one entry, unlike push, which keeps earlier
    	// listeners underneath.
    	resetErrorMessageListener();
    	pushErrorMessageListener(listener);
    }
    
    @Override
	public void pushErrorMessageListener(final EDPMessageListener listener) {
    	pushMessageListener(errorMessageListener, listener);
    }
    
    @Override
	public EDPMessageListener getErrorMessageListener() {
        return peekMessageListener(errorMessageListener);
    }
    
    @Override
	public EDPMessageListener popErrorMessageListener() {
    	return popMessageListener(errorMessageListener);
    }
    
    @Override
	public void resetErrorMessageListener() {
    	this.errorMessageListener.clear();
    }
    
    @Override
	public void setStatusMessageListener(final EDPMessageListener listener) {
    	resetStatusMessageListener();
    	pushStatusMessageListener(listener);
    }
    
    @Override
	public void pushStatusMessageListener(final EDPMessageListener listener) {
    	pushMessageListener(statusMessageListener, listener);
    }
    
    @Override
	public EDPMessageListener getStatusMessageListener() {
        return peekMessageListener(statusMessageListener);
    }
    
    @Override
	public EDPMessageListener popStatusMessageListener() {
    	return popMessageListener(statusMessageListener);
    }
    
    @Override
	public void resetStatusMessageListener() {
    	this.statusMessageListener.clear();
    }
    
    @Override
	public void setTextMessageListener(final EDPMessageListener listener) {
    	resetTextMessageListener();
    	pushTextMessageListener(listener);
    }
    
    @Override
	public void pushTextMessageListener(final EDPMessageListener listener) {
    	pushMessageListener(textMessageListener, listener);
    }
    
    @Override
	public EDPMessageListener getTextMessageListener() {
        return peekMessageListener(textMessageListener);
    }
    
    @Override
	public EDPMessageListener popTextMessageListener() {
    	return popMessageListener(textMessageListener);
    }
    
    @Override
	public void resetTextMessageListener() {
    	this.textMessageListener.clear();
    }

    
    /**
     * Pushes the given message listener reference to the given listener stack.
     * If the given listener is null then null is transparently mapped to
     * {@link #NULL_MESSAGE_LISTENER}, because the stack doesn't accept null values.
     * 
     * @param listeners - the listener stack
     * @param listener - the listener to store
     */
    private void pushMessageListener(final ArrayDeque<EDPMessageListener> listeners, final EDPMessageListener listener) {
        listeners.push(listener == null ? NULL_MESSAGE_LISTENER : listener);
    }

    /**
     * Pops the given top level message listener from the given listener stack.
     * If {@link #NULL_MESSAGE_LISTENER} is stored on top then null is returned,
     * because the stack doesn't accept null values.
     * 
     * @param listeners - the listener stack
     * @return the listener on top
     */
    private EDPMessageListener popMessageListener(final ArrayDeque<EDPMessageListener> listeners) {
    	// An empty stack gives null instead of the NoSuchElementException that pop() would throw.
    	if (listeners.isEmpty()) {
    		return null;
    	}
        final EDPMessageListener popped = listeners.pop();
        return popped == NULL_MESSAGE_LISTENER ? null : popped;

    }

    /**
     * Peeks the given top level message listener from the given listener stack.
     * If {@link #NULL_MESSAGE_LISTENER} is stored on top then null is returned,
     * because the stack doesn't accept null values.
     * The listener on top is not removed.
     * 
     * @param listeners - the listener stack
     * @return the listener on top
     */
    private EDPMessageListener peekMessageListener(final ArrayDeque<EDPMessageListener> listeners) {
        // peek() on an empty deque already returns null, so no emptiness check is needed.
        final EDPMessageListener peeked = listeners.peek();
        return peeked == NULL_MESSAGE_LISTENER ? null : peeked;
    }
    
    private ArrayDeque<EDPProgressMessageListener> progressMessageListeners = new ArrayDeque<EDPProgressMessageListener>();

    /**
     * @return true if progress listeners are registered
     */
    public boolean hasProgressListener() {
        return !progressMessageListeners.isEmpty();
    }
    
    /**
     * Gets a read only collection of all registered progress listeners.
     * @return the listeners
     */
    public Collection<EDPProgressMessageListener> getProgressListeners() {
    	// The returned view is read only but live, so later registrations show up in it.
    	return Collections.unmodifiableCollection(progressMessageListeners);
    }

    /**
     * Registers a new progress message listener.
     * @param listener the listener to register
     */
    @Override
    public void registerProgressMessageListener(final EDPProgressMessageListener listener) {
    	// The same listener can be registered twice; remove() then drops only one occurrence.
    	progressMessageListeners.add(listener);
    }
    
    /**
     * Unregisters a progress message listener.
     * @param listener the listener to unregister
     * @return the unregistered listener
     */
    @Override
    public EDPProgressMessageListener unregisterProgressMessageListener(final EDPProgressMessageListener listener) {
    	progressMessageListeners.remove(listener);
    	return listener;
    }
    
    private ChangeNotificationListener changeNotificationListener = null;

    /**
     * Gets an instance of a change notification listener to recieve events from the editor.
     * @return the set listener or {@code null} none is set
     */
    public ChangeNotificationListener getChangeNotificationListener() {
        return this.changeNotificationListener;
    }
    
    /**
     * Sets an instance of a change notification listener to recieve events from the editor.
     * @param changeNotificationListener the listener to set or {@code null}
     */
    public void setChangeNotificationListener(ChangeNotificationListener changeNotificationListener) {
    	this.changeNotificationListener = changeNotificationListener;
    }
    
    private ArrayDeque<BlockingActionMessageListener> blockingActionMessageListeners = new ArrayDeque<BlockingActionMessageListener>();

	@Override
	public void registerBlockingActionMessageListener(BlockingActionMessageListener listener) {
		blockingActionMessageListeners.add(listener);
	}

	@Override
	public BlockingActionMessageListener unregisterBlockingActionMessageListener(BlockingActionMessageListener listener) {
		blockingActionMessageListeners.remove(listener);
		return listener;
	}

	public boolean hasBlockingActionMessageListener() {
		return !blockingActionMessageListeners.isEmpty();
	}

	@Override
	public void unregisterAllBlockingActionMessageListeners() {
		blockingActionMessageListeners.clear();
	}

	@Override
	public Collection<BlockingActionMessageListener> getBlockingActionMessageListeners() {
		return Collections.unmodifiableCollection(blockingActionMessageListeners);
	}
	
	/**
	 * Creates and returns a copy of this object. 
	 */
	@Override
	public EDPMessageListenerHolder clone() {

		final EDPMessageListenerHolder clone = new EDPMessageListenerHolder();
		// The listener deques are copied so pushes and pops on the clone do not affect this
		// holder; the listeners themselves and the change notification listener are shared.
		clone.errorMessageListener = this.errorMessageListener.clone();
    	clone.statusMessageListener = this.statusMessageListener.clone();
    	clone.textMessageListener = this.textMessageListener.clone();
    	clone.progressMessageListeners = this.progressMessageListeners.clone();
    	clone.changeNotificationListener = this.changeNotificationListener;
    	clone.blockingActionMessageListeners = this.blockingActionMessageListeners.clone();
    	clone.messageContext = this.messageContext;
		
    	return clone;
	}	
	
}
