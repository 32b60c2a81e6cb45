/*
 * Shows an animation from the view's src resource when android.graphics.Movie can decode it, and
 * otherwise draws as a plain ImageView. The constructor gets the resource id, decodes the movie,
 * reads its size and the auto_play flag, and in manual mode loads a play button and listens for
 * its own clicks. onDraw then loops frames, plays one pass after a click, or shows the first frame
 * under a centred play button. drawMovieFrame keeps the shared startTime that times each pass.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.draranix.pssc.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 显示GIF动画的视图，可以通过xml定义的以下属性控制播放行为：
 * src : 图片路径
 * autoPlay : 是否自动播放，若为false，则初次加载时会显示为一张缩略图并在中央显示一个播放按钮，GIF点击后播放
 */
public class MovieView extends ImageView implements View.OnClickListener {
    
    /**
     * Set by a click in manual mode, and cleared by onDraw once drawMovieFrame reports a finished
     * pass.
     */
    private boolean playRequested;//标记是否请求开始播放
    private boolean autoPlay;//是否自动播放
    private Movie movie;
    private int movieWidth, movieHeight;
    /**
     * Uptime in milliseconds when the current pass began; 0 means the next drawn frame starts a
     * new pass.
     */
    private long startTime;//影片开始播放时间
    private Bitmap playButton;//GIF非自动播放时显示此播放按钮
    
    public MovieView(Context context) {
        super(context);
    }
    
    public MovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
        int source = this.getSourceResourceId(typedArray, context, attrs);
        
        if (0 == source) return;//如果获取不到图片源，就不加载了
        
        InputStream is = this.getResources().openRawResource(source);
        //加载Movie
        movie = Movie.decodeStream(is);
        // A null movie means the resource could not be read as one, and onDraw then falls back to
        // ImageView drawing.
        if (null != movie) {
            TypedArray playArray = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
            autoPlay = playArray.getBoolean(R.styleable.PowerImageView_auto_play, false);
            playArray.recycle();
            
            //SDK下无法直接获取影片尺寸，所以就先解码成Bitmap获取一下尺寸，然后把位图丢弃掉
            Bitmap tm = BitmapFactory.decodeStream(is);
            // This size is used by onMeasure and for centring the play button.
            movieWidth = tm.getWidth();
            movieHeight = tm.getHeight();
            tm.recycle();
            
            if (!autoPlay) {//手动播放，先显示第一桢与播放按钮
                playButton = BitmapFactory.decodeResource(this.getResources(), R.mipmap.play);
                this.setOnClickListener(this);
            }
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == this.getId()) {
            playRequested = true;
            this.invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (null == movie) {//不是GIF就正常显示图片
            super.onDraw(canvas);
        } else {
            if (autoPlay) {//自动播放GIF
                drawMovieFrame(canvas);
                // Invalidating from onDraw schedules another draw, so frames keep coming while the
                // view is shown.
                this.invalidate();//循环
            } else {
                if (playRequested) {//请求播放GIF
                    // After a finished pass the flag drops, so the next draw shows the first frame
                    // and the button again.
                    if (drawMovieFrame(canvas)) {//播放完毕
                        playRequested = false;
                    }
                    this.invalidate();//循环
                } else {
                    movie.setTime(0);
                    movie.draw(canvas, 0, 0);
                    
                    //画出播放按钮
                    int left = (movieWidth - playButton.getWidth()) / 2;
                    // Centres the button on the movie area, e.g. a 200x100 movie with a 48x48
                    // button gives left 76, top 26.
                    int top = (movieHeight - playButton.getHeight()) / 2;
                    canvas.drawBitmap(playButton, left, top, null);
                }
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != movie) {
            setMeasuredDimension(movieWidth, movieHeight);
        }
    }
    
    /**
     * 在指定的canvas上画出影片的当前桢，影片播放到末尾会重置
     *
     * @return 是否已播放完毕
     */
    private boolean drawMovieFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        
        if (startTime == 0) startTime = now;
        int duration = movie.duration();
        // A zero duration would make the modulo below divide by zero, so one second is used
        // instead.
        if (duration == 0) duration = 1000;
        
        // Wraps elapsed time into the movie, e.g. duration 1200 with 1216 ms elapsed draws frame
        // time 16.
        int frameTime = (int) ((now - startTime) % duration);
        movie.setTime(frameTime);
        movie.draw(canvas, 0, 0);
        
        // Once elapsed time reaches the duration, startTime is reset to 0 and true is returned, so
        // the next call starts a fresh pass.
        return (now - startTime) >= duration ? (startTime = 0) == 0 : false;
    }
    
    /**
     * 获取ImageView的src属性
     *
     * @return 指定图片的id
     */
    private int getSourceResourceId(TypedArray attr, Context c, AttributeSet a) {
        try {
            Class<?> cz = TypedArray.class;
            // Reads TypedArray's private mValue field by reflection and returns its resourceId,
            // without indexing any attribute.
            Field tv = cz.getDeclaredField("mValue");
            tv.setAccessible(true);
            TypedValue typedValue = (TypedValue) tv.get(attr);
            
            return typedValue.resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The array passed in is recycled whether or not the read worked, so callers must not
            // use it afterwards.
            if (null != attr) attr.recycle();
        }
        
        return 0;
    }
}
