/*
 * Sizes views by aspect ratio, scales bitmaps, and builds and resolves the intents for picking or
 * shooting a photo. choosePicture and takeBigPicture create the requests. retrievePath later takes
 * that same request intent plus the returned data and works out a file path.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 拍照保存的文件
     */
    private static final String TAKE_PICTURE_PATH = FileUtil.SDPATH + "takepicture.jpg";

    /**
     * 按宽高比设置控件大小：宽为width，高为 width * h / w
     */
    public static void setImageViewLayoutParams(View view, int width, float w, float h) {
        // Example: width 300 with w 4 and h 3 gives height 300 * 3 / 4 = 225.
        setLayoutParams(view, width, (int) (width * h / w));
    }

    /**
     * 按宽高比设置控件大小：宽为width，高为 width / ratio
     */
    public static void setImageViewLayoutParams(View view, int width, float ratio) {
        setLayoutParams(view, width, (int) (width / ratio));
    }

    private static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a layout has no params, so new ones are created.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the result is exactly width by height even when
        // this changes the aspect ratio.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取文件的缩略图
     */
    public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Keeps doubling the sample while one more halving still stays at or above both targets.
        // Example: a 4000x3000 image with a 500x500 target stops at 4 and decodes about 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A failed decode yields null, which zoomBitmap passes through unchanged.
        return zoomBitmap(BitmapFactory.decodeFile(filePath, options), width, height);
    }

    /**
     * 从相册选图
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 拍照，原图存到文件
     */
    public static Intent takeBigPicture() {
        File file = new File(TAKE_PICTURE_PATH);
        // Creates the parent folder so the camera app can write the file.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 取得选图或拍照结果的文件路径
     *
     * @param sourceIntent 发出的 choosePicture / takeBigPicture
     * @param dataIntent   onActivityResult 收到的数据
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {
        // For a camera request, the path comes from the output uri stored in the request itself,
        // so dataIntent is not needed.
        if (sourceIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(sourceIntent.getAction())) {
            Uri output = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            return output != null ? output.getPath() : null;
        }
        if (dataIntent == null || dataIntent.getData() == null) {
            return null;
        }
        Uri uri = dataIntent.getData();
        // A file uri already holds the path; other uris, such as gallery content uris, are looked
        // up through the media DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
