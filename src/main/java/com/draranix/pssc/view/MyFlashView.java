/*
 * An image carousel: a ViewPager inflated from a layout shows one ImageView per image, each loaded
 * through ImageHelper. While more than one image exists, an AutoScrollTask is posted on the pager
 * after 3 seconds. setFlashData and setFlashImage rebuild the shared imageViews list and install a
 * fresh adapter over it. Touches on the pager pause auto-scroll, resume it on release or cancel,
 * and report taps with little movement through OnSingleTouchListener. The view's height follows
 * its width through aspectRatio.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draranix.pssc.R;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.task.AutoScrollTask;

import java.util.ArrayList;
import java.util.List;

public class MyFlashView extends FrameLayout implements View.OnTouchListener {

    OnSingleTouchListener touchListener;
    /**
     * The pages are the ImageViews themselves: instantiateItem adds the stored view to the pager
     * and returns it as the key, and isViewFromObject compares keys by identity.
     */
    class FlashPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        /**
         * Number of pages that still have to report POSITION_NONE after a data change.
         */
        private int pagesToRebuild = 0;

        @Override
        public void notifyDataSetChanged() {
            // Marks every current page for rebuilding before the pager asks for each page's
            // position. Each query then answers POSITION_NONE once, so the pager removes and
            // re-creates every page instead of keeping stale ones.
            pagesToRebuild = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pagesToRebuild > 0) {
                pagesToRebuild--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private static final int STATE_PAUSED = 1;

    private static final int STATE_PLAYING = 2;

    /**
     * Delay in milliseconds before the auto-scroll task runs.
     */
    private static final int AUTO_SCROLL_DELAY = 3000;

    /**
     * Width-to-height ratio that onMeasure uses to derive the height.
     */
    private float aspectRatio = 2.5f;

    private AutoScrollTask autoScrollTask;

    /**
     * Starts at 0, which is neither paused nor playing, so the first startAutoScroll call gets
     * through.
     */
    private int autoScrollState = 0;

    private List<ImageView> imageViews;

    private ViewPager viewPager;
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();

    /**
     * Static, so all instances share it, and it holds the image count of whichever instance built
     * a list most recently.
     */
    public static int imageCount = 0;

    public MyFlashView(Context context) {
        this(context, null);
    }

    public MyFlashView(Context context, AttributeSet attr) {
        super(context, attr);
        // The aspect_ratio attribute overrides the 2.5 default, and the TypedArray is recycled
        // before the view is built.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.MyFlashView);
        aspectRatio = a.getFloat(R.styleable.MyFlashView_aspect_ratio, 2.5f);
        a.recycle();
        initView();
    }

    public void initView() {
        imageViews = new ArrayList<ImageView>();
        View view = UIUtils.inflate(R.layout.flashview);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        this.addView(view);
        viewPager.setOnTouchListener(this);
        // The task receives this view, but it is posted on the pager, not on this view.
        autoScrollTask = new AutoScrollTask(this);
    }

    public void setFlashData(List<ActivitiesInfo> images) {

        imageViews = createImageViews(images);

        FlashPagerAdapter adapter = new FlashPagerAdapter();
        viewPager.setAdapter(adapter);
        // With one image or none, auto-scroll stays off.
        if (imageViews.size() > 1) {
            startAutoScroll();
        }
    }

    private List<ImageView> createImageViews(List<ActivitiesInfo> images) {
        List<ImageView> temp = new ArrayList<ImageView>();
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(UIUtils.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageHelper.displayUrl(images.get(i).LinkPicture, imageView);
            temp.add(imageView);
        }
        imageCount = temp.size();
        return temp;
    }

    public void setFlashImage(List<String> images){

        // The previous list is cleared before a new one replaces it.
        if(imageViews == null){
            imageViews = new ArrayList<ImageView>();
        } else {
            imageViews.clear();
        }

        List<ImageView> temp = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < images.size(); i++) {
            imageView = new ImageView(UIUtils.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageHelper.displayUrl(images.get(i), imageView);
            temp.add(imageView);
        }
        imageCount = temp.size();
        imageViews = temp;

        FlashPagerAdapter adapter = new FlashPagerAdapter();
        viewPager.setAdapter(adapter);
        if (imageViews.size() > 1) {
            startAutoScroll();
        }
    }

    public int getFlashIndex() {
        // Returns -1 when no image list exists, otherwise the pager's current page.
        return imageViews == null ? -1 : viewPager.getCurrentItem();
    }

    public void setFlashIndex(int index) {
        viewPager.setCurrentItem(index);
        // Posts the task after the jump without checking or changing autoScrollState.
        viewPager.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    public void startAutoScroll() {
        // The playing-state check keeps repeated calls from posting the task twice, and a released
        // view has no task, so it never restarts.
        if (autoScrollState != STATE_PLAYING && autoScrollTask != null && viewPager != null
                && imageViews != null && imageViews.size() >= 2) {
            autoScrollState = STATE_PLAYING;
            viewPager.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
    }

    public void stopAutoScroll() {
        // Pausing is skipped for fewer than two images, the same case in which auto-scroll never
        // starts.
        if (autoScrollTask != null && viewPager != null && imageViews != null
                && imageViews.size() >= 2) {
            autoScrollState = STATE_PAUSED;
            viewPager.removeCallbacks(autoScrollTask);
        }
    }

    public void release() {
        stopAutoScroll();
        autoScrollTask = null;
        // Call this when the carousel is discarded: it stops the pending task, drops it so it
        // cannot be posted again, and removes the pager.
        this.removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so every touch reaches the pager and its onTouch listener.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            stopAutoScroll();
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // On a press, the parent is asked not to take over the gesture, so horizontal drags
            // stay with the pager.
            viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            startAutoScroll();
            // A release within 10 pixels of the press on both axes counts as a tap: the listener
            // is notified and the event is consumed, so the pager does not see this release.
            if(Math.abs(downPoint.x - currentPoint.x) <= 10 && Math.abs(downPoint.y - currentPoint.y) <= 10){
                notifyClick();
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            startAutoScroll();
            viewPager.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Other events return the result of this view's own onTouchEvent.
        return super.onTouchEvent(event);
    }
    public void notifyClick(){
        if(touchListener != null){
            touchListener.onSingleTouch();
        }
    }
    public void setOnSingleTouchListener(OnSingleTouchListener touchListener){
        this.touchListener = touchListener;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            // The height is derived only for an exact width; for example, 1080 / 2.5 + 0.5 cast to
            // int gives 432. Other width modes leave the height spec untouched.
            int desiredHeight = (int) (widthSize / aspectRatio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
