/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive in the launching intent under
 * "imguri", opening at the index given by "position". onCreate tints the system bars black.
 * initViews then builds one zoomable ImageView per URL, and initData hands that fixed list to a
 * pager and its tab strip through the inner adapter. The views are created once and only attached
 * and detached as pages come and go, so photoViews must be filled before the adapter is set.
 */
package com.draranix.pssc.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.SystemBarHelper;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.view.HackyViewPager;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity
{
    private List<ImageView> photoViews;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The translucent-status flag and black bar tints are applied before super.onCreate and
        // setContentView, so the window is configured before any content is laid out. Below KitKat
        // the bars are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarHelper tintManager = new SystemBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
            tintManager.setNavigationBarTintResource(R.color.black);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.black);
        setSupportActionBar(toolbar);
        // initViews must run before initData, because initData reads position and sizes the pager
        // from photoViews.
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initViews()
    {
        photoViews = new ArrayList<>();
        ArrayList<String> photoUris = getIntent().getStringArrayListExtra("imguri");
        position = getIntent().getIntExtra("position", 0);
        // The loader's memory cache is emptied before the new images are requested, one load per
        // URL in list order.
        ImageHelper.getImageLoader().clearMemoryCache();
        for (String url : photoUris)
        {
            ImageView view = new ImageView(this);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            // Attaching a PhotoViewAttacher gives each image pinch-zoom and pan handling; the
            // attacher is not stored.
            new PhotoViewAttacher(view);
            ImageHelper.displayUrl(url, view);
            photoViews.add(view);
        }
    }

    @Override
    protected void initData()
    {
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.pager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPagerTab.setViewPager(viewPager);
        // The starting page is selected after the adapter is set, so an index of 3 opens the
        // fourth image; the tab strip follows the pager.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void initToolbar()
    {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.hide();
    }

    /**
     * Each page is one of the prebuilt ImageViews. The object returned for a page is the view
     * itself, which is why isViewFromObject compares by identity.
     */
    private class PhotoPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return photoViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view is detached but stays in photoViews, so instantiateItem can add the same
            // instance back when the page returns.
            container.removeView(photoViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            container.addView(photoViews.get(position));
            return photoViews.get(position);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = false;
        int i = item.getItemId();
        // The up arrow closes the gallery; other items go to the superclass.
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
}
