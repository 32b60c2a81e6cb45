package com.draranix.pssc.entity;

import java.util.ArrayList;

/**
 * 帖子详情:单贴帖子
 */
public class BBSInfoItem {
	public String User_name; // 用户名
	public String CreateTime; // 发布时间
	public String Contents; // 内容
	public String Icon; // 头像
	/**
	 * Floor is an int and reads 0 when the response omits it.
	 */
	public int Floor; // 楼层
	public String Id; // id
	public String Tid; // 帖子id
	public String User_id; // 用户id
	public String ReplyCount; // 回复数
	/**
	 * Starts as an empty list, so it is non-null unless something assigns null.
	 */
	public ArrayList<BBSReplayItem> Floorreplylist = new ArrayList<BBSReplayItem>(); // 回复列表
}
