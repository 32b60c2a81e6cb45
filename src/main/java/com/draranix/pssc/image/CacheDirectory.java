/*
 * Returns the image cache directory as FileUtil.SDPATH plus "cache/".
 */
package com.draranix.pssc.image;

import com.draranix.pssc.util.FileUtil;

/**
 * 图片文件缓存目录（以分隔符结尾）
 */
public class CacheDirectory {

    public static String getPath() {
        return FileUtil.SDPATH + "cache/";
    }
}
