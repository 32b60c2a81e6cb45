package com.draranix.pssc.entity;

/**
 * 我的回贴
 */
public class BBSReplayMyItem {
	/**
	 * Private, unlike the other fields, so read it through getIsRead. It stays 0 until set.
	 */
	private int IsRead;// 消息是否被查看
	public String User_name; // 用户名
	public String CreateTime; // 创建时间
	public String Contents; // 内容
	/**
	 * Held as the text "0" or "1", so compare it with equals.
	 */
	public String IsFloor; // 是否楼主 0：不是楼主，1：楼主
	public String Icon; // 头像
	public String Sid;
	public String RUser_name; // 回复用户名
	public String Id; // id
	public String RUid; // 回复用户id
	public String TopicContents; // 主题内容
	public String Tid; // 帖子id
	public String Uid; // uid

	public int getIsRead() {
		return IsRead;
	}

	public void setIsRead(int isRead) {
		IsRead = isRead;
	}

}
