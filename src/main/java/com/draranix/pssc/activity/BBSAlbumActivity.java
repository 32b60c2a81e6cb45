/*
 * Image picker grid. Every image from all album buckets returned by AlbumHelper is flattened into
 * imageItems and shown through BBSImageAdapter. The selection lives in the static list
 * UpBitmpUtil.tempSelectBitmap, capped at PublicWay.num, so it is shared with other classes and
 * outlives this activity. Each change rewrites the done button label, and refreshButtons enables
 * preview and done only while something is selected. A broadcast with action data.broadcast.action
 * redraws the grid, and preview opens BBSGalleryActivity.
 */
package com.draranix.pssc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.BBSImageAdapter;
import com.draranix.pssc.base.BaseActivity;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.util.AlbumHelper;
import com.draranix.pssc.util.PublicWay;
import com.draranix.pssc.util.UpBitmpUtil;
import com.draranix.pssc.util.UpImageBucket;

import java.util.ArrayList;
import java.util.List;

public class BBSAlbumActivity extends BaseActivity {

    private ArrayList<UpImageItem> imageItems; // all image items
    /**
     * This field is public static, so the decoded placeholder stays reachable from other classes
     * after this screen is gone. It is set in initViews.
     */
    public static Bitmap defaultBitmap; // default picture of album image
    private TextView emptyText; // text when no album image
    private Button okButton; // done button
    private Button rightButton; // clear selection button
    private Button previewButton; // preview of selected image
    private ImageView leftButton; // top-left button
    private Intent intent;
    private BBSImageAdapter imageAdapter;
    private GridView gridView;
    private AlbumHelper albumHelper;
    /**
     * Public static; it is replaced with a fresh bucket list each time initViews runs.
     */
    public static List<UpImageBucket> imageBuckets;

    /**
     * refreshes the grid when a data broadcast arrives
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            imageAdapter.notifyDataSetChanged(); // refresh image selection status
        }
    };

    @Override
    public void setLayout() {
        setContentView(R.layout.plugin_camera_album);
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    public void initViews() {
        // register receiver of broadcast
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        // Registered here and unregistered in onDestroy. The two calls must stay balanced, or
        // unregisterReceiver throws IllegalArgumentException.
        registerReceiver(refreshReceiver, filter);

        // set default picture
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.plugin_camera_no_pictures);

        // collect the images of all album buckets
        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());
        imageBuckets = albumHelper.getImagesBucketList(false);
        imageItems = new ArrayList<UpImageItem>();
        // Images of every bucket are concatenated in bucket order, so a grid position maps
        // straight to imageItems.get(position).
        for (int i = 0; i < imageBuckets.size(); i++) {
            imageItems.addAll(imageBuckets.get(i).imageList);
        }

        // initiate UI
        // top-left button
        leftButton = (ImageView) findViewById(R.id.top_button_left);
        leftButton.setClickable(false);
        // clear button
        rightButton = (Button) findViewById(R.id.top_button_right);
        rightButton.setOnClickListener(new ClearSelectionListener());
        rightButton.setText("清空");
        // preview button
        previewButton = (Button) findViewById(R.id.preview);
        previewButton.setOnClickListener(new PreviewClickListener());
        // album item
        intent = getIntent();
        gridView = (GridView) findViewById(R.id.myGrid);
        imageAdapter = new BBSImageAdapter(this, imageItems,
                UpBitmpUtil.tempSelectBitmap);
        gridView.setAdapter(imageAdapter);
        emptyText = (TextView) findViewById(R.id.myText);
        // emptyText takes the grid's place when imageItems is empty.
        gridView.setEmptyView(emptyText);

        okButton = (Button) findViewById(R.id.ok_button);
        // The label format is 完成(selected/cap), for example 完成(2/9) with two of nine picked. Every
        // selection change below rewrites it the same way.
        okButton.setText("完成" + "(" + UpBitmpUtil.tempSelectBitmap.size() + "/"
                + PublicWay.num + ")");
    }

    @Override
    public void initListeners() {
        refreshButtons();
    }

    @Override
    public void initData() {
        imageAdapter
                .setImageSelectListener(new BBSImageAdapter.ImageSelectListener() {
                    /**
                     * respond to image selection event
                     */
                    @Override
                    public void onImageSelected(ToggleButton toggleButton, int position,
                                                 boolean isChecked, Button chooseButton) {
                        // At or above the cap, a tap can only remove. The toggle is forced off,
                        // and if the image was already selected, deselectItem drops it; otherwise
                        // the toast reports the limit. For example, with a cap of 9 and 9
                        // selected, tapping an unselected image shows the toast and keeps 9, while
                        // tapping a selected one leaves 8.
                        if (UpBitmpUtil.tempSelectBitmap.size() >= PublicWay.num) {
                            toggleButton.setChecked(false);
                            chooseButton.setVisibility(View.GONE);
                            if (!deselectItem(imageItems.get(position))) {
                                Toast.makeText(BBSAlbumActivity.this,
                                        "超出可选图片张数", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Below the cap, the toggle state decides: checked adds the image,
                            // unchecked removes it. refreshButtons then updates preview and done.
                            if (isChecked) {
                                chooseButton.setVisibility(View.VISIBLE);
                                UpBitmpUtil.tempSelectBitmap.add(imageItems
                                        .get(position));
                                okButton.setText("完成" + "("
                                        + UpBitmpUtil.tempSelectBitmap.size()
                                        + "/" + PublicWay.num + ")");
                            } else {
                                UpBitmpUtil.tempSelectBitmap.remove(imageItems
                                        .get(position));
                                chooseButton.setVisibility(View.GONE);
                                okButton.setText("完成" + "("
                                        + UpBitmpUtil.tempSelectBitmap.size()
                                        + "/" + PublicWay.num + ")");
                            }
                            refreshButtons();
                        }
                    }
                });

