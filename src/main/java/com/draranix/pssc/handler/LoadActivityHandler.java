/*
 * A Handler that routes splash-screen messages to LoadActivity by their code, so delayed posts can
 * trigger navigation or the countdown. The activity is held weakly, and messages are dropped once
 * it has been collected.
 */
package com.draranix.pssc.handler;

import android.os.Handler;
import android.os.Message;

import com.draranix.pssc.activity.LoadActivity;

import java.lang.ref.WeakReference;

public class LoadActivityHandler extends Handler{

    /**
     * 进入 MainActivity
     */
    public static final int MSG_GO_MAIN = 1002;
    /**
     * Message codes for the guide, the new-version guide, and starting the countdown, alongside
     * MSG_GO_MAIN.
     */
    public static final int MSG_GO_GUIDE = 1003;
    public static final int MSG_GO_NEW_VERSION_GUIDE = 1004;
    public static final int MSG_START_COUNTDOWN = 1005;


    /**
     * Weak, so pending delayed messages cannot keep the activity in memory.
     */
    private WeakReference<LoadActivity> activityRef;

    public LoadActivityHandler(LoadActivity activity) {
        this.activityRef = new WeakReference<LoadActivity>(activity);
    }


    @Override
    public void handleMessage(Message msg) {
        LoadActivity activity = activityRef.get();
        if(activity != null){
            switch (msg.what) {
                case MSG_GO_MAIN:
                    activity.goToMain(null);
                    break;
                case MSG_GO_GUIDE:
                    activity.goToGuide();
                    break;
                case MSG_GO_NEW_VERSION_GUIDE:
                    activity.goToNewVersionGuide();
                    break;
                case MSG_START_COUNTDOWN:
                    activity.startCountdown();
                    break;
                // Any unrecognised code falls back to opening the main activity, just as
                // MSG_GO_MAIN does.
                default:
                    activity.goToMain(null);
                    break;
            }
        }
    }
}
