/*
 * Full-screen, swipeable preview of the pictures already picked, taken from the shared list
 * UpBitmpUtil.tempSelectBitmap. initListeners builds one PhotoView page per picked bitmap in list
 * order, so page index and list index match, and opens the page given by the "ID" extra. Deleting
 * removes the current picture from both the shared list and the pages, or, for the last one,
 * clears the whole selection, sends a broadcast and closes. The finish button goes on to
 * BBSPostActivity, and Back returns to the screen chosen by the "position" extra.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.base.BaseActivity;
import com.draranix.pssc.util.PublicWay;
import com.draranix.pssc.util.UpBitmpUtil;
import com.draranix.pssc.view.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是进入相册显示大图的界面
 */
public class BBSGalleryActivity extends BaseActivity {
    RelativeLayout topBar;

    private Context context;
    private Intent intent;
    private Button sendButton;
    private Button deleteButton;

    /**
     * Index of the page on screen, kept by pageChangeListener; delete removes this index from both
     * lists.
     */
    private int currentIndex = 0;
    private TextView titleText;
    /**
     * From the "position" extra: 1 sends Back to BBSAlbumActivity, 2 to BBSShowAllPhoto, and any
     * other value leaves Back to the default handling.
     */
    private int position;
    private HackyViewPager galleryPager;
    private ArrayList<View> pageViews = null;
    private PhotoPagerAdapter pagerAdapter;

    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<String> pathList = new ArrayList<String>();
    public List<String> thumbPathList = new ArrayList<String>();

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.plugin_camera_gallery);
    }

    @Override
    protected void initViews() {
        context = this;
        intent = getIntent();
        // The extra must be a numeric string; a missing or non-numeric value makes parseInt throw.
        position = Integer.parseInt(intent.getStringExtra("position"));
    }

    @Override
    protected void initTopBar() {
        // Only the left icon is set up here, and initListeners then makes it unclickable.
        leftImage = (ImageView) findViewById(R.id.top_button_left);
        leftImage.setImageResource(getLeftIconRes());
    }

    @Override
    protected void initListeners() {
        leftImage.setClickable(false);
        sendButton = (Button) findViewById(R.id.send_button);
        deleteButton = (Button) findViewById(R.id.top_button_right);
        deleteButton.setBackgroundResource(R.drawable.plugin_camera_del_state);
        galleryPager = (HackyViewPager) findViewById(R.id.gallery_view);
        // With nothing selected no page is added, pageViews stays null and the adapter shows zero
        // pages.
        for (int i = 0; i < UpBitmpUtil.tempSelectBitmap.size(); i++) {
            // initialize the page.
            addPage(UpBitmpUtil.tempSelectBitmap.get(i).getBitmap());
        }

        pagerAdapter = new PhotoPagerAdapter(pageViews);
        galleryPager.setAdapter(pagerAdapter);
        galleryPager.setPageMargin(10);
        // set the position to the current selection.
        int id = intent.getIntExtra("ID", 0);
        galleryPager.setCurrentItem(id);
        currentIndex = id;

        updateSendButton();
    }

    @Override
    protected void initData() {
        sendButton.setOnClickListener(new PostClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        galleryPager.setOnPageChangeListener(pageChangeListener);
    }

    private void addPage(Bitmap newBitmap) {

        if (null == pageViews)
            pageViews = new ArrayList<View>();
        // 创建图片查看组件
        PhotoView zoomView = new PhotoView(this);
        zoomView.setBackgroundColor(Color.BLACK);
        // 赋图片
        zoomView.setImageBitmap(newBitmap);

        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        zoomView.setLayoutParams(mParams);

        pageViews.add(zoomView);
    }

    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        /**
         * Cached size of views; setViews must be called after the list changes, or getCount and
         * the modulo keep the old size.
         */
        private int pageCount = 0;

        public PhotoPagerAdapter(ArrayList<View> list) {
            views = list;
            pageCount = (null == views ? 0 : views.size());
        }

        public void setViews(ArrayList<View> list) {
            views = list;
            pageCount = (null == views ? 0 : views.size());

        }

        @Override
        public int getCount() {

            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a deleted page does not stay on screen.
            return POSITION_NONE;// -2
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            HackyViewPager pager = (HackyViewPager) container;
            // position % pageCount maps a pager position to a list index; since the count equals
            // the list size, this is just the position.
            View v = views.get(position % pageCount);
            pager.removeView(v);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                HackyViewPager pager = (HackyViewPager) container;
                View view = views.get(position % pageCount);
                // Any exception from addView is swallowed, and the view is still returned as the
                // page key.
                pager.addView(view, 0);
            } catch (Exception e) {
            }
            return views.get(position % pageCount);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return arg0 == arg1;
        }

    }

    public void updateSendButton() {
        // 存在全局静态变量中,tempSelectBitmap放着被选中图片的Bitmap
        // max表示选中图片的数量
        if (UpBitmpUtil.tempSelectBitmap.size() > 0) {
            // For 3 picked pictures and a PublicWay.num of 9 this reads "完成(3/9)".
            sendButton.setText("完成" + "(" + UpBitmpUtil.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.WHITE);
        } else {
            // With nothing picked the button is greyed and unclickable.
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // 页面切换后调用
            // position 新的页面位置
            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // 页面滚动时调用
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Deleting the only picture, or with no pages at all, clears the selection, resets
            // max, sends a "data.broadcast.action" broadcast and closes the gallery.
            if (null == pageViews || pageViews.size() == 1) {
                UpBitmpUtil.tempSelectBitmap.clear();
                UpBitmpUtil.max = 0;
                sendButton.setText("完成" + "(" + UpBitmpUtil.tempSelectBitmap.size()
                        + "/" + PublicWay.num + ")");
                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
                finish();
            } else {
                // The same index is removed from the shared list and from pageViews, keeping the
                // two aligned.
                UpBitmpUtil.tempSelectBitmap.remove(currentIndex);
                UpBitmpUtil.max--;
                // Pages are detached before the list shrinks, and setViews updates the cached
                // count before notifyDataSetChanged rebuilds them.
                galleryPager.removeAllViews();
                pageViews.remove(currentIndex);
                pagerAdapter.setViews(pageViews);
                sendButton.setText("完成" + "(" + UpBitmpUtil.tempSelectBitmap.size()
                        + "/" + PublicWay.num + ")");
                pagerAdapter.notifyDataSetChanged();
            }
        }

    }

    private class PostClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The launching Intent, extras included, is reused to open BBSPostActivity.
            finish();
            intent.setClass(context,BBSPostActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the gallery and reopens the screen for this position with the same
            // Intent.
            if (position == 1) {
                finish();
                intent.setClass(this, BBSAlbumActivity.class);
                startActivity(intent);
            } else if (position == 2) {
                finish();
                intent.setClass(this, BBSShowAllPhoto.class);
                startActivity(intent);
            }
        }
        // Back with position 1 or 2 is consumed. Every other key gets the default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && (position == 1 || position == 2))
                || super.onKeyDown(keyCode, event);
    }

}
