/*
 * Maps a URL to a file inside the CacheDirectory path, named by its hash code.
 */
package com.draranix.pssc.image;

import android.content.Context;

/**
 * 获取缓存文件、下载文件
 */
public class CacheFileHelper extends FileHelper {


    public CacheFileHelper(Context context) {
        super(context);
    }

    @Override
    public String buildFilePath(String url) {
        // The name is the decimal hashCode, so "a" gives "97", names may start with "-", and URLs
        // with equal hashes share one file.
        String fileName = String.valueOf(url.hashCode());
        String filePath = getDirPath() + fileName;
        return filePath;
    }

    @Override
    public String getDirPath() {
        return CacheDirectory.getPath();
    }
}
