package com.draranix.pssc.domain;

import java.io.Serializable;

public class GoodsInfo implements Serializable {


	//商品展示类型（启用多类型样式时）
	public static final int VIEW_TYPE = 1;

	//商品Id
	public String goods_id;
	//商品名称
	public String goods_name;
	//商品图片
	public String goods_img;
	//商品价格
	public String Shop_price;
	//商品图片
	public String move_img;
	//商品市场价格
	public String Market_price;
	//优选单独好价或其他优惠词
	public String yxNum;
	//商品促销价格
	public String Promote_price;
	//购买提示语
	public String surplus;
	//商品列表主图
	public String Picture;
	//商品列表详情页轮播图
	public String MobileWidePicture;

	//规则详情页购买主图
	public String MobileHighPicture;

	//海淘标
	public String Is_HaiTao;
	//是否是预售
	public String Is_book;
	public String Is_group_goods;
	public String PromName;
	public String PromId;
	//商品卖点
	public String SellingPoint;
	public String SupplyMode;
	//商品展示位置（当总库存为0时，对应《列表页样式》字段）
	public String IsSorting;
	//留言条数
	public String CommentFre;
	//(规则详情页)评分均分(01-05)
	public String GradeScore;
	//(规则详情页)评价人数
	public String GradeCount;
	//(规则详情页)累计评价数
	public String Grade5;
	//(规则详情页)口感评分
	public String AttrTaste;
	//(规则详情页)甜度评分
	public String AttrSweet;
	//(规则详情页)酒精度评分
	public String AttrDegree;
	//(规则详情页)评分
	public String AttrScore;
	//(规则详情页)评分简词语
	public String AttrBreed;
	//(规则详情页)商品备注
	public String ProComment;
	//(规则详情页)商品标志(01-形象或标签)
	public String LinkPicture;
	//(规则详情页)商品原产地Id
	public String OriginId;
	//(规则详情页)商品原产地
	public String OriginCountry;
	//(规则详情页)临采紧张内容
	public String goods_remark;
	//(采购单详情页)快速采购
	public String promCode;
	//(采购单详情页)总库存
	public String TotalQty;
	//(采购单详情页)可用库存(除去预卖)
	public String UsableQty;
	//(采购单详情页)实际库存
	public String StockQty;
	//(我的收藏页)装载活动Code2
	public String img256_384;
	/**
	 * Cat_Name and the Cat_name below are two separate fields, since Java names are
	 * case-sensitive; writing one leaves the other unchanged.
	 */
	public String Cat_id, Cat_Name;
	//商品分类ID，购物车页面分版显示时需要传过去查询使用
	public String Cat_name;
	//位置（通常为购物车RecyclerView的Adapter的itemPosition）
	public int position;
	public String SaleQty;
	//销量
	public String Sellered;
}
