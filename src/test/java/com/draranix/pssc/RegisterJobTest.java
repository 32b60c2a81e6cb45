/*
 * Registers accounts against the test server through the phone screen, the graphic captcha dialog
 * and the SMS code, and checks each validation message on the way. newUser and post make accounts
 * directly over HTTP, freshPhone makes a random number, and captcha and enterPhone drive the
 * screens; other test classes reuse them. A registration has to go in order: phone number, captcha
 * to send the SMS, then passwords and code.
 */
package com.draranix.pssc;

import static com.draranix.pssc.LoginJobTest.toast;
import static com.draranix.pssc.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.activity.InputPhoneNumActivity;
import com.draranix.pssc.activity.LoadActivity;
import com.draranix.pssc.activity.RegisterActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.app.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;

/** Job 5: register with a phone number, a graphic captcha and an SMS code, then the app logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends AccountTestBase {

    /** A new account made on the stand-in straight away, as the register screen makes one; returns its uid. */
    static String newUser(String phone, String password) throws Exception {
        // Requests an SMS code, reads it back from the server's record and registers with it; the
        // uid is read from result.Message.
        post("User/SendVerifyCode", "mobile=" + phone);
        String code = server.lastSmsCode(phone);
        return new JSONObject(post("User/register", "username=" + phone + "&password=" + password + "&code=" + code))
                .getJSONObject("result").getString("Message");
    }

    static String post(String route, String form) throws Exception {
        // Posts the URL-encoded form to the given API route and returns the whole response body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/index.php/" + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // With \A as delimiter the Scanner's first token is the whole stream.
            return in.useDelimiter("\\A").next();
        }
    }

    static String freshPhone() {
        // Pads a random number below 100000000 to eight digits: 42 gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Opens the graphic captcha dialog with the given button and types the code drawn for it (or the one given). */
    static Dialog captcha(Activity activity, int button, String code) {
        // The previous captcha is kept so the wait passes only once this click has drawn a new
        // one.
        String before = server.lastCaptcha();
        activity.findViewById(button).performClick();
        assertTrue("captcha image loaded", waitFor(() -> server.lastCaptcha() != null && !server.lastCaptcha().equals(before)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_validcode)).setText(code != null ? code : server.lastCaptcha());
        dialog.findViewById(R.id.tv_confirm).performClick();
        return dialog;
    }

    /** The phone screen as the login screen's register link opens it, after the number is sent. */
    static Activity enterPhone(String phone) {
        Activity input = launch(new Intent(RuntimeEnvironment.getApplication(), InputPhoneNumActivity.class));
        type(input, R.id.register_username, phone);
        input.findViewById(R.id.register_register).performClick();
        // Waits for either outcome of a well-formed number, the next screen or the
        // already-registered dialog; the result is not asserted.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("已注册"));
        return input;
    }

    @Test
    public void newPhoneRegistersAndLogsIn() throws Exception {
        String phone = freshPhone();
        Intent next = shadowOf(enterPhone(phone)).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = launch(next);
        Dialog dialog = captcha(register, R.id.btn_register_captcha, null);
        assertTrue("SMS sent", waitFor(() -> server.lastSmsCode(phone) != null));
        assertFalse(dialog.isShowing());
        // The SMS button stays disabled while its countdown runs.
        assertFalse(register.findViewById(R.id.btn_register_captcha).isEnabled());

        type(register, R.id.register_password, "abc123");
        type(register, R.id.sure_password, "abc123");
        type(register, R.id.et_register_captcha, server.lastSmsCode(phone));
        register.findViewById(R.id.register_register).performClick();
        assertTrue(waitFor(() -> shadowOf(register).peekNextStartedActivity() != null));
        assertEquals("注册成功", toast());
        Intent login = shadowOf(register).getNextStartedActivity();
        // Registration ends by starting the login screen with the LOGIN action, which logs in in
        // the background.
        assertEquals(LoginJobTest.LOGIN, login.getAction());
        // the login screen receives the background login and goes on to the My tab
        Activity loginScreen = launch(login);
        assertTrue(waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null));
        assertEquals("com.draranix.pssc.activity.MainActivity", shadowOf(loginScreen).getNextStartedActivity().getAction());
        assertTrue(waitFor(() -> AppConfig.getCurrentUser().getIs_validated() != null));
        assertEquals(phone, AppConfig.getCurrentUser().getMobile());
        assertEquals(phone, AppConfig.getCurrentUser().getUserName());
        // the next start logs the new user in with what the background login stored
        reset();
        LoadActivity start = Robolectric.buildActivity(LoadActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The permission result is delivered by hand with request code 5 and grant result 0, which
        // is PERMISSION_GRANTED.
        start.onRequestPermissionsResult(5, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertTrue(waitFor(() -> AppConfig.getCurrentUser() != null));
        assertEquals(phone, AppConfig.getCurrentUser().getUserName());
    }

    @Test
    public void phoneCaptchaAndPasswordChecks() {
        // phone: the regex, and a number already registered
        Activity input = launch(new Intent(RuntimeEnvironment.getApplication(), InputPhoneNumActivity.class));
        // A ten-digit number and an eleven-digit one the regex rejects both give the same toast.
        for (String bad : new String[] {"1380013800", "16012345678"}) {
            type(input, R.id.register_username, bad);
            input.findViewById(R.id.register_register).performClick();
            assertEquals("请输入正确的手机号码", toast());
        }
        input = enterPhone("13800138000");
        MaterialDialog registered = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming the already-registered dialog goes to the login screen.
        registered.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals(newLoginActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());

        // graphic code: too short, then wrong
        String phone = freshPhone();
        Activity register = launch(shadowOf(enterPhone(phone)).getNextStartedActivity());
        // A two-character code is refused before any request, with the empty-code tip.
        Dialog dialog = captcha(register, R.id.btn_register_captcha, "12");
        TextView tips = (TextView) dialog.findViewById(R.id.tv_tips);
        assertEquals("验证码不可为空", tips.getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_validcode)).setText("abcd");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> "验证码错误，请点击图片刷新".equals(tips.getText().toString())));
        assertTrue(dialog.isShowing());
        // No SMS was sent while the captcha was wrong.
        assertEquals(null, server.lastSmsCode(phone));

        // passwords and SMS code, in the screen's order; then a wrong SMS code from the server
        String[][] cases = {{"", "", "1"}, {"abc123", "abc124", "1"}, {"abc123", "abc123", ""}, {"abc12", "abc12", "1"}};
        String[] shown = {"请输入两次相同的密码", "请输入两次相同的密码", "请填写完整的验证码", "为提高账号安全，密码位6-20位，请重新输入"};
        for (int i = 0; i < cases.length; i++) {
            type(register, R.id.register_password, cases[i][0]);
            type(register, R.id.sure_password, cases[i][1]);
            type(register, R.id.et_register_captcha, cases[i][2]);
            register.findViewById(R.id.register_register).performClick();
            assertEquals(shown[i], toast());
        }
        // A well-formed but wrong code reaches the server, whose error is shown while the screen
        // stays open.
        type(register, R.id.et_register_captcha, "000000");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.sure_password, "abc123");
        register.findViewById(R.id.register_register).performClick();
        assertTrue(waitFor(() -> "短信验证码错误".equals(toast())));
        assertFalse(register.isFinishing());
    }

    @Test
    public void smsCountdownResumesOnTheNextVisitWithoutANewSms() {
        String phone = freshPhone();
        Intent next = shadowOf(enterPhone(phone)).getNextStartedActivity();
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class, next).setup();
        captcha(first.get(), R.id.btn_register_captcha, null);
        assertTrue(waitFor(() -> server.lastSmsCode(phone) != null));
        String sms = server.lastSmsCode(phone);
        // Thirty seconds of the countdown pass before the first screen is destroyed.
        advance(30000);
        first.pause().stop().destroy();

        Activity again = launch(next);
        captcha(again, R.id.btn_register_captcha, null);
        Button button = (Button) again.findViewById(R.id.btn_register_captcha);
        assertTrue(waitFor(() -> !button.isEnabled()));
        advance(1000);
        // The second visit passes the captcha again; one second later the button shows between 50
        // and 60 seconds.
        assertTrue(button.getText().toString(), button.getText().toString().matches("(5[0-9]|60)秒后重新获取"));
        settle(300);
        // An unchanged last code means the second visit sent no new SMS.
        assertEquals(sms, server.lastSmsCode(phone));
    }
}
