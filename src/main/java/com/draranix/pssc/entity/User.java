/*
 * Holds one shop user's profile, login flags, loyalty figures, a last-used Address, per-status
 * order and message counts, and links for promotion pages and QR images. Every field is plain
 * state read and written through getters and setters; the only setter that changes its input is
 * setShowName. Values of every kind except the counts and myUnread, is_gift included, are kept as
 * strings or objects and never checked here, so callers must parse and validate codes themselves.
 * Being Serializable, the whole object graph can be written out, including the referenced Address.
 */
package com.draranix.pssc.entity;

import com.draranix.pssc.util.StringUtil;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Fixed at 1L, so serialized forms stay readable after field changes only as far as Java's
	 * default field matching allows; removed or retyped fields are not migrated.
	 */
	private static final long serialVersionUID = 1L;

	private String uId;

	/**
	 * Only setShowName transforms its value; the seven-argument constructor leaves this null.
	 */
	private String showName;

	private String userName;// 用户名

	private String password;// 密码

	private String nickname;// 昵称

	private String mobile; // 手机

	private String ugrade; // 用户会员当前等级

	private String upoint;// 累计积分

	private String pPoint;// 账户消费积分

	private String User_rank; // 用户的会员当前等级

	private String birthday;

	private String Is_validated; // 手机号 验证是否通过 0：不通过 1：通过

	private String Is_email_validated;// 邮箱验证状态： 0 股验证通过 1通过

	private String Is_thirduser;// 第三方登录的 用户 1 ：微信 2 ：QQ 3 微博

	private String Is_SetPassword;// 第三方登陆用户是否已设置过密码 1：是 0：否

	public String Birthday_validated;// 生日 0：未验证 1 ： 验证 （生日只能 验证一次）

	/**
	 * Java serialization requires this referenced object to be serializable too, otherwise writing
	 * a User whose address is non-null fails with NotSerializableException.
	 */
	private Address address; // 最后一次使用过的地址

	private String Address_id;

	private String email;

	private String uSex; // 性别 0 未知 1 男 2 女

	private String icon;

	/**
	 * Kept apart from mes_num; of the two, only this one appears in toString.
	 */
	private int myUnread; // 消息条数


	/**
	 * This and the following counters are ints, so a user whose counts were never set reports 0
	 * rather than null.
	 */
	private int mes_num;// 消息个数

	private int bonus_num;// 优惠券个数

	private int collect_num;// 关注个数

	private int pay_num;// 待付款个数

	private int ship_num;// 待收货个数

	private int deli_num;// 发货中的个数

	private int cash_num;// 已完成个数

	private int is_gift;// 获取优惠券状态：1,有未领取的优惠券，0,没有

	private String birthday_h5;// 填写生日H5

	private String grade_h5;// 会员等级说明 H5

	private String Upgrade_h5;// 升级H5

	private String code_img;// 填写邀请码二维码

	private String upgrade_img;// 填写升级二维码

	private String birthday_img;//填写生日二维码

	private String points_img;//积分获取方式 二维码

	public User() {
	}

	/**
	 * Fills only the seven given fields; every other String stays null and every int stays 0 until
	 * its setter is called.
	 */
	public User(String uId, String userName, String password, String mobile,
			Address address, String ugrade, String nickname) {
		this.uId = uId;
		this.userName = userName;
		this.password = password;
		this.mobile = mobile;
		this.address = address;
		this.ugrade = ugrade;
		this.nickname = nickname;
	}

	public String getCode_img() {
		return code_img;
	}

	public void setCode_img(String code_img) {
		this.code_img = code_img;
	}

	public String getUpgrade_img() {
		return upgrade_img;
	}

	public void setUpgrade_img(String upgrade_img) {
		this.upgrade_img = upgrade_img;
	}

	public String getBirthday_img() {
		return birthday_img;
	}

	public void setBirthday_img(String birthday_img) {
		this.birthday_img = birthday_img;
	}

	public String getPoints_img() {
		return points_img;
	}

	public void setPoints_img(String points_img) {
		this.points_img = points_img;
	}

	public String getGrade_h5() {
		return grade_h5;
	}

	public void setGrade_h5(String grade_h5) {
		this.grade_h5 = grade_h5;
	}

	public int getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(int is_gift) {
		this.is_gift = is_gift;
	}

	public int getMes_num() {
		return mes_num;
	}

	public void setMes_num(int mes_num) {
		this.mes_num = mes_num;
	}

	public int getBonus_num() {
		return bonus_num;
	}

	public void setBonus_num(int bonus_num) {
		this.bonus_num = bonus_num;
	}

	public int getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(int collect_num) {
		this.collect_num = collect_num;
	}

	public int getPay_num() {
		return pay_num;
	}

	public void setPay_num(int pay_num) {
		this.pay_num = pay_num;
	}

	public int getShip_num() {
		return ship_num;
	}

	public void setShip_num(int ship_num) {
		this.ship_num = ship_num;
	}

	public int getDeli_num() {
		return deli_num;
	}

	public void setDeli_num(int deli_num) {
		this.deli_num = deli_num;
	}

	public int getCash_num() {
		return cash_num;
	}

	public void setCash_num(int cash_num) {
		this.cash_num = cash_num;
	}

	public String getBirthday_h5() {
		return birthday_h5;
	}

	public void setBirthday_h5(String birthday_h5) {
		this.birthday_h5 = birthday_h5;
	}

	public String getUpgrade_h5() {
		return Upgrade_h5;
	}

	public void setUpgrade_h5(String upgrade_h5) {
		Upgrade_h5 = upgrade_h5;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIs_validated() {
		return Is_validated;
	}

	public void setIs_validated(String is_validated) {
		Is_validated = is_validated;
	}

	public String getIs_email_validated() {
		return Is_email_validated;
	}

	public void setIs_email_validated(String is_email_validated) {
		Is_email_validated = is_email_validated;
	}

	public String getIs_thirduser() {
		return Is_thirduser;
	}

	public void setIs_thirduser(String is_thirduser) {
		Is_thirduser = is_thirduser;
	}

	public String getIs_SetPassword() {
		return Is_SetPassword;
	}

	public void setIs_SetPassword(String is_SetPassword) {
		Is_SetPassword = is_SetPassword;
	}

	public String getBirthday_validated() {
		return Birthday_validated;
	}

	public void setBirthday_validated(String birthday_validated) {
		Birthday_validated = birthday_validated;
	}

	public String getAddress_id() {
		return Address_id;
	}

	public void setAddress_id(String address_id) {
		Address_id = address_id;
	}

	public int getMyUnread() {
		return myUnread;
	}

	public void setMyUnread(int myUnread) {
		this.myUnread = myUnread;
	}

	public String getpPoint() {
		return pPoint;
	}

	public void setpPoint(String pPoint) {
		this.pPoint = pPoint;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The accessor pair is named for sex while the field is uSex, so JavaBeans-style property
	 * lookups see a property called sex.
	 */
	public String getSex() {
		return uSex;
	}

	public void setSex(String sex) {
		this.uSex = sex;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUgrade() {
		return ugrade;
	}

	public void setUgrade(String ugrade) {
		this.ugrade = ugrade;
	}

	public String getUpoint() {
		return upoint;
	}

	public void setUpoint(String upoint) {
		this.upoint = upoint;
	}

	public String getShowName() {
		return showName;
	}

	/**
	 * Stores the result of StringUtil.cutMiddleStr with a limit of 9, not the raw argument, so
	 * getShowName may return a string that differs from what was passed in.
	 */
	public void setShowName(String showName) {
		this.showName = StringUtil.cutMiddleStr(showName, 9);
	}

	public String getUser_rank() {
		return User_rank;
	}

	public void setUser_rank(String user_rank) {
		User_rank = user_rank;
	}

	@Override
	public String toString() {
		// The password is never printed: null shows as null and any other value, even an empty
		// one, shows as ****. The counters after myUnread, is_gift, and the H5 and image links are
		// not included, so this output cannot be used to inspect them.
		return "User{" +
				"uId='" + uId + '\'' +
				", showName='" + showName + '\'' +
				", userName='" + userName + '\'' +
				", password='" + (password == null ? null : "****") + '\'' +
				", nickname='" + nickname + '\'' +
				", mobile='" + mobile + '\'' +
				", ugrade='" + ugrade + '\'' +
				", upoint='" + upoint + '\'' +
				", pPoint='" + pPoint + '\'' +
				", User_rank='" + User_rank + '\'' +
				", birthday='" + birthday + '\'' +
				", Is_validated='" + Is_validated + '\'' +
				", Is_email_validated='" + Is_email_validated + '\'' +
				", Is_thirduser='" + Is_thirduser + '\'' +
				", Is_SetPassword='" + Is_SetPassword + '\'' +
				", Birthday_validated='" + Birthday_validated + '\'' +
				", address=" + address +
				", Address_id='" + Address_id + '\'' +
				", email='" + email + '\'' +
				", uSex='" + uSex + '\'' +
				", icon='" + icon + '\'' +
				", myUnread=" + myUnread +
				'}';
	}

}
