package com.draranix.pssc.domain;

import java.util.List;

public class DarenComment {
    public String PageSize;//分页条目
    public String PageIndex;//当前页次
    public String TotalPage;//总页数
    public String TotalCount;//	总条数
    public String IsNextPage;//是否有下一页 1 为有  0 为无
    public String IsPreviousPage;//是否有上一页 1 为有  0 为无

    public List<CommentList> commentList;//评论列表(包括一级楼层和二级楼层)
    /**
     * CommentList and FloorComment are inner, non-static classes: each instance holds a reference
     * to its enclosing object and can only be built through one, e.g. outer.new CommentList().
     */
    public class CommentList{
        public String Comment_id;//评论id
        public String Act_id;//文章id，同prom_id
        public String Goods_id;//商品id，goods_id和act_id组合可唯一确定一个大V（可能有一些文章，没goods_id）
        public String User_id;//用户id
        public String User_name;//用户名
        public String Contents;//评论内容
        public String Add_time;//时间戳
        public String Reply_user_id;//楼层回复人id
        public String Reply_user_name;//楼层回复人姓名
        /**
         * Starts null; check it before reading floorList.
         */
        public FloorComment floor;
        public class FloorComment {
            public String PageSize;	//分页条目
            public String PageIndex; //当前页次
            public String TotalPage; //总页数
            public String TotalCount;//	总条数
            public String IsNextPage; //是否有下一页 1 为有  0 为无
            public String IsPreviousPage;//是否有上一页 1 为有  0 为无

            public List<FloorCommentList> floorList;//二级楼层(目前仅为'楼主回复', Comment_id为楼主回复的评论id)
            public class FloorCommentList {
                public String Comment_id;//评论id
                public String Act_id;//文章id
                public String Goods_id;//商品id
                public String User_id;//用户id
                public String User_name;//用户名
                public String Contents;//评论内容
                public String Add_time;//时间戳
                public String Reply_user_id;//楼层回复人id
                public String Reply_user_name;//楼层回复人姓名
            }
        }
    }
}
