/*
 * Holds the result of a cart search as a tree of serializable objects. The top object holds one
 * gift section and one product section. The product section carries paging data plus a list of
 * product rows, and the gift section reuses a promotion type from CartListNewVo. Every class is a
 * plain bean whose getters return stored references and whose setters store them as given, with no
 * checks or defaults. No class declares serialVersionUID, so Java derives one from the class
 * shape, and any field change makes older serialized streams unreadable.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

public class CartSearchListVo implements Serializable {

    /**
     * Both sections stay null until their setters run, so readers must check for null before
     * walking into them.
     */
    private GiftListBean GiftList;
    private ProductListBean ProductList;

    /**
     * The getters return the stored objects themselves, so edits made through them change this
     * search result directly.
     */
    public GiftListBean getGiftList() {
        return GiftList;
    }

    public void setGiftList(GiftListBean GiftList) {
        this.GiftList = GiftList;
    }

    public ProductListBean getProductList() {
        return ProductList;
    }

    public void setProductList(ProductListBean ProductList) {
        this.ProductList = ProductList;
    }

    /**
     * Paging values are strings, so they must be parsed before any numeric comparison. As strings,
     * "10".compareTo("9") is negative because '1' sorts before '9', so page 10 would wrongly rank
     * below page 9.
     */
    public static class ProductListBean implements Serializable{

        private String TotalCount;
        private String TotalPage;
        private String PageSize;
        private String PageIndex;
        private String IsNextPage;
        private String IsPreviousPage;
        /**
         * The field is named List, the same as its type; Java tells them apart by context, so
         * inside this class List in an expression means this field, not java.util.List.
         */
        private List<ListBean> List;

        public String getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(String TotalCount) {
            this.TotalCount = TotalCount;
        }

        public String getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(String TotalPage) {
            this.TotalPage = TotalPage;
        }

        public String getPageSize() {
            return PageSize;
        }

        public void setPageSize(String PageSize) {
            this.PageSize = PageSize;
        }

        public String getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(String PageIndex) {
            this.PageIndex = PageIndex;
        }

        public String getIsNextPage() {
            return IsNextPage;
        }

        public void setIsNextPage(String IsNextPage) {
            this.IsNextPage = IsNextPage;
        }

        public String getIsPreviousPage() {
            return IsPreviousPage;
        }

        public void setIsPreviousPage(String IsPreviousPage) {
            this.IsPreviousPage = IsPreviousPage;
        }

        public List<ListBean> getList() {
            return List;
        }

        /**
         * The list is stored by reference, not copied, so changes the caller makes to it after
         * this call show up here.
         */
        public void setList(List<ListBean> List) {
            this.List = List;
        }

        /**
         * One product row. Prices, quantities and times are strings, while the four Is_ flags and
         * Num are ints that default to 0. A flag or count that was never set therefore reads
         * exactly like an explicit 0.
         */
        public static class ListBean implements Serializable{

            private String Goods_name;
            private String Goods_id;
            private String Promote_price;
            private String SellingPoint;
            private String Move_img;
            private String Size180_180;
            private String Sellered;
            private String Add_time;
            private String Click_count;
            private int Is_book;
            private int Is_hot;
            private int Is_new;
            private int Is_HaiTao;
            private String TotalQty;//总库存
            private String UsableQty;//可用库存
            private String PromId;
            private String PromCode;
            /**
             * BeginTime and EndTime are plain strings, and nothing here checks their format or
             * that BeginTime comes before EndTime.
             */
            private String BeginTime;
            private String EndTime;
            private int Num;//商品数量

            public int getNum() {
                return Num;
            }

            /**
             * The parameter num differs from the field Num only in case, so the bare assignment
             * reaches the field; the other setters that omit this. rely on the same case
             * difference.
             */
            public void setNum(int num) {
                Num = num;
            }

            public int getIs_HaiTao() {
                return Is_HaiTao;
            }

            public void setIs_HaiTao(int is_HaiTao) {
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

            public String getPromote_price() {
                return Promote_price;
            }

            public void setPromote_price(String promote_price) {
                Promote_price = promote_price;
            }

            public String getGoods_id() {
                return Goods_id;
            }

            /**
             * Here the parameter has exactly the field's name, so this. is required; without it
             * the parameter would be assigned to itself and the field would stay null.
             */
            public void setGoods_id(String Goods_id) {
                this.Goods_id = Goods_id;
            }

            public String getSize180_180() {
                return Size180_180;
            }

            public void setSize180_180(String Size180_180) {
                this.Size180_180 = Size180_180;
            }

            public String getMove_img() {
                return Move_img;
            }

            public void setMove_img(String Move_img) {
                this.Move_img = Move_img;
            }

            public String getGoods_name() {
                return Goods_name;
            }

            public void setGoods_name(String Goods_name) {
                this.Goods_name = Goods_name;
            }

            public int getIs_book() {
                return Is_book;
            }

            public void setIs_book(int Is_book) {
                this.Is_book = Is_book;
            }

            public int getIs_hot() {
                return Is_hot;
            }

            public void setIs_hot(int Is_hot) {
                this.Is_hot = Is_hot;
            }

            public int getIs_new() {
                return Is_new;
            }

            public void setIs_new(int Is_new) {
                this.Is_new = Is_new;
            }

            public String getSellingPoint() {
                return SellingPoint;
            }

            public void setSellingPoint(String SellingPoint) {
                this.SellingPoint = SellingPoint;
            }

            public String getClick_count() {
                return Click_count;
            }

            public void setClick_count(String Click_count) {
                this.Click_count = Click_count;
            }

            public String getAdd_time() {
                return Add_time;
            }

            public void setAdd_time(String Add_time) {
                this.Add_time = Add_time;
            }

            public String getSellered() {
                return Sellered;
            }

            public void setSellered(String Sellered) {
                this.Sellered = Sellered;
            }
        }
    }

    /**
     * Serializing this bean with a non-null prom_list succeeds only if that CartListNewVo object
     * is Serializable at runtime; otherwise writeObject throws NotSerializableException.
     */
    public static class GiftListBean implements Serializable{

        private String prom_name;
        private String prom_title;
        private CartListNewVo.ZiyingBean.ListBean.PromListBean prom_list;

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

        public CartListNewVo.ZiyingBean.ListBean.PromListBean getProm_list() {
            return prom_list;
        }

        public void setProm_list(CartListNewVo.ZiyingBean.ListBean.PromListBean prom_list) {
            this.prom_list = prom_list;
        }

    }
}
