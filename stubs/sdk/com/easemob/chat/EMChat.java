package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's EMChat (no registry serves it): keeps the app key and context;
 * the chat itself is kept in memory by EMChatManager.
 */
public class EMChat {

    private static final EMChat instance = new EMChat();

    private String appkey;
    private Context context;
    private boolean debugMode;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
