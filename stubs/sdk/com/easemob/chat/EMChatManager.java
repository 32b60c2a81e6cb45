/*
 * Holds accounts and chat only in this process, with no server or disk behind it, so a message
 * from another device arrives only if receiveMessage is called; the Easemob SDK registers, logs in
 * and sends through its chat server.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's EMChatManager (no registry serves it). Accounts, the logged-in
 * user and the conversations are kept in memory in this process; callbacks are invoked at once
 * (onSuccess, or onError with a code and message). The inbound side: a message another account (the agent)
 * sends to the logged-in user goes to the user's conversation with the sender and to the registered event
 * listeners. Nothing here sends or answers by itself.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            throw new EaseMobException(-1, "username or password is empty");
        }
        if (accounts.containsKey(username)) {
            throw new EaseMobException(-1015, "user already exists");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        String known;
        synchronized (this) {
            known = accounts.get(username);
            if (known != null && known.equals(password)) {
                currentUser = username;
            }
        }
        if (known == null) {
            callback.onError(204, "user not found");
        } else if (!known.equals(password)) {
            callback.onError(-1005, "invalid password");
        } else {
            for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                listener.onConnected();
            }
            callback.onSuccess();
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Empty here; the Easemob SDK loads the stored conversations from its local database into
     * memory.
     */
    public void loadAllConversations() {
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** The cloud delivers a message from another account; only one addressed to the logged-in user arrives here. */
    public void receiveMessage(EMMessage message) {
        List<EMEventListener> listeners;
        synchronized (this) {
            if (currentUser == null || !currentUser.equals(message.getTo())) {
                return;
            }
            getConversation(message.getFrom()).addMessage(message);
            listeners = new ArrayList<EMEventListener>(eventListeners);
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(new EMNotifierEvent(message));
        }
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (getCurrentUser() == null) {
            callback.onError(-1003, "not logged in");
            return;
        }
        getConversation(message.getTo()).addMessage(message);
        callback.onSuccess();
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Empty here, so a changed body is not saved anywhere; the Easemob SDK writes it to its local
     * message store.
     */
    public void updateMessageBody(EMMessage message) {
    }
}
