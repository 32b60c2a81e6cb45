/*
 * Contract for the chat settings: the stored login account plus flags for the chat SDK.
 * DefaultHuanxinSettings needs init before its other calls.
 */
package com.draranix.pssc.huanxin.sdk.model;

/**
 * 环信SDK的设置: 登录账号和聊天选项
 */
public interface HuanxinSettings {

    //读取保存的设置
    void init();

    //保存的环信账号,没有时为null
    String getUsername();

    String getPassword();

    //保存账号,null为清除,返回是否保存成功
    boolean saveUsername(String username);

    boolean savePassword(String password);

    //是否打开SDK调试日志
    boolean isDebugMode();

    //是否自动接受好友邀请
    boolean isAcceptInvitationAlways();

    //是否使用环信好友体系
    boolean isUseRoster();

    //是否需要已读回执
    boolean isRequireAck();

    //是否需要已送达回执
    boolean isRequireDeliveryAck();
}
