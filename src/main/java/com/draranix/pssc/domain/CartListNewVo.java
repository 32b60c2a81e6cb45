/*
 * Holds one cart response as a tree of plain mutable objects with no logic of their own: each
 * getter returns its field and each setter replaces it. At the top, kuajing, pijiu and ziying all
 * use ZiyingBean, shixiao wraps a flat list of ZiyingBean.ListBean.GoodsListBean, and recommend
 * carries a RecommendBean with its own ListBeanX items. A ZiyingBean groups its items into
 * ListBean entries, and each entry has a PromListBean whose four PromClassBean lists hold
 * PromGoodsBean entries. Every class in the tree implements Serializable, so the whole graph can
 * be written as one object, provided the List instances put into it are serializable too, such as
 * ArrayList. Nothing is validated, and any field left unset stays null, 0 or 0.0.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so Java serialization derives one
 * from each class's shape; adding, removing or retyping a field makes copies serialized before the
 * change fail to read back.
 */
public class CartListNewVo implements Serializable{

    /**
     * Declared above the other fields but behaves like them; Java ignores where a field sits in
     * the class body, and this one stays null until setCart_title is called.
     */
    private String cart_title;

    public String getCart_title() {
        return cart_title;
    }

    public void setCart_title(String cart_title) {
        this.cart_title = cart_title;
    }

    /**
     * Unlike the three ZiyingBean sections, this wrapper has no goods_number, freight, postagexp
     * or ListBean grouping; it holds only a flat list of the same GoodsListBean type.
     */
    private ShiXiaoBean shixiao;
    /**
     * kuajing, pijiu and ziying share the ZiyingBean type, so a field added to ZiyingBean appears
     * in all three sections at once, and code that walks one section's ListBean groups works on
     * the other two unchanged.
     */
    private ZiyingBean kuajing;
    private ZiyingBean pijiu;
    private String message;
    /**
     * The only route to RecommendBean and its ListBeanX items; ListBeanX is a separate type from
     * GoodsListBean, so recommended goods and the goods in the sections cannot share one typed
     * list without converting.
     */
    private RecommendBean recommend;
    private ZiyingBean ziying;

    /**
     * Returns the stored reference, not a copy, so changes made through the returned object show
     * up in this one; null means no shixiao section was set.
     */
    public ShiXiaoBean getShixiao() {
        return shixiao;
    }

    public void setShixiao(ShiXiaoBean shixiao) {
        this.shixiao = shixiao;
    }

    public ZiyingBean getKuajing() {
        return kuajing;
    }

    public void setKuajing(ZiyingBean kuajing) {
        this.kuajing = kuajing;
    }

    public ZiyingBean getPijiu() {
        return pijiu;
    }

    public void setPijiu(ZiyingBean pijiu) {
        this.pijiu = pijiu;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null until setRecommend runs; callers reading recommend.getList() must check both levels,
     * since either the bean or its list can be absent.
     */
    public RecommendBean getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendBean recommend) {
        this.recommend = recommend;
    }

    public ZiyingBean getZiying() {
        return ziying;
    }

    /**
     * Replaces the whole section; the previous ZiyingBean is dropped from this object but stays
     * intact for anyone else still holding it.
     */
    public void setZiying(ZiyingBean ziying) {
        this.ziying = ziying;
    }

    /**
     * Every scalar field here is a String, including count and the two times, so arithmetic or
     * date comparison needs the caller to parse first and to cope with null or non-numeric text;
     * for example Integer.parseInt on a null count throws NumberFormatException.
     */
    public static class RecommendBean implements Serializable {


        /**
         * begin_time and end_time use snake case, while ListBeanX has its own BeginTime and
         * EndTime; the two classes share no fields, so each set is filled and read separately.
         */
        private String begin_time;
        private String count;
        private String end_time;
        /**
         * The field keeps its capitalised name, but the accessors getIsActive and setIsActive
         * follow JavaBeans form, so tools that go by accessors see a property called isActive,
         * while Java serialization records the field name IsActive.
         */
        private String IsActive;
        private String LinkPicture;
        private String Picture;
        private String PromId;
        private String PromName;
        private String PromCode;
        private String Memo;
        private String cacheTime;

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getCount() {
            return count;
        }

