package com.draranix.pssc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen: the home tab shows the shop's home page, and each bottom button shows its tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    static boolean shows(Activity activity, String text) {
        return shows(activity.findViewById(R.id.wine_fragment), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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

        int[] buttons = {R.id.bottom_ll2, R.id.bottom_ll3, R.id.bottom_ll4, R.id.bottom_ll1};
        String[] shown = {"按国家", "购物车还是空的", "登录/注册", "限时促销"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            main.pause().newIntent(shadowOf(activity).getNextStartedActivity()).resume();
            String text = shown[i];
            assertTrue(text, waitFor(() -> shows(activity, text)));
        }
    }
}
