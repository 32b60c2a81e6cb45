/*
 * Arranges visible children left to right in rows and starts a new row when the next child would
 * pass the inner width. onMeasure measures each child, groups the children into FlowRow objects
 * held in rows, and adds up the row heights. onLayout then asks each stored row to place its
 * children, so it depends on the rows built by the latest measure pass. Inside a row, spare width
 * is shared among the children by widening them, except in the trailing partial row. Changes to
 * spacing or maxLines trigger a new layout, and once maxLines rows are full, the remaining
 * children go into no row.
 */
package com.draranix.pssc.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbours in a row; it is added after each child while rows are
     * filled and subtracted once per gap when rows are stretched.
     */
    private int horizontalSpacing = DEFAULT_SPACING;
    private int verticalSpacing = DEFAULT_SPACING;
    /**
     * Starts true and is cleared in onLayout; nothing in this class sets it back to true.
     */
    boolean needsLayout = true;
    /**
     * Running width of the row being filled during onMeasure, including the spacing added after
     * each placed child; it resets to 0 whenever a row starts.
     */
    private int currentRowWidth = 0;
    /**
     * Rows built by the latest onMeasure, in top-to-bottom order; onLayout reads them as they are.
     */
    private final List<FlowRow> rows = new ArrayList<FlowRow>();
    private FlowRow currentRow = null;
    /**
     * Upper limit on the number of rows; Integer.MAX_VALUE means no practical limit.
     */
    private int maxLines = Integer.MAX_VALUE;

    public static final int DEFAULT_SPACING = 20;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlowLayout(Context context, AttributeSet attributeSet, int defStyle1, int defStyle2) {
        super(context, attributeSet, defStyle1, defStyle2);
    }

    /**
     * Each setter requests a new layout only when the value actually changes, so repeated calls
     * with the same value do nothing.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            requestLayoutOnMain();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayoutOnMain();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestLayoutOnMain();
        }
    }

    /**
     * Hands requestLayout to UIUtils.runInMainThread inside a Runnable instead of calling it
     * directly.
     */
    private void requestLayoutOnMain () {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Rows are filled against this inner width, which excludes the horizontal padding.
        widthSize = widthSize - getPaddingRight() - getPaddingLeft();

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        heightSize = heightSize - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        resetRows();
        int count = getChildCount();
        for(int i = 0; i < count; i ++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) continue;
            // An EXACTLY parent size becomes AT_MOST for the children, so each child wraps its
            // content but can be no larger than the inner area; other modes pass through
            // unchanged.
            int childWidthMode = (widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
            int childHeightMode = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode;
            childView.measure(MeasureSpec.makeMeasureSpec(widthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, childHeightMode));
            if (currentRow == null) {
                currentRow = this.new FlowRow();
            }
            int childWidth = childView.getMeasuredWidth();
            // Worked case with inner width 300, spacing 20 and children 100 wide: the first child
            // brings the width to 100 and then 120, the second to 220 and then 240, and the third
            // to 340, which closes the row; the third child starts the next row at 120.
            currentRowWidth += childWidth;
            if (currentRowWidth <= widthSize) {
                currentRow.addChild(childView);
                currentRowWidth += horizontalSpacing;
                // Once the width including spacing reaches the limit, no further child can fit, so
                // the row is closed at once.
                if (currentRowWidth >= widthSize) {
                    // addCurrentRow returns false once maxLines rows exist, which ends the loop;
                    // children after this point belong to no row, so they are neither counted in
                    // the height nor laid out.
                    if (!addCurrentRow()) {
                        break;
                    }
                }
            } else if (currentRow.size() == 0){
                currentRow.addChild(childView);
                if (!addCurrentRow()) {
                    break;
                }
            } else {
                // The row so far is closed and this child opens the next one; addCurrentRow reset
                // the width to 0, so it restarts from this child plus one gap.
                if (!addCurrentRow()) {
                    break;
                }
                currentRow.addChild(childView);
                currentRowWidth += childWidth + horizontalSpacing;
            }
        }
        // The trailing row is added only if it is non-empty and not already stored. When maxLines
        // stopped the loop, currentRow is the row already in the list, and this check keeps it
        // from being added twice.
        if (currentRow != null && currentRow.size() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
            // Only this trailing partial row is flagged as last, which keeps its children at their
            // natural width in layoutChildren.
            currentRow.setLastRow(true);
        }

        // The width is always the full spec size whatever the mode, while the height comes from
        // the content.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = 0;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            FlowRow row = rows.get(i);
            maxHeight += row.maxChildHeight;
        }
        // Row heights plus one vertical gap between each pair of rows plus padding. For example,
        // rows of 40 and 50 with spacing 20 and padding 10+10 give 130; with no rows only the
        // padding remains.
        int totalHeight = maxHeight + Math.max(0, rowCount - 1) * verticalSpacing + getPaddingTop() + getPaddingBottom();
        totalHeight = resolveSize(totalHeight, heightMeasureSpec);
        setMeasuredDimension(maxWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While needsLayout is true, a pass with changed false returns before placing anything;
        // the first pass that gets past this check clears the flag for good.
        if (needsLayout && !changed) return;
        needsLayout = false;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int currentHeight = paddingTop;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            FlowRow row = rows.get(i);
            // Rows are stacked from the top padding, and each takes its tallest child's height
            // plus the vertical spacing; every row starts at the left padding.
            row.layoutChildren(paddingLeft, currentHeight);
            currentHeight += row.maxChildHeight + verticalSpacing;
        }
    }

    private void resetRows () {
        rows.clear();
        currentRow = this.new FlowRow();
        currentRowWidth = 0;
    }

    /**
     * Stores currentRow and, unless the row count has reached maxLines, starts a fresh empty row.
     * When it returns false, the stored row stays as currentRow.
     */
    private boolean addCurrentRow() {
        rows.add(currentRow);
        boolean stop = rows.size() >= maxLines;
        if (stop) return false;
        currentRow = this.new FlowRow();
        currentRowWidth = 0;
        return true;
    }

    /**
     * One line of children, with their summed widths and tallest height, collected in onMeasure
     * and placed in layoutChildren using the outer layout's spacing and measured width.
     */
    class FlowRow {
        int totalWidth = 0;
        int minChildWidth = 0;
        int maxChildHeight = 0;
        private boolean lastRow;
        List<View> children = new ArrayList<View>();

        public FlowRow () {

        }

        public void addChild(View child) {
            // Children are appended, so a row lays them out in the order they were added.
            children.add(child);
            totalWidth += child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();

            maxChildHeight = maxChildHeight >= childHeight ? maxChildHeight : childHeight;
            minChildWidth = minChildWidth < childWidth ? minChildWidth : childWidth;
        }

        public int size() {
            return children.size();
        }

        /**
         * Places this row's children from the given top-left corner, shares spare inner width
         * among them and centres each one vertically within the row height.
         */
        public void layoutChildren(int left, int top) {
            int currentLeft = left;
            int childCount = size();
            // Spare width is the inner width minus the children's widths minus one gap per pair;
            // for example, inner 300 with widths 100 and 100 and spacing 20 leaves 80.
            int totalSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                    - totalWidth - horizontalSpacing * (childCount - 1);
            // With negative spare width, a lone child is placed at its natural size and runs past
            // the edge, while a row of several children logs an error and places nothing.
            if (totalSpace < 0) {
                if (childCount == 1) {
                    View childView = children.get(0);
                    childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
                } else {
                    Logger.e(UIUtils.getString(R.string.error_unknown));
                }
                return;
            }
            int additionalSpacePerChild = 0;
            // A last row whose spare width exceeds minChildWidth keeps its natural widths; any
            // other row splits the spare width evenly.
            if (totalSpace > minChildWidth && isLastRow()) {
                // its the last row, dont stretch the views
                additionalSpacePerChild = 0;
            } else {
                // Integer division runs before 0.5f is added, so the share is truncated: 80 over 2
                // children gives 40 each, and 101 over 3 gives 33, leaving 2 pixels at the right.
                additionalSpacePerChild = (int) (((totalSpace / childCount) + 0.5f));
            }

            for (int i = 0; i < childCount; i++) {
                View childView = children.get(i);
                int childWidth  = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                // Centres the child in the row height, rounding half up; a child 40 high in a row
                // 50 high sits 5 pixels down.
                int verticalPadding = (int) ((((maxChildHeight - childHeight)/2.0f) + 0.5f));
                if (verticalPadding < 0) verticalPadding = 0;
                childWidth += additionalSpacePerChild;
                // The widened width is written into the child's layout params, and when extra
                // space was given, the child is measured again at that exact width and its own
                // height so its content fits the new bounds.
                childView.getLayoutParams().width = childWidth;
                if (additionalSpacePerChild > 0) {
                    childView.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                }
                childView.layout(currentLeft, top + verticalPadding, currentLeft + childWidth,
                        top + verticalPadding + childHeight);
                currentLeft += childWidth + horizontalSpacing;
            }
        }

        private boolean isLastRow() {
            return lastRow;
        }

        public void setLastRow(boolean isLastRow) {
            this.lastRow = isLastRow;
        }
    }
}
