package com.draranix.pssc.entity;

import java.util.ArrayList;

/**
 * 论坛列表
 */
public class BBSItem {
	public String PictureUrl; // 图片地址
	public String User_name; // 用户名
	public String Sid; // 商品id
	public String CreateTime; // 发布时间
	public String Contents; // 内容
	public String Icon; // 头像
	public String Id; // 帖子id
	public String Is_Recommend;
	public String Uid; // 用户id
	public String Sex; // 性别
	/**
	 * Counts are text, so parse them before adding or sorting.
	 */
	public String ClickCount; // 查看数
	public String PraiseCount; // 赞数
	public String ReplyCount; // 回复数
	/**
	 * Starts empty, so a post with no pictures gives a non-null empty list.
	 */
	public ArrayList<String> Piclist = new ArrayList<String>(); // 多图
}
