/*
 * Checks the login screen, started by its action string. logIn types the name and password, taps
 * login and waits for two things: the next screen to be started, and either no current user or the
 * user info that follows a login. It then hands back the started intent for the test to check or
 * launch. Successful login stores the credentials and uid in shared preferences and selects the
 * main screen's tab 3. Empty fields, a wrong password and a failing third-party sign-in leave the
 * screen open with no user set.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draranix.pssc.activity.InputPhoneNumActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: log in with account and password; third-party sign-in ends in its error path. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends AccountTestBase {

    /**
     * Used as an intent action to start the login screen.
     */
    static final String LOGIN = "com.draranix.pssc.activity.newLoginActivity";

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs a user in through the login screen; returns the intent the screen started. */
    static Intent logIn(String name, String password) {
        Activity login = launch(new Intent(LOGIN));
        type(login, R.id.login_username, name);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_login).performClick();
        // peek leaves the intent queued, so getNextStartedActivity at the end still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the user info that follows a login
        waitFor(() -> AppConfig.getCurrentUser() == null || AppConfig.getCurrentUser().getIs_validated() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginStoresTheUserAndOpensTheMyTab() {
        // The test server answers these credentials with uid 1001.
        Intent next = logIn("13800138000", "123456");
        assertEquals("com.draranix.pssc.activity.MainActivity", next.getAction());
        assertEquals(3, AppConfig.mainTab);
        assertEquals("登录成功", toast());
        assertEquals("1001", AppConfig.getCurrentUser().getuId());
        // Any launched screen serves as the Context that SharedPreferencesUtils reads from.
        Activity any = launch(new Intent(LOGIN));
        assertEquals("13800138000", SharedPreferencesUtils.getUserName(any));
        assertEquals("123456", SharedPreferencesUtils.getUserPassword(any));
        assertEquals("1001", SharedPreferencesUtils.getData(any, "Uid"));
        // the My tab shows the user, with the grade from the user info
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Activity main = launch(next);
        // The grade text comes from the user info that logIn waited for.
        assertTrue(describe(main), waitFor(() -> MainScreenTest.shows(main, "13800138000") && MainScreenTest.shows(main, "普通会员")));
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheScreen() {
        Activity login = launch(new Intent(LOGIN));
        // A single space counts as no name, so the name is checked after trimming.
        type(login, R.id.login_username, " ");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入用户名", toast());
        type(login, R.id.login_username, "13800138000");
        type(login, R.id.login_password, "");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入密码", toast());

        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_login).performClick();
        assertTrue(waitFor(() -> "用户名或密码错误".equals(toast())));
        // A short pause lets any late start or late user setting show up before the test asserts
        // that none happened.
        settle(300);
        assertNull(AppConfig.getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // the register link opens the phone number screen
        login.findViewById(R.id.register_register).performClick();
        assertEquals(InputPhoneNumActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInErrorClosesTheWaitAndStays() {
        Activity login = launch(new Intent(LOGIN));
        // In the test environment the third-party sign-in ends in its error path, which must close
        // the wait dialog and leave the screen as it was.
        login.findViewById(R.id.login_qq).performClick();
        settle(200);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppConfig.getCurrentUser());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
