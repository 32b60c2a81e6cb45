/*
 * One row of a scan result list. The type field picks which of three row kinds it is, matching
 * ITEM_WINELABELS_RELSULT (0), ITEM_WINELABELS_RELSULT_GOODS (1) and
 * ITEM_WINELABELS_RELSULT_FAMILIAR (2). The other fields carry the data shown for the row, from
 * ids and names to country, region, series, year, grape variety and price range. Every field is
 * private with a getter and setter; only type and totalcount are ints and the rest are text, with
 * none derived from another.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

/**
 * Description :为在扫一扫出现的品牌列表和详情
 */

public class ScanListResultList implements Serializable {

    /** 品牌 */
    public static final int ITEM_WINELABELS_RELSULT = 0;
    /** 品牌下面搜索出的商品 */
    public static final int ITEM_WINELABELS_RELSULT_GOODS = 1;
    /** 为你推荐的*/
    public static final int ITEM_WINELABELS_RELSULT_FAMILIAR = 2;

    /**
     * Defaults to 0 when setType is never called, which equals ITEM_WINELABELS_RELSULT, so an
     * unset row reads as that kind.
     */
    private int type;

    /**
     * country : 中国
     * goods_id : 734991
     * wine_id : 5712
     * goods_name : 张裕龙谕赤霞珠干红葡萄酒
     * goods_name_en :
     * wine_sign : 5
     * totalcount : 21
     * winery : 张裕
     */
    private String country;
    private String goods_id;
    private String wine_id;
    private String goods_name;
    /**
     * price, maxprice and minprice are text. Compare them only after parsing, since as text "100"
     * sorts before "99".
     */
    private String price;
    private String goods_image;
    private String goods_name_en;
    private String wine_sign;
    /**
     * This is an int, so it reads 0 when never set; the example values are 21 and 5.
     */
    private int totalcount;
    private String winery;

    /**
     * country : 中国
     * region : 河北
     * wine_series : Ta
     * winery : 张裕
     * year : 1999
     * goods_id : 85027
     * wine_id : 1607
     * goods_name : 画百年张裕B菲庄1999
     * goods_name_en : 画百年张裕B菲庄1999
     * wine_sign : 1
     * totalcount : 5
     */

    private String searchimage;
    private String region;
    private String wine_series;

    /**
     * year holds text such as "1999"; search_year is a separate field and is never copied from it.
     */
    private String year;

    /**
     * 葡萄品种
     */
    private String grape_variety;
    /**
     * 仅搜索年份参数返回
     */
    private String search_year;

    private String maxprice;
    private String minprice;
    /**
     * Getters return the stored value unchanged, so any text field that was never set gives null.
     */
    public String getSearch_year() {
        return search_year;
    }

    public void setSearch_year(String search_year) {
        this.search_year = search_year;
    }
    public String getGrape_variety() {
        return grape_variety;
    }

    public void setGrape_variety(String grape_variety) {
        this.grape_variety = grape_variety;
    }

    public String getSearchimage() {
        return searchimage;
    }

    public void setSearchimage(String searchimage) {
        this.searchimage = searchimage;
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



    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }




    /**
     * Returns the row kind, to be compared with the three constants above.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
