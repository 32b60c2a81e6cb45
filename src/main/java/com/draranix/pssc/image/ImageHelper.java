package com.draranix.pssc.image;

import android.content.Context;
import android.widget.ImageView;

import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.b.c.b_2;
import com.draranix.pssc.R;

public class ImageHelper {

    private static d_2 imageLoader;

    private static Context appContext;

    private static c_2 displayOptions = new c_2.a_2()
            .b(R.mipmap.loading)
            .c(R.mipmap.loading)
            .d(R.mipmap.loading)
            .a(com.e.a.b.a.d_2.EXACTLY)
            .a(new b_2(500)).b(true).d(true)
            .d();

    public static void init(Context ctx) {
        // Holds the application context so no Activity is kept alive by this static field.
        appContext = ctx.getApplicationContext();
        e_2 config = new e_2.a_2(ctx)
                .a(displayOptions)
                .a(4)
                .b(4)
                .a()
                .c();
        // init must run before any display call, or getImageLoader returns null.
        imageLoader = d_2.a();
        imageLoader.a(config);
    }

    public static d_2 getImageLoader() {
        return imageLoader;
    }

    public static c_2 getDisplayOptions() {
        return displayOptions;
    }

    public static void displayUrl(String url, ImageView imageView) {

        getImageLoader().a(url, imageView, displayOptions);
    }

    public static void displayResource(ImageView imageView, int resource) {
        String realUrl = "drawable://" + resource;
        getImageLoader().a(realUrl, imageView, displayOptions);
    }

    public static void displayFile(String url, ImageView imageView) {
        String realUrl = "file://" + url;
        // Uses the overload without displayOptions, unlike the other display methods.
        getImageLoader().a(realUrl, imageView);
    }
}
