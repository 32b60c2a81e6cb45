/*
 * Shows short toast messages: showToast reuses one shared Toast so a new message replaces the
 * visible text, while imagesToast builds a fresh centered toast that holds only an image.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 通用功能工具类
 */
public class ShowUtil {


    /**
     * Created by the first showToast call that has non-empty text. It then stays in this static
     * field and is reused with that first Context; later calls only change its text and duration.
     */
    private static Toast mToast = null;

    public static void showToast(Context context, String show) {
        if (mToast == null) {
            if (show == null || "".equals(show)) {
                return;
            } else {
                mToast = Toast.makeText(context, show, Toast.LENGTH_SHORT);
            }
        } else {
            mToast.setText(show);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLog(String str) {
    }

    public static void imagesToast(Context context, int imgResId) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imgResId);
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
