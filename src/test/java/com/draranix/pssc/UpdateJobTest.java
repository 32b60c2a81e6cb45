package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.open;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.activity.SettingActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.server.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Version check (11): "check update" in the settings asks Common/GetAndroidAppVersion; only a newer version shows the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest extends AppTestBase {

    @After
    public void reset() {
        server.setServerVersion(1, 0);
        AppConfig.lastErrorCode = 0;
        AppConfig.debugMode = false;
        AppConfig.setCurrentUser(null);
    }

    private static Dialog check(Activity settings) {
        ShadowToast.reset();
        ShadowDialog.reset();
        settings.findViewById(R.id.rl_apdate_app).performClick();
        waitFor(() -> toast() != null || ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sameVersionSaysLatestNewerShowsTheUpdateDialogForcedHasNoClose() throws Exception {
        logIn("1001");
        Activity settings = launch(open(SettingActivity.class));
        assertNull(check(settings));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_checked_hint), toast());

        server.setServerVersion(2, 0);
        Dialog update = check(settings);
        assertTrue(update.isShowing());
        assertEquals("当前已是最新版本", ((TextView) update.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.img_dialog_close).getVisibility());
        update.findViewById(R.id.img_dialog_close).performClick();
        assertFalse(update.isShowing());

        server.setServerVersion(2, 1);
        Dialog forced = check(settings);
        assertEquals(View.GONE, forced.findViewById(R.id.img_dialog_close).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // download: the update service starts, and no further update dialog shows meanwhile
        forced.findViewById(R.id.btn_download).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.start_download), toast());
        assertEquals(UpdateService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
        ShadowDialog.reset();
        settings.findViewById(R.id.rl_apdate_app).performClick();
        settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
