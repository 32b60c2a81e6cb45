/*
 * Holds the fields of one activity as public strings, together with the goods shown in it and
 * whether they can be bought.
 */
package com.draranix.pssc.domain;

import java.util.ArrayList;

/*活动信息*/
public class ActivitiesInfo {
	public String ModuleType;
	public String ModuleName; 
	public String Tag;
	public String Name;
	public String Sort;
		public String Id;
		public String PromId;
		public String Link;
		public String Picture;
		public String LinkPicture;
		public String BeginTime;
		public String EndTime;
		public String Memo;
		public String DetailSort;
		public String Is_Lottery;
	public ArrayList<GoodsInfo> goodsList; // 活动里的商品列表
	public String Is_Buy; // 判断是否可购买 Y表示可以购买 N不能购买
	
	/**
	 * Constant view type 0, which keeps it apart from ActivityGoodsBean's types 1 to 3.
	 */
	public final static int VIEW_TYPE=0;
	public String Mid;
}
