/*
 * Reads every image in external media storage and groups the image paths by album bucket id,
 * caching the grouping in a shared singleton. init must supply a ContentResolver before the first
 * getImagesBucketList call. That call builds the grouping once and rebuilds it only when refresh
 * is requested.
 */
package com.draranix.pssc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.draranix.pssc.entity.UpImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册，按目录分组
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver contentResolver;

    /**
     * Keeps insertion order, and rows arrive newest first, so buckets come out in the order of
     * their most recent image.
     */
    private Map<String, UpImageBucket> bucketMap = new LinkedHashMap<String, UpImageBucket>();

    private boolean hasBuilt = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * @param refresh 是否重新读取
     */
    public List<UpImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // Returns a fresh list on each call, but the bucket objects inside it are the cached ones.
        return new ArrayList<UpImageBucket>(bucketMap.values());
    }

    private void buildImagesBucketList() {
        // Clearing first stops a refresh from appending rows onto the old buckets.
        bucketMap.clear();
        String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucketId = cursor.getString(1);
                UpImageBucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new UpImageBucket();
                    bucketMap.put(bucketId, bucket);
                }
                UpImageItem item = new UpImageItem();
                item.setImagePath(path);
                bucket.imageList.add(item);
            }
            cursor.close();
        }
        // This is set even when the query returns null, so an empty result is not queried again
        // unless refresh is true.
        hasBuilt = true;
    }
}
