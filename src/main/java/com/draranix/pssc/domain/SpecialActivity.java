package com.draranix.pssc.domain;

/**
 * 搜索结果专场活动
 */
public class SpecialActivity {
	/**
	 * Static final, so it is shared by all instances and is not one of the response fields below.
	 */
	public static final int VIEW_TYPE = 3;
	public String Act_id; // 活动
	public String Act_image; // 活动图片
	public String Act_name;// 活动名
	public String Tar_id; // id
}
