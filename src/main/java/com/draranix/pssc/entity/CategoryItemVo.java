/*
 * One label entry on a category page, with getters and setters over a display name, group style,
 * group name, a single CategoryAdInfo and a list of them. viewType is a public int beside the
 * three VIEW_TYPE constants 0, 1 and 2. Nothing here ties them together, so any int can be stored,
 * and a new instance starts at 0, equal to VIEW_TYPE_IMAGE_ADS.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分类页标签
 */
public class CategoryItemVo implements Serializable {

    public static final int VIEW_TYPE_IMAGE_ADS = 0;
    public static final int VIEW_TYPE_IMAGE_AND_TXT = 1;
    public static final int VIEW_TYPE_TXT = 2;
    public int viewType ;

    public CategoryAdInfo getCategoryAdInfo() {
        return categoryAdInfo;
    }

    public void setCategoryAdInfo(CategoryAdInfo categoryAdInfo) {
        this.categoryAdInfo = categoryAdInfo;
    }

    /**
     * A single ad kept next to Group_list; the class keeps no relation between it and the list's
     * entries.
     */
    private CategoryAdInfo categoryAdInfo;


    public CategoryItemVo(){

    }

    public String getGroup_name() {
        return Group_name;
    }

    public void setGroup_name(String group_name) {
        Group_name = group_name;
    }

    public String getGroup_style() {
        return Group_style;
    }

    public void setGroup_style(String group_style) {
        Group_style = group_style;
    }

    public String getName_display() {
        return Name_display;
    }

    public void setName_display(String name_display) {
        Name_display = name_display;
    }

    /**
     * Name_display : 显示名称
     * Group_style : 1
     * Group_name : 组名称
     */
    private String Name_display;
    /**
     * Group_style is text even though the sample shows a digit, so checks on it are string
     * comparisons.
     */
    private String Group_style;
    private String Group_name;

    public List<CategoryAdInfo> getGroup_list() {
        return Group_list;
    }

    public void setGroup_list(List<CategoryAdInfo> group_list) {
        Group_list = group_list;
    }

    private List<CategoryAdInfo> Group_list;

}
