/*
 * Carries one promotion: header text fields such as id, name, code, time window, picture links and
 * cache time, plus a list of ListBean goods entries offered under it. Every field is a private
 * String reached through a getter and setter, so it can be filled either field by field or through
 * accessors. ListBean is a static nested class, so items can be built without an outer instance,
 * and both levels implement Serializable. No field is derived from another; each holds exactly
 * what was last set.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The type Promotion list vo.
 */
public class PromotionListVo implements Serializable{


    /**
     * begin_time : 2016-12-21 00:00:00
     * count : 11
     * end_time : 2017-1-8 0:00:00
     * IsActive : 0
     * LinkPicture :
     * Picture :
     * PromId : 24677
     * PromName : 测试买5送1
     * PromCode : NZHKX161221000
     * Memo : test2016-12-21 00:00:00
     * cacheTime : 600
     * list : [{"move_img":"","img256_384":"","goods_name":"【五粮液】快速充电宝商品测试别拍","goods_type":"0","goods_id":"598849","shop_price":"0.00","Is_book":"1","is_hot":"0","is_new":"1","Is_group_goods":"0","Promote_price":"0.00","Area":"535","goods_remark":"","Is_promote":"0","Prepaid":"1","PreStartTime":"2016-12-25 00:00:00","PreEndTime":"2016-12-25 00:00:00","Is_HaiTao":"0","IsAward":"1"}]
     */

    private String begin_time;
    /**
     * count is set independently and is never computed from list.size(), so the two can disagree;
     * the example shows count 11 beside a one-item list.
     */
    private String count;
    /**
     * The time fields are free text. In the example, begin_time pads month and hour to two digits
     * while end_time uses single digits, so a fixed-width parse pattern can fail on one of them.
     */
    private String end_time;
    /**
     * IsActive holds flag text such as "0". Compare it with equals rather than
     * Boolean.parseBoolean, which returns false for "1".
     */
    private String IsActive;
    /**
     * Both picture fields are empty strings in the example, so check them for blank as well as
     * null before use.
     */
    private String LinkPicture;
    private String Picture;
    /**
     * PromId is numeric text, while PromCode is an alphanumeric code, so only PromId can be parsed
     * as a number.
     */
    private String PromId;
    private String PromName;
    private String PromCode;
    private String Memo;
    /**
     * cacheTime is numeric text ("600" in the example), and this class fixes no unit for it.
     * Integer.parseInt throws NumberFormatException on an empty value.
     */
    private String cacheTime;
    /**
     * move_img :
     * img256_384 :
     * goods_name : 【五粮液】快速充电宝商品测试别拍
     * goods_type : 0
     * goods_id : 598849
     * shop_price : 0.00
     * Is_book : 1
     * is_hot : 0
     * is_new : 1
     * Is_group_goods : 0
     * Promote_price : 0.00
     * Area : 535
     * goods_remark :
     * Is_promote : 0
     * Prepaid : 1
     * PreStartTime : 2016-12-25 00:00:00
     * PreEndTime : 2016-12-25 00:00:00
     * Is_HaiTao : 0
     * IsAward : 1
     */

    private List<ListBean> list;

    /**
     * Gets begin time.
     *
     * @return the begin time
     */
    public String getBegin_time() {
        // Like every getter in this class, this returns the stored value as is, with no default,
        // so an unset field gives null.
        return begin_time;
    }

    /**
     * Sets begin time.
     *
     * @param begin_time the begin time
     */
    public void setBegin_time(String begin_time) {
        // Like every setter here, this stores its argument without checks, so null or malformed
        // text is accepted.
        this.begin_time = begin_time;
    }

    /**
     * Gets count.
     *
     * @return the count
     */
    public String getCount() {
        return count;
    }

    /**
     * Sets count.
     *
     * @param count the count
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Gets end time.
     *
     * @return the end time
     */
    public String getEnd_time() {
        return end_time;
    }

    /**
     * Sets end time.
     *
     * @param end_time the end time
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Gets is active.
     *
     * @return the is active
     */
    public String getIsActive() {
        return IsActive;
    }

