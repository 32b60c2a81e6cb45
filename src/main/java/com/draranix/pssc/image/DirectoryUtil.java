/*
 * Thin wrappers over FileUtil.createDirs for cache directories.
 */
package com.draranix.pssc.image;

import com.draranix.pssc.util.FileUtil;

/**
 * 缓存目录
 */
public class DirectoryUtil {

    /**
     * @return 目录已存在或创建成功
     */
    public static boolean createDirectory(String path) {
        return FileUtil.createDirs(path);
    }

    /**
     * Makes the same call as createDirectory but discards the result.
     */
    public static void ensureDirectory(String path) {
        FileUtil.createDirs(path);
    }
}
