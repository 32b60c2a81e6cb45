/*
 * Models the reply to a wine scan as plain getter and setter beans nested three levels deep. The
 * top object carries a search image, a total count and three lists. Each siteadvert entry holds
 * banners and promotions, and each promotion holds its own list of recommended items. Nothing here
 * computes or checks values: every accessor stores or returns the reference it is given, so lists
 * are shared with whoever set them and stay null until set. Every class in the tree implements
 * Serializable, and Java serialization of the whole result also needs the list contents to be
 * serializable.
 */
package com.draranix.pssc.domain;

import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.entity.HomeRecommendVo;

import java.io.Serializable;
import java.util.List;

/**
 * 扫描结果
 */
public class WineScanResultVo implements Serializable{
    /**
     * siteadvert : [{"banner":[],"promotion":[{"endtime":"","promcode":"","promid":"","promname":"","count":"","list":[]}]}]
     * list : []
     * advert : []
     */

    private String searchimage;

    public String getSearchimage() {
        return searchimage;
    }

    public void setSearchimage(String searchimage) {
        this.searchimage = searchimage;
    }

    /**
     * An int kept apart from list; nothing in this class keeps it equal to the number of entries
     * in list.
     */
    private int totalcount;
    /**
     * The lower-case class name is the declared type here and in getSiteadvert and setSiteadvert,
     * so renaming that class changes both signatures.
     */
    private List<siteadvertBean> siteadvert;
    /**
     * The scan matches, one ListBean per wine or goods entry.
     */
    private List<ListBean> list;
    /**
     * Plain adverts, separate from the banners nested inside each siteadvert entry.
     */
    private List<AdvertBean> advert;

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it are seen by
     * this object.
     */
    public List<siteadvertBean> getSiteadvert() {
        return siteadvert;
    }

    public void setSiteadvert(List<siteadvertBean> siteadvert) {
        this.siteadvert = siteadvert;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<AdvertBean> getAdvert() {
        return advert;
    }

    public void setAdvert(List<AdvertBean> advert) {
        this.advert = advert;
    }

    /**
     * Static nested, so instances hold no link to an enclosing WineScanResultVo and can be built
     * and serialized on their own; it groups banner images with promotions.
     */
    public static class siteadvertBean implements Serializable{
        /**
         * Banner entries reuse HomePicVo from the entity package.
         */
        private List<HomePicVo>banner;
        private List<PromotionBean> promotion;

        public List<HomePicVo> getBanner() {
            return banner;
        }

        public void setBanner(List<HomePicVo> banner) {
            this.banner = banner;
        }

        public List<PromotionBean> getPromotion() {
            return promotion;
        }

        public void setPromotion(List<PromotionBean> promotion) {
            this.promotion = promotion;
        }
        /**
         * One promotion: its id, code and name, a count, three text time fields and the items it
         * lists.
         */
        public static class PromotionBean implements Serializable{
            /**
             * endtime :
             * promcode :
             * promid :
             * promname :
             * count :
             * list : []
             */

            private String endtime;
            private String promcode;
            private String promid;
            private String promname;
            /**
             * Kept as text like the other promotion fields, so any arithmetic on it needs the
             * caller to parse it first.
             */
            private String count;
            /**
             * Items shown under this promotion, reusing HomeRecommendVo.
             */
            private List<HomeRecommendVo> list;
            /**
             * endtime, begintime and currenttime are all plain strings, so telling whether
             * currenttime falls between begintime and endtime means parsing all three with one
             * shared format first.
             */
            private String currenttime;//当前时间
            private String begintime;//开始时间

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getPromcode() {
                return promcode;
            }

            public void setPromcode(String promcode) {
                this.promcode = promcode;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getCurrenttime() {
                return currenttime;
            }

            public void setCurrenttime(String currenttime) {
                this.currenttime = currenttime;
            }


            public String getBegintime() {
                return begintime;
            }

            public void setBegintime(String begintime) {
                this.begintime = begintime;
            }


            public String getPromid() {
                return promid;
            }

            public void setPromid(String promid) {
                this.promid = promid;
            }

            public String getPromname() {
                return promname;
            }

            public void setPromname(String promname) {
                this.promname = promname;
            }

            public List<HomeRecommendVo> getList() {
                return list;
            }

            public void setList(List<HomeRecommendVo> list) {
                this.list = list;
            }
        }
    }

    /**
     * One scan match; every field is a string except searchtype, and no setter validates its
     * input.
     */
    public static class ListBean implements Serializable{
        /**
         * goods_name :
         * price :
         */

        private String goods_name;
        private String price;
        /**
         * goods_id and wine_id are separate fields, and nothing here links one to the other.
         */
        private String goods_id;
        private String goods_image;
        /**
         * year and search_year are two independent text fields that are set and read separately.
         */
        private String year;
        /**
         * The only int in ListBean: left unset it reads as 0, while the unset string fields read
         * as null.
         */
        private int searchtype;
        private String winery;
        private String wine_series;
        private String region;

        /**
         * minprice and maxprice are text, so a range such as "100" to "300" must be parsed before
         * comparing; compared as strings, "100" sorts before "30".
         */
        private String minprice;
        private String maxprice;
        private String country;
        private String wine_id;

        /**
         * English name kept beside goods_name; each is set on its own.
         */
        private String goods_name_en;
        private String wine_sign;
        private String grape_variety;
        private String search_year;

        public String getGrape_variety() {
            return grape_variety;
        }

        public void setGrape_variety(String grape_variety) {
            this.grape_variety = grape_variety;
        }

        public String getSearch_year() {
            return search_year;
        }

        public void setSearch_year(String search_year) {
            this.search_year = search_year;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getMaxprice() {
            return maxprice;
        }

        public void setMaxprice(String maxprice) {
            this.maxprice = maxprice;
        }

        public String getMinprice() {
            return minprice;
        }

        public void setMinprice(String minprice) {
            this.minprice = minprice;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getWine_series() {
            return wine_series;
        }

        public void setWine_series(String wine_series) {
            this.wine_series = wine_series;
        }

        public String getWinery() {
            return winery;
        }

        public void setWinery(String winery) {
            this.winery = winery;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public int getSearchtype() {
            return searchtype;
        }

        public void setSearchtype(int searchtype) {
            this.searchtype = searchtype;
        }



        public String getWine_id() {
            return wine_id;
        }

        public void setWine_id(String wine_id) {
            this.wine_id = wine_id;
        }


        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public String getGoods_name_en() {
            return goods_name_en;
        }

        public void setGoods_name_en(String goods_name_en) {
            this.goods_name_en = goods_name_en;
        }

        public String getWine_sign() {
            return wine_sign;
        }

        public void setWine_sign(String wine_sign) {
            this.wine_sign = wine_sign;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }
    }

    /**
     * One advert: picture address, link address, title and description, all plain text.
     */
    public static class AdvertBean implements Serializable{


        /**
         * picurl :
         * description :
         * title :
         * adurl :
         */

        private String picurl;
        private String description;
        private String title;
        private String adurl;

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAdurl() {
            return adurl;
        }

        public void setAdurl(String adurl) {
            this.adurl = adurl;
        }
    }
}