    /**
     * Sets is active.
     *
     * @param IsActive the is active
     */
    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
    }

    /**
     * Gets link picture.
     *
     * @return the link picture
     */
    public String getLinkPicture() {
        return LinkPicture;
    }

    /**
     * Sets link picture.
     *
     * @param LinkPicture the link picture
     */
    public void setLinkPicture(String LinkPicture) {
        this.LinkPicture = LinkPicture;
    }

    /**
     * Gets picture.
     *
     * @return the picture
     */
    public String getPicture() {
        return Picture;
    }

    /**
     * Sets picture.
     *
     * @param Picture the picture
     */
    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    /**
     * Gets prom id.
     *
     * @return the prom id
     */
    public String getPromId() {
        return PromId;
    }

    /**
     * Sets prom id.
     *
     * @param PromId the prom id
     */
    public void setPromId(String PromId) {
        // This PromId and the PromId on each ListBean are separate fields; setting one does not
        // change the other.
        this.PromId = PromId;
    }

    /**
     * Gets prom name.
     *
     * @return the prom name
     */
    public String getPromName() {
        return PromName;
    }

    /**
     * Sets prom name.
     *
     * @param PromName the prom name
     */
    public void setPromName(String PromName) {
        this.PromName = PromName;
    }

    /**
     * Gets prom code.
     *
     * @return the prom code
     */
    public String getPromCode() {
        return PromCode;
    }

    /**
     * Sets prom code.
     *
     * @param PromCode the prom code
     */
    public void setPromCode(String PromCode) {
        this.PromCode = PromCode;
    }

    /**
     * Gets memo.
     *
     * @return the memo
     */
    public String getMemo() {
        return Memo;
    }

    /**
     * Sets memo.
     *
     * @param Memo the memo
     */
    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    /**
     * Gets cache time.
     *
     * @return the cache time
     */
    public String getCacheTime() {
        return cacheTime;
    }

    /**
     * Sets cache time.
     *
     * @param cacheTime the cache time
     */
    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Gets list.
     *
     * @return the list
     */
    public List<ListBean> getList() {
        // Returns the stored list reference, not a copy, so adding or removing through it changes
        // this object's list. It is null if never set.
        return list;
    }

    /**
     * Sets list.
     *
     * @param list the list
     */
    public void setList(List<ListBean> list) {
        // Keeps the caller's list by reference, so later changes made through that list are
        // visible here.
        this.list = list;
    }

    /**
     * The type List bean.
     */
    public static class ListBean implements Serializable{
        /**
         * Item fields cover goods data (names, ids, prices, images), per-item promotion data,
         * stock quantities and attribute text. All are Strings, each with its own getter and
         * setter.
         */
        private String move_img;
        private String img256_384;
        private String Size120_180;
        private String goods_name;
        private String goods_type;
        private String goods_id;
        /**
         * Shop_price and Promote_price are two-decimal price text, both "0.00" in the example.
         * Parse them before comparing: as text, "10.00" sorts before "9.00".
         */
        private String Shop_price;
        /**
         * Is_book, is_hot, is_new, Is_group_goods and Is_promote hold "0" or "1" text in the
         * example. Each accessor keeps its field's exact underscore spelling, as in getIs_book and
         * getIs_hot.
         */
        private String Is_book;
        private String is_hot;
        private String goods_img;
        private String is_new;
        private String Is_group_goods;
        private String Promote_price;
        /**
         * Area is numeric text in the example. Kept as a String, an empty value causes no error
         * until something parses it.
         */
        private String Area;
        private String goods_remark;
        private String Is_promote;
        private String Prepaid;
        /**
         * In the example, PreStartTime and PreEndTime are equal, so code comparing a time against
         * them must decide how a zero-length window is treated.
         */
        private String PreStartTime;
        private String PreEndTime;
        private String Is_HaiTao;
        private String IsAward;

        /**
         * BeginTime through PromName repeat per item what the outer class holds for the whole
         * promotion, under other spellings (BeginTime vs begin_time). Nothing in this class copies
         * values between the two levels.
         */
        private String BeginTime;
        private String EndTime;
        private String IsActive;
        private String PromCode;
        private String PromPoint;
        private String Sku;
        private String PromId;
        private String PromName;

        /**
         * TotalQty and UsableQty are quantity text. Compare them as numbers, since "9" > "10" as
         * strings.
         */
        private String TotalQty;
        private String UsableQty;


        /**
         * This Memo is separate from the outer class's Memo field; setting one leaves the other
         * unchanged.
         */
        private String IsSorting;
        private String Memo;


        private String LinkPicture;
        private String Picture;

        /**
         * Market_price is price text like Shop_price and needs the same parsing before any
         * comparison.
         */
        private String Cat_name;
        private String Market_price;
        private String MobileHighPicture;
        private String MobileWidePicture;
        private String OriginId;
        private String Sellered;

        /**
         * StockQty, like TotalQty, is text and must be parsed before any arithmetic.
         */
        private String SellingPoint;
        private String StockQty;
        private String SupplyMode;

        /**
         * The attribute fields are text with no fixed scale here; AttrScore and gradescore are
         * distinct fields that hold separate values.
         */
        private String AttrBreed;
        private String AttrDegree;
        private String AttrScore;
        private String AttrSweet;
        private String AttrTaste;
        private String SaleQty;
        private String ProComment;
        private String gradescore;


        /**
         * yxNum is plain text, like the rest; its accessor pair comes last in the class.
         */
        private String yxNum;

        public String getLinkPicture() {
            return LinkPicture;
        }

        /**
         * Each setter whose parameter name differs from its field, like this one, assigns directly
         * without this. If the parameter is renamed to match the field, the assignment would only
         * set the parameter.
         */
        public void setLinkPicture(String linkPicture) {
            LinkPicture = linkPicture;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        /**
         * Is_HaiTao is returned as text ("0" in the example); this class never converts it to
         * boolean.
         */
        public String getIs_HaiTao() {
            return Is_HaiTao;
        }

        public void setIs_HaiTao(String is_HaiTao) {
            Is_HaiTao = is_HaiTao;
        }

        public String getTotalQty() {
            return TotalQty;
        }

        public void setTotalQty(String totalQty) {
            TotalQty = totalQty;
        }

        public String getUsableQty() {
            return UsableQty;
        }

        public void setUsableQty(String usableQty) {
            UsableQty = usableQty;
        }

        public String getIsSorting() {
            return IsSorting;
        }

        public void setIsSorting(String isSorting) {
            IsSorting = isSorting;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }

        public String getPromId() {
            return PromId;
        }

        public void setPromId(String promId) {
            PromId = promId;
        }

        public String getPromCode() {
            return PromCode;
        }

        public void setPromCode(String promCode) {
            PromCode = promCode;
        }

        public String getPromName() {
            return PromName;
        }

        public void setPromName(String promName) {
            PromName = promName;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getIsActive() {
            return IsActive;
        }

        public void setIsActive(String isActive) {
            IsActive = isActive;
        }

        public String getSku() {
            return Sku;
        }

        public void setSku(String sku) {
            Sku = sku;
        }

        public String getPromPoint() {
            return PromPoint;
        }

        public void setPromPoint(String promPoint) {
            PromPoint = promPoint;
        }


        public String getPromote_price() {
            return Promote_price;
        }

        public void setPromote_price(String promote_price) {
            Promote_price = promote_price;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        /**
         * goods_remark has the same name as its parameter, so this. is required to reach the
         * field.
         */
        public void setGoods_remark(String goods_remark) {
            this.goods_remark = goods_remark;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String area) {
            Area = area;
        }

        public String getIs_group_goods() {
            return Is_group_goods;
        }

        public void setIs_group_goods(String is_group_goods) {
            Is_group_goods = is_group_goods;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        /**
         * goods_img, Size120_180, img256_384 and move_img are separate image fields; none falls
         * back to another when empty.
         */
        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public String getSize120_180() {
            return Size120_180;
        }

        public void setSize120_180(String size120_180) {
            Size120_180 = size120_180;
        }

        public String getImg256_384() {
            return img256_384;
        }

        public void setImg256_384(String img256_384) {
            this.img256_384 = img256_384;
        }

        public String getMove_img() {
            return move_img;
        }

        public void setMove_img(String move_img) {
            this.move_img = move_img;
        }

        public String getMarket_price() {
            return Market_price;
        }

        public void setMarket_price(String market_price) {
            Market_price = market_price;
        }

        /**
         * Returns the price text as stored, such as "0.00"; callers parse it.
         */
        public String getShop_price() {
            return Shop_price;
        }

        public void setShop_price(String shop_price) {
            Shop_price = shop_price;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getIs_book() {
            return Is_book;
        }

        public void setIs_book(String is_book) {
            Is_book = is_book;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public String getSellered() {
            return Sellered;
        }

        public void setSellered(String sellered) {
            Sellered = sellered;
        }

        public String getOriginId() {
            return OriginId;
        }

        public void setOriginId(String originId) {
            OriginId = originId;
        }

        public String getCat_name() {
            return Cat_name;
        }

        public void setCat_name(String cat_name) {
            Cat_name = cat_name;
        }

        public String getSellingPoint() {
            return SellingPoint;
        }

        public void setSellingPoint(String sellingPoint) {
            SellingPoint = sellingPoint;
        }

        public String getSupplyMode() {
            return SupplyMode;
        }

        public void setSupplyMode(String supplyMode) {
            SupplyMode = supplyMode;
        }

        public String getMobileHighPicture() {
            return MobileHighPicture;
        }

        public void setMobileHighPicture(String mobileHighPicture) {
            MobileHighPicture = mobileHighPicture;
        }

        public String getMobileWidePicture() {
            return MobileWidePicture;
        }

        public void setMobileWidePicture(String mobileWidePicture) {
            MobileWidePicture = mobileWidePicture;
        }

        public String getPreEndTime() {
            return PreEndTime;
        }

        public void setPreEndTime(String preEndTime) {
            PreEndTime = preEndTime;
        }

        /**
         * Prepaid is "1" in the example and is returned as text, not as a boolean.
         */
        public String getPrepaid() {
            return Prepaid;
        }

        public void setPrepaid(String prepaid) {
            Prepaid = prepaid;
        }

        public String getPreStartTime() {
            return PreStartTime;
        }

        public void setPreStartTime(String preStartTime) {
            PreStartTime = preStartTime;
        }

        public String getIsAward() {
            return IsAward;
        }

        public void setIsAward(String isAward) {
            IsAward = isAward;
        }

        public String getIs_promote() {
            return Is_promote;
        }

        public void setIs_promote(String is_promote) {
            Is_promote = is_promote;
        }

        public String getAttrSweet() {
            return AttrSweet;
        }

        public void setAttrSweet(String attrSweet) {
            AttrSweet = attrSweet;
        }

        public String getAttrTaste() {
            return AttrTaste;
        }

        public void setAttrTaste(String attrTaste) {
            AttrTaste = attrTaste;
        }

        public String getAttrScore() {
            return AttrScore;
        }

        public void setAttrScore(String attrScore) {
            AttrScore = attrScore;
        }

        public String getAttrDegree() {
            return AttrDegree;
        }

        public void setAttrDegree(String attrDegree) {
            AttrDegree = attrDegree;
        }

        public String getProComment() {
            return ProComment;
        }

        public void setProComment(String proComment) {
            ProComment = proComment;
        }

        public String getAttrBreed() {
            return AttrBreed;
        }

        public void setAttrBreed(String attrBreed) {
            AttrBreed = attrBreed;
        }

        /**
         * The field name is all lower case, so its accessor pair is getGradescore and
         * setGradescore.
         */
        public String getGradescore() {
            return gradescore;
        }

        public void setGradescore(String gradescore) {
            this.gradescore = gradescore;
        }

        public String getSaleQty() {
            return SaleQty;
        }

        public void setSaleQty(String saleQty) {
            SaleQty = saleQty;
        }

        public String getStockQty() {
            return StockQty;
        }

        public void setStockQty(String stockQty) {
            StockQty = stockQty;
        }
        /**
         * yxNum is read and written as text with no checks.
         */
        public String getYxNum() {
            return yxNum;
        }

        public void setYxNum(String yxNum) {
            this.yxNum = yxNum;
        }
    }
}
