/*
 * Implements the chat settings on a private SharedPreferences file named "huanxin_settings". init
 * must run before any other getter or save, because those read preferences, which stays null until
 * then; only isDebugMode works without it. Saves use commit, so they write synchronously and
 * report whether they succeeded.
 */
package com.draranix.pssc.huanxin.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * 默认设置,保存在SharedPreferences中
 */
public class DefaultHuanxinSettings implements HuanxinSettings {
    private static final String PREF_NAME = "huanxin_settings";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCEPT_INVITATION = "accept_invitation_always";
    private static final String KEY_USE_ROSTER = "use_roster";
    private static final String KEY_REQUIRE_ACK = "require_ack";
    private static final String KEY_REQUIRE_DELIVERY_ACK = "require_delivery_ack";

    protected Context context;
    private SharedPreferences preferences;

    public DefaultHuanxinSettings(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // Calling this again just fetches the same named preferences file again.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getUsername() {
        return preferences.getString(KEY_USERNAME, null);
    }

    @Override
    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    @Override
    public boolean saveUsername(String username) {
        return preferences.edit().putString(KEY_USERNAME, username).commit();
    }

    @Override
    public boolean savePassword(String password) {
        return preferences.edit().putString(KEY_PASSWORD, password).commit();
    }

    //调试版本打开日志
    @Override
    public boolean isDebugMode() {
        // Reads the debuggable flag from the application info, so the result follows the build,
        // not any stored value.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isAcceptInvitationAlways() {
        // Defaults when nothing is stored: accept invitations true, use roster false, read ack
        // true, delivery ack false. No method in this class writes these four keys.
        return preferences.getBoolean(KEY_ACCEPT_INVITATION, true);
    }

    @Override
    public boolean isUseRoster() {
        return preferences.getBoolean(KEY_USE_ROSTER, false);
    }

    @Override
    public boolean isRequireAck() {
        return preferences.getBoolean(KEY_REQUIRE_ACK, true);
    }

    @Override
    public boolean isRequireDeliveryAck() {
        return preferences.getBoolean(KEY_REQUIRE_DELIVERY_ACK, false);
    }
}
