/*
 * Runs process-wide setup once when the application object is created: it stores itself in a
 * static field, starts image loading and the chat SDK helper, then copies the channel id from the
 * manifest meta-data into AppConfig. getAppInstance and getInstance return the same stored
 * reference, which is null until onCreate has run.
 */
package com.draranix.pssc.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.draranix.pssc.huanxin.ChatHelper;
import com.draranix.pssc.huanxin.helper.HuanxinSdkHelper;
import com.draranix.pssc.huanxin.sdk.model.HuanxinSettings;
import com.draranix.pssc.image.ImageHelper;

/**
 * 应用入口
 */
public class PSSCApplication extends Application {

    private static PSSCApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initialisers below, so code they reach can already get the instance.
        instance = this;
        // 图片加载
        ImageHelper.init(this);
        // 环信
        new HuanxinSdkHelper() {
            @Override
            protected HuanxinSettings createSettings() {
                return new ChatHelper(context);
            }
        }.init(this);
        // 渠道号
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data, channelId stays null.
            if (info.metaData != null) {
                AppConfig.channelId = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PSSCApplication getAppInstance() {
        return instance;
    }

    public static PSSCApplication getInstance() {
        return instance;
    }
}
