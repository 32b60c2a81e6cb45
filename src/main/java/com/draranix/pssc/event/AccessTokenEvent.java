package com.draranix.pssc.event;

/**
 * 获取第三方登录授权成功
 */
public class AccessTokenEvent {
}
