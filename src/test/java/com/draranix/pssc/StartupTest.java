/*
 * Tests LoadActivity's start-up: once it has the storage permission answer, it fetches a session,
 * opens the guide on a fresh install and on a later start shows the ad with a countdown before the
 * main screen. start(grant) sets the activity up and then hands it the permission result directly,
 * because the test raises no system dialog. waitFor and advance drive the session request and the
 * activity's timers. A denied request and an interrupted request with empty arrays must each show
 * a refusal dialog.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.activity.LoadActivity;
import com.draranix.pssc.activity.NewVersionGuideActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start-up job: permission, session, version check, guide or start-up ad, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * The grant is recorded on the application shadow before the result is delivered, so a
     * permission check made inside the callback agrees with the grant result.
     */
    private LoadActivity start(boolean grant) {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // The interrupted case below sends the same request code, 5.
        activity.onRequestPermissionsResult(5, new String[]{STORAGE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return activity;
    }

    @Test
    public void freshInstallShowsGuideThenLaterStartShowsAdAndGoesToMain() {
        LoadActivity first = start(true);
        // Nothing further happens until the session request has answered.
        assertTrue("session from the server", waitFor(() -> AppConfig.sessionId != null));
        // Moving the clock on by one second lets delayed work run before the guide's intent is
        // read.
        advance(1000);
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(NewVersionGuideActivity.class.getName(), guide.getComponent().getClassName());
        // the guide records the installed version
        Activity guideScreen = launch(guide);
        // The guide stores the installed version code under versionNo in the default preferences;
        // the default of -1 makes a missing value fail the check.
        assertEquals(VersionInfo.getVerCode(guideScreen),
                PreferenceManager.getDefaultSharedPreferences(guideScreen).getInt("versionNo", -1));
        // one long drag to the left on the last page leaves the guide once
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guideScreen.findViewById(R.id.load_viewpager);
        // Page 2 is the last page here; false jumps there without the scroll animation.
        pages.setCurrentItem(2, false);
        // Cleared so that the checks below see only what the drag starts.
        shadowOf(guideScreen).clearNextStartedActivities();
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Four events 1 ms apart, with x stepping 600, 450, 300, 150, form one leftward drag
            // of 450 px past the last page.
            pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, actions[i], 600 - 150 * i, 500, 0));
        }
        assertEquals("com.draranix.pssc.activity.MainActivity", shadowOf(guideScreen).getNextStartedActivity().getAction());
        // The drag must start the main screen exactly once.
        assertNull(shadowOf(guideScreen).getNextStartedActivity());

        // A second LoadActivity finds versionNo stored and shows the ad instead of the guide.
        LoadActivity later = Robolectric.buildActivity(LoadActivity.class).setup().get();
        View ad = later.findViewById(R.id.img_ad_imgs);
        assertTrue("start-up ad shown", waitFor(() -> ad.getVisibility() == View.VISIBLE));
        advance(1000);
        TextView counter = (TextView) later.findViewById(R.id.tv_counter);
        // One second into the countdown the counter reads 4; four more seconds later the main
        // screen starts and the activity finishes.
        assertEquals("4", counter.getText().toString());
        advance(4000);
        Intent main = shadowOf(later).getNextStartedActivity();
        assertEquals("com.draranix.pssc.activity.MainActivity", main.getAction());
        assertTrue(later.isFinishing());
    }

    @Test
    public void storageDeniedShowsDialogAndFinishes() {
        LoadActivity activity = start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The negative button of the refusal dialog must end the start-up.
        dialog.findViewById(com.afollestad.materialdialogs.R.id.buttonDefaultNegative).performClick();
        assertTrue(activity.isFinishing());

        // an interrupted request answers with empty arrays: refused too
        LoadActivity interrupted = Robolectric.buildActivity(LoadActivity.class).setup().get();
        interrupted.onRequestPermissionsResult(5, new String[0], new int[0]);
        // A different dialog object proves that the empty-array answer raised its own dialog, not
        // that the earlier one was found again.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
