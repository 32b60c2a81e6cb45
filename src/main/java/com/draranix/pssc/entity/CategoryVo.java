/*
 * One category with its id, name and ad id, its ads as CategoryAdInfo entries and its labels as
 * CategoryItemVo entries, named as in the sample above. Every accessor passes references through
 * unchanged, so the lists stay null until set and are shared with the caller.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 */
public class CategoryVo implements Serializable {


    /**
     * Ad_info : []
     * AD_id : 广告ID
     * Laber_list : [{"Name_display":"显示名称","Group_style":"1","Group_name":"组名称"},{"Name_display":"aaa","Group_style":"0","Group_name":"111"}]
     * Cate_name : 分类名称
     * Cate_id : 3
     */

    private String AD_id;
    private String Cate_name;
    /**
     * Kept as a string although the sample value is numeric, so compare it with equals, not as a
     * number.
     */
    private String Cate_id;
    private List<CategoryAdInfo> Ad_info;
    private List<CategoryItemVo> Laber_list;

    public String getCate_id() {
        return Cate_id;
    }

    public void setCate_id(String cate_id) {
        Cate_id = cate_id;
    }

    public String getCate_name() {
        return Cate_name;
    }

    public void setCate_name(String cate_name) {
        Cate_name = cate_name;
    }

    public String getAD_id() {
        return AD_id;
    }

    public void setAD_id(String AD_id) {
        this.AD_id = AD_id;
    }

    public List<CategoryAdInfo> getAd_info() {
        return Ad_info;
    }

    public void setAd_info(List<CategoryAdInfo> ad_info) {
        Ad_info = ad_info;
    }

    public List<CategoryItemVo> getLaber_list() {
        return Laber_list;
    }

    public void setLaber_list(List<CategoryItemVo> laber_list) {
        Laber_list = laber_list;
    }


}
