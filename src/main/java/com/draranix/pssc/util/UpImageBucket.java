/*
 * Holds one album's images in a public list that starts empty.
 */
package com.draranix.pssc.util;

import com.draranix.pssc.entity.UpImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册（一个图片目录）
 */
public class UpImageBucket {

    public List<UpImageItem> imageList = new ArrayList<UpImageItem>();
}
