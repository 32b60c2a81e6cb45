/*
 * Saves a map of named bitmaps to one file and reads it back. saveCache turns each bitmap into PNG
 * bytes and writes the resulting HashMap with Java serialization. loadCache reads that map and
 * decodes each entry back into a Bitmap. Both call FileUtil.createFile first and then read static
 * FileUtil state set by that call. Errors are printed and swallowed.
 */
package com.draranix.pssc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draranix.pssc.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap缓存存储
 */
public class BitmapCacheStore {

    private static final String CACHE_FILE_NAME = "cache_save";

    @SuppressWarnings("resource")
    public static void saveCache(Map<String, Bitmap> map) {
        FileUtil.createFile("com.draranix.pssc/", CACHE_FILE_NAME);
        // Nothing is written when FileUtil reports that the file could not be created.
        if(!FileUtil.isCreateFileSucess) {
            return;
        }
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(FileUtil.mFileName);
            oos = new ObjectOutputStream(fos);
            // A Bitmap can't be serialized, so each one is kept as its PNG bytes.
            HashMap<String, byte[]> pngs = new HashMap<String, byte[]>();
            for (Map.Entry<String, Bitmap> entry : map.entrySet()) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; each value is stored
                // as the full encoded image.
                entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, png);
                pngs.put(entry.getKey(), png.toByteArray());
            }
            oos.writeObject(pngs);
            oos.flush();
            // The streams are closed here and again in finally; closing an already closed stream
            // has no further effect, so the second close only matters after an exception.
            oos.close();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oos);
            closeQuietly(fos);
        }
    }

    @SuppressWarnings({ "unchecked", "resource" })
    public static Map<String, Bitmap> loadCache() {
        FileUtil.createFile("com.draranix.pssc/", CACHE_FILE_NAME);
        // Load checks only that a file name was set, not the creation flag that save checks.
        if(FileUtil.mFileName == null) {
            return null;
        }

        Map<String, Bitmap> map = null;
        InputStream is = null;
        ObjectInputStream ois = null;
        try {
            is = new FileInputStream(FileUtil.mFileName);
            ois = new ObjectInputStream(is);
            // An empty or missing file throws from the stream code above and is caught below, so
            // the method returns null rather than an empty map.
            Object obj = ois.readObject();
            if(obj != null) {
                map = new HashMap<String, Bitmap>();
                for (Map.Entry<String, byte[]> entry : ((Map<String, byte[]>) obj).entrySet()) {
                    // decodeByteArray returns null for bytes it cannot decode, so the map can hold
                    // null values; if an exception stops the loop, the entries decoded so far are
                    // returned.
                    map.put(entry.getKey(), BitmapFactory.decodeByteArray(entry.getValue(), 0, entry.getValue().length));
                }
            }

            ois.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(ois);
            closeQuietly(is);
        }
        return map;
    }

    /**
     * Skips null streams, so it can be called even when opening failed partway.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
