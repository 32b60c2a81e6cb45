/*
 * Reads the app key from the manifest meta-data entry EASEMOB_APPKEY and hands it out through a
 * lazily created singleton.
 */
package com.draranix.pssc.huanxin.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 环信配置,appkey读取自manifest的meta-data
 */
public class HuanxinConfig {
    private static final String META_APPKEY = "EASEMOB_APPKEY";
    private static HuanxinConfig instance;

    private String appKey;

    private HuanxinConfig(Context context) {
        try {
            // appKey stays null when the application has no meta-data, when the entry is missing,
            // or when the package lookup fails.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appKey = info.metaData.getString(META_APPKEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the instance is cached, the key is read only on the first call, and a context passed
     * on later calls is ignored.
     */
    public static synchronized HuanxinConfig getInstance(Context context) {
        if (instance == null) {
            instance = new HuanxinConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }
}
