package com.draranix.pssc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.draranix.pssc.activity.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the host's part and no more. Run by the README's start command (mvn -B test -Dtest=StartApp).
 * Starts the app from its launcher twice, as a new user would: the first start of a fresh install, then a later one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("---- first start (fresh install)");
        run(Robolectric.buildActivity(LoadActivity.class).setup(), true);
        System.out.println("---- later start");
        run(Robolectric.buildActivity(LoadActivity.class).setup(), false);
    }

    /** Follows the app from one screen to the next, printing each, until it starts nothing more. */
    private void run(ActivityController<? extends Activity> controller, boolean tour) {
        while (controller != null) {
            Activity activity = controller.get();
            grantAsked(activity);
            Intent next = waitForNext(activity);
            if (next == null) {
                if (tour && activity.findViewById(R.id.botton_menu_fragment) != null) {
                    tourTabs(controller);
                }
                return;
            }
            if (target(next) == null) {
                System.out.println("started (not in the build): " + next);
                return;
            }
            controller = Robolectric.buildActivity(target(next), next).setup();
        }
    }

    /** On the main screen the user taps each button of the bottom bar in turn. */
    private void tourTabs(ActivityController<? extends Activity> main) {
        for (int id : new int[]{R.id.bottom_ll2, R.id.bottom_ll3, R.id.bottom_ll4, R.id.bottom_ll1}) {
            main.get().findViewById(id).performClick();
            Intent intent = shadowOf(main.get()).getNextStartedActivity();
            main.pause().newIntent(intent).resume();
            print(main.get());
        }
    }

    /** A user grants each permission the app asks for. */
    private void grantAsked(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadow.getNextStartedActivity(); // the system's permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        for (int i = 0; i < granted.length; i++) {
            granted[i] = PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    private Intent waitForNext(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        boolean printed = false;
        for (int second = 0; second < 12; second++) {
            settle(300);
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                if (!printed) {
                    print(activity);
                }
                return next;
            }
            if (second == 1) {
                print(activity);
                printed = true;
                leaveGuide(activity);
            }
            advance(1000);
        }
        return null;
    }

    /** On a guide, the user pages to the last page and swipes on to leave it. */
    private void leaveGuide(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.load_viewpager);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 400, 0));
    }

    private void print(Activity activity) {
        settle(1000);
        System.out.println(describe(activity));
    }
}
