package com.draranix.pssc.entity;

/**
 * 我的发贴
 */
public class BBSMinePostsItem {
	public String CreateTime;// 创建时间
	public String Contents; // 内容
	/**
	 * State is a plain string, so compare it with equals, not ==.
	 */
	public String State; // 状态
	public String Id; // id
	public String Sid; // 帖子id
	public String Uid;
}
