package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social's UMShareAPI (no registry serves it). Third-party sign-in is not
 * available here: getPlatformInfo starts and then ends in the listener's error path.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, 0, new UnsupportedOperationException(platform + " sign-in not available"));
        }
    }

    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
