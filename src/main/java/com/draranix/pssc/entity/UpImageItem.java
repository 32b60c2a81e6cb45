/*
 * Represents a picked image, either as a file path or as an already made bitmap, and decodes the
 * file at reduced size the first time the bitmap is asked for.
 */
package com.draranix.pssc.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 选择的图片：相册里的文件或拍照得到的图
 */
public class UpImageItem {

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 没有设置图片时从文件读取
     */
    public Bitmap getBitmap() {
        // A bitmap set through setBitmap wins over the path; if decoding fails, bitmap stays null
        // and the next call tries again.
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // The first pass reads only the size. The sample doubles while half the current scaled
            // side still reaches 800, so a 3000×2000 file gives sample 2 and a 1500×1000 bitmap.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= 800 || options.outHeight / (sample * 2) >= 800) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
