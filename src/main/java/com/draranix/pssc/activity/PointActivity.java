/*
 * Shows the current user's point balance, level and the points still needed to reach the next
 * level. onCreate registers with the event bus, initViews reads the cached user and starts a
 * user-info request, and initData finds the text views and draws them once from that cached user.
 * When a UserInfoEvent arrives on the main thread, the user is re-read from AppConfig and the
 * views are redrawn. The bus registration is dropped in onDestroy.
 */
package com.draranix.pssc.activity;

import de.greenrobot.event.EventBus;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.UserInfoEvent;
import com.draranix.pssc.request.UserInfoRequest;

import java.util.ArrayList;

public class PointActivity extends BaseActivity
{
    /**
     * items travels through the saved-instance bundle under the key "mList".
     */
    private ArrayList<String[]> items;
    private TextView pointUpoint;
    private TextView pointLv;// 我的等级
    private TextView pointPpoint;
    private User user = null;
    private TextView pointUp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_activity);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // initViews must run before initData, since refreshViews in initData reads the user that
        // initViews loads.
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的积分");
        }
    }

    @Override
    protected void initViews()
    {
        items = new ArrayList<>();
        user = AppConfig.getCurrentUser();
        // Nothing is read back from the request here; the views are refreshed only when a
        // UserInfoEvent reaches onEventMainThread.
        UserInfoRequest request = new UserInfoRequest(AppConfig.sessionId);
        request.execute();
    }

    @Override
    protected void initData()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 取消阴影
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }

        pointUpoint = (TextView) findViewById(R.id.point_upoint);
        pointPpoint = (TextView) findViewById(R.id.point_ppoint);

        pointLv = (TextView) findViewById(R.id.point_lv);

        pointUp = (TextView) findViewById(R.id.point_up);// 提升等级

        refreshViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        items = (ArrayList<String[]>) savedInstanceState.getSerializable("mList");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("mList", items);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);

    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private int pointsToNextLevel(String upoint)
    {
        // A null or empty balance counts as 0. A string that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        int uPoint = Integer.valueOf(TextUtils.isEmpty(upoint)
                ? "0" : upoint);
        int nextLvPoints = 0;
        // Each band ends at the next threshold (1000, 2000, 8000, 20000, 40000, 80000), and the
        // result is that threshold minus the balance: 1500 falls in the second band and gives 500,
        // while 0 gives 1000. Negative balances and balances of 80000 or more match no band and
        // return 0.
        if (uPoint >= 0 && uPoint < 1000)
        {
            nextLvPoints = 1000 - uPoint;
        }
        else if (1000 <= uPoint && uPoint < 2000)
        {
            nextLvPoints = 2000 - uPoint;
        }
        else if (2000 <= uPoint && uPoint < 8000)
        {
            nextLvPoints = 8000 - uPoint;
        }
        else if (8000 <= uPoint && uPoint < 20000)
        {
            nextLvPoints = 20000 - uPoint;
        }
        else if (20000 <= uPoint && uPoint < 40000)
        {
            nextLvPoints = 40000 - uPoint;
        }
        else if (40000 <= uPoint && uPoint < 80000)
        {
            nextLvPoints = 80000 - uPoint;
        }
        return nextLvPoints;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = false;
        int i = item.getItemId();
        if(i == android.R.id.home) {
            this.finish();
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * The event bus calls this on the main thread because of the onEventMainThread name. The
     * event's contents are ignored and the user is re-read from AppConfig.
     */
    public void onEventMainThread(UserInfoEvent event)
    {
        user = AppConfig.getCurrentUser();
        refreshViews();
    }

    /**
     * Builds four strings: the raw balance, the level label followed by the grade, the getpPoint()
     * value with 分 appended, and the remaining-points sentence, e.g. 还需500积分，即可再升一级 for a balance
     * of 1500.
     */
    private void refreshViews()
    {
        pointUpoint.setText(user.getUpoint());
        StringBuffer sbLvBuffer = new StringBuffer();
        sbLvBuffer.append(getString(R.string.point_lv)).append(
                user.getUgrade());
        pointLv.setText(sbLvBuffer.toString());
        StringBuffer sbPpoint = new StringBuffer();
        sbPpoint.append(user.getpPoint()).append("分");
        pointPpoint.setText(sbPpoint.toString());
        // 计算到下一等级所需积分
        StringBuffer sbNLvBuffer = new StringBuffer();
        sbNLvBuffer.append("还需").append(
                pointsToNextLevel(user.getUpoint())).append(
                "积分，即可再升一级");
        pointUp.setText(sbNLvBuffer.toString());
    }

}
