/*
 * Checks the main screen and the link routing it shares with JumpUtils. shows searches the view
 * tree under the tab container for visible text that contains a given string. The tests use it to
 * wait for the shop's content after starting, after a deep link and after each bottom-bar click.
 * The phone state permission is granted before each main screen is built, except in the case that
 * checks that denying it closes the screen. linksRouteByTheirType calls JumpUtils.jump2Activity
 * directly and reads the intents it starts.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.SearchListActivity;
import com.draranix.pssc.activity.WebPromotionActivity;
import com.draranix.pssc.util.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the home tab shows the shop's home page, and each bottom button shows its tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * Only the tab container is searched, so text elsewhere on the screen, such as the bottom
     * bar's labels, does not count.
     */
    static boolean shows(Activity activity, String text) {
        return shows(activity.findViewById(R.id.wine_fragment), text);
    }

    private static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so the search returns before looking
        // at children.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The text need only contain the string, so a label such as a price line with extra words
        // still matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homeShowsTheShopAndTheBottomBarSwitchesTabs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.draranix.pssc.activity.MainActivity")).setup();
        Activity activity = main.get();
        // the home page's flash sale and its goods, from the shop
        assertTrue(waitFor(() -> shows(activity, "限时促销") && shows(activity, "波尔多干红葡萄酒 2015")));
        // the flash sale's count-down stops at zero, and when it is told to
        com.draranix.pssc.view.TimeTextView left = (com.draranix.pssc.view.TimeTextView) activity.findViewById(R.id.tv_onsales_time_left);
        // The four values print as days and then h:m:s; 2 seconds and then 5 seconds of clock time
        // must stop at 0:0:0 rather than go below zero.
        left.setTimes(new long[]{0, 0, 0, 2});
        advance(5000);
        assertEquals("结束：0天 0:0:0", left.getText().toString());
        left.setTimes(new long[]{0, 1, 0, 0});
        // One hour, run once, counts down to 0:59:59; after setRun(false) another 3 seconds must
        // leave that text unchanged.
        left.run();
        left.setRun(false);
        advance(3000);
        assertEquals("结束：0天 0:59:59", left.getText().toString());
        // the second row of column tiles: each opens its own column
        activity.findViewById(R.id.rl_21).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("104", goods.getStringExtra("gid"));
        activity.findViewById(R.id.rl_24).performClick();
        // This tile opens a web page, passed as the h5url extra.
        assertEquals("http://m.shop.example/bbs.html", shadowOf(activity).getNextStartedActivity().getStringExtra("h5url"));

        // Each button is paired by index with a text its tab shows, and the last button returns to
        // home.
        int[] buttons = {R.id.bottom_ll2, R.id.bottom_ll3, R.id.bottom_ll4, R.id.bottom_ll1};
        String[] shown = {"按国家", "购物车还是空的", "登录/注册", "限时促销"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // A bottom button starts the main screen's intent; the controller hands it back to the
            // same activity through onNewIntent and resume.
            main.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();
            String text = shown[i];
            assertTrue(text, waitFor(() -> shows(activity, text)));
        }
    }

    @Test
    public void deepLinkOpensItsPromotionAndPhoneStateIsRequired() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // The deep link names a promotion, which the main screen opens shortly after starting, so
        // the clock is moved 500 ms before the check.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("pssc://open?method=activity&aid=501"))).setup().get();
        advance(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("id"));
        // a camera request the system interrupts (empty results) only tells the user
        main.onRequestPermissionsResult(45, new String[0], new int[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相机权限"));
        // a home link, left within half a second: the home tab comes in all the same
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.draranix.pssc.activity.MainActivity")).setup();
        left.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pssc://open?method=index")));
        // The activity saves its state and stops while the link is pending, then comes back after
        // 500 ms; the home tab must still show.
        left.pause().saveInstanceState(new Bundle()).stop();
        advance(500);
        left.start().resume();
        assertTrue(waitFor(() -> shows(left.get(), "限时促销")));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
        Activity refused = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        refused.onRequestPermissionsResult(MainActivity.REQUEST_PHONE_STATE,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{-1});
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("读取手机状态"));
    }

    @Test
    public void linksRouteByTheirType() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 opens the web promotion screen with the third argument as its h5url.
        JumpUtils.jump2Activity(from, 1, "活动", "http://m.shop.example/a.html", "", null, false);
        Intent h5 = shadowOf(from).getNextStartedActivity();
        assertEquals(WebPromotionActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://m.shop.example/a.html", h5.getStringExtra("h5url"));
        // For type 3 the second argument is the promotion code and the third the gid, as the
        // extras gid and pCode show.
        JumpUtils.jump2Activity(from, 3, "XS501", "101", "", null, true);
        Intent goods = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsDetailInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("gid"));
        assertEquals("XS501", goods.getStringExtra("pCode"));
        Bundle conditions = new Bundle();
        conditions.putString("cat", "72");
        JumpUtils.jump2Activity(from, 4, "", "", "", conditions, false);
        Intent search = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("72", search.getStringExtra("cat"));
        // Type 4 copies the search conditions from the Bundle into the extras; with no Bundle
        // nothing is started.
        JumpUtils.jump2Activity(from, 4, "", "", "", null, false);
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