        okButton.setOnClickListener(new FinishClickListener());
    }

    /**
     * respond to top-right clear button
     */
    private class ClearSelectionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Emptying the static list drops the selection for every class that reads it. The grid
            // is then redrawn, and refreshButtons disables preview and done.
            UpBitmpUtil.tempSelectBitmap.clear();
            UpBitmpUtil.max = 0; // reset sign of selected picture
            okButton.setText("完成" + "(" + UpBitmpUtil.tempSelectBitmap.size()
                    + "/" + PublicWay.num + ")");
            imageAdapter.notifyDataSetChanged();
            refreshButtons();
        }
    }

    /**
     * respond to done button
     */
    private class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * respond to preview button
     */
    private class PreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing with an empty selection. The launching Intent is reused, so its extras
            // travel on together with the added position extra, which is the string "1".
            if (UpBitmpUtil.tempSelectBitmap.size() > 0) {
                intent.putExtra("position", "1");
                intent.setClass(BBSAlbumActivity.this,
                        BBSGalleryActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * deselect selected image
     *
     * @param item to be deselected
     * @return true if deselect
     */
    private boolean deselectItem(UpImageItem item) {
        boolean res = false;
        // contains and remove go by UpImageItem equality. The method returns false when the item
        // was not selected, and the label is left untouched in that case.
        if (UpBitmpUtil.tempSelectBitmap.contains(item)) {
            UpBitmpUtil.tempSelectBitmap.remove(item);
            okButton.setText("完成" + "("
                    + UpBitmpUtil.tempSelectBitmap.size() + "/"
                    + PublicWay.num + ")");
            res = true;
        }

        return res;
    }

    /**
     * determine enabled/disabled status of preview and done button
     */
    public void refreshButtons() {
        // Both branches write the same label. They differ only in pressed, clickable and text
        // colour: white when something is selected, #E1E0DE otherwise.
        if (UpBitmpUtil.tempSelectBitmap.size() > 0) {
            okButton.setText("完成" + "("
                    + UpBitmpUtil.tempSelectBitmap.size() + "/"
                    + PublicWay.num + ")");
            previewButton.setPressed(true);
            okButton.setPressed(true);
            previewButton.setClickable(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.WHITE);
        } else {
            okButton.setText("完成" + "("
                    + UpBitmpUtil.tempSelectBitmap.size() + "/"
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
        // The shared selection can change while another screen is in front, so the buttons are
        // recomputed from it when this screen returns.
        refreshButtons();
        super.onRestart();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister receiver
        unregisterReceiver(refreshReceiver);
    }
}
