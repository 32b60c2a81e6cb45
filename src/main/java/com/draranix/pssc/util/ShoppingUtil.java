/*
 * Makes sure a session id is available, reusing the one saved under "sessionId" or starting a
 * SessionRequest when none is saved.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.text.TextUtils;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.SessionRequest;

public class ShoppingUtil {


    /**
     * 获取session
     */
    public static void getSession(Context context) {
        /*******************************
         *session
         *如果上次保存为空，在去服务器获取
         *如果不为空，使用上次保存
         * *****************************/
        String tokenValue = SharedPreferencesUtils.getData(context, "sessionId");
        // On the request branch this method does not set AppConfig.sessionId, so it keeps its
        // previous value until something else assigns it.
        if (TextUtils.isEmpty(tokenValue)) {
            SessionRequest sessionRequest = new SessionRequest();
            sessionRequest.execute();
        }else {
            AppConfig.sessionId = tokenValue;
        }

    }

}
