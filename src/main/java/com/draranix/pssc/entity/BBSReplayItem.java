package com.draranix.pssc.entity;

/**
 * 帖子详情:帖子回复
 */
public class BBSReplayItem {
	/**
	 * Public strings only, so ids such as Tid and Uid need equals, not ==.
	 */
	public String CreateTime; // 发布时间
	public String Icon; // 头像
	public String ReplyUser_name; // 回复用户名
	public String User_name;
	public String Tid; // topicid
	public String Contents;
	public String Id;
	public String RUid; // 回复人id
	public String Uid; // 回复用户id
}
