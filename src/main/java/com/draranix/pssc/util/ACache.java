/*
 * Stores strings and serialized objects as one file per key in a cache subfolder. get hands out
 * one shared instance per folder path. put turns the value into bytes and write saves them, while
 * getAsString and getAsObject rebuild the value from the bytes that read returns. Each file is
 * named by the MD5 hex of its key, so any key maps to a fixed 32-character file name, and writing
 * a key again overwrites its file.
 */
package com.draranix.pssc.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个key一个文件（字符串或序列化对象）
 */
public class ACache {

    /**
     * Keyed by the absolute folder path; it is only touched inside the synchronized get.
     */
    private static Map<String, ACache> instances = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Creating the folder here lets the first write open a file in it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // Calls with any context of the same app resolve to the same path, so they reuse one
        // instance.
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object is serialized into memory first, so the file is opened only after the whole
     * object has become bytes.
     */
    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.close();
            write(key, baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // Any failure ends in null, including an unknown class or bytes that were stored by
            // put(String).
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清空缓存
     */
    public void clear() {
        // listFiles returns null when the folder is missing or unreadable, and then there is
        // nothing to delete.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File newFile(String key) {
        return new File(cacheDir, MD5.getMd5Value(key));
    }

    /**
     * Synchronized on the instance, so write and read on one cache never overlap.
     */
    private synchronized void write(String key, byte[] data) throws IOException {
        // The folder is checked again because it may have been deleted after construction.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(newFile(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private synchronized byte[] read(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length. readFully either fills it completely
                // or throws, and the catch then turns that into null.
                byte[] data = new byte[(int) file.length()];
                new DataInputStream(in).readFully(data);
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
