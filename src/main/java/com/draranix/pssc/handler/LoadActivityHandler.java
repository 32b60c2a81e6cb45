package com.draranix.pssc.handler;

import android.os.Handler;
import android.os.Message;

import com.draranix.pssc.activity.LoadActivity;

import java.lang.ref.WeakReference;

public class LoadActivityHandler extends Handler{

    /**
     * 进入 MainActivity
     */
    public static final int MSG_LOAD_DATA = 1002;
    public static final int MSG_SHOW_CONTENT = 1003;
    public static final int MSG_SHOW_ERROR = 1004;
    public static final int MSG_PLAY_SHAKE = 1005;


    private WeakReference<LoadActivity> activityRef;

    public LoadActivityHandler(LoadActivity activity) {
        this.activityRef = new WeakReference<LoadActivity>(activity);
    }


    @Override
    public void handleMessage(Message msg) {
        LoadActivity activity = activityRef.get();
        if(activity != null){
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    activity.goToMain(null);
                    break;
                case MSG_SHOW_CONTENT:
                    activity.goToGuide();
                    break;
                case MSG_SHOW_ERROR:
                    activity.goToNewVersionGuide();
                    break;
                case MSG_PLAY_SHAKE:
                    activity.startCountdown();
                    break;
                default:
                    activity.goToMain(null);
                    break;
            }
        }
    }
}
