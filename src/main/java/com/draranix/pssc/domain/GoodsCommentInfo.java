/*
 * Holds one comment-list row; type picks VIEW_TYPE_HEADER or VIEW_TYPE_CONTENT and defaults to 0,
 * the header.
 */
package com.draranix.pssc.domain;

public class GoodsCommentInfo {


	public static final int VIEW_TYPE_HEADER = 0;
	public static final int VIEW_TYPE_CONTENT = 1;

	public String name;
	public String time;
	public String body;
	//商品Id
	public String gid;
	//评价得分
	public String gradescore;
	//评价内容
	public String shortTotal;
	//多少人评
	public String grade5;
	//评分等级
	public String gradecount;
	public int type;
	public int ratingImgId;
}
