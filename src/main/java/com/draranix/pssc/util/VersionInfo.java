/*
 * Reads this app's version code and version name from PackageManager. On failure it returns -1 or
 * "--" instead of throwing, so callers must check for those values.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;

/**
 * 版本信息
 *
 */
public class VersionInfo {

    /**
     * 获取版本号(内部识别号)
     *
     * @return 当前应用的版本号code (失败时为-1)
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            // The package name comes from a string resource, whereas getVersion uses
            // context.getPackageName(). The two methods can therefore report different packages if
            // that resource differs.
            String packName = context.getString(R.string.app_package_name);
            verCode = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取应用的版本号
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "--";
        }
    }
}
