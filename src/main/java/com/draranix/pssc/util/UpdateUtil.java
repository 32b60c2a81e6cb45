/*
 * Decides from AppConfig's server version whether a newer build exists and shows the update
 * dialog.
 */
package com.draranix.pssc.util;

import android.app.Activity;

import com.draranix.pssc.app.AppConfig;

/**
 * 版本更新检查
 */
public class UpdateUtil {

    /**
     * 服务器版本号大于本地版本号时弹出升级对话框（正在下载时不再弹出）
     *
     * @return 是否有新版本
     */
    public boolean isUpdate(Activity activity) {
        // A server version of 0 never counts; during a download it returns true without a dialog.
        if (AppConfig.serverVersion != 0 && AppConfig.serverVersion > VersionInfo.getVerCode(activity)) {
            if (!AppConfig.isDownloading) {
                DialogUtil.showUpdateDialog(activity, AppConfig.serverContent, AppConfig.impose);
            }
            return true;
        }
        return false;
    }
}
