/*
 * Plain holder for colour and image text; resourceId starts at -1, not 0.
 */
package com.draranix.pssc.domain;

/**
 * 分类标签
 */
public class SectionInfo {
    public String color;
    public String imgUrl;
    public int resourceId = -1;
}
