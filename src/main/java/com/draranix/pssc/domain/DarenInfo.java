package com.draranix.pssc.domain;

import java.util.List;

public class DarenInfo {
    public String Act_id;//文章id
    public String Act_name;//文章标题
    public String Act_abstract;//文章摘要
    public String Act_mobile_desc;//移动端文章详情
    public String Act_pc_desc;//PC端文章详情
    public String Information_type_id;//栏目ID
    public String Browse_number;//点击量
    public String Is_show;//是否显示
    public String Add_time;//添加日期
    public String Act_image;//文章缩略图
    public String Is_index;//是否是推荐
    public String Video_image;//视频缩略图
    public String Video_url;//视频链接地址
    public String Act_tag;//文章标签
    /**
     * Tar_id is a string, so test it with "0".equals(...) style comparisons rather than ==.
     */
    public String Tar_id;//用于识别导购文章与周末特攻
    public String Tar_image;//周末特攻图片
    public String Prom_id;//相关专区ID
    public String PromCode;//相关专区标识
    public String BeginTime;//周末特攻开始时间
    public String EndTime;//周末特攻结束时间
    public List<PassActivities> passActivityList;//往期导购列表
    public Goods_list goodsList;//本期商品列表
    /**
     * Goods_list, Recommend, Other, MyComment and Comments are non-static inner classes, so each
     * needs an instance of the class around it to be created.
     */
    public class Goods_list {
        /**
         * The two-item limit is not checked by this type; the list can hold any number of entries,
         * or be null.
         */
        public List<Recommend> recommendList;//推荐商品列表 （最多2件）
        public List<Other> otherList;//其他商品列表

        public class Recommend {
            public String Is_recommend;//是否推荐  0 不推荐   1 推荐
            public String Act_id;//文章id
            /**
             * Id and Goods_id are separate fields; nothing here keeps them equal, so read the one
             * the source fills.
             */
            public String Id;//商品id
            public String Goods_image;//商品缩略图
            public String Goods_name;//商品名
            public String EnglishName;//商品英文名
            public String ShopPrice;//商城售价
            public String PromPrice;//促销价
            public String Sellered;//销量
            public String Browse_number;//浏览数量
            public String Praise_number;//点赞数量
            public String Goods_abstract;//商品摘要（新功能）
            public String Goods_mobile_desc;//移动端商品详情（大图）
            public String Goods_tag;//商品标签
            public String Goods_id;//商品id
            public String Selling_point;//商品介绍
            /**
             * Other has no comment field; code handling both kinds of item must not expect one
             * there.
             */
            public MyComment comment;//评论列表
            public String TotalQty;
            public String UsableQty;
            public class MyComment {
                public String TotalCount;
                public List<Comments> commentsList;
                public class Comments{
                    public String Comment_id;//评论id
                    public String Act_id;//文章id，同prom_id
                    public String Goods_id;//商品id，goods_id和act_id组合可唯一确定一个大V（可能有一些文章，没goods_id）
                    public String User_id;//用户id
                    public String User_name;//用户名
                    public String Contents;//评论内容
                    public String Add_time;//时间戳
                    public String Reply_user_id;//楼层回复人id
                    public String Reply_user_name;//楼层回复人姓名
                }
            }

        }

        public class Other {
            public String Is_recommend;
            public String Act_id;//文章id
            public String Id;//商品id
            public String Goods_image;//商品缩略图
            public String Goods_name;//商品名
            public String EnglishName;//商品英文名
            public String PromPrice;//促销价
            public String Sellered;//销量
            public String Browse_number;//浏览数量
            public String Praise_number;//点赞数量
            public String Goods_abstract;//商品摘要（新功能）
            public String Goods_mobile_desc;//移动端商品详情（大图）
            public String Goods_tag;//商品标签
            public String Goods_id;//商品id
            public String Selling_point;//商品介绍
            public String ShopPrice;//商城售价
            public String TotalQty;
            public String UsableQty;

        }

    }

    public class PassActivities {
        public String Act_id;//文章id
        public String Act_name;//文章标题
        public String Act_abstract;//文章新功能
        public String Act_image;//文章缩略图
        public String Act_tag;//文章标签
        public String Browse_number;//浏览数量
        public String Tar_id;//文章与活动id（prom_id）关联id 0则为导购文章 1周末特攻文章
        public String Video_image;//视频缩略图
        public String Video_url;//视频链接地址

    }
}
