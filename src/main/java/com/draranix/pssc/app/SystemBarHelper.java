/*
 * Colours the status and navigation bars of one activity's window from colour resources. Each tint
 * setter acts only when its matching enabled flag was turned on first and the device runs Lollipop
 * or later; otherwise the call does nothing, so setStatusBarTintEnabled(true) must come before
 * setStatusBarTintResource, and likewise for the navigation bar.
 */
package com.draranix.pssc.app;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * 状态栏、导航栏着色
 */
public class SystemBarHelper {

    private final Window window;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public SystemBarHelper(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
        }
    }

    public void setNavigationBarTintResource(int colorRes) {
        if (navigationBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(window.getContext().getResources().getColor(colorRes));
        }
    }
}
