package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng social's UMImage (no registry serves it): holds the image a share names.
 */
public class UMImage {

    private final Object image;

    public UMImage(Context context, int resId) {
        this.image = resId;
    }

    public UMImage(Context context, String url) {
        this.image = url;
    }

    @Override
    public String toString() {
        return String.valueOf(image);
    }
}
