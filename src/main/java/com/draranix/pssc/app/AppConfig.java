/*
 * Holds process-wide mutable state as public static fields that any class can read or overwrite;
 * nothing here saves them, so they last only as long as the process. The current user is the one
 * private field, reached through a setter and three getters that all return the same reference.
 */
package com.draranix.pssc.app;

import com.draranix.pssc.entity.User;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局配置与会话（当前用户、令牌、服务器时间、版本信息等）
 */
public final class AppConfig {

    /**
     * 接口地址后缀
     */
    public static String accessTokenId;
    public static String URL_SUFFIX;
    public static String urlSuffix;

    /**
     * 会话码（Common/GetSessionCode），作为session_id提交
     */
    public static String sessionId;

    /**
     * 购物车数量
     */
    public static String cartNumber;

    /**
     * 主界面当前选中的标签
     */
    public static int mainTab;

    /**
     * 屏幕宽、高
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 服务器时间（毫秒）
     */
    public static long serverTime;

    /**
     * One shared formatter for the same pattern used for payment request timestamps, in the China
     * locale.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 服务器版本信息：版本号、下载地址、文件名、版本名、更新说明、是否强制更新、文件大小
     */
    public static int serverVersion;
    public static String updateUrl;
    public static String serverFile;
    public static String serverVersionName;
    public static String serverContent;
    public static int impose;
    public static int fileSize;

    /**
     * 正在下载更新
     */
    public static boolean isDownloading;

    /**
     * 渠道
     */
    public static String channelId;

    /**
     * 社区当前版块id
     */
    public static Integer sectionId;

    private static User user;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private AppConfig() {
    }

    public static User getCurrentUser() {
        return user;
    }

    public static void setCurrentUser(User currentUser) {
        user = currentUser;
    }

    /**
     * getUser and getUserInfo just delegate to getCurrentUser, so all three always return the same
     * value.
     */
    public static User getUser() {
        return getCurrentUser();
    }

    public static User getUserInfo() {
        return getCurrentUser();
    }
}
