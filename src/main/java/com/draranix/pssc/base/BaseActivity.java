/*
 * Abstract base for screens: onCreate runs a fixed chain of hooks (setLayout, initViews,
 * initTopBar, initListeners, initData), so subclasses install their content view before any lookup
 * happens. initTopBar finds the shared top bar by id, so every layout set in setLayout must
 * contain top_index_left, top_index_title and top_index_right. onResume and onPause report each
 * visit to the StatService and MobclickAgent analytics, keyed by the subclass's simple name.
 * formatTimeAgo turns a timestamp string into a relative distance through StringUtil.
 */
package com.draranix.pssc.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>Activity基类</p>
 */
public abstract class BaseActivity extends Activity {

    /**
     * Top bar views, assigned in initTopBar and null until onCreate has run it.
     */
    protected ImageView leftImage;
    protected TextView titleView;
    protected ImageView rightImage;

    /**
     * Public slot for a dialog belonging to the screen; this class only initializes it to null.
     */
    public Dialog dialog = null;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setLayout, because Android accepts window feature requests only before
        // the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();
        initViews();
        // Runs after setLayout and initViews so findViewById can reach the bar; subclasses may
        // override it to build a different bar.
        initTopBar();
        initListeners();
        initData();
    }

    /**
     * 初始化顶部栏
     */
    protected void initTopBar() {

        this.leftImage = (ImageView) findViewById(R.id.top_index_left);
        leftImage.setImageResource(getLeftIconRes());

        this.titleView = (TextView) findViewById(R.id.top_index_title);
        titleView.setText(getTitleText());

        this.rightImage = (ImageView) findViewById(R.id.top_index_right);
        // INVISIBLE keeps the right icon's layout space, so the title stays put; a subclass can
        // make it visible after this call.
        rightImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 获得设置左按钮图标Res ID
     */
    protected int getLeftIconRes() {
        // Default back icon; subclasses override this to show another left icon.
        return R.mipmap.top_back;
    }


    /**
     * 特殊处理
     */
    protected void initExtra() {

    }

    /**
     * 判断时间与当前时间的间隔
     */
    public String formatTimeAgo(String time) {

        // A new formatter is built on each call, and the input must match this full date-time
        // pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Preset to the input, so a parse failure returns the original string unchanged.
        String timeAgo = time;
        try {
            Date now = new Date();
            Date createTime = dateFormat.parse(time);
            timeAgo = StringUtil.twoDateDistance(createTime, now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeAgo;
    }

    /**
     * 设置Activity布局
     */
    protected abstract void setLayout();

    /**
     * 初始化布局组件
     */
    protected abstract void initViews();

    /**
     * 初始化事件监听
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置顶部栏标题
     */
    protected abstract String getTitleText();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
        // The page name is the runtime subclass name, the same string passed to onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
