/*
 * Static store of images chosen for a post, shared by every caller; clear empties the list and
 * zeroes max.
 */
package com.draranix.pssc.util;

import com.draranix.pssc.entity.UpImageItem;

import java.util.ArrayList;

/**
 * 发帖时已选的图片
 */
public class UpBitmpUtil {

    public static int max = 0;

    public static ArrayList<UpImageItem> tempSelectBitmap = new ArrayList<UpImageItem>();

    public static void clear() {
        tempSelectBitmap.clear();
        max = 0;
    }
}
