/*
 * A bottom navigation bar fragment that switches the main tab, opens label scanning, and shows a
 * live cart count. Each of the four tab buttons writes its index into the shared AppConfig.mainTab
 * and starts the main activity by action string, and onResume reads that same value back to
 * highlight the current tab. The scan button checks the camera permission first. The fragment
 * stays registered on the EventBus from onCreate to onDestroy, so each AddToShoppingCarEvent calls
 * refreshCartCount. That method either runs a CartNumberTask or asks ShoppingUtil for a session.
 * The inflated view is cached, so later onCreateView calls reuse the same hierarchy.
 */
package com.draranix.pssc.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.ScanWineLabelsActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.fragment.base.ActionBarFragment;
import com.draranix.pssc.task.CartNumberTask;
import com.draranix.pssc.util.ShoppingUtil;

public class IndexButtomFragment extends ActionBarFragment implements View.OnClickListener {

    /**
     * Tap targets for the five buttons, all routed to this fragment's onClick. Only the first four
     * have a text and icon pair below.
     */
    private LinearLayout indexLayout;
    private LinearLayout typeLayout;
    private LinearLayout shoppingLayout;
    private LinearLayout accountLayout;
    private LinearLayout scanLayout;

    /**
     * Each text is toggled together with its matching icon in updateTabState.
     */
    private TextView indexText;
    private TextView typeText;
    private TextView shoppingText;
    private TextView accountText;

    private ImageView indexIcon;
    private ImageView typeIcon;
    private ImageView shoppingIcon;
    private ImageView accountIcon;
    /**
     * Cart count badge: CartNumberTask fills it, playShakeAnimation shakes it, and
     * getWineNumberLocation reports its window position.
     */
    private TextView shoppingCountText;

    /**
     * Indicator dot controlled only through setPointVisible.
     */
    private View pointView;



