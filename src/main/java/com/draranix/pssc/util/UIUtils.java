/*
 * Shortcuts for resources, layout inflation, main-thread scheduling and Activity starts, all based
 * on the Application instance from PSSCApplication, plus EXIF rotation reading and two-color text
 * spans. Because the context is the Application, inflated views carry the application theme and
 * starting an Activity needs a new-task flag.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.app.PSSCApplication;

import java.io.IOException;

/**
 * 界面相关工具类（基于Application的Context）
 */
public class UIUtils {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return PSSCApplication.getAppInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getResources().getColorStateList(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static View inflate(int layoutId) {
        // With a null root the layout's own root layout params are dropped; use the three-argument
        // form when they matter.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public static View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * dp转px
     */
    public static int dip2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static void runInMainThread(Runnable runnable) {
        // Already on the main thread the runnable runs at once, synchronously; otherwise it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void startActivity(Intent intent) {
        // The flag is required because an Application context is not an Activity and has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 读取图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Missing or unreadable orientation defaults to normal; flipped or transposed values
            // also fall through to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // A file that can't be read yields 0 rather than an error.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 前length个字符用startColor，其余用endColor
     */
    public static CharSequence setForeTextColor(String text, int length, int startColor, int endColor) {
        SpannableString span = new SpannableString(text);
        // length must lie between 0 and text.length(), or setSpan throws; for "Total 12" with
        // length 5, "Total" takes startColor and " 12" takes endColor.
        span.setSpan(new ForegroundColorSpan(startColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(endColor), length, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
