/*
 * Wraps the library ImageLoader singleton with one shared set of display options, so every view
 * loads with the same placeholder, fade-in and caching. init must run before any display call,
 * because it stores the singleton in the static field that the display methods read; before that
 * getImageLoader returns null. The display methods turn a resource id or file path into the
 * library's URI scheme and pass it on.
 */
package com.draranix.pssc.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.draranix.pssc.R;

public class ImageHelper {

    private static ImageLoader imageLoader;

    private static Context appContext;

    /**
     * One loading image stands in while loading, for an empty URI and on failure; images fade in
     * over 500 ms and are cached in memory and on disk.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.loading)
            .showImageForEmptyUri(R.mipmap.loading)
            .showImageOnFail(R.mipmap.loading)
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
            .displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true)
            .build();

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .defaultDisplayImageOptions(displayOptions)
                .threadPoolSize(4)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static ImageLoader getInstance() {
        return getImageLoader();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    public static void displayUrl(String url, ImageView imageView) {

        getImageLoader().displayImage(url, imageView, displayOptions);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayUrl(url, imageView);
    }

    public static void displayResource(ImageView imageView, int resource) {
        String realUrl = "drawable://" + resource;
        getImageLoader().displayImage(realUrl, imageView, displayOptions);
    }

    public static void displayFile(String url, ImageView imageView) {
        String realUrl = "file://" + url;
        // Passes no options, so the loader falls back to the defaults set in init, which are the
        // same displayOptions.
        getImageLoader().displayImage(realUrl, imageView);
    }
}
