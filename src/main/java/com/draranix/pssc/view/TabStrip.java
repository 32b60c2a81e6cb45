/*
 * A horizontal tab bar for a ViewPager: it builds one text or icon tab per adapter page, lays them
 * side by side, and draws a sliding indicator below them and dividers between them. setViewPager
 * must be called once the pager has its adapter. It installs an internal dispatcher as the pager's
 * page-change listener, which moves the indicator and the strip's own scroll as pages scroll,
 * marks the selected tab, and forwards every event to the listener given through
 * setOnPageChangeListener. When all tabs fit they share the width and drags on the strip fake-drag
 * the pager; when they overflow, the strip itself scrolls and flings with edge glows.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.util.UIUtils;

/**
 * A {@link android.view.ViewGroup} which acts as a tab for {@link android.support.v4.view.ViewPager}.
 */
public class TabStrip extends ViewGroup {

    /**
     * Interface definition for tab view provider.
     * <p/>
     * <p>If the adapter of the view pager implements this interface, tabs are created using icons
     * instead of page titles.</p>
     */
    public static interface TabIconProvider {

        /**
         * Count tabs of the tab strip view created using tab icons.
         *
         * @return Count of tabs.
         */
        int getTabCount();

        /**
         * Get the resource id of the icon of the tab according to the position.
         *
         * @param position To specify which tab.
         * @return Resource id of the icon of the tab.
         */
        int getTabIcon(int position);
    }

    private Context context;
    private ViewPager viewPager;
    private ScrollerCompat scroller;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    private Paint dividerPaint;
    private Paint indicatorPaint;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set as the pager's page-change listener by populateTabs; outside code listens through
     * pageChangeListener instead.
     */
    private PageChangeDispatcher pageDispatcher = new PageChangeDispatcher();
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Last x from the scroller, unclamped, so computeScroll can tell when a fling crosses an edge.
     */
    private int scrollPosition;
    /**
     * Indicator position and width in child coordinates, recomputed by scrollToPage.
     */
    private int indicatorLeft;
    private int indicatorWidth;
    /**
     * Measured size inside the padding; the onMeasure locals with the same names hold the summed
     * tab sizes instead.
     */
    private int contentWidth;
    private int contentHeight;
    private int tabCount;
    private int selectedIndex;
    /**
     * Page just selected, used to scale the indicator animation time; -1 once the pager goes idle.
     */
    private int targetPage;
    private float indicatorOffset;
    private float lastTouchX;
    private boolean dragging;
    /**
     * How far the strip can scroll, 0 when all tabs fit; tabStep is the scroll added per page, so
     * the last page reaches maxScroll.
     */
    private int maxScroll;
    private int tabStep;

