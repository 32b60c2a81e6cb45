/*
 * Tags one home-page row with an int type from the ADAPTER_ITEM constants and carries a HomePicVo
 * list plus an untyped object for extra data. The codes are not contiguous: they run 1 to 7 and
 * then 20 to 26.
 */
package com.draranix.pssc.domain;

import com.draranix.pssc.entity.HomePicVo;

import java.io.Serializable;
import java.util.List;

public class HomeTypeBean implements Serializable {

  /*
        首页的adapter显示的item的类型
     */

    public static final int ADAPTER_ITEM_1_PLUS_2 = 1;
    public static final int ADAPTER_ITEM_1_PLUS_3 = 2;
    public static final int ADAPTER_ITEM_BAR = 3;
    //参考classification的小类显示的Item
    public static final int ADAPTER_ITEM_GOODS_SHOW = 4;
    //水平滑动的单独可点击的图片
    //2
    public static final int ADAPTER_ITEM_HORIENZATION_TWO = 5;
    //3
    public static final int ADAPTER_ITEM_HORIENZATION_THREE = 6;
    //4
    public static final int ADAPTER_ITEM_HORIENZATION_FOUR = 7;
    //加载到底的footer
    public static final int ADAPTER_ITEM_FOOTER = 23;
    //轮播图
    public static final int ADAPTER_ITEM_LUNBO = 20;
    //部分显示的图片(商品列表样式）(一个图片
    public static final int ADAPTER_ITEM_PART = 21;
    //显示一个副标题
    public static final int ADAPTER_ITEM_SUBTITLE = 22;
    //显示商品的列表
    public static final int ADAPTER_ITEM_ONSALES = 24;
    public static final int ADAPTEr_ITEM_DELIVER = 25;
    public static final int ADAPTER_ITEM_LINE_DELIVER = 26;


    public List<HomePicVo> lists;
    public Object object;
    /**
     * Starts at 0, which none of the constants use, so a row whose type is never set matches no
     * item kind.
     */
    public int type;


}
