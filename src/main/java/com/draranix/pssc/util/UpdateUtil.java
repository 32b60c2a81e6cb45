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
        if (AppConfig.lastErrorCode != 0 && AppConfig.lastErrorCode > VersionInfo.getVerCode(activity)) {
            if (!AppConfig.debugMode) {
                DialogUtil.showUpdateDialog(activity, AppConfig.deviceModel, AppConfig.loadingCount);
            }
            return true;
        }
        return false;
    }
}
