/*
 * Base class that turns URLs into files under a directory chosen by a subclass. The constructor
 * calls the abstract getDirPath, so overrides run before subclass fields are initialized.
 */
package com.draranix.pssc.image;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 图片文件帮助类
 * 获取缓存文件、下载文件
 */
public abstract class FileHelper {

    /** 文件存储根目录 */
    private String dirPath;

    public FileHelper(Context context) {
        dirPath = getDirPath();

        // Creates the directory at construction and logs the result with an empty tag.
        Log.e("", "FileHelper.createDirectory:" + dirPath + ", ret = " + DirectoryUtil.createDirectory(dirPath));
    }

    public File getFile(String url) {
        String path = buildFilePath(url);
        return new File(path);
    }

    public void createDirectory() {
        DirectoryUtil.ensureDirectory(dirPath);
    }

    public abstract String getDirPath();

    public abstract String buildFilePath(String url);
}
