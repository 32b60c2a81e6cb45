/*
 * Shows a countdown as four boxes (days, hours, minutes, seconds). Each box is a RelativeLayout
 * holding a value TextView and a unit label, all inflated from one layout into this view.
 * setCountdown or setTimes loads the start values without redrawing. Posting this view as a
 * Runnable, or calling run(), then lowers the time by one second per call through tick(), which
 * writes the four numbers. setRun(false) cancels the pending callback. The style setters only
 * change child views.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;

public class TimeSpikeView extends LinearLayout implements Runnable {

    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    private TextView dayLabel;
    private TextView hourLabel;
    private TextView minuteLabel;
    private TextView secondLabel;

    private RelativeLayout dayContainer;
    private RelativeLayout hourContainer;
    private RelativeLayout minuteContainer;
    private RelativeLayout secondContainer;

    /**
     * Kept so that setUnitLabels can later give the seconds label the same color.
     */
    private int labelColor;

    private long days;
    private long hours;
    private long minutes;
    private long seconds;

    private boolean running = false;

    public TimeSpikeView(Context context) {
        this(context, null);
    }

    public TimeSpikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeSpikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so each lookup below searches
        // this view's own children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_time_spike, this, true);
        dayText = (TextView) contentView.findViewById(R.id.tv_day);
        hourText = (TextView) contentView.findViewById(R.id.tv_hour);
        minuteText = (TextView) contentView.findViewById(R.id.tv_minus);
        secondText = (TextView) contentView.findViewById(R.id.tv_second);

        dayLabel = (TextView) contentView.findViewById(R.id.tv_day_label);
        hourLabel = (TextView) contentView.findViewById(R.id.tv_hour_label);
        minuteLabel = (TextView) contentView.findViewById(R.id.tv_minus_label);
        secondLabel = (TextView) contentView.findViewById(R.id.tv_second_label);

        dayContainer = (RelativeLayout) contentView.findViewById(R.id.rl_day);
        hourContainer = (RelativeLayout) contentView.findViewById(R.id.rl_hour);
        minuteContainer = (RelativeLayout) contentView.findViewById(R.id.rl_minus);
        secondContainer = (RelativeLayout) contentView.findViewById(R.id.rl_second);
    }

    @Override
    public void run() {
        // Every call to run() starts its own repeating callback, so start it once per countdown.
        // It stops at zero, or when setRun(false) is called.
        running = true;
        // The first tick happens at once: setCountdown(0, 0, 0, 5) followed by run() shows 4 right
        // away, then 3, 2, 1, 0 a second apart, and the countdown stops at 0.
        tick();
        // Starting from 0 days 0:0:0, tick() rolls over to -1 days 23:59:59. The hours test then
        // keeps the loop going until it reaches -1 days 0:0:0.
        if (days > 0 || hours > 0 || minutes > 0 || seconds > 0) {
            postDelayed(this, 1000);
        }
    }

    /**
     * A field that drops below zero wraps and borrows from the next one up. For example, 1 day
     * 0:0:0 becomes 0 days 23:59:59. Days are not clamped here; run() stops ticking at 0 days
     * 0:0:0.
     */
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
        this.dayText.setText(Long.toString(days));
        this.hourText.setText(Long.toString(hours));
        this.minuteText.setText(Long.toString(minutes));
        this.secondText.setText(Long.toString(seconds));
    }

    public void setTimes(long[] times) {
        // times needs at least four elements, in the order days, hours, minutes, seconds; the
        // values are copied into the long fields.
        setCountdown(times[0], times[1], times[2], times[3]);
    }

    /**
     * Values are not normalized: 90 seconds counts down from 90 before tick() borrows from the
     * minutes. Nothing is shown until the next tick.
     */
    public void setCountdown(long days, long hours, long minus, long second) {
        this.days = days;
        this.hours = hours;
        this.minutes = minus;
        this.seconds = second;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * setRun(true) only sets the flag; run() starts the ticking. Reaching zero does not clear the
     * flag, so isRunning() stays true until setRun(false) is called.
     */
    public void setRun(boolean running) {
        this.running = running;
        if (!running) {
            removeCallbacks(this);
        }
    }

    /**
     * The int sizes are passed to TextView.setTextSize(float), which reads them as scaled pixels.
     */
    public void setTextSizes(int contentSize, int labelSize) {
        this.dayText.setTextSize(contentSize);
        this.hourText.setTextSize(contentSize);
        this.minuteText.setTextSize(contentSize);
        this.secondText.setTextSize(contentSize);
        this.dayLabel.setTextSize(labelSize);
        this.hourLabel.setTextSize(labelSize);
        this.minuteLabel.setTextSize(labelSize);
    }

    public void setContentBackround(int color) {
        this.dayContainer.setBackgroundColor(color);
        this.hourContainer.setBackgroundColor(color);
        this.minuteContainer.setBackgroundColor(color);
        this.secondContainer.setBackgroundColor(color);
    }

    public void setContentTextColor(int color) {
        this.dayText.setTextColor(color);
        this.hourText.setTextColor(color);
        this.minuteText.setTextColor(color);
        this.secondText.setTextColor(color);
    }

    /**
     * Colors only the day, hour and minute labels. Call it before setUnitLabels so that the
     * seconds label gets the same color.
     */
    public void setLabelColor(int color) {
        labelColor = color;
        this.dayLabel.setTextColor(labelColor);
        this.hourLabel.setTextColor(labelColor);
        this.minuteLabel.setTextColor(labelColor);
    }

    /**
     * If setLabelColor was never called, labelColor is 0, which Android reads as fully transparent
     * for the seconds label.
     */
    public void setUnitLabels() {
        this.dayLabel.setText("天");
        this.hourLabel.setText("时");
        this.minuteLabel.setText("分");
        this.secondLabel.setTextColor(labelColor);
        this.secondLabel.setVisibility(View.VISIBLE);
        this.secondLabel.setText("秒");
    }
}
