package com.draranix.pssc.domain;

/**
 * Prices, counts and flags are all strings; parse before arithmetic, and expect a
 * NumberFormatException on null or empty values.
 */
public class DarenGoodsInfo {
    public String Goods_id;//商品id
    public String Goods_name;//商品名
    public String Goods_image;//商品缩略图
    public String Shop_price;//商城售价
    public String PromPrice;//促销价
    public String EnglishName;//商品英文名
    public String Goods_abstract;//商品新功能
    public String Goods_tag;//商品标签
    public String Browse_number;//浏览数量
    public String Is_recommend;//是否推荐  0 不推荐   1 推荐  当用于周末特攻时表示  0 非主推  1 主推
    public String Praise_number;//点赞数量
    public String Sellered;//销量
    public String Act_id;//导购文章id（用于关联查询导购内容跳转）
    public String Selling_point;// 商品卖点
    public String Goods_mobile_desc;//大图

}
