/*
 * Shows a swipeable, full-screen gallery of image URLs with a "current/total" counter. The viewer
 * closes on a photo tap or on the close button, and a long press offers to save the image. A
 * caller uses start to pass the URL list and the starting index as extras. onCreate then binds the
 * views in initData, and initViews reads the extras, attaches the pager adapter and selects the
 * start page. Each pager page is a PhotoView filled by ImageHelper. The save action hands that
 * page's URL to ClientUtil's downloader, which reports back through saveHandler.
 */
package com.draranix.pssc.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.FileUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.view.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片activity
 */
public class PhotoViewDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private HackyViewPager viewPager;
    private List<String> photoUrls;
    /**
     * Used both as the pager's initial item and as the counter's initial value; defaults to the
     * first page.
     */
    private int startPage = 0;
    private TextView pageNumText;

    /**
     * The extra keys "list" and "startPage" are the ones initViews reads back. startPage should be
     * a valid index into photoUrls, since it goes straight to the pager and the counter.
     */
    public static void start(Context context, ArrayList<String> photoUrls, int startPage) {
        Intent intent = new Intent(context, PhotoViewDetailActivity.class);
        intent.putStringArrayListExtra("list", photoUrls);
        intent.putExtra("startPage", startPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview_detail);
        // initData must run before initViews, because initViews uses viewPager and, through
        // updatePageNum, pageNumText, and both are looked up only in initData.
        initData();
        initViews();
    }

    @Override
    protected void initViews() {
        if (getIntent() != null) {
            this.photoUrls = getIntent().getStringArrayListExtra("list");
            this.startPage = getIntent().getIntExtra("startPage", 0);
            viewPager.setAdapter(new PhotoPagerAdapter());
        }
        viewPager.setOnPageChangeListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        viewPager.setCurrentItem(startPage);
        // Sets the counter directly instead of waiting for onPageSelected, which ViewPager does
        // not fire when the requested item is already current, as with index 0.
        updatePageNum(startPage);
    }

    private void updatePageNum(int page) {
        // Converts the zero-based page to a one-based label: page index 2 of 5 URLs gives "3/5".
        // Needs photoUrls to be non-null.
        String pageNum = (page + 1) + "/" + photoUrls.size();
        pageNumText.setText(pageNum);
    }

    @Override
    protected void initData() {
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        pageNumText = (TextView) findViewById(R.id.tv_page_num);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the counter in step with swipes and programmatic page changes.
        updatePageNum(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds a fresh view for each position and returns that view as the page's key object. That
     * is why isViewFromObject compares by identity and destroyItem removes the same object from
     * the container.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing "list" extra yields an empty pager instead of a failure.
            return photoUrls == null ? 0 : photoUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView view = new PhotoView(container.getContext());
            // Captured as final so the long-press save later downloads exactly this page's image.
            final String url = PhotoViewDetailActivity.this.photoUrls.get(position);
            ImageHelper.displayUrl(url, view);
            // instantiateItem must add its view to the container itself; the pager does not add
            // it.
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v2) {
                    // A tap anywhere on the photo closes the viewer.
                    PhotoViewDetailActivity.this.finish();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    View contentView = PhotoViewDetailActivity.this.getLayoutInflater().inflate(R.layout.dialog_download_imgs, null);
                    // The popup height is 120dp, converted to pixels for this screen's density.
                    final PopupWindow popupWindow = DialogUtil.getBgPopupWindow(contentView, PhotoViewDetailActivity.this, TypeUtil.dip2px(PhotoViewDetailActivity.this, 120f));
                    popupWindow.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
                    contentView.findViewById(R.id.btn_save_photos).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The file name is the current millisecond time plus ".jpg", so
                            // consecutive saves get different names. The outcome arrives later on
                            // saveHandler.
                            ClientUtil.downLoadJpgResource(url, FileUtil.SDPATH, Long.toString(System.currentTimeMillis()) + ".jpg", saveHandler);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // Returning true consumes the long press so no other click handling runs.
                    return true;
                }
            });
            return view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                this.finish();
                break;
        }
    }

    /**
     * On DOWNLOAD_SUCCESS, message.obj is read as the saved file's path, and a media-scanner
     * broadcast for that file lets gallery apps index it. The no-argument Handler binds to the
     * looper of the thread that builds the activity.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case ClientUtil.DOWNLOAD_SUCCESS:
                    ShowUtil.showToast(PhotoViewDetailActivity.this, getString(R.string.success_save));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File((String) message.obj)));
                    sendBroadcast(intent);
                    break;
                case ClientUtil.DOWNLOAD_fAILED:
                    ShowUtil.showToast(PhotoViewDetailActivity.this, getString(R.string.failed_save));
                    break;
                default:
                    break;
            }
        }
    };
}
