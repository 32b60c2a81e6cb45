/*
 * Stacks two full-size pages vertically and switches between them by scrolling its own content,
 * either following a finger drag or animating with a Scroller. Interception decides when a drag
 * starts, onTouchEvent moves the content and settles it, and computeScroll drives the settle
 * animation; currentPage, downY and dragging are shared by these steps. setSnapPages must be
 * called before any drag can start.
 */
package com.draranix.pssc.view.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的布局(如商品详情: 上页为商品信息, 下页为图文详情). 在上页可翻页时(isSnapEnabled)上拉,
 * 或在下页顶部(isAtTop且isSnapEnabled)下拉, 超过高度的1/6松手即翻到另一页, 否则弹回.
 */
public class McoySnapPageLayout extends ViewGroup {

    public interface PageListener {
        /** 本页的根View */
        View getPageView();

        /** 本页内容是否在顶部 */
        boolean isAtTop();

        /** 现在是否允许翻到另一页 */
        boolean isSnapEnabled();
    }

    public interface PageSnapListener {
        void onPageSelected(int page);
    }

    private PageListener topPage;
    private PageListener bottomPage;
    private PageSnapListener pageSnapListener;
    private int currentPage;
    private final Scroller scroller;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public McoySnapPageLayout(Context context) {
        this(context, null);
    }

    public McoySnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSnapPages(PageListener top, PageListener bottom) {
        removeAllViews();
        topPage = top;
        bottomPage = bottom;
        // The top page's view is added first, so it becomes child 0 and is laid out above the
        // bottom page.
        addView(top.getPageView());
        addView(bottom.getPageView());
        currentPage = 0;
        scrollTo(0, 0);
    }

    public void setPageSnapListener(PageSnapListener listener) {
        pageSnapListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is forced to exactly this layout's size, so each page fills the whole
            // viewport.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Re-snapping to the current page is skipped mid-drag or mid-animation so a relayout does
        // not cut the motion short.
        if (!dragging && scroller.isFinished()) {
            scrollTo(0, currentPage * height);
        }
    }

    private boolean canDrag(float dy) {
        if (topPage == null || bottomPage == null) {
            return false;
        }
        if (currentPage == 0) {
            // dy is finger movement since the down event, negative meaning upward: page 0 is left
            // only by an upward pull past the touch slop, page 1 only by a downward pull past the
            // slop while its content is at the top.
            return dy < -touchSlop && topPage.isSnapEnabled();
        }
        return dy > touchSlop && bottomPage.isAtTop() && bottomPage.isSnapEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once dragging becomes true the gesture is taken from the child page for the rest of the
        // touch.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The scroll follows the finger from the current page's offset and is clamped
                    // to 0..height; with height 1200 on page 0, a pull of dy = -300 scrolls to
                    // 300.
                    int y = (int) (currentPage * height - dy);
                    scrollTo(0, Math.max(0, Math.min(height, y)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A release beyond a sixth of the height flips the page: with height 1200 the
                    // threshold is 200 px, so dy -250 on page 0 selects page 1, while -150 springs
                    // back.
                    if (Math.abs(dy) > height / 6) {
                        currentPage = currentPage == 0 ? 1 : 0;
                        if (pageSnapListener != null) {
                            pageSnapListener.onPageSelected(currentPage);
                        }
                    }
                    // Either way the scroller animates from the present offset to the current
                    // page's offset.
                    scroller.startScroll(0, getScrollY(), 0, currentPage * height - getScrollY());
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and requests another redraw until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
