/*
 * Groups an ad's name, numeric type, link and code with a promotion id, promotion code and a
 * user_new_open flag string. It is a plain holder with getters and setters and no checks, so
 * values arrive exactly as set.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 优惠券实体类
 * 
 */
public class UserNewVo implements Serializable {

	private String Ad_name;

	// 1 注册赠送积分；
	// 2 邀请码发放积分；
	// 3 被邀请使用邀请码获得的积分；
	// 4 首次产生有效购买的, 使用邀请码的会员获取的优惠券,；
	private int Ad_type;

	private String Ad_link;

	private String Ad_code;

	private String promid;

	private String promcode;

	private String user_new_open;

	public String getAd_name() {
		return Ad_name;
	}

	public void setAd_name(String ad_name) {
		Ad_name = ad_name;
	}

	public int getAd_type() {
		return Ad_type;
	}

	public void setAd_type(int ad_type) {
		Ad_type = ad_type;
	}

	public String getAd_link() {
		return Ad_link;
	}

	public void setAd_link(String ad_link) {
		Ad_link = ad_link;
	}

	public String getAd_code() {
		return Ad_code;
	}

	public void setAd_code(String ad_code) {
		Ad_code = ad_code;
	}

	public String getPromid() {
		return promid;
	}

	public void setPromid(String promid) {
		this.promid = promid;
	}

	public String getPromcode() {
		return promcode;
	}

	public void setPromcode(String promcode) {
		this.promcode = promcode;
	}

	public String getUser_new_open() {
		return user_new_open;
	}

	public void setUser_new_open(String user_new_open) {
		this.user_new_open = user_new_open;
	}

	@Override
	public String toString() {
		// Ad_type is an int but is printed wrapped in quotes like the string fields.
		return "UserNewVo{" +
				"Ad_name='" + Ad_name + '\'' +
				", Ad_type='" + Ad_type + '\'' +
				", Ad_link='" + Ad_link + '\'' +
				", Ad_code='" + Ad_code + '\'' +
				", promid='" + promid + '\'' +
				", promcode='" + promcode + '\'' +
				", user_new_open='" + user_new_open + '\'' +
				'}';
	}
}
