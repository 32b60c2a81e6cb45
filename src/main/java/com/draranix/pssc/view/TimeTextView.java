/*
 * A single TextView that counts down. setTimes loads days, hours, minutes and seconds from an
 * array. Each run() call runs tick(), which lowers the time by one second, borrowing from the
 * larger units, and rewrites the text. It re-posts itself every second until it reaches zero or
 * setRun(false) removes the callback.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draranix.pssc.R;

public class TimeTextView extends TextView implements Runnable {

    private long[] times;

    private long days;
    private long hours;
    private long minutes;
    private long seconds;

    private boolean running = false;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        a.recycle();
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        a.recycle();
    }

    public long[] getTimes() {
        // Returns the array given to setTimes; tick() changes only the long fields, so the array
        // still holds the starting values.
        return times;
    }

    /**
     * The array must have at least four elements (days, hours, minutes, seconds). Passing null
     * makes the index reads throw.
     */
    public void setTimes(long[] times) {
        this.times = times;
        days = times[0];
        hours = times[1];
        minutes = times[2];
        seconds = times[3];
    }

    private void tick() {
        seconds -= 1;
        if (seconds < 0) {
            minutes -= 1;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours -= 1;
                if (hours < 0) {
                    hours = 23;
                    days -= 1;
                }
            }
        }
        // Fields are joined with no zero padding: 1 day, 2 hours, 5 minutes, 9 seconds shows as
        // the prefix followed by "1天 2:5:9".
        this.setText("结束：" + days + "天 " + hours + ":" + minutes + ":" + seconds);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRun(boolean running) {
        // Only a false value does anything to the callback; run() is what starts the ticking.
        this.running = running;
        if (!running) {
            removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        // Each call adds its own callback that repeats every second, so call it once per
        // countdown. It stops at zero, or when setRun(false) is called.
        running = true;
        tick();
        if (days > 0 || hours > 0 || minutes > 0 || seconds > 0) {
            postDelayed(this, 1000);
        }
    }
}
