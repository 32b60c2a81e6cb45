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
    public static String currentTokenValue;

    /**
     * 购物车数量
     */
    public static String refreshTokenValue;

    /**
     * 主界面当前选中的标签
     */
    public static int networkType;

    /**
     * 屏幕宽、高
     */
    public static int pendingRequestCount;
    public static int failedRequestCount;

    /**
     * 服务器时间（毫秒）
     */
    public static long startTimeMs;

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 服务器版本信息：版本号、下载地址、文件名、版本名、更新说明、是否强制更新、文件大小
     */
    public static int lastErrorCode;
    public static String lastMessage;
    public static String lastResponse;
    public static String appVersion;
    public static String deviceModel;
    public static int loadingCount;
    public static int versionCode;

    /**
     * 正在下载更新
     */
    public static boolean debugMode;

    /**
     * 渠道
     */
    public static String channelId;

    /**
     * 社区当前版块id
     */
    public static Integer sessionState;

    private static User user;

    private AppConfig() {
    }

    public static User getCurrentUser() {
        return user;
    }

    public static void setCurrentUser(User currentUser) {
        user = currentUser;
    }

    public static User getUser() {
        return getCurrentUser();
    }

    public static User getUserInfo() {
        return getCurrentUser();
    }
}
