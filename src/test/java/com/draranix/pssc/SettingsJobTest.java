/*
 * Tests the settings screen's logout and update check. Confirming logout must clear the user, the
 * stored password and the session, reset the remembered tab, open the main screen and obtain a
 * fresh guest session from the shop. For an account without a password, the logout dialog's cancel
 * offers to set one instead, and once the user is logged out the logout row disappears.
 * AppConfig.serverVersion is static, so noNewVersion resets it after each test.
 */
package com.draranix.pssc;

import static com.draranix.pssc.LoginJobTest.toast;
import static com.draranix.pssc.PasswordJobTest.MAIN;
import static com.draranix.pssc.PasswordJobTest.signedIn;
import static com.draranix.pssc.ProfileJobTest.loggedInNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.draranix.pssc.activity.SetPassWordActivity;
import com.draranix.pssc.activity.SettingActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: settings — log out, check for an update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends AccountTestBase {

    @After
    public void noNewVersion() {
        // Zero removes the newer version that the second test sets, so that later tests see no
        // badge or update.
        AppConfig.serverVersion = 0;
    }

    /** The settings screen as the My tab opens it. */
    static Activity settings() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .setAction("com.draranix.pssc.activity.SettingActivity"));
    }

    @Test
    public void logoutClearsPasswordAndSessionAndOpensHome() throws Exception {
        loggedInNewUser();
        Activity setting = settings();
        // The session is set both in preferences and in AppConfig, so the test can check that each
        // is cleared or replaced.
        SharedPreferencesUtils.saveData(setting, "sessionId", "s1");
        String session = AppConfig.sessionId = "s1";
        setting.findViewById(R.id.setting_clear_user).performClick();
        // edit_btn is the dialog button that carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_btn).performClick();
        assertNull(AppConfig.getCurrentUser());
        assertEquals("", SharedPreferencesUtils.getUserPassword(setting));
        assertEquals("", SharedPreferencesUtils.getData(setting, "sessionId"));
        assertEquals(0, AppConfig.mainTab);
        assertEquals(MAIN, shadowOf(setting).getNextStartedActivity().getAction());
        // a new guest session from the shop
        assertTrue(waitFor(() -> AppConfig.sessionId != null));
        assertNotEquals(session, AppConfig.sessionId);

        // The update check also works after logout; with serverVersion at 0 it reports the current
        // version as the latest.
        setting.findViewById(R.id.rl_apdate_app).performClick();
        assertTrue(waitFor(() -> "已是最新版本".equals(toast())));
    }

    @Test
    public void accountWithoutPasswordIsOfferedOneAndLoggedOutUsersSeeNoLogout() throws Exception {
        // An Is_SetPassword of "0" marks an account without a password, which changes what the
        // logout dialog's cancel button does.
        signedIn("1001", "13800138000", "123456").setIs_SetPassword("0");
        Activity setting = settings();
        setting.findViewById(R.id.setting_clear_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For this account, cancel opens SetPassWordActivity instead of only closing the dialog.
        dialog.findViewById(R.id.edit_cancel).performClick();
        assertEquals(SetPassWordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.setting_clear_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_btn).performClick();
        assertNull(AppConfig.getCurrentUser());
        // For this account, confirming the logout also finishes the settings screen.
        assertTrue(setting.isFinishing());

        // logged out: no logout row; a newer version from the start-up check shows the badge
        AppConfig.serverVersion = 2;
        Activity again = settings();
        assertEquals(View.GONE, again.findViewById(R.id.setting_clear_user).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_warning_new_version).getVisibility());
    }
}
