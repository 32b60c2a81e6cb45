/*
 * A settings screen with three check boxes, of which only the time box has an effect: checking it
 * calls JPushUtil.setPushTime with 7 and 22, and unchecking it calls it with 0 and 23. onCreate
 * inflates the layout, sets up the toolbar, then binds the boxes. All three boxes share this
 * activity as their listener, and onCheckedChanged tells them apart by view id.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.util.JPushUtil;

/**
 * desc:推送设置
 */
public class JPushSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox voiceCheckBox;
    private CheckBox alarmCheckBox;
    private CheckBox timeCheckBox;

    /**
     * Builds an explicit intent for this screen and starts it from the caller's context.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, JPushSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_settings);
        // initViews is not called here. View lookup happens in initData, which must run after
        // setContentView or findViewById returns null.
        initToolbar();
        initData();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        voiceCheckBox = (CheckBox) findViewById(R.id.chb_voice);
        alarmCheckBox = (CheckBox) findViewById(R.id.chb_alarm);
        timeCheckBox = (CheckBox) findViewById(R.id.chb_time);

        // One listener serves all three boxes; the switch in onCheckedChanged picks the action by
        // id.
        voiceCheckBox.setOnCheckedChangeListener(this);
        alarmCheckBox.setOnCheckedChangeListener(this);
        timeCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Toggles of chb_voice and chb_alarm also arrive here but match no case, so nothing
        // happens for them.
        switch (compoundButton.getId()) {
            case R.id.chb_time:
                // b is the new checked state: true passes 7 and 22, false passes 0 and 23, with a
                // null first argument in both cases.
                if (b) {
                    JPushUtil.setPushTime(null, 7, 22);
                } else {
                    JPushUtil.setPushTime(null, 0, 23);
                }
                break;
        }
    }

    @Override
    protected void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow and title are set only when a bar
        // exists.
        if (actionBar != null) {
            // 显示返回箭头
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.set));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; any other item is left to the superclass.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
