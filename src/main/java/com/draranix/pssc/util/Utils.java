/*
 * Groups app-wide helpers. One records the screen size in AppConfig, two start the timestamp and
 * version requests, one turns a server JSON reply into an android Message whose what value
 * classifies the outcome, and one hides the soft keyboard. Only getDisplay changes shared state,
 * and it does so through AppConfig fields.
 */
package com.draranix.pssc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.TimestampRequest;
import com.draranix.pssc.request.VersionRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static void getDisplay() {
        int[] res = SystemUtils.getResolution();
        // Falls back to 1080 by 1920 when SystemUtils returns null. A non-null array is read at
        // indexes 0 and 1, so it must have at least two entries.
        AppConfig.screenWidth = res != null ? res[0] : 1080;
        AppConfig.screenHeight = res != null ? res[1] : 1920;
    }

    /**
     * 获取服务器时间
     */
    public static void getServerDate() {
        new TimestampRequest().execute();
    }

    /**
     * 获取服务器版本号
     */
    public static void getServerVersion() {
        new VersionRequest().execute();
    }

    /**
     * 获取Message实体Bean
     */
    public static Message getMsg(Context cotext, String jsonStr) {
        Message msg = Message.obtain();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Code 0 becomes what 1000 with result in obj, and code 100 becomes what 100 with obj
            // left null. Codes -1, 110, -2 and -3 all become 1100 with message in obj; for
            // example, {"code":110,"message":"x"} yields 1100 and "x". Any other code leaves the
            // pooled Message at what 0 and obj null.
            switch (json.getInt("code")) {
                case 0:
                    msg.what = 1000;
                    msg.obj = json.getString("result");
                    break;
                case 100:
                    msg.what = 100;
                    ShowUtil.showLog("返回ACCESS_TOKEN_ERROR");
                    break;
                case -1:
                    msg.what = 1100;
                    msg.obj = json.getString("message");
                    break;
                case 110:
                    msg.what = 1100;
                    msg.obj = json.getString("message");
                    break;
                case -2:
                    msg.what = 1100;
                    msg.obj = json.getString("message");
                    break;
                case -3:
                    msg.what = 1100;
                    msg.obj = json.getString("message");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached on unparsable text, a missing code, or a missing result or message key. In
            // the last case the earlier what value is overwritten here with 1111.
            msg.what = 1111;
            msg.obj = cotext.getString(R.string.server_error);
        }
        return msg;
    }

    private static Map<String, String> getMapParams() {
        // Starts from the map MapUtils builds from the current time in milliseconds. The put then
        // replaces any app_id already present.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("app_id", "YOUR_APP_ID");
        return params;
    }

    /**
     * @param mActivity 隐藏软键盘
     */
    public static void hideSoftInput(Activity mActivity) {
        // 隐藏键盘
        View localView = mActivity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden. HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED on screen.
        if (localView != null) {
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
