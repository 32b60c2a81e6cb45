package com.draranix.pssc.entity;

/**
 * 帖子详情：评论列表项(楼层)
 */
public class BBSFloorItem {
	/**
	 * Every field is a public string with no checks, so ids must be compared with equals.
	 */
	public String CreateTime; // 发布时间
	public String Tid; // 帖子回复id(楼层id)
	public String ReplyUser_name;// 评论人或被回复人
	public String Contents;// 寻内容
	public String Id; // 楼层id
	public String RUid; // 被评论人
	public String Uid; // 评论人
	public String User_name; // 评论人
}
