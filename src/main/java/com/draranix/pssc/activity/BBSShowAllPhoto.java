/*
 * Shows a grid of one folder's images and lets the user tick images into a shared selection,
 * capped at PublicWay.num, before moving on to the post or preview screen. The grid reads the
 * static allImages list, while ticked items go into the static UpBitmpUtil.tempSelectBitmap, so
 * the selection lives beyond this activity. The adapter's select callback adds or removes items
 * and calls updateButtons, which keeps the Done count and the enabled state of the Preview and
 * Done buttons matched to the selection size. A broadcast with the action data.broadcast.action,
 * registered while the grid is set up and unregistered in onDestroy, makes the grid redraw.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.BBSImageAdapter;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.util.PublicWay;
import com.draranix.pssc.util.UpBitmpUtil;

import java.util.ArrayList;

public class BBSShowAllPhoto extends Activity {

    /**
     * Static, so the grid shows whatever list was stored here before this screen starts; adapter
     * positions index into it.
     */
    public static ArrayList<UpImageItem> allImages = new ArrayList<>();

    private GridView gridView;

    private Button previewButton;
    private Button okButton;
    private Button topRightButton;
    private ImageView backButton;
    private TextView titleText;

    private ProgressBar progressBar;
    private BBSImageAdapter photoAdapter;
    private Intent intent;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plugin_camera_show_all_photo);
        PublicWay.activityList.add(this);
        context = this;
        backButton = (ImageView) findViewById(R.id.top_button_left);
        backButton.setClickable(false);
        topRightButton = (Button) findViewById(R.id.top_button_right);
        previewButton = (Button) findViewById(R.id.showallphoto_preview);
        okButton = (Button) findViewById(R.id.showallphoto_ok_button);
        titleText = (TextView) findViewById(R.id.top_button_title);
        // The launching intent is kept and reused to start the post and gallery screens, so its
        // extras, such as folderName, go with them.
        intent = getIntent();

        // folderName must be present, since length() is called on it directly.
        String folderName = intent.getStringExtra("folderName");
        // Names over 8 characters are cut to their first 9 plus "...". A 12-character name shows 9
        // characters and the ellipsis, and a 9-character name keeps all 9 and still gets the
        // ellipsis.
        if (folderName.length() > 8) {
            folderName = folderName.substring(0, 9) + "...";
        }
        titleText.setText(folderName);

        topRightButton.setOnClickListener(new ClearAndPostListener());
        previewButton.setOnClickListener(new PreviewClickListener());
        initGridView();
        bindSelectionListener();
        // Sets the first Done count and button state from any selection that already exists.
        updateButtons();
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // 注册一个广播，接收action为data.broadcast.action的广播后刷新图片列表
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        // Registered here and unregistered in onDestroy, so the receiver lasts exactly as long as
        // this activity.
        registerReceiver(receiver, intentFilter);

        progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.showallphoto_myGrid);

        // The adapter gets both the images to show and the shared selection list.
        photoAdapter = new BBSImageAdapter(this, allImages,
                UpBitmpUtil.tempSelectBitmap);
        gridView.setAdapter(photoAdapter);
        okButton = (Button) findViewById(R.id.showallphoto_ok_button);
    }

    private void bindSelectionListener() {
        photoAdapter
                .setImageSelectListener(new BBSImageAdapter.ImageSelectListener() {
                    @Override
                    public void onImageSelected(ToggleButton toggleButton, int position,
                                                boolean isChecked, Button button) {
                        // Ticking is refused when the selection already holds PublicWay.num items:
                        // the toggle is unchecked and its marker hidden. With a cap of 9 and 9
                        // selected, a tenth tick is undone. Unticking is always allowed.
                        if (UpBitmpUtil.tempSelectBitmap.size() >= PublicWay.num && isChecked) {
                            button.setVisibility(View.GONE);
                            toggleButton.setChecked(false);
                            Toast.makeText(BBSShowAllPhoto.this, "\u8d85\u51fa\u53ef\u9009\u56fe\u7247\u6570\u91cf", 200)
                                    .show();
                        } else {
                            if (isChecked) {
                                button.setVisibility(View.VISIBLE);
                                // Adds the item at this grid position to the shared selection.
                                UpBitmpUtil.tempSelectBitmap.add(allImages.get(position));
                                okButton.setText("\u5b8c\u6210" + "("
                                        + UpBitmpUtil.tempSelectBitmap.size() + "/"
                                        + PublicWay.num + ")");
                            } else {
                                button.setVisibility(View.GONE);
                                // Removes the first element of the selection equal to this grid
                                // item.
                                UpBitmpUtil.tempSelectBitmap.remove(allImages.get(position));
                                okButton.setText("\u5b8c\u6210" + "("
                                        + UpBitmpUtil.tempSelectBitmap.size() + "/"
                                        + PublicWay.num + ")");
                            }
                            updateButtons();
                        }
                    }
                });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled first, so a second tap cannot start the post screen twice before finish
                // takes effect.
                okButton.setClickable(false);
                intent.setClass(context, BBSPostActivity.class);
                startActivity(intent);
                // Finishes this grid after handing over to the post screen, so it leaves the back
                // stack.
                finish();
            }
        });

    }

    //右上角按钮的监听：清空已选图片并跳转到发帖页
    private class ClearAndPostListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Drops every selected image, then opens the post screen. Unlike Done, this does not
            // finish this screen.
            UpBitmpUtil.tempSelectBitmap.clear();
            intent.setClass(context, BBSPostActivity.class);
            startActivity(intent);
        }
    }

    //预览按钮的监听
    private class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing when the selection is empty; updateButtons also makes the button
            // unclickable in that case.
            if (UpBitmpUtil.tempSelectBitmap.size() > 0) {
                // Adds "position" with the string "2" to the reused intent before opening the
                // gallery.
                intent.putExtra("position", "2");
                intent.setClass(BBSShowAllPhoto.this, BBSGalleryActivity.class);
                startActivity(intent);
            }
        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action redraws the grid from the current lists;
            // the received intent's contents are ignored.
            photoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Called after every accepted tick change and on restart. Both branches write the same
     * "(n/num)" count and differ only in pressed state, clickability and text colour. With 0
     * selected, Preview and Done are unclickable and shown in #E1E0DE.
     */
    public void updateButtons() {
        if (UpBitmpUtil.tempSelectBitmap.size() > 0) {
            okButton.setText("\u5b8c\u6210" + "(" + UpBitmpUtil.tempSelectBitmap.size() + "/"
                    + PublicWay.num + ")");
            previewButton.setPressed(true);
            okButton.setPressed(true);
            previewButton.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.WHITE);
        } else {
            okButton.setText("\u5b8c\u6210" + "(" + UpBitmpUtil.tempSelectBitmap.size() + "/"
                    + PublicWay.num + ")");
            previewButton.setPressed(false);
            previewButton.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
            previewButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the buttons on return, since the static selection can change while this screen
        // is stopped.
        updateButtons();
        super.onRestart();
    }

    /**
     * 当Activity resume时被调用
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        com.umeng.analytics.MobclickAgent.onResume(this);
        com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().getSimpleName());//获取子类类名
    }

    /**
     * 当Activity pause时被调用
     */
    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().getSimpleName());//获取子类类名
        com.umeng.analytics.MobclickAgent.onPageEnd("BBSShowAllPhoto");
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initGridView goes with the screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