    /**
     * Kept across view re-creation so initViews inflates and looks up views only once per fragment
     * instance.
     */
    private View rootView;
    /**
     * Request code sent with the camera permission request. The result goes to the host activity's
     * permission callback under this code.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 45;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole lifetime, not just its view's, so cart events
        // can arrive while no view is attached. They still work because rootView and its children
        // stay cached.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super result is ignored, and the cached rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(inflater);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //保证任何时候能够正确地显示购物车数量
        refreshCartCount();
    }

    private void initViews(LayoutInflater inflater) {
        // On the first call the layout is inflated and listeners are wired. Later calls reuse
        // rootView but must first detach it from its old parent, because adding a view that
        // already has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bottom, null);
            indexLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll1);
            typeLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll2);
            shoppingLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll3);
            accountLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll4);
            scanLayout = (LinearLayout) rootView.findViewById(R.id.bottom_ll5);
            indexText = (TextView) rootView.findViewById(R.id.bottom_index_tv);
            typeText = (TextView) rootView.findViewById(R.id.bottom_type_tv);
            shoppingText = (TextView) rootView.findViewById(R.id.bottom_shopping_tv);
            accountText = (TextView) rootView.findViewById(R.id.bottom_account_tv);
            indexIcon = (ImageView) rootView.findViewById(R.id.bottom_index_iv);
            typeIcon = (ImageView) rootView.findViewById(R.id.bottom_type_iv);
            shoppingIcon = (ImageView) rootView.findViewById(R.id.bottom_shopping_iv);
            accountIcon = (ImageView) rootView.findViewById(R.id.bottom_account_iv);
            shoppingCountText = (TextView) rootView.findViewById(R.id.wine_bottmo_number);
            pointView=rootView.findViewById(R.id.iv_point);
            indexLayout.setOnClickListener(this);
            typeLayout.setOnClickListener(this);
            shoppingLayout.setOnClickListener(this);
            accountLayout.setOnClickListener(this);
            scanLayout.setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * Hidden uses INVISIBLE rather than GONE, so the dot keeps its space and the bar layout does
     * not shift.
     */
    public void setPointVisible(boolean visible){
        if (visible){
         pointView.setVisibility(View.VISIBLE);
        }else{
         pointView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * One Animation instance drives both the icon and the count, so they shake in step. The host
     * activity is the context for loading the resource.
     */
    public void playShakeAnimation(){
        Animation shake = AnimationUtils.loadAnimation(getHostActivity(), R.anim.shake);
        shoppingIcon.startAnimation(shake);
        shoppingCountText.startAnimation(shake);
    }
    /**
     * The caller supplies the array, which needs at least two elements: x is written to
     * location[0] and y to location[1], in window coordinates.
     */
    public void getWineNumberLocation(final int[] location){
        shoppingCountText.getLocationInWindow(location);
    }

    /**
     * Clears all four tabs first, then selects only the one matching AppConfig.mainTab. Any value
     * outside 0 to 3 leaves nothing selected, and the scan button is never highlighted.
     */
    private void updateTabState() {
        indexIcon.setSelected(false);
        indexText.setSelected(false);
        typeIcon.setSelected(false);
        typeText.setSelected(false);
        shoppingIcon.setSelected(false);
        shoppingText.setSelected(false);
        accountIcon.setSelected(false);
        accountText.setSelected(false);
        switch (AppConfig.mainTab) {
            case 0:
                indexIcon.setSelected(true);
                indexText.setSelected(true);
                break;
            case 1:
                typeIcon.setSelected(true);
                typeText.setSelected(true);
                break;
            case 2:
                shoppingIcon.setSelected(true);
                shoppingText.setSelected(true);
                break;
            case 3:
                accountIcon.setSelected(true);
                accountText.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the tab cases. The scan case builds its own explicit intent instead.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.bottom_ll1: {
                // The tab index is stored before the activity starts, so updateTabState reads the
                // new value on the next resume.
                AppConfig.mainTab = 0;
                if (getHostActivity()!=null){
                    com.umeng.analytics.MobclickAgent.onEvent(getHostActivity(), "");
                }
                // Implicit intent resolved by the action string alone, with no component class
                // named.
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                break;
            }
            case R.id.bottom_ll2: {
                AppConfig.mainTab = 1;
                com.umeng.analytics.MobclickAgent.onEvent(getHostActivity(), "");
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                break;
            }
            case R.id.bottom_ll5: {
                com.umeng.analytics.MobclickAgent.onEvent(getHostActivity(), "");
                // If the permission is already granted, the scanner opens at once. Otherwise only
                // the request is made, and nothing is started from this click.
                int hasCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(getHostActivity(),Manifest.permission.CAMERA);
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getHostActivity(), ScanWineLabelsActivity.class));
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(getHostActivity(), new String[] {Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                }
                break;
            }
            case R.id.bottom_ll3: {
                AppConfig.mainTab = 2;
                com.umeng.analytics.MobclickAgent.onEvent(getHostActivity(), "");
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                break;
            }

            // Same as the other tabs with index 3. The analytics event firing before the index is
            // set has no effect on the result.
            case R.id.bottom_ll4:
                com.umeng.analytics.MobclickAgent.onEvent(getHostActivity(), "");
                AppConfig.mainTab = 3;
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                break;
        }
    }


    /**
     * With a session id, the async task writes the count into shoppingCountText. Without one, only
     * getSession runs and the badge is not updated by this call.
     */
    public void refreshCartCount() {
        if(AppConfig.sessionId!=null) {
            new CartNumberTask(shoppingCountText).execute();
        }else{
            ShoppingUtil.getSession(getHostActivity());
        }
    }





    /**
     * EventBus calls this on the main thread for each posted AddToShoppingCarEvent, because of the
     * method name.
     */
    public void onEventMainThread(AddToShoppingCarEvent event) {
        refreshCartCount();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the highlight matches mainTab even if another screen
        // changed it meanwhile.
        updateTabState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so the bus drops its reference to this
        // fragment.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

}
