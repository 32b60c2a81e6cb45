/*
 * Starts a new login request with the user name and password saved in shared preferences.
 */
package com.draranix.pssc.util;

import android.text.TextUtils;

import com.draranix.pssc.request.LoginRequest;

/**
 * 登录
 */
public class LoginUtil {

    /**
     * 用保存的用户名、密码重新登录
     */
    public static void relogin() {
        String userName = SharedPreferencesUtils.getUserName(UIUtils.getContext());
        String password = SharedPreferencesUtils.getUserPassword(UIUtils.getContext());
        // If either value is empty nothing happens, so no request is sent without complete
        // credentials.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            new LoginRequest(userName, password, false).execute();
        }
    }
}