    /**
     * These sizes are set in dp by the constructor and turned into pixels by init.
     */
    private int dividerWidth;
    private int dividerColor;
    private int dividerPadding;
    private int indicatorHeight;
    private int indicatorColor;
    private int tabPadding;
    private int tabTextSize;
    private int tabBackground;
    private int tabTextColor;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run after these dp defaults are assigned, since it converts them in place, and
     * initPaints after init, since it reads the converted divider width.
     */
    public TabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.dividerPadding = 12;
        this.dividerWidth = 1;
        this.dividerColor = 0x1A000000;
        this.indicatorHeight = 3;
        this.indicatorColor = 0xFFDB414B;
        this.tabPadding = 24;
        this.tabTextSize = 12;
        this.tabBackground = R.drawable.bg_tab_text;
        this.tabTextColor = R.color.tab_text_color;
        this.selectedIndex = 0;
        this.targetPage = 0;
        this.dragging = false;
        this.maxScroll = 0;
        this.tabStep = 0;
        init();
        initPaints();
    }

    private void init() {
        this.indicatorHeight = UIUtils.dip2px(this.indicatorHeight);
        this.dividerPadding = UIUtils.dip2px(this.dividerPadding);
        this.tabPadding = UIUtils.dip2px(this.tabPadding);
        this.dividerWidth = UIUtils.dip2px(this.dividerWidth);
        // Text size is converted as well, because addTextTab applies it in pixels.
        this.tabTextSize = UIUtils.dip2px(this.tabTextSize);
        scroller = ScrollerCompat.create(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        leftEdge = new EdgeEffectCompat(context);
        rightEdge = new EdgeEffectCompat(context);
    }

    private void initPaints() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Associate with view pager.
     *
     * @param viewPager Target view pager.
     */
    public void setViewPager(ViewPager viewPager) {
        // The adapter is read at once to build the tabs, so it must be set first.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        populateTabs();
        selectTab(0);
    }

    private void populateTabs() {
        // Replaces any listener set directly on the pager through setOnPageChangeListener.
        viewPager.setOnPageChangeListener(pageDispatcher);
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; ++i) {
            // An adapter implementing TabIconProvider gets icon tabs; others must return a
            // non-null page title for each page. The tab count always comes from getCount.
            if (viewPager.getAdapter() instanceof TabIconProvider)
                addIconTab(i, ((TabIconProvider) viewPager.getAdapter()).getTabIcon(i));
            else
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
        }
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once, after the first layout, to report the pager's current item to the
                    // listener. It also calls selectTab, so tab selected states match the current
                    // item.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    selectedIndex = viewPager.getCurrentItem();
                    selectTab(selectedIndex);
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(selectedIndex);
                    }
                }
            });
        }
    }

    /**
     * Set an interface to listen for page changes.
     *
     * @param listener Interface definition for a callback to be invoked when a page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Height fills the strip; width wraps the text, to be stretched by onMeasure when all tabs
     * fit.
     */
    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(context);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab.setTextColor(UIUtils.getColorStateList(tabTextColor));
        tab.setBackgroundDrawable(UIUtils.getDrawable(tabBackground));
        tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addTab(position, tab);
    }

    private void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(context);
        tab.setImageResource(resId);
        tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addTab(position, tab);
    }

    /**
     * Tab views are inserted at their page index, so getChildAt(i) is page i's tab throughout this
     * class, and other children would break that mapping. A click only moves the pager; selection
     * and indicator follow through the dispatcher.
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(position);
            }
        });
        tabView.setPadding(tabPadding, 0, tabPadding, 0);
        addView(tabView, position);
    }

    /**
     * The first pass measures each tab at its wrapped size, summing widths and keeping the largest
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int contentWidth = 0;
        int contentHeight = 0;
        // number of missing or gone tabs
        int hiddenTabCount = 0;
        for (int i = 0; i < tabCount; ++i) {
            View v = getChildAt(i);
            if (v == null || v.getVisibility() == View.GONE) {
                hiddenTabCount++;
                continue;
            }
            LayoutParams lps = v.getLayoutParams();
            if (lps == null) {
                lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            v.measure(lps.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : lps.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(lps.width, MeasureSpec.EXACTLY), lps.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : lps.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(lps.height, MeasureSpec.EXACTLY));
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            contentWidth += w;
            if (contentHeight < h) {
                contentHeight = h;
            }
        }
        // Tabs fit: share the width equally; otherwise the strip becomes scrollable.
        if (contentWidth <= width) {
            // Example: width 1000 and four visible tabs needing 200, 150, 300 and 250 (900 in all)
            // are each remeasured to (int)(1000 / 4 + 0.5) = 250 wide, keeping their height.
            int w = (int) ((float) width / ((float) tabCount - hiddenTabCount) + 0.5F);
            for (int i = 0; i < tabCount; ++i) {
                View v = getChildAt(i);
                if (v == null || v.getVisibility() == View.GONE) {
                    continue;
                }
                v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            maxScroll = 0;
            tabStep = 0;
        } else {
            // Example: tabs needing 1300 in a width of 1000 give maxScroll 300; with four visible
            // tabs, tabStep = (int)(300 / 3 + 0.5) = 100, so page 3 scrolls to 300.
            maxScroll = contentWidth - width;
            tabStep = (int) ((float) maxScroll / ((float) tabCount - hiddenTabCount - 1.0F) + 0.5F);
        }
        // EXACTLY uses the offered width; other modes report the summed tab width.
        if (widthMode == MeasureSpec.EXACTLY) {
            this.contentWidth = width;
        } else {
            this.contentWidth = contentWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            this.contentHeight = height;
        } else {
            this.contentHeight = contentHeight;
        }
        setMeasuredDimension(this.contentWidth + getPaddingLeft() + getPaddingRight(), this.contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout only runs when bounds change; tabs go left to right from x 0, each centred
        // vertically. Example: strip height 48 and tab height 40 give y = (int)(8 / 2 + 0.5) = 4.
        if (changed) {
            int height = b - t;
            int x = 0;
            for (int i = 0; i < tabCount; ++i) {
                View view = getChildAt(i);
                if (view == null || view.getVisibility() == View.GONE) {
                    continue;
                }
                int y = (int) (((float) (height - view.getMeasuredHeight())) / 2.0F + 0.5F);
                int right = x + view.getMeasuredWidth();
                view.layout(x, y, right, y + view.getMeasuredHeight());
                x = right;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Draw indicator line.
        boolean drawEdge = false;
        int height = getHeight();
        // indicatorLeft and indicatorWidth come from scrollToPage; until it runs both are 0, so
        // the bar has no width.
        canvas.drawRect(indicatorLeft, height - this.indicatorHeight, indicatorLeft + indicatorWidth, height, indicatorPaint);
        //Draw tab divider line.
        int y1 = dividerPadding;
        // Dividers run from dividerPadding below the top to dividerPadding above the content
        // bottom, at the right edge of each tab except the last.
        int y2 = contentHeight - dividerPadding;
        for (int i = 0; i < tabCount - 1; ++i) {
            View view = getChildAt(i);
            if (view == null || view.getVisibility() == View.GONE) {
                continue;
            }
            if (view == null) {
                continue;
            }
            int x = view.getRight();
            canvas.drawLine(x, y1, x, y2, dividerPaint);
        }
        //Draw edge effect.
        if (!leftEdge.isFinished()) {
            int restoreCount = canvas.save();
            int w = getHeight() - getPaddingTop() - getPaddingBottom();
            int h = getWidth();
            canvas.rotate(270.0F);
            canvas.translate(-w + getPaddingTop(), 0.0F);
            leftEdge.setSize(w, h);
            drawEdge |= leftEdge.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
        if (!rightEdge.isFinished()) {
            int restoreCount = canvas.save();
            int w = getWidth();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            canvas.rotate(90.0F);
            canvas.translate(-getPaddingTop(), -(maxScroll + w));
            rightEdge.setSize(h, w);
            drawEdge |= rightEdge.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
        // draw returns true while a glow is still animating, so another frame is requested.
        if (drawEdge) {
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag has begun, every move is taken from the children without rechecking.
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            return dragging;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                lastTouchX = x;
                // A touch that lands while the scroller is still animating counts as a drag at
                // once, so it can catch a running scroll.
                dragging = !scroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                final int xDiff = (int) Math.abs(x - lastTouchX);
                // Past the touch slop the drag begins and parents are told not to intercept,
                // keeping the gesture here.
                if (xDiff > touchSlop) {
                    dragging = true;
                    lastTouchX = x;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                break;
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the strip keeps the whole gesture once it arrives here.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                float xDiff = x - lastTouchX;
                // The slop check repeats here for gestures that reach onTouchEvent without being
                // intercepted, such as touches no child took.
                if (!dragging && Math.abs(xDiff) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    lastTouchX = x;
                    dragContent(xDiff);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    flingContent(velocityTracker.getXVelocity());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached by both up and cancel: clears the drag and releases the tracker.
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    /**
     * When the strip cannot scroll, the drag goes to the pager as a fake drag, started on the
     * first move. Otherwise the strip scrolls opposite to the finger, clamped to 0..maxScroll, and
     * a pull past either end feeds the matching edge glow. Example: scrollX 20 and deltaX 50 give
     * an offset of -50, clamped to -20, and the left glow is pulled by 50 / width.
     */
    private void dragContent(float deltaX) {
        if (maxScroll <= 0) {
            if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                viewPager.fakeDragBy(deltaX);
            }
        } else {
            int xScrollOffset = -(int) (deltaX + 0.5);
            if (getScrollX() + xScrollOffset < 0) {
                xScrollOffset = 0 - getScrollX();
                leftEdge.onPull(Math.abs(deltaX) / (float) getWidth());
            }
            if (getScrollX() + xScrollOffset > maxScroll) {
                xScrollOffset = maxScroll - getScrollX();
                rightEdge.onPull(Math.abs(deltaX) / (float) getWidth());
            }
            scrollBy(xScrollOffset, 0);
            ViewCompat.postInvalidateOnAnimation(TabStrip.this);
        }
    }

    /**
     * Ends a pager fake drag, or flings the strip within 0..maxScroll with up to 270 px of
     * horizontal overscroll; releases slower than the minimum fling velocity leave the strip where
     * it is.
     */
    private void flingContent(float velocityX) {
        if (maxScroll <= 0) {
            if (viewPager.isFakeDragging()) {
                viewPager.endFakeDrag();
            }
        } else {
            if (Math.abs(velocityX) <= minFlingVelocity) {
                return;
            }
            scroller.fling(getScrollX(), 0, -(int) (velocityX + 0.5), 0, 0, maxScroll, 0, 0, 270, 0);
            ViewCompat.postInvalidateOnAnimation(TabStrip.this);
        }
    }

    @Override
    public void computeScroll() {
        // The scroller may run past 0 or maxScroll while overscrolling; crossing a bound feeds its
        // velocity into the matching glow, while the view itself is clamped to the bounds.
        if (scroller.computeScrollOffset()) {
            int oldX = scrollPosition;
            int x = scrollPosition = scroller.getCurrX();
            if (x < 0 && oldX >= 0) {
                leftEdge.onAbsorb((int) scroller.getCurrVelocity());
            } else if (x > maxScroll && oldX <= maxScroll) {
                rightEdge.onAbsorb((int) scroller.getCurrVelocity());
            }
            int scrollX = x;
            if (x < 0) {
                scrollX = 0;
            } else if (x > maxScroll) {
                scrollX = maxScroll;
            }
            scrollTo(scrollX, 0);
        }
        // A frame is requested on every call, whether or not the scroller is still moving.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Clamps the indicator between the first and last tab, then finds the tab it starts in,
     * storing its index and the fraction of its width already passed; at least one tab is needed.
     * Example: tabs 250 wide at 0, 250, 500 and 750 with indicatorLeft 375 stop at i = 2, giving
     * selectedIndex 1 and indicatorOffset 0.5. The clamp keeps i - 1 from reaching -1; from the
     * last tab's left onward no index is stored.
     */
    private void updateIndicator() {
        View firstChild = getChildAt(0);
        if (indicatorLeft < firstChild.getLeft()) {
            indicatorLeft = firstChild.getLeft();
            indicatorWidth = firstChild.getWidth();
        }
        View lastChild = getChildAt(tabCount - 1);
        if (indicatorLeft > lastChild.getLeft()) {
            indicatorLeft = lastChild.getLeft();
            indicatorWidth = lastChild.getWidth();
        }
        for (int i = 0; i < tabCount; ++i) {
            View view = getChildAt(i);
            if (indicatorLeft < view.getLeft()) {
                selectedIndex = i - 1;
                view = getChildAt(selectedIndex);
                indicatorOffset = (float) (indicatorLeft - view.getLeft()) / ((float) view.getWidth() + 0.0F);
                return;
            }
        }
    }

    /**
     * Called for each pager scroll step with the page on the left and the fraction toward the next
     * one. Example: tab 1 at left 250 and 250 wide, tab 2 300 wide, offset 0.4 give indicatorLeft
     * 350 and width (int)(150 + 120 + 0.5) = 270; with tabStep 100 the strip scrolls toward 100 +
     * 40 = 140, clamped to maxScroll.
     */
    public void scrollToPage(int position, float positionOffSet) {
        if (position < tabCount) {
            float offSet = positionOffSet;
            View view = getChildAt(position);
            indicatorLeft = (int) ((float) view.getLeft() + (float) view.getWidth() * offSet + 0.5);
            int nextIndex = position + 1;
            View next;
            if (positionOffSet > 0.0F && nextIndex < tabCount) {
                next = getChildAt(nextIndex);
                indicatorWidth = (int) ((float) view.getWidth() * (1.0F - offSet) + (float) next.getWidth() * offSet + 0.5);
            } else {
                indicatorWidth = view.getWidth();
            }
            updateIndicator();
            int targetScroll = tabStep * position + ((int) ((float) tabStep * offSet + 0.5));
            targetScroll = targetScroll < 0 ? 0 : targetScroll > maxScroll ? maxScroll : targetScroll;
            // 100 ms per page between the scrolled page and the selected target, so a jump of
            // three pages takes 300 ms and a page equal to the target takes 0; with no target the
            // base 100 ms is used.
            int duration = 100;
            if (targetPage != -1) duration *= Math.abs(targetPage - position);
            scroller.startScroll(getScrollX(), 0, targetScroll - getScrollX(), 0, duration);
            ViewCompat.postInvalidateOnAnimation(TabStrip.this);
        }
    }

    /**
     * Exactly one tab is selected when currentPage is in range, none otherwise; state-based
     * drawables and color lists on the tabs can follow this.
     */
    private void selectTab(int currentPage) {
        for (int i = 0; i < tabCount; ++i) {
            View tab = getChildAt(i);
            if (tab != null) {
                tab.setSelected(currentPage == i);
            }
        }
    }

    /**
     * Updates the strip first, then forwards each event unchanged to the outside listener.
     */
    private class PageChangeDispatcher implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollToPage(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // With no pending selection, later scroll steps animate at the base duration.
                targetPage = -1;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Recorded so the scroll steps that follow a selection use it to set their animation
            // time.
            targetPage = position;
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
