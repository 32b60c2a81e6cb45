/*
 * Robolectric tests of the favourites list collect goods 102 through CollectGoodsRequest, then
 * open the list and tap and swipe it with raw touch events sent to the list view. After the swipe
 * the server's list is loaded again to confirm the goods is gone. A second test checks that a
 * guest tapping favourites on the main screen is sent to login.
 */
package com.draranix.pssc;

import static com.draranix.pssc.GoodsDetailJobTest.logIn;
import static com.draranix.pssc.SearchJobTest.find;
import static com.draranix.pssc.SearchJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.draranix.pssc.activity.FavoriteActivity;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.CollectGoodsRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 30: favourites — the list of collected goods, and removing one by swiping it away. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FavoritesJobTest extends AppTestBase {

    /**
     * The user and the main tab are class-level state in AppConfig, so both are reset for the next
     * test.
     */
    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
        AppConfig.mainTab = 0;
    }

    /** A finger swiping the row to the left. */
    private static void swipeLeft(View list, View row) {
        // One gesture: down 5 px inside the right edge at the row's middle, ten moves of a twelfth
        // of the width each, then up at t + 110 ms.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of width / 12 move the finger left by ten twelfths of the width; at width
            // 1200 it goes from 1195 to 195.
            x -= list.getWidth() / 12f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void favouritesListTheCollectedGoodsAndASwipeRemovesOne() {
        logIn("1001");
        new CollectGoodsRequest("102").execute();
        // The collect request runs in the background; its params appear on the server once it has
        // been sent.
        assertTrue(waitFor(() -> server.lastParams("User/AddCollectGoods") != null));
        settle(200);
        Activity favourites = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        // The favourites list uses the platform list id android.R.id.list.
        View list = favourites.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> find(list, "勃艮第黑皮诺红葡萄酒") != null));

        // a tap opens the goods
        View row = row(list, "勃艮第黑皮诺红葡萄酒");
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up 50 ms apart at x = 2, with no move, make a tap rather than a swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, y, 0));
        // The tap opens the goods, passing its id as gid.
        assertEquals("102", shadowOf(favourites).getNextStartedActivity().getStringExtra("gid"));

        swipeLeft(list, row);
        assertTrue(waitFor(() -> {
            // Each poll moves the clock 500 ms so the removal can play out before the row is
            // looked up again.
            advance(500);
            return find(list, "勃艮第黑皮诺红葡萄酒") == null;
        }));
        // The swipe removes goods 102 on the server through User/DelCollectGoods.
        assertEquals("102", server.lastParams("User/DelCollectGoods").get("gid"));
        // gone from the shop's list too
        Activity again = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View list2 = again.findViewById(android.R.id.list);
        // The end-of-list text shows only after the server's list has loaded, so the absence check
        // below means something.
        assertTrue(waitFor(() -> server.lastParams("User/GetCollectGoods") != null && find(list2, "没有更多了") != null));
        assertEquals(null, find(list2, "勃艮第黑皮诺红葡萄酒"));
    }

    @Test
    public void favouritesAskAGuestToLogIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // Tab 3 is the one holding the favourites entry clicked below.
        AppConfig.mainTab = 3;
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        main.findViewById(R.id.ll_collect).performClick();
        assertEquals(newLoginActivity.class, target(shadowOf(main).getNextStartedActivity()));
    }
}
