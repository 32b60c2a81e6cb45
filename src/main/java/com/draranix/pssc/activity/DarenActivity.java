/*
 * Hosts a themed activity list fragment and slides the bottom menu fragment in or out as that list
 * scrolls. onCreate sets up the toolbar, then setupListFragment finds the bottom menu, places a
 * DarenMainFragment for the Act_id extra and waits for its list to be ready. At that point a
 * ScrollVisibilityHandler is attached to the list and the loading overlay fades out. Scrolling
 * calls showMenu or hideMenu, which move the menu view by its own height through setMenuVisible,
 * with menuVisible tracking the current state.
 */
package com.draranix.pssc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.fragment.DarenMainFragment;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.view.ScrollDirectionListener;

/**
 * <p/>
 * 主题活动专区，用于加载主题活动页面
 */
public class DarenActivity extends BaseActivity {

    /**
     * Duration in milliseconds of the menu slide animation.
     */
    public static final int ANIMATION_DURATION = 410;
    private RelativeLayout loadingLayout;
    private IndexButtomFragment bottomMenuFragment;
    private View menuView;
    /**
     * Current menu state; setMenuVisible ignores a request for the state already held unless
     * forced.
     */
    private boolean menuVisible = true;

    public IndexButtomFragment getBottomMenuFragment() {
        return bottomMenuFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren);

        // initViews commits the fragment before initData looks up loadingLayout, and the
        // fragment's list-ready callback uses loadingLayout.
        initToolbar();
        initViews();
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 为主题活动专区加载活动列表Fragment
     */
    private void setupListFragment() {
        String actId = getIntent().getStringExtra("Act_id");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The bottom menu is a fragment declared in the layout, and its view is the one
        // setMenuVisible moves.
        bottomMenuFragment = (IndexButtomFragment) fragmentManager.findFragmentById(R.id.botton_menu_fragment);
        menuView = bottomMenuFragment.getView();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DarenMainFragment darenMainFragment = DarenMainFragment.newInstance(actId);
        darenMainFragment.setListViewListener(new DarenMainFragment.ListViewReadyListener() {

            @Override
            public void onListReady(ListView listView) {
                ScrollVisibilityHandler scrollVisibilityHandler = new ScrollVisibilityHandler();
                scrollVisibilityHandler.setListView(listView);
                listView.setOnScrollListener(scrollVisibilityHandler);
                // Fades the loading overlay from opaque to transparent over 500 ms, then sets it
                // GONE; fill-after holds it transparent until that happens.
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                loadingLayout.startAnimation(animation);
            }
        });
        transaction.replace(R.id.frame_activity_daren, darenMainFragment);
        transaction.commit();
    }

    @Override
    protected void initData() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_data);
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar SupportActionBar = getSupportActionBar();
        if (SupportActionBar != null) {
            SupportActionBar.setDisplayHomeAsUpEnabled(true);
            SupportActionBar.setTitle("主题活动专区");
        }
    }

    @Override
    protected void initViews() {
        setupListFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        int id = item.getItemId();
        // The up arrow enabled in initToolbar closes this screen.
        if (id == android.R.id.home) {
            finish();
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showMenu() {
        setMenuVisible(true, true, false);
    }

    private void hideMenu() {
        setMenuVisible(false, true, false);
    }

    private void setMenuVisible(final boolean visible, final boolean animate, boolean force) {
        // force skips both the same-state check and the zero-height wait; only the pre-draw retry
        // passes true.
        if (menuVisible != visible || force) {
            menuVisible = visible;
            int height = menuView.getHeight();
            // A menu not yet laid out reports height 0, so the change waits for the next pre-draw
            // pass, where the listener removes itself and retries with force true and the measured
            // height; menuVisible is already updated, so repeated calls meanwhile are ignored.
            if (height == 0 && !force) {
                ViewTreeObserver vto = menuView.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = menuView.getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                currentVto.removeOnPreDrawListener(this);
                            }
                            setMenuVisible(visible, animate, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            // Hidden means shifted down by the full menu height, e.g. a 120 px menu moves to
            // translationY 120; shown means 0.
            int translationY = visible ? 0 : height;
            if (animate) {
                // NineOldAndroids supplies the property animation and translation calls used here.
                com.nineoldandroids.view.ViewPropertyAnimator.animate(menuView).setDuration(ANIMATION_DURATION).translationY(translationY);
            } else {
                com.nineoldandroids.view.ViewHelper.setTranslationY(menuView, translationY);
            }
        }
    }

    /**
     * 根据目标ListView的滑动来对底部菜单的显示和隐藏做判断
     */
    private class ScrollVisibilityHandler extends ScrollDirectionListener {

        /**
         * Scrolling up or reaching the bottom of the list shows the menu and scrolling down hides
         * it; repeated calls in one direction do nothing because of the menuVisible check.
         */
        @Override
        public void onScrollUp() {
            showMenu();
        }

        @Override
        public void onReachBottom() {
            showMenu();
        }

        @Override
        public void onScrollDown() {
            hideMenu();
        }
    }

}
