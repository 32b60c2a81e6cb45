package com.draranix.pssc.domain;

/**
 * Flat summary of an article with no nested lists; every field is a string and null until filled.
 */
public class DarenInfoSample {
    public String Act_id;//文章id
    public String Act_name;//文章标题
    public String Act_abstract;//文章新功能
    public String Act_image;//文章缩略图
    public String Browse_number;//文章浏览数量
    public String Goods_image;//本期商品展示主图
    public String Goods_abstract;//本期商品展示标签
    public String Act_tag;//文章标签
    public String Tar_id;//文章与活动id（prom_id）关联id 0则为导购文章 1周末特攻文章
    public String Video_image;//视频缩略图
    public String Video_url;//视频链接地址
}
