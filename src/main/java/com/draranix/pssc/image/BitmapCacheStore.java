package com.draranix.pssc.image;

import android.graphics.Bitmap;

import com.draranix.pssc.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Bitmap缓存存储
 */
public class BitmapCacheStore {

    private static final String CACHE_FILE_NAME = "cache_save";

    @SuppressWarnings("resource")
    public static void saveCache(Map<String, Bitmap> map) {
        try {
            FileOutputStream fos = new FileOutputStream("com.draranix.pssc/" + CACHE_FILE_NAME);
            ObjectOutputStream oos = null;
            oos = new ObjectOutputStream(fos);
            oos.writeObject(map);
            oos.flush();
            oos.close();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({ "unchecked", "resource" })
    public static Map<String, Bitmap> loadCache() {
        FileUtil.createFile("com.draranix.pssc/", CACHE_FILE_NAME);
        // The path comes from the static FileUtil.mFileName, which createFile is relied on to set.
        // A null value ends the load before any read.
        if(FileUtil.mFileName == null) {
            return null;
        }

        Map<String, Bitmap> map = null;
        try {
            InputStream is = new FileInputStream(FileUtil.mFileName);
            ObjectInputStream ois = new ObjectInputStream(is);
            Object obj = ois.readObject();
            if(obj != null)
                map = (Map<String, Bitmap>) obj;

            ois.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
