package com.draranix.pssc.domain;

import java.util.List;

public class DarenLouInfo {
    public String PageSize;//分页条目
    public String PageIndex;//当前页次
    public String TotalPage;//总页数
    public String TotalCount;//总条数
    public String IsNextPage;//是否有下一页 1 为有  0 为无
    public String IsPreviousPage;//是否有上一页 1 为有  0 为无

    public List<LouComment> louCommentList;//文章、商品楼层评论列表
    /**
     * Same fields as DarenComment.CommentList but without a floor; inner and non-static, so
     * created through a DarenLouInfo instance.
     */
    public class LouComment{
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
