/*
 * Holds one row of a payment screen, where the type field picks which section the row shows. The
 * fields carry what those sections display: the consignee address, category, goods name and id,
 * count, unit price, freight, coupon, total and promotion code. The seven constants 0 to 6 name
 * the section types in the same order as the type field's note.
 */
package com.draranix.pssc.domain;

import com.draranix.pssc.entity.ConsigneesAddress;

/**
 * The type Payment info.
 */
public class PaymentInfo {

    /**
     * 0：配送地址1：品类2：商品信息3：商品数量4：支付方式5:发票6：订单备注
     */
    public int type;
    /**
     * 品类名
     */
    public String categoryName;
    /**
     * 是否跨境购
     */
    public String Is_HaiTao;
    /**
     * 地址
     */
    public ConsigneesAddress cAddress;
    /**
     * 商品标题
     */
    public String goodsName;
    /**
     * Goods_id
     */
    public String Goods_id;

    /**
     * 品类图片链接
     */
    public String imgUrl;

    /**
     * 加入购物时间
     */
    public String baseTime;

    /**
     * 数量
     */
    public String goodsNumber;
    /**
     * 单价
     */
    public String goodsPrice;

    /**
     * 运费
     */
    public String freight;

    /**
     * 优惠券
     */
    public String coupon;

    /**
     * 商品ID
     */
    public int goodsIndex;

    /**
     * 总价
     */
    public String amount;

    /**
     * PromCode
     */
    public String PromCode;
    /**
     * Constants 0 to 6 line up one to one with the numbered sections in the type field's note, so
     * changing one means changing that note too.
     */
    public static final int VIEW_TYPE_ADDRESS = 0;

    public static final int VIEW_TYPE_ORDER_CATEGORY = 1;

    public static final int VIEW_TYPE_GOODSINFO = 2;

    public static final int VIEW_TYPE_ORDER_COUNT = 3;

    public static final int VIEW_TYPE_PAY_WAY = 4;

    public static final int VIEW_TYPE_INVOICE = 5;

    public static final int VIEW_TYPE_REMARKS = 6;
}
