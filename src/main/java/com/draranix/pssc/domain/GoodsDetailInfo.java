/*
 * Holds product detail data mostly as public fields set directly by the caller, plus a nested Gson
 * bean for service notes. setZhekou derives the discount text from the two price strings and has
 * to be called after both are set, since nothing recomputes it.
 */
package com.draranix.pssc.domain;

import com.draranix.pssc.util.TypeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情（Goods/GetGoodsInfo）
 */
public class GoodsDetailInfo {

    public String name; // Goods_name
    public String marketPrice; // Shop_price
    public String vipPrice; // PromPrice
    public String zhekou; // 折扣，vipPrice/marketPrice，如 "8.5"
    public String point; // SellingPoint
    public String pingjian; // 属性里的评鉴
    public String Sellered; // 已售
    public int promtype;
    public int isHaitao; // Is_HaiTao
    public int isBook; // Is_book
    public boolean youhui; // BeUsedBonus 为1时可用代金券
    public long Promote_start_date;
    public long Promote_end_date;
    public long Promote_now_date;
    public ArrayList<String> imgUrlList;
    public CartListNewVo.ZiyingBean.ListBean.PromListBean goodsDetailActivityInfo; // prom_list
    public DiscountInfoBean AppDiscountInfo;
    public List<ServiceNoteBean> ServiceNote;

    /**
     * 由会员价和市场价算出折扣
     */
    public void setZhekou() {
        double market = TypeUtil.string2Double(marketPrice);
        // A market price of zero or below clears the discount instead of dividing by it.
        if (market <= 0) {
            zhekou = null;
            return;
        }
        // Ratio times ten with at most one decimal: 68 over 80 gives 8.5, 80 over 80 gives 10, and
        // 56.7 over 100 gives 5.7 after rounding 5.67.
        zhekou = new DecimalFormat("0.#").format(TypeUtil.string2Double(vipPrice) / market * 10);
    }

    /**
     * 服务说明（Gson解析）
     */
    public static class ServiceNoteBean {
        private String title;
        private String mark;
        private String note;

        public String getTitle() {
            return title;
        }

        public String getMark() {
            return mark;
        }

        public String getNote() {
            return note;
        }
    }
}
