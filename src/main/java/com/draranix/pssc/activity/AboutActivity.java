/*
 * About screen that shows the client version and toggles an about text when one row is tapped.
 * Taps on a second row are counted in bursts, and a toast is chosen by the count. The tap count is
 * shared by three parties: the click handler on the main thread, a Timer thread that fires after
 * the last tap, and a Handler that carries that signal back to the main thread. The three share
 * clickCount, lastClickTime, timer and timerTask.
 */
package com.draranix.pssc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.VersionInfo;

import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity implements
        View.OnClickListener {
    TextView versionView;
    TextView aboutText;
    private boolean aboutHidden = true;
    private int clickCount = 0;
    private long lastClickTime = 0L;
    private long clickIntervalMs = 500L;// 计时器定时间隔为500ms
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the three init steps look up views in it. initViews must
        // run before any tap, since the timer task posts to handler.
        setContentView(R.layout.activity_about);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.about));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {
        // Handler() binds to the calling thread's Looper, here the main thread, so handleMessage
        // can show toasts although the message is sent from the Timer thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // This runs once taps stop for clickIntervalMs. Only counts of 1, 3 and above 5
                // show a toast. For example, seven quick taps give the last message with count 7,
                // while 2, 4 or 5 taps show nothing.
                if (clickCount == 1)
                    ShowUtil.showToast(UIUtils.getContext(), "你戳到我了~~~~(>_<)~~~~ ");
                else if (clickCount == 3)
                    ShowUtil.showToast(UIUtils.getContext(), "痒！痒！痒！o(>﹏<)o");
                else if (clickCount > 5)
                    ShowUtil.showToast(UIUtils.getContext(), "亲,你喝醉了么?共点击了 "
                            + clickCount + " 次");
                // This stops the timer thread and clears the count, so the next tap starts a new
                // burst.
                timer.cancel();
                clickCount = 0;
                super.handleMessage(msg);
            }

        };
    }

    @Override
    protected void initData() {
        aboutText = (TextView) findViewById(R.id.about_tv);
        findViewById(R.id.about_pssc).setOnClickListener(this);
        findViewById(R.id.about_bug).setOnClickListener(this);
        versionView = (TextView) findViewById(R.id.server_version);
        String clientVersion = VersionInfo.getVersion(this);
        versionView.setText("Android " + clientVersion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_tv:
                aboutText.setVisibility(View.GONE);
                break;
            case R.id.about_pssc:
                // aboutHidden mirrors the text's visibility, so each tap on this row flips it.
                if (aboutHidden) {
                    aboutText.setVisibility(View.VISIBLE);
                    aboutHidden = false;
                } else {
                    aboutText.setVisibility(View.GONE);
                    aboutHidden = true;
                }
                break;
            case R.id.about_bug:
                long time = System.currentTimeMillis();
                // A tap within 500 ms of the previous one extends the burst, and a slower tap
                // starts over at 1. For example, taps at 0, 300 and 700 ms give counts 1, 2 and 3.
                if (time - lastClickTime <= clickIntervalMs) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                scheduleClickReset();
                lastClickTime = time;
                break;
        }
    }

    private void scheduleClickReset() {
        // Cancelling the old task and timer leaves only the newest tap's deadline pending. A fresh
        // Timer is needed because a cancelled Timer rejects further schedule calls.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                handler.sendMessage(message);
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timerTask, clickIntervalMs);
    }

}