        /**
         * Stores the text as given; no check that it is a number, so "abc" or an empty string is
         * kept and only fails later when parsed.
         */
        public void setCount(String count) {
            this.count = count;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getIsActive() {
            return IsActive;
        }

        /**
         * The parameter has the same name as the field, so the this. prefix is what makes the
         * assignment reach the field; without it the parameter would be assigned to itself and the
         * field would stay unchanged.
         */
        public void setIsActive(String IsActive) {
            this.IsActive = IsActive;
        }

        public String getLinkPicture() {
            return LinkPicture;
        }

        public void setLinkPicture(String LinkPicture) {
            this.LinkPicture = LinkPicture;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public String getPromId() {
            return PromId;
        }

        public void setPromId(String PromId) {
            this.PromId = PromId;
        }

        public String getPromName() {
            return PromName;
        }

        public void setPromName(String PromName) {
            this.PromName = PromName;
        }

        public String getPromCode() {
            return PromCode;
        }

        public void setPromCode(String PromCode) {
            this.PromCode = PromCode;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }

        public String getCacheTime() {
            return cacheTime;
        }

        public void setCacheTime(String cacheTime) {
            this.cacheTime = cacheTime;
        }

        /**
         * Declared after the accessors above it, which Java allows; it stays null rather than
         * empty until setList is called.
         */
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * Keeps the caller's list reference, so later adds or removes on that list by the caller
         * change this bean's contents too.
         */
        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        /**
         * Mixes int and String flags: Is_book, is_hot, is_new and Is_HaiTao are int and read 0
         * when unset, while IsAward, Is_promote, Is_group_goods and IsSorting are Strings that
         * read null, so the unset case differs from field to field.
         */
        public static class ListBeanX implements Serializable {

            /**
             * SaleQty, TotalQty, UsableQty and StockQty are all Strings; compare them only after
             * parsing, since string order puts "10" before "9".
             */
            private String SaleQty;
            private String SupplyMode;
            private String Sellered;
            private String OriginId;
            private String Cat_name;
            private String SellingPoint;
            private String MobileHighPicture;
            private String MobileWidePicture;
            private String PreEndTime;
            private String Prepaid;
            private String PreStartTime;
            private String IsAward;
            private String Is_promote;
            private String goods_remark;
            /**
             * Unlike its capitalised neighbours, gradescore, goods_remark and the other snake-case
             * fields are lower case; Java names are case-sensitive, so renaming one to match the
             * others changes its accessor names and its serialized field name.
             */
            private String gradescore;

            private String IsSorting;
            private String Memo;
            private String PromId;
            private String PromCode;
            private String PromName;
            private String Sku;
            private String PromPoint;
            private String Promote_price;
            private String Area;
            private String Is_group_goods;
            private String goods_id;
            private String goods_img;
            private String Size120_180;
            private String img256_384;
            private String move_img;
            private String Market_price;
            private String Shop_price;
            private String goods_name;
            /**
             * Is_book and Is_HaiTao are int here but String in GoodsListBean, so copying between
             * the two types needs conversion, such as Integer.parseInt on the String side, which
             * throws NumberFormatException for null or non-numeric text.
             */
            private int Is_book;
            private int is_hot;
            private int is_new;
            private String goods_type;
            private String IsActive;
            private String LinkPicture;
            private String Picture;
            private int Is_HaiTao;

            private String TotalQty;
            private String UsableQty;
            private String StockQty;
            private String AttrSweet;
            private String AttrTaste;
            private String AttrScore;
            private String AttrDegree;
            private String ProComment;
            private String AttrBreed;
            private String yxNum;

            public String getLinkPicture() {
                return LinkPicture;
            }

            /**
             * The parameter differs from the field only in case, so the bare name on the left side
             * is the field and no this. prefix is needed.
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
             * An int getter, so an unset Is_HaiTao reads as 0 and cannot be told apart from one
             * explicitly set to 0.
             */
            public int getIs_HaiTao() {
                return Is_HaiTao;
            }

            public void setIs_HaiTao(int is_HaiTao) {
                Is_HaiTao = is_HaiTao;
            }

            public String getTotalQty() {
                return TotalQty;
            }

            public void setTotalQty(String TotalQty) {
                this.TotalQty = TotalQty;
            }

            public String getUsableQty() {
                return UsableQty;
            }

            public void setUsableQty(String UsableQty) {
                this.UsableQty = UsableQty;
            }

            public String getIsSorting() {
                return IsSorting;
            }

            public void setIsSorting(String IsSorting) {
                this.IsSorting = IsSorting;
            }

            public String getMemo() {
                return Memo;
            }

            public void setMemo(String Memo) {
                this.Memo = Memo;
            }

            public String getPromId() {
                return PromId;
            }

            public void setPromId(String PromId) {
                this.PromId = PromId;
            }

            public String getPromCode() {
                return PromCode;
            }

            public void setPromCode(String PromCode) {
                this.PromCode = PromCode;
            }

            public String getPromName() {
                return PromName;
            }

            public void setPromName(String PromName) {
                this.PromName = PromName;
            }

            /**
             * Reads BeginTime, which is declared further down; Java resolves field names across
             * the whole class body, so the order is only visual.
             */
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

            /**
             * BeginTime and EndTime sit below their accessors; they are separate from
             * RecommendBean's begin_time and end_time, so setting one pair leaves the other
             * untouched.
             */
            private String BeginTime;
            private String EndTime;

            public String getSku() {
                return Sku;
            }

            public void setSku(String Sku) {
                this.Sku = Sku;
            }

            public String getPromPoint() {
                return PromPoint;
            }

            public void setPromPoint(String PromPoint) {
                this.PromPoint = PromPoint;
            }

            /**
             * Promote_price, Market_price and Shop_price are Strings, whereas
             * GoodsListBean.Goods_price is a double; to compare them parse first, for example
             * Double.parseDouble("12.50") gives 12.5, while a null price throws
             * NullPointerException.
             */
            public String getPromote_price() {
                return Promote_price;
            }

            public void setPromote_price(String Promote_price) {
                this.Promote_price = Promote_price;
            }

            public String getGoods_remark() {
                return goods_remark;
            }

            public void setGoods_remark(String goods_remark) {
                this.goods_remark = goods_remark;
            }

            public String getArea() {
                return Area;
            }

            public void setArea(String Area) {
                this.Area = Area;
            }

            public String getIs_group_goods() {
                return Is_group_goods;
            }

            public void setIs_group_goods(String Is_group_goods) {
                this.Is_group_goods = Is_group_goods;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getSize120_180() {
                return Size120_180;
            }

            public void setSize120_180(String Size120_180) {
                this.Size120_180 = Size120_180;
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

            public void setMarket_price(String Market_price) {
                this.Market_price = Market_price;
            }

            public String getShop_price() {
                return Shop_price;
            }

            public void setShop_price(String Shop_price) {
                this.Shop_price = Shop_price;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public int getIs_book() {
                return Is_book;
            }

            public void setIs_book(int Is_book) {
                this.Is_book = Is_book;
            }

            /**
             * Returns 0 when never set; an int cannot hold null, so absence and an explicit 0 look
             * the same to callers.
             */
            public int getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public int getIs_new() {
                return is_new;
            }

            public void setIs_new(int is_new) {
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

            public void setSellered(String Sellered) {
                this.Sellered = Sellered;
            }

            public String getOriginId() {
                return OriginId;
            }

            public void setOriginId(String OriginId) {
                this.OriginId = OriginId;
            }

            public String getCat_name() {
                return Cat_name;
            }

            public void setCat_name(String Cat_name) {
                this.Cat_name = Cat_name;
            }

            public String getSellingPoint() {
                return SellingPoint;
            }

            public void setSellingPoint(String SellingPoint) {
                this.SellingPoint = SellingPoint;
            }

            public String getSupplyMode() {
                return SupplyMode;
            }

            public void setSupplyMode(String SupplyMode) {
                this.SupplyMode = SupplyMode;
            }

            public String getMobileHighPicture() {
                return MobileHighPicture;
            }

            public void setMobileHighPicture(String MobileHighPicture) {
                this.MobileHighPicture = MobileHighPicture;
            }

            public String getMobileWidePicture() {
                return MobileWidePicture;
            }

            public void setMobileWidePicture(String MobileWidePicture) {
                this.MobileWidePicture = MobileWidePicture;
            }

            public String getPreEndTime() {
                return PreEndTime;
            }

            public void setPreEndTime(String PreEndTime) {
                this.PreEndTime = PreEndTime;
            }

            public String getPrepaid() {
                return Prepaid;
            }

            public void setPrepaid(String Prepaid) {
                this.Prepaid = Prepaid;
            }

            public String getPreStartTime() {
                return PreStartTime;
            }

            public void setPreStartTime(String PreStartTime) {
                this.PreStartTime = PreStartTime;
            }

            public String getIsAward() {
                return IsAward;
            }

            public void setIsAward(String IsAward) {
                this.IsAward = IsAward;
            }

            public String getIs_promote() {
                return Is_promote;
            }

            public void setIs_promote(String Is_promote) {
                this.Is_promote = Is_promote;
            }

            public String getAttrSweet() {
                return AttrSweet;
            }

            public void setAttrSweet(String AttrSweet) {
                this.AttrSweet = AttrSweet;
            }

            public String getAttrTaste() {
                return AttrTaste;
            }

            public void setAttrTaste(String AttrTaste) {
                this.AttrTaste = AttrTaste;
            }

            public String getAttrScore() {
                return AttrScore;
            }

            public void setAttrScore(String AttrScore) {
                this.AttrScore = AttrScore;
            }

            public String getAttrDegree() {
                return AttrDegree;
            }

            public void setAttrDegree(String AttrDegree) {
                this.AttrDegree = AttrDegree;
            }

            public String getProComment() {
                return ProComment;
            }

            public void setProComment(String ProComment) {
                this.ProComment = ProComment;
            }

            public String getAttrBreed() {
                return AttrBreed;
            }

            public void setAttrBreed(String AttrBreed) {
                this.AttrBreed = AttrBreed;
            }

            public String getGradescore() {
                return gradescore;
            }

            public void setGradescore(String gradescore) {
                this.gradescore = gradescore;
            }

            public String getSaleQty() {
                return SaleQty;
            }

            public void setSaleQty(String SaleQty) {
                this.SaleQty = SaleQty;
            }

            public String getStockQty() {
                return StockQty;
            }

            public void setStockQty(String StockQty) {
                this.StockQty = StockQty;
            }

            public String getYxNum() {
                return yxNum;
            }

            public void setYxNum(String yxNum) {
                this.yxNum = yxNum;
            }
        }
    }

    /**
     * Reuses GoodsListBean from ZiyingBean.ListBean instead of a type of its own, so items here
     * carry the same fields as ZiyingBean items, and any change to GoodsListBean changes this
     * section too.
     */
    public static class ShiXiaoBean implements Serializable {
        private List<ZiyingBean.ListBean.GoodsListBean> goods_list;

        /**
         * Returns the live list reference; removing an item through it removes it from this bean.
         */
        public List<ZiyingBean.ListBean.GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<ZiyingBean.ListBean.GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }
    }

    /**
     * Keeps section totals next to the grouped items: goods_number is an int and freight a double,
     * both 0 when unset, and postagexp is text. Nothing here recomputes goods_number or freight
     * from the list, so they hold whatever was last set, even after items change.
     */
    public static class ZiyingBean implements Serializable {

        private int goods_number;
        /**
         * A double, so cent amounts are binary approximations: 0.1 + 0.2 gives
         * 0.30000000000000004, which is why values should be rounded or moved to BigDecimal before
         * they are summed or shown.
         */
        private double freight;
        private String postagexp;
        private List<ListBean> list;

        public int getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(int goods_number) {
            this.goods_number = goods_number;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public String getPostagexp() {
            return postagexp;
        }

        public void setPostagexp(String postagexp) {
            this.postagexp = postagexp;
        }

        /**
         * Null until setList is called; an empty list and an absent one are different states that
         * callers must check for separately.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One group inside a section: its own prom_name, prom_key and prom_title, a single
         * PromListBean, and the goods_list of items in that group.
         */
        public static class ListBean implements Serializable {

            private String prom_name;
            private String prom_key;
            /**
             * goods_show is a String here, while each GoodsListBean has an int Goods_show; the two
             * are independent fields and neither is derived from the other.
             */
            private String goods_show;
            /**
             * Holds a single PromListBean, not a List; that bean is what bundles the four
             * PromClassBean lists.
             */
            private PromListBean prom_list;
            private List<GoodsListBean> goods_list;
            private String prom_title;


            public String getProm_title() {
                return prom_title;
            }

            public void setProm_title(String prom_title) {
                this.prom_title = prom_title;
            }

            public String getProm_name() {
                return prom_name;
            }

            public void setProm_name(String prom_name) {
                this.prom_name = prom_name;
            }

            public String getProm_key() {
                return prom_key;
            }

            public void setProm_key(String prom_key) {
                this.prom_key = prom_key;
            }

            public String getGoods_show() {
                return goods_show;
            }

            public void setGoods_show(String goods_show) {
                this.goods_show = goods_show;
            }

            public PromListBean getProm_list() {
                return prom_list;
            }

            public void setProm_list(PromListBean prom_list) {
                this.prom_list = prom_list;
            }

            /**
             * Returns the stored list itself; it is the same GoodsListBean type used by
             * ShiXiaoBean, so items can be moved between the two without conversion.
             */
            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public void setGoods_list(List<GoodsListBean> goods_list) {
                this.goods_list = goods_list;
            }

            /**
             * Repeats ListBean's prom_name, prom_key and prom_title as separate fields; setting
             * them on a ListBean does not change its PromListBean, or the other way round.
             */
            public static class PromListBean implements Serializable {
                private String prom_name;
                private String prom_key;
                /**
                 * The four lists share the element type PromClassBean; which list an entry belongs
                 * to is recorded only by the field holding it, while each entry separately carries
                 * its own PromType string.
                 */
                private List<PromClassBean> zp_prom_class;
                private List<PromClassBean> lj_prom_class;
                private List<PromClassBean> zk_prom_class;
                private List<PromClassBean> hg_prom_class;
                private String prom_title;



                public String getProm_title() {
                    return prom_title;
                }

                public void setProm_title(String prom_title) {
                    this.prom_title = prom_title;
                }

                public String getProm_key() {
                    return prom_key;
                }

                public void setProm_key(String prom_key) {
                    this.prom_key = prom_key;
                }

                public String getProm_name() {
                    return prom_name;
                }

                public void setProm_name(String prom_name) {
                    this.prom_name = prom_name;
                }

                public List<PromClassBean> getZp_prom_class() {
                    return zp_prom_class;
                }

                public void setZp_prom_class(List<PromClassBean> zp_prom_class) {
                    this.zp_prom_class = zp_prom_class;
                }

                public List<PromClassBean> getLj_prom_class() {
                    return lj_prom_class;
                }

                public void setLj_prom_class(List<PromClassBean> lj_prom_class) {
                    this.lj_prom_class = lj_prom_class;
                }

                public List<PromClassBean> getZk_prom_class() {
                    return zk_prom_class;
                }

                public void setZk_prom_class(List<PromClassBean> zk_prom_class) {
                    this.zk_prom_class = zk_prom_class;
                }

                public List<PromClassBean> getHg_prom_class() {
                    return hg_prom_class;
                }

                public void setHg_prom_class(List<PromClassBean> hg_prom_class) {
                    this.hg_prom_class = hg_prom_class;
                }

                /**
                 * PromMaxprice and PromMinprice are doubles that read 0.0 when unset; nothing here
                 * checks that PromMinprice is at most PromMaxprice, so a reader must not assume
                 * that order.
                 */
                public static class PromClassBean implements Serializable {

                    /**
                     * GPromCode and PromCode are separate fields; because GPromCode starts with
                     * two capitals, JavaBeans introspection keeps the property name as GPromCode
                     * instead of lowering the first letter.
                     */
                    private String GPromCode;
                    private String GiftType;
                    private String PromName;
                    private String PromCode;
                    private String PromId;
                    private String PromType;
                    private double PromMaxprice;
                    private double PromMinprice;
                    /**
                     * Null until setPromGoods runs; each PromGoodsBean entry holds its own id,
                     * name, price and count as text.
                     */
                    private List<PromGoodsBean> PromGoods;

                    /**
                     * GPromExplain and PromNameRule are declared after the list and before their
                     * accessors, which has no effect in Java; both stay null until set.
                     */
                    private String GPromExplain;
                    private String PromNameRule;

                    public String getPromNameRule() {
                        return PromNameRule;
                    }

                    /**
                     * The parameter starts in lower case and the field in upper case, so the bare
                     * PromNameRule on the left is the field.
                     */
                    public void setPromNameRule(String promNameRule) {
                        PromNameRule = promNameRule;
                    }

                    public String getGPromExplain() {
                        return GPromExplain;
                    }

                    public void setGPromExplain(String GPromExplain) {
                        this.GPromExplain = GPromExplain;
                    }

                    public String getGPromCode() {
                        return GPromCode;
                    }

                    public void setGPromCode(String GPromCode) {
                        this.GPromCode = GPromCode;
                    }


                    public String getPromCode() {
                        return PromCode;
                    }

                    public void setPromCode(String PromCode) {
                        this.PromCode = PromCode;
                    }

                    public String getGiftType() {
                        return GiftType;
                    }

                    public void setGiftType(String GiftType) {
                        this.GiftType = GiftType;
                    }

                    public String getPromId() {
                        return PromId;
                    }

                    public void setPromId(String PromId) {
                        this.PromId = PromId;
                    }

                    public String getPromName() {
                        return PromName;
                    }

                    public void setPromName(String PromName) {
                        this.PromName = PromName;
                    }

                    public String getPromType() {
                        return PromType;
                    }

                    public void setPromType(String PromType) {
                        this.PromType = PromType;
                    }

                    public double getPromMaxprice() {
                        return PromMaxprice;
                    }

                    public void setPromMaxprice(double PromMaxprice) {
                        this.PromMaxprice = PromMaxprice;
                    }

                    public double getPromMinprice() {
                        return PromMinprice;
                    }

                    public void setPromMinprice(double PromMinprice) {
                        this.PromMinprice = PromMinprice;
                    }

                    /**
                     * Returns the live list reference; callers that add to it change this
                     * PromClassBean directly.
                     */
                    public List<PromGoodsBean> getPromGoods() {
                        return PromGoods;
                    }

                    public void setPromGoods(List<PromGoodsBean> PromGoods) {
                        this.PromGoods = PromGoods;
                    }

                    /**
                     * Goods_price and Goods_number are Strings here and Gift_price a double, while
                     * GoodsListBean keeps Goods_price as double and Goods_number as int, so moving
                     * values between the two types needs parsing.
                     */
                    public static class PromGoodsBean implements Serializable {

                        private String Goods_id;
                        private String Goods_name;
                        private String Goods_price;
                        private String Goods_number;
                        private String GiftType;
                        private String Size180_180;
                        private String Size270_270;
                        /**
                         * A double that reads 0.0 when unset, so a gift with no price and a gift
                         * priced at zero look the same.
                         */
                        private double Gift_price;

                        public double getGift_price() {
                            return Gift_price;
                        }

                        public void setGift_price(double gift_price) {
                            Gift_price = gift_price;
                        }

                        public String getGoods_price() {
                            return Goods_price;
                        }

                        public void setGoods_price(String goods_price) {
                            Goods_price = goods_price;
                        }

                        public String getSize180_180() {
                            return Size180_180;
                        }

                        public void setSize180_180(String size180_180) {
                            Size180_180 = size180_180;
                        }

                        public String getSize270_270() {
                            return Size270_270;
                        }

                        public void setSize270_270(String size270_270) {
                            Size270_270 = size270_270;
                        }

                        public String getGoods_id() {
                            return Goods_id;
                        }

                        public void setGoods_id(String Goods_id) {
                            this.Goods_id = Goods_id;
                        }

                        public String getGoods_name() {
                            return Goods_name;
                        }

                        public void setGoods_name(String Goods_name) {
                            this.Goods_name = Goods_name;
                        }

                        public String getGoods_number() {
                            return Goods_number;
                        }

                        public void setGoods_number(String Goods_number) {
                            this.Goods_number = Goods_number;
                        }

                        public String getGiftType() {
                            return GiftType;
                        }

                        public void setGiftType(String GiftType) {
                            this.GiftType = GiftType;
                        }
                    }
                }
            }

            /**
             * The item type used by ZiyingBean.ListBean.goods_list, ShiXiaoBean.goods_list and
             * CartListVo.goods. Goods_number, StockNumber, Goods_type and Goods_show are int and
             * Goods_price is double, all 0 when unset, while flags such as Is_gift and Is_bind are
             * Strings that stay null.
             */
            public static class GoodsListBean implements Serializable {

                private String Rec_id;
                private int Goods_type;
                private String Goods_id;
                private String Goods_sn;
                /**
                 * Stored as is: nothing keeps Goods_number within StockNumber, so
                 * setGoods_number(5) with StockNumber 3 keeps 5.
                 */
                private int Goods_number;
                private String Goods_name;
                /**
                 * Multiplying a double price by the count gives binary approximations, for example
                 * 9.9 * 3 yields 29.700000000000003, so round before showing a line total.
                 */
                private double Goods_price;
                private String PricePromId;
                private String Is_bind;
                private String Is_real;
                private String Is_gift;
                private String Activity_flag;
                private String Market_price;
                private String Cat_id;
                /**
                 * Is_HaiTao and Is_book are Strings here, unlike the int fields of the same names
                 * in ListBeanX.
                 */
                private String Is_HaiTao;
                private String Is_book;
                private String Size180_180;
                private String Size270_270;
                private String PromName;
                private String PromCode;
                private String BeginTime;
                private String EndTime;
                private int StockNumber;
                private String Is_Usebonus;
                private String Is_Usecashcard;
                /**
                 * Shares its name with the prom_key in ListBean and PromListBean, but it is a
                 * separate field, and nothing here keeps the values equal.
                 */
                private String prom_key;
                /**
                 * An int, unlike the String goods_show on ListBean; an unset value reads 0.
                 */
                private int Goods_show;

                public int getGoods_show() {
                    return Goods_show;
                }

                /**
                 * The lower-case parameter differs from the field only in case, so the bare
                 * Goods_show on the left is the field.
                 */
                public void setGoods_show(int goods_show) {
                    Goods_show = goods_show;
                }

                public String getProm_key() {
                    return prom_key;
                }

                public void setProm_key(String prom_key) {
                    this.prom_key = prom_key;
                }

                public String getRec_id() {
                    return Rec_id;
                }

                public void setRec_id(String Rec_id) {
                    this.Rec_id = Rec_id;
                }

                public int getGoods_type() {
                    return Goods_type;
                }

                public void setGoods_type(int Goods_type) {
                    this.Goods_type = Goods_type;
                }

                /**
                 * Ids are Strings, so match an item against PromGoodsBean.Goods_id with equals
                 * rather than ==, since == compares references and two equal ids can be different
                 * String objects.
                 */
                public String getGoods_id() {
                    return Goods_id;
                }

                public void setGoods_id(String Goods_id) {
                    this.Goods_id = Goods_id;
                }

                public String getGoods_sn() {
                    return Goods_sn;
                }

                public void setGoods_sn(String Goods_sn) {
                    this.Goods_sn = Goods_sn;
                }

                public int getGoods_number() {
                    return Goods_number;
                }

                public void setGoods_number(int Goods_number) {
                    this.Goods_number = Goods_number;
                }

                public String getGoods_name() {
                    return Goods_name;
                }

                public void setGoods_name(String Goods_name) {
                    this.Goods_name = Goods_name;
                }

                public double getGoods_price() {
                    return Goods_price;
                }

                /**
                 * Replaces the price as given; negative or NaN values are stored without
                 * complaint.
                 */
                public void setGoods_price(double Goods_price) {
                    this.Goods_price = Goods_price;
                }

                public String getPricePromId() {
                    return PricePromId;
                }

                public void setPricePromId(String PricePromId) {
                    this.PricePromId = PricePromId;
                }

                public String getIs_bind() {
                    return Is_bind;
                }

                public void setIs_bind(String Is_bind) {
                    this.Is_bind = Is_bind;
                }

                public String getIs_real() {
                    return Is_real;
                }

                public void setIs_real(String Is_real) {
                    this.Is_real = Is_real;
                }

                public String getIs_gift() {
                    return Is_gift;
                }

                public void setIs_gift(String Is_gift) {
                    this.Is_gift = Is_gift;
                }

                public String getActivity_flag() {
                    return Activity_flag;
                }

                public void setActivity_flag(String Activity_flag) {
                    this.Activity_flag = Activity_flag;
                }

                public String getMarket_price() {
                    return Market_price;
                }

                public void setMarket_price(String Market_price) {
                    this.Market_price = Market_price;
                }

                public String getCat_id() {
                    return Cat_id;
                }

                public void setCat_id(String Cat_id) {
                    this.Cat_id = Cat_id;
                }

                public String getIs_HaiTao() {
                    return Is_HaiTao;
                }

                public void setIs_HaiTao(String Is_HaiTao) {
                    this.Is_HaiTao = Is_HaiTao;
                }

                public String getIs_book() {
                    return Is_book;
                }

                public void setIs_book(String Is_book) {
                    this.Is_book = Is_book;
                }

                public String getSize180_180() {
                    return Size180_180;
                }

                public void setSize180_180(String Size180_180) {
                    this.Size180_180 = Size180_180;
                }

                public String getSize270_270() {
                    return Size270_270;
                }

                public void setSize270_270(String Size270_270) {
                    this.Size270_270 = Size270_270;
                }

                public String getPromName() {
                    return PromName;
                }

                public void setPromName(String PromName) {
                    this.PromName = PromName;
                }

                public String getPromCode() {
                    return PromCode;
                }

                public void setPromCode(String PromCode) {
                    this.PromCode = PromCode;
                }

                public String getBeginTime() {
                    return BeginTime;
                }

                public void setBeginTime(String BeginTime) {
                    this.BeginTime = BeginTime;
                }

                public String getEndTime() {
                    return EndTime;
                }

                public void setEndTime(String EndTime) {
                    this.EndTime = EndTime;
                }

                public int getStockNumber() {
                    return StockNumber;
                }

                public void setStockNumber(int StockNumber) {
                    this.StockNumber = StockNumber;
                }

                public String getIs_Usebonus() {
                    return Is_Usebonus;
                }

                public void setIs_Usebonus(String Is_Usebonus) {
                    this.Is_Usebonus = Is_Usebonus;
                }

                public String getIs_Usecashcard() {
                    return Is_Usecashcard;
                }

                public void setIs_Usecashcard(String Is_Usecashcard) {
                    this.Is_Usecashcard = Is_Usecashcard;
                }



            }
        }
    }
}
