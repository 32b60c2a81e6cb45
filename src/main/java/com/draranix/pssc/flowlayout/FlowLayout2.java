/*
 * Lays out child views left to right and starts a new row when the next child, margins included,
 * would pass the available width. onMeasure walks the children once to sum the row heights and
 * find the widest row, and reports those sizes unless the parent fixes a dimension exactly.
 * onLayout repeats the same wrapping walk against the final width, fills the rows and rowHeights
 * fields, and then places each child at its margin offset within its row. Both passes cast every
 * child's params to MarginLayoutParams, which the two generate methods supply.
 */
package com.draranix.pssc.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout2 extends ViewGroup {

    /**
     * Rebuilt from scratch on every onLayout call; each inner list holds one row's children in
     * child order, and a row's index matches its entry in rowHeights.
     */
    private List<List<View>> rows = new ArrayList<>(); //保存生成的行，每行的子View  

    private List<Integer> rowHeights = new ArrayList<Integer>(); //用于保存每行的高度，用于布局的时候的计算  

    public FlowLayout2(Context context) {
        this(context, null);
    }

    public FlowLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout2(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取该ViewGroup的宽高
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;//记录最大行宽，用于设置宽度的时候
        int height = 0;//记录总高度，用于设置高度的时候

        int lineWidth = 0;//记录当前行的宽，用于和该viewGroup本身的宽做比较以便换行
        int lineHeight = 0;//记录当前行的高，用于设置下一行整体的高

        int cCount = getChildCount();//孩子数量

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);//该Group的子Views的调用方法，测量该View的子View大小

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();//子View的布局参数
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;//该View的总宽度，宽度加左右两边的margin(是根据用户设置的margin值)
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;//该View的总高度，高度加上下两边的margin

            //判断是否应该换行
            if (lineWidth + childWidth > sizeWidth) {//大于父布局的剩余可用宽度，那么换行
                // This is the wrap branch. Example: with sizeWidth 300, a row already 250 wide and
                // a 60-wide child, 310 > 300, so the child opens a new row. A first child wider
                // than 300 also lands here, on an empty row, and adds 0 to width and height before
                // starting its own row.
                width = Math.max(width, lineWidth);//通过比较上一行的宽和之后插入新行的宽，得出最大宽度给width
                //Math.max(上一行宽,该行宽)
                height += lineHeight;//高度加上上一行的高度
                lineWidth = childWidth;//新行的宽从当前View开始
                lineHeight = childHeight;//新行的高为当前View的高
            } else  {//小于该父布局的可用宽度，那就叠加宽度，并且获取最大高度(因为当前行的最终高度是行中最高的那个)
                lineWidth += childWidth;//叠加宽度
                lineHeight = Math.max(lineHeight, childHeight);//比较两个View的高度，得出最大高度
            }
            // The last row is never closed by a wrap, so it is added here; with no children the
            // loop never runs and width and height stay 0.
            if (i == cCount - 1) {//遍历到最后一个了，那就将当前的宽(可以理解为当前行的宽)跟最大宽比较，
                width = Math.max(width, lineWidth);
                //同时将当前行的最大高度也作为该行的高度来更新整体高
                // （当前的整体高=之前行的高度+当前行高度）
                height += lineHeight;
            }
        }

        //设置最终的宽和最终的高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This call replaces whatever size super.onMeasure recorded. EXACTLY keeps the parent's
        // size; AT_MOST and UNSPECIFIED both report the content size computed above, with no clamp
        // to the spec size.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //清除保存的内容，因为onLayout（）可能执行多次
        rows.clear();
        rowHeights.clear();

        //获取当前FlowLayout的宽度
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;
        //用于保存每行子view  
        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();
        //遍历所有子View
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //判断是否需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                // The finished row is stored with its tallest height before a new row starts; if
                // the very first child is already too wide, an empty row of height 0 is stored
                // first.
                rowHeights.add(lineHeight);
                rows.add(lineViews);

                lineWidth = 0;//重置行宽
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                //重置行的高度，这里之所以要加上边上的间距是为了后面布局时
                //的需要，因为布局时的b-t并不包括边上的空隙
                //可以理解为高度是这一行中最高的孩子的高度，换行了之后自然高度置为新的。
                lineViews = new ArrayList<>();
            }
            // Margins are included here just as in the wrap test, so the placement loop below
            // advances left by the same amount per child.
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        //将最后一行的高度以及孩子集合保存
        rowHeights.add(lineHeight);
        // The loop leaves the last row open, so it is saved here; with no children this adds one
        // empty row of height 0, which the placement loop passes over.
        rows.add(lineViews);

        //layout宽高准备好后，就正式要布局了
        int left = 0;
        int top = 0;

        //得到总行数
        int rCount = rows.size();
        //遍历每一行
        for (int i = 0; i < rCount; i++) {
            List<View> views = rows.get(i);
            //获取当前行的高度
            lineHeight = rowHeights.get(i);
            left = 0;//每行从最左边开始

            //遍历该行的每个孩子
            int vCount = views.size();

            for (int j = 0; j < vCount; j++) {

                View child = views.get(j);
                // A GONE child is not laid out and does not move left, so the next visible child
                // in the row takes its position.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                //布局该孩子
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();

                // Each child gets exactly its measured size, offset by its margins from the row
                // origin (left, top). Example: left 100, leftMargin 8 and width 50 give cl 108 and
                // cr 158, and with rightMargin 8 left then moves to 166.
                child.layout(cl, ct, cr, cb);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;//计算出下一个View距离父布局左边的距离
//                                      view的宽度 + view的左margin + view的右margin
            }
            top += lineHeight;//这里直接叠加，就可以知道各个行开始的高度，以便下次循环布局
        }

    }

    /** 重写这个方法设置layoutParams */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets margins declared in XML on the children be read, which the MarginLayoutParams casts
        // in both passes rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added from code without params get wrap_content on both axes and zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }
}
