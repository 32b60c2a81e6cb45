/*
 * Reads screen size, density, navigation bar height and build info, and opens this app's system
 * settings page. Screen values come from the application Resources via UIUtils, while the
 * navigation bar height, the settings page and the install check need an Activity.
 */
package com.draranix.pssc.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.draranix.pssc.app.DeviceIdUtil;

/**
 * 系统、设备与屏幕信息
 */
public class SystemUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return UIUtils.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * @return {宽, 高}，单位像素
     */
    public static int[] getResolution() {
        DisplayMetrics dm = getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * @return 屏幕宽度，单位dp
     */
    public static float getWidthDpi() {
        DisplayMetrics dm = getDisplayMetrics();
        // Pixels divided by density give dp; for example 1080 px at density 3.0 gives 360.
        return dm.widthPixels / dm.density;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the platform's own dimension by name; an id of 0 means the device defines none,
        // and 0 is returned.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机唯一标识
     */
    public static String getPhoneUid() {
        return DeviceIdUtil.getDeviceId(UIUtils.getContext());
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void getAppSystemSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isWeiBoInstall(Activity activity) {
        try {
            // Only existence matters: getPackageInfo throws NameNotFoundException when the package
            // is absent, which is mapped to false.
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
