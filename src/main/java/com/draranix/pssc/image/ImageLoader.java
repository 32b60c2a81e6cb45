/*
 * Loads images into ImageViews from a memory cache, then a cache file, then the network, doing the
 * slow steps on a pool of worker threads. Every display call first records in viewUrls the URL
 * that view last asked for. LoadTask on the pool and DisplayTask on the UI thread both check that
 * record and drop the result when the view has since been given another URL, so a reused view does
 * not show an older image. Downloads are written to the cache file and decoded from it, halving
 * the size when asked.
 */
package com.draranix.pssc.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draranix.pssc.app.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader
{
    private static final String TAG = ImageLoader.class.getSimpleName();
    private MemoryCache memoryCache = new MemoryCache();
    private FileHelper fileCache;
    /**
     * Weak keys let discarded views be collected; the map is synchronized because pool threads
     * read it while the UI thread writes it.
     */
    private Map<ImageView, String> viewUrls = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService executor;
    private Context context;
    private int requestCount = 1;
    /**
     * Read only by displayScaled to size a pending view; while itemCount is 0 the height is left
     * as it was.
     */
    private int itemHeight;
    private int itemCount;
    private boolean showPlaceholder = false;

    public ImageLoader(Context context)
    {
        fileCache = new CacheFileHelper(context);
        // A fixed pool of five threads, so at most five loads run at once and later requests
        // queue.
        executor = Executors.newFixedThreadPool(5);
        this.context = context;
    }

    public void display(String url, ImageView imageView, boolean memoryOnly, boolean downsample)
    {
        // Recorded before the cache lookup so that any load still pending for this view becomes
        // stale; with memoryOnly a miss leaves the view untouched.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        } else if (!memoryOnly)
        {
            showPlaceholder = false;

            loadInBackground(url, imageView, downsample);
        }
    }

    public void displayScaled(String url, ImageView imageView, boolean memoryOnly, boolean downsample, boolean showHolder)
    {
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null)
        {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Keeps the bitmap's aspect ratio at a width of AppConfig.screenWidth; e.g.
            // 720 with a 360x240 bitmap gives height 480.
            layoutParams.height = (int) ((float) AppConfig.screenWidth / bitmap.getWidth() * bitmap.getHeight());
            layoutParams.width = AppConfig.screenWidth;
            imageView.setLayoutParams(layoutParams);

            imageView.setImageBitmap(bitmap);
        } else if (!memoryOnly)
        {
            showPlaceholder = showHolder;

            requestCount++;

            loadInBackground(url, imageView, downsample);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (itemCount > 0)
                layoutParams.height = (int) ((float) (AppConfig.screenWidth / itemCount) * itemHeight);
            layoutParams.width = AppConfig.screenWidth;
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void loadInBackground(String url, ImageView imageView, boolean downsample)
    {
        ImageTask imageTask = new ImageTask(url, imageView, downsample);
        executor.submit(new LoadTask(imageTask));
    }

    private Bitmap getBitmap(String url, boolean downsample)
    {
        // Tries the cache file first; if it is absent or will not decode, downloads into that same
        // file and decodes it. Any failure deletes the partial file, so a later call retries, and
        // yields null.
        File f = fileCache.getFile(url);

        // From file cache
        Bitmap bitmap = null;
        if (f != null && f.exists())
            bitmap = decodeFile(f, downsample);
        if (bitmap != null)
            return bitmap;

        // From web
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 30-second connect and read timeouts bound how long a pool thread can be held by
            // one URL.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            is = conn.getInputStream();
            os = new FileOutputStream(f);
            copyStream(is, os);
            // Closed and nulled before decoding so the bytes are flushed to disk and the finally
            // block does not close the stream again.
            os.close();
            os = null;
            bitmap = decodeFile(f, downsample);
        } catch (Exception e)
        {
            Log.e(TAG, "getBitmap catch Exception...\nmessage = "+e.getMessage());
            closeQuietly(os);
            os = null;
            if (f != null)
                f.delete();
            bitmap = null;
        } finally
        {
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null)
                conn.disconnect();
        }
        return bitmap;
    }

    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        } catch (IOException e)
        {
        }
    }

    private Bitmap decodeFile(File f, boolean downsample)
    {
        try
        {
            //Decode image size
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is used before the
            // sample size is chosen.
            option.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            try
            {
                BitmapFactory.decodeStream(boundsStream, null, option);
            } finally
            {
                closeQuietly(boundsStream);
            }

            int scale = 1;
            int w = option.outWidth;
            int h = option.outHeight;

            // Halves while both halved sides stay at least 100, and only when downsample is
            // true. For 1000x800 the sides go to 500x400, 250x200, then 125x100, giving
            // inSampleSize 8. When downsample is false the image decodes at full size.
            while (downsample && w / 2 >= 100 && h / 2 >= 100)
            {
                w /= 2;
                h /= 2;
                scale *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            FileInputStream pixelStream = new FileInputStream(f);
            try
            {
                return BitmapFactory.decodeStream(pixelStream, null, options);
            } finally
            {
                closeQuietly(pixelStream);
            }
        } catch (FileNotFoundException e)
        {
        }
        // Reached only when the file cannot be opened.
        return null;
    }

    private class ImageTask
    {
        public String url;
        public ImageView imageView;
        public boolean downsample;

        public ImageTask(String url, ImageView imageView, boolean downsample)
        {
            this.url = url;
            this.imageView = imageView;
            this.downsample = downsample;
        }
    }

    class LoadTask implements Runnable
    {
        ImageTask imageTask;

        LoadTask(ImageTask task)
        {
            imageTask = task;
        }

        public void run()
        {
            // Skips the download when the view was rebound while this task waited in the queue.
            if (isRequestStale(imageTask))
                return;

            Bitmap bmp = getBitmap(imageTask.url, imageTask.downsample);

            // Cached even if the view no longer wants it, so a later request for the same URL can
            // hit memory.
            memoryCache.put(imageTask.url, bmp);
            // Checked again because the view may have been rebound during the download.
            if (isRequestStale(imageTask))
                return;

            // The cast requires the view's context to be an Activity, since the result is posted
            // with runOnUiThread.
            DisplayTask bd = new DisplayTask(bmp, imageTask);
            ((Activity) imageTask.imageView.getContext()).runOnUiThread(bd);
        }
    }

    boolean isRequestStale(ImageTask imageTask)
    {
        String tag = viewUrls.get(imageTask.imageView);
        // Stale when the view has no recorded URL or a different one, such as a list row reused
        // for another item.
        if (tag == null || !tag.equals(imageTask.url))
            return true;
        return false;
    }

    class DisplayTask implements Runnable
    {
        Bitmap bitmap;
        ImageTask imageTask;

        public DisplayTask(Bitmap bitmap, ImageTask imageTask)
        {
            this.bitmap = bitmap;
            this.imageTask = imageTask;
        }

        public void run()
        {
            // Checked a third time on the UI thread, since the view may be rebound between posting
            // and running; a null bitmap leaves the view unchanged.
            if (isRequestStale(imageTask))
                return;
            if (bitmap != null)
            {
                imageTask.imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void clearMemoryCache()
    {
        memoryCache.clear();
    }

    public void clearCaches()
    {
        memoryCache.clearAll();
        fileCache.createDirectory();
    }

    public static void copyStream(InputStream source, OutputStream target)
    {
        try
        {
            int bufferSize = 1024;
            byte[] buf = new byte[bufferSize];
            while (true)
            {
                // Reads until end of stream. Errors are logged and rethrown, and neither stream is
                // closed here.
                int len = source.read(buf, 0, buf.length);
                if (len == -1)
                    break;
                target.write(buf, 0, len);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "CopyStream catch Exception...");
            throw new RuntimeException(e);
        }
    }
}
