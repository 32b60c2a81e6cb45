/*
 * Tests phone binding through the real screens. In the first test, a user verifies the old phone
 * by SMS and binds a new one. In the second, a third-party account tries to bind a phone
 * registered to another account. It fails each input check, then merges the two accounts. smsCode
 * is the shared step: it requests a code, waits for the server to record a new one for that phone
 * and types it. Helpers from the other job tests create users, sign in and type.
 */
package com.draranix.pssc;

import static com.draranix.pssc.LoginJobTest.logIn;
import static com.draranix.pssc.LoginJobTest.toast;
import static com.draranix.pssc.LoginJobTest.type;
import static com.draranix.pssc.PasswordJobTest.MAIN;
import static com.draranix.pssc.PasswordJobTest.signedIn;
import static com.draranix.pssc.RegisterJobTest.captcha;
import static com.draranix.pssc.RegisterJobTest.freshPhone;
import static com.draranix.pssc.RegisterJobTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.draranix.pssc.activity.BindPhoneActivity;
import com.draranix.pssc.activity.VerifyPhoneActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: verify the old phone, then bind a new one; a phone of another account offers to merge the two. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneJobTest extends AccountTestBase {

    /** Draws the captcha, sends the SMS to the typed phone and types the code that came. */
    private static void smsCode(Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        // The previous code lets the wait tell a newly sent code from one left by an earlier
        // request to the same phone.
        String before = server.lastSmsCode(phone);
        captcha(screen, R.id.btn_register_captcha, null);
        assertTrue(waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before)));
        // Both the server's record and the app's sent toast must appear before the code is typed.
        assertTrue(waitFor(() -> "验证码已发送到您的手机".equals(toast())));
        type(screen, R.id.et_code, server.lastSmsCode(phone));
    }

    @Test
    public void verifyTheOldPhoneThenBindANewOne() throws Exception {
        // Two unused numbers: the account's phone and the one to bind.
        String old = freshPhone(), phone = freshPhone();
        User user = signedIn(newUser(old, "abc123"), old, "abc123");
        // The userinfo type starts verification from the profile; completing it finishes this
        // screen and opens the bind screen with a verify extra.
        Activity verify = launch(new Intent(RuntimeEnvironment.getApplication(), VerifyPhoneActivity.class).putExtra("type", "userinfo"));
        smsCode(verify, old);
        verify.findViewById(R.id.tv_complete_bind).performClick();
        assertTrue(waitFor(verify::isFinishing));
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("verify", next.getStringExtra("verify"));
        // Verification and binding must both go over HTTPS.
        assertTrue(server.lastUrl("User/VerifyMsgCode").startsWith("https://"));

        Activity bind = launch(next);
        smsCode(bind, phone);
        bind.findViewById(R.id.tv_complete_bind).performClick();
        assertTrue(waitFor(bind::isFinishing));
        assertEquals("绑定成功！", toast());
        assertTrue(server.lastUrl("User/BindingMoblie").startsWith("https://"));
        // The signed-in User object reflects the bind: validated at once, and the new mobile once
        // the answer is handled.
        assertEquals("1", user.getIs_validated());
        assertTrue(waitFor(() -> phone.equals(user.getMobile())));
        // Logging in with the new phone and the old password reaches the main screen.
        assertEquals(MAIN, logIn(phone, "abc123").getAction());
    }

    @Test
    public void phoneOfAnotherAccountMergesAfterTheChecks() throws Exception {
        String phone = freshPhone();
        // Registers the phone to another account so the bind below conflicts.
        newUser(phone, "abc123");
        // A third-party login with a unique open id creates an account; its user name and password
        // are read back from the result.
        JSONObject third = new JSONObject(RegisterJobTest.post("User/LoginByThirdUser",
                "type_name=synchro_weixin&open_id=wx" + freshPhone())).getJSONObject("result");
        // the My tab sends an account without a validated phone to bind one
        Intent main = logIn(third.getString("User_name"), third.getString("User_pwd"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        launch(main);
        Intent[] opened = new Intent[1];
        // Polls started activities until one targets the bind screen; each poll takes an intent,
        // so a match is kept in an array the lambda can write.
        assertTrue(waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(BindPhoneActivity.class.getName())) {
                opened[0] = i;
            }
            return opened[0] != null;
        }));
        Activity bind = launch(opened[0]);

        // Each case is phone, code and expected toast: empty phone, a ten-digit phone, a
        // five-digit code, then a wrong six-digit code for a valid phone.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"1234567890", "123456", "请输入有效的手机号"},
                {phone, "12345", "验证码错误"}, {phone, "000000", "短信验证码错误"}};
        for (String[] c : cases) {
            type(bind, R.id.et_phone, c[0]);
            type(bind, R.id.et_code, c[1]);
            bind.findViewById(R.id.tv_complete_bind).performClick();
            assertTrue(c[2], waitFor(() -> c[2].equals(toast())));
        }
        // None of the failed checks closes the screen.
        assertFalse(bind.isFinishing());

        smsCode(bind, phone);
        bind.findViewById(R.id.tv_complete_bind).performClick();
        // A valid code for a phone of another account shows a dialog with a positive button
        // instead of binding.
        assertTrue("conflict dialog", waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive) != null));
        Dialog conflict = ShadowDialog.getLatestDialog();
        conflict.findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(waitFor(bind::isFinishing));
        assertEquals("合并成功，请重新登录", toast());
        // Merging logs the user out: no current user, the stored password emptied, and the login
        // screen opened.
        assertNull(AppConfig.getCurrentUser());
        assertEquals("", SharedPreferencesUtils.getUserPassword(bind));
        assertEquals(newLoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
