/*
 * Reports a login outcome as a status code, a result string and whether the user typed the
 * credentials.
 */
package com.draranix.pssc.event;

/**
 * 登录事件
 */
public class LoginEvent {
	/**
	 * Subscribers compare getLogStatus against these two constants.
	 */
	public static final int LOGIN_PS = 1;// 代表登录/注册成功
	public static final int LOGIN_ELSE = 2;

	/**
	 * The initial 0 is always overwritten because the only constructor assigns logStatus.
	 */
	private int logStatus = 0;
	private String result;
	/**
	 * Final, so the user-input versus automatic-login origin cannot change after construction.
	 */
	private final boolean fromUserLogin;

	public LoginEvent(int logStatus, String result, boolean fromUserLogin) {
		this.logStatus = logStatus;
		this.result = result;
		this.fromUserLogin = fromUserLogin;
	}

	public int getLogStatus() {
		return logStatus;
	}

	public String getResult() {
		return result;
	}

	/**
	 * @return true-用户输入的登陆信息; false-本地账户自动登录
	 */
	public boolean isFromUserLogin() {
		return fromUserLogin;
	}
}
