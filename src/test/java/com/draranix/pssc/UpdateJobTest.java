/*
 * Tests the update check started from the settings screen against server versions set with
 * server.setServerVersion. The same version gives only a toast, a newer one gives the update
 * dialog with a close button, and a forced one gives a dialog without close that ignores back.
 * Download starts UpdateService, and while AppConfig.isDownloading is set, no further dialog
 * appears; the service then saves the package and starts the installer. check clears toasts and
 * dialogs first, so each step reads only its own outcome, and reset puts the shared static state
 * back.
 */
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
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.activity.SettingActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.server.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Version check (11): "check update" in the settings asks Common/GetAndroidAppVersion; only a newer version shows the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest extends AppTestBase {

    @After
    public void reset() {
        // (1, 0) is the state that the first check of the test expects to report as up to date.
        server.setServerVersion(1, 0);
        AppConfig.serverVersion = 0;
        // Cleared so that a download left unfinished cannot suppress update dialogs in later
        // tests.
        AppConfig.isDownloading = false;
        AppConfig.setCurrentUser(null);
    }

    /**
     * Returns null when the check ended in a toast only; the caller asserts which of the two
     * happened.
     */
    private static Dialog check(Activity settings) {
        ShadowToast.reset();
        ShadowDialog.reset();
        settings.findViewById(R.id.rl_apdate_app).performClick();
        // The wait ends at whichever of toast or dialog appears first, and its result is not
        // asserted here.
        waitFor(() -> toast() != null || ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sameVersionSaysLatestNewerShowsTheUpdateDialogForcedHasNoClose() throws Exception {
        logIn("1001");
        Activity settings = launch(open(SettingActivity.class));
        assertNull(check(settings));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_checked_hint), toast());
        // The version request must go over HTTPS.
        assertTrue(server.lastUrl("Common/GetAndroidAppVersion").startsWith("https://"));

        server.setServerVersion(2, 0);
        Dialog update = check(settings);
        assertTrue(update.isShowing());
        // The dialog text joins the version name and the release notes with newlines.
        assertEquals("发现新版本 V1.1\n新增加价换购活动\n修复已知问题", ((TextView) update.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.img_dialog_close).getVisibility());
        update.findViewById(R.id.img_dialog_close).performClick();
        assertFalse(update.isShowing());

        server.setServerVersion(2, 1);
        Dialog forced = check(settings);
        // A forced update hides the close button, and back leaves the dialog showing.
        assertEquals(View.GONE, forced.findViewById(R.id.img_dialog_close).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // download: the update service starts, and no further update dialog shows meanwhile
        forced.findViewById(R.id.btn_download).performClick();
        // The download button shows the start toast and starts UpdateService from the settings
        // activity.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.start_download), toast());
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        ShadowDialog.reset();
        settings.findViewById(R.id.rl_apdate_app).performClick();
        settle(1500);
        // A check made during the download must show no dialog; settle gives one 1.5 s to appear.
        assertNull(ShadowDialog.getLatestDialog());

        // the service downloads the package at updateUrl/serverFile, all the size the shop gave, and opens it to install
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage, where it saves the package
        // The service is built from the very intent the dialog started, and its start command is
        // run directly with startId 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // isDownloading turns false when the download has ended.
        assertTrue(waitFor(() -> !AppConfig.isDownloading));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file's length must equal AppConfig.fileSize, the size the server reported,
        // which shows the download was complete.
        assertEquals(AppConfig.fileSize, new File(install.getData().getPath()).length());
    }
}
