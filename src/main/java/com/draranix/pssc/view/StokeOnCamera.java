/*
 * Draws a fixed white outline, 2dp wide, over the whole screen: straight vertical sides inset 23dp
 * from the screen edges, running from 30dp below the top to 140dp above the bottom. The top and
 * bottom edges are curves. The path is built once in the constructor from the display size, not
 * from the view's measured size, and onDraw only strokes it. The getters expose the corner
 * coordinates so other code can line up with the frame.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class StokeOnCamera extends View {

    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int leftX;
    private int topY;
    private int rightX;
    private int bottomY;
    private int spare;

    private Paint paint;
    private Path path;

    public StokeOnCamera(Context context) {
        this(context, null);
    }

    public StokeOnCamera(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StokeOnCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run before initDrawing, because the path bounds use screenWidth and screenHeight.
        readScreenSize(context);
        initDrawing();
    }

    private void initDrawing() {
        Log.d("test", "----StokeOnCamera---initViews");
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(this.context, 2));
        paint.setStyle(Paint.Style.STROKE);

        // At density 2 on a 1080x1920 screen, this gives leftX 46, rightX 1034, topY 60 and
        // bottomY 1920 - 280 = 1640.
        leftX = dpToPx(this.context, 23);
        rightX = screenWidth - leftX;
        topY = dpToPx(this.context, 30);
        bottomY = screenHeight - dpToPx(this.context, 140);

        path = new Path();
        path.moveTo(leftX, topY);
        path.lineTo(leftX, bottomY);
        // The control point 25dp below bottomY bows the bottom edge downward. The closing curve's
        // control point sits at 5dp, near the top of the screen, so the top edge bows upward.
        path.quadTo(screenWidth / 2, bottomY + dpToPx(this.context, 25), rightX, bottomY);
        path.lineTo(rightX, topY);
        path.quadTo(screenWidth / 2, dpToPx(this.context, 5), leftX, topY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("test", "----StokeOnCamera---onDraw");

        super.onDraw(canvas);
        // The draw filter adds the anti-alias and bitmap-filter flags to every paint used on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawPath(path, paint);
    }


    private void readScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 23dp at density 1.5 gives 34.5
     * + 0.5 = 35.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public int getLeftX() {
        return leftX;
    }

    public int getTopY() {
        return topY;
    }

    public int getRightX() {
        return rightX;
    }

    public int getBottomY() {
        return bottomY;
    }

}
