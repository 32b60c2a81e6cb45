/*
 * A RelativeLayout that lets a rightward horizontal drag on a chosen touch view slide the parent
 * container, and when released past half the width, animate it off screen and notify a listener.
 * setTouchView installs this as the touch listener; onTouch follows the drag in raw coordinates,
 * scrolls the parent with scrollBy, and on release starts scrollOut or scrollBack. Both drive the
 * shared Scroller, and computeScroll applies its positions to the parent each frame. onLayout must
 * run before any touch, since it captures the parent and width.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 用于关闭当前页面的滑动容器
 */
public class SlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {
    
    private static final String TAG = SlidingFinishLayout.class.getSimpleName();
    private View touchView;//检测Touch事件的视图
    private Scroller scroller;//一个简单的滚动控制类
    /**
     * One threshold serves both axes: horizontal travel must exceed it and vertical travel stay
     * below it.
     */
    private int touchSlop;//touch事件间隔范围
    private int startX;//记录ACTION_DOWN时的X坐标
    private int startY;//记录ACTION_DOWN时的Y坐标
    /**
     * lastX gives the per-event step for scrollBy, while startX and startY give total travel for
     * the drag test.
     */
    private int lastX;//记录上一个X坐标
    private boolean isDragging;//是否是拖动事件
    private SlidingFinishListener listener;
    /**
     * Decided at ACTION_UP or ACTION_CANCEL and read by computeScroll when the animation ends.
     */
    private boolean shouldFinish;//判断是否要关闭当前视图
    private ViewGroup parentView;//父容器
    private int width;//本视图的宽
    
    public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public SlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public SlidingFinishLayout(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
        
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The parent must be a ViewGroup for this cast to succeed.
            parentView = (ViewGroup) getParent();
            width = getWidth();
        }
    }
    
    /**
     * 设置需要触发TouchEvent的View
     */
    public void setTouchView(View view) {
        touchView = view;
        touchView.setOnTouchListener(this);
    }
    
    public View getTouchView() {
        return touchView;
    }
    
    /**
     * 平滑的关闭页面
     */
    private void scrollOut() {
        int startX = parentView.getScrollX();
        // Negative scrollX means content shifted right; the move ends at -width, e.g. width 1080
        // from -600 moves by -480 over 480 ms, one millisecond per pixel.
        int dx = startX + width;
        int timer = Math.abs(dx);
        scroller.startScroll(startX, 0, -dx, 0, timer);
        postInvalidate();
    }
    
    /**
     * 平滑的回滚到初始位置
     */
    private void scrollBack() {
        int startX = parentView.getScrollX();
        // Ends at scrollX 0, e.g. from -300 it moves by 300 over 300 ms.
        int dx = startX;
        int timer = Math.abs(dx);
        scroller.startScroll(startX, 0, -dx, 0, timer);
        postInvalidate();
    }
    
    /**
     * 判断view是不是ListView
     */
    private boolean touchViewIsListView() {
        if (touchView instanceof AbsListView) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断view是不是ScrollView
     */
    private boolean touchViewIsScrollView() {
        if (touchView instanceof ScrollView) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are not shifted by the parent's scrolling during the
                // drag.
                startX = (int) event.getRawX();
                lastX = startX;
                startY = (int) event.getRawY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();
                // Moving right gives a negative dx, and scrollBy with a negative value shifts the
                // parent's content right.
                int dx = lastX - currentX;
                lastX = currentX;
                
                // A drag starts only when horizontal travel exceeds the touch slop while vertical
                // travel stays under it; it stays set until ACTION_UP or ACTION_CANCEL.
                if ((Math.abs(currentX - startX) > touchSlop) && (Math.abs(currentY - startY) < touchSlop)) {
                    isDragging = true;
                    //拦截Touch事件，防止其子类继续响应Touch事件
                    if (touchViewIsListView()) {
                        MotionEvent motionEvent = MotionEvent.obtain(event);
                        // Builds a cancel action carrying the current pointer index, so the list
                        // gets a cancel for the gesture it was tracking.
                        motionEvent.setAction(event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT | MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(motionEvent);//向ListView发送取消事件
                        motionEvent.recycle();
                    }
                }
                // Only travel at or right of the down point scrolls; returning true here keeps a
                // list or scroll view from also handling the move.
                if (currentX - startX >= 0 && isDragging) {
                    parentView.scrollBy(dx, 0);
                    if (touchViewIsScrollView() || touchViewIsListView()) {
                        return true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                shouldFinish = false;
                scrollBack();
            }
            break;
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                Log.v(TAG, "up scrollX = " + parentView.getScrollX());
                // Finishing needs the content pushed right by at least half the width, e.g.
                // scrollX of -540 or less when width is 1080.
                if (parentView.getScrollX() <= -width / 2) {
                    shouldFinish = true;
                    scrollOut();
                } else {
                    shouldFinish = false;
                    scrollBack();
                }
            }
            break;
        }
        
        // List and scroll views get every event not returned above, so they scroll and click
        // normally; for other views the event is consumed.
        if (touchViewIsListView() || touchViewIsScrollView()) {
            
            return v.onTouchEvent(event);
        }
        return true;
    }
    
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller only computes positions; each frame moves the parent and requests
            // another redraw until the animation ends.
            parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            Log.v(TAG, "is finished = " + scroller.isFinished());
            if (scroller.isFinished()) {
                Log.v(TAG, "is finish = " + shouldFinish);
                // The callback fires only after an outward animation, not after a scroll back.
                if (listener != null && shouldFinish) {
                    listener.onSlideFinished();
                }
            }
        }
        super.computeScroll();
    }
    
    /**
     * View滑动closed时的接口回调
     */
    public static interface SlidingFinishListener {
        /**
         * 当View滑动closed时会执行这个方法
         */
        void onSlideFinished();
    }
    
    /**
     * 设置滑动closed时会执行的回调
     */
    public void setOnSildingFinishListener(SlidingFinishListener slidingFinishListener) {
        listener = slidingFinishListener;
    }
}
