/*
 * Holds one row of an order confirmation view, selected by viewType through the six constants 0 to
 * 5. It also carries the data those rows read: the consignee address, the checkout summary, the
 * goods amount, freight, the cross-border flag and the discount list.
 */
package com.draranix.pssc.domain;

import com.draranix.pssc.entity.ConsigneesAddress;

import java.util.List;

/**
 * The type Payment info 2.
 */
public class PaymentInfo2 {

    /**
     * The constant VIEW_TYPE_ADDRESS.
     */
    public static final int VIEW_TYPE_ADDRESS = 0;

    /**
     * 订单详情-单个订单详情
     */
    public static final int VIEW_TYPE_SINGLE_GOODS = 1;

    /**
     * 订单详情-多个订单详情
     */
    public static final int VIEW_TYPE_MULTI_GOODS = 2;

    /**
     * 备注
     */
    public static final int VIEW_TYPE_EXTRA = 3;

    /**
     * 费用明细
     */
    public static final int VIEW_TYPE_COST = 4;

    /**
     * Discount rows use 5, the value after the cost row, and pair with discountList.
     */
    public static final int VIEW_TYPE_DISCOUNT = 5;

    // 地址信息
    public ConsigneesAddress cAddress;

    // 商品信息
    public OrderCheckoutVo orderCheckoutVo;

    // 多个商品信息
    public String goodsAmount;

    // 运费
    public String freight;

    // 类型
    public int viewType;

    /**
     * 是否海淘
     */
    public String Is_HaiTao;

    /**
     * 折扣信息
     */
    public List<Discount_Info> discountList;

    /**
     * Only viewType has accessors; the other fields are public and read directly.
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Stores any int without checking it against the six constants.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
