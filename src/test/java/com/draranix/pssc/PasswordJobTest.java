/*
 * Exercises the forgot-password, reset, set-first-password and change-password screens under
 * Robolectric, typing and clicking through helpers reused from the login and register tests.
 * freshPhone supplies an unused number, newUser registers it with a password, and signedIn puts a
 * user in AppConfig. Each happy path ends by logging in with the new password and getting the main
 * screen's action back. Each checks test pairs the ordered inputs with the toast expected at the
 * same index.
 */
package com.draranix.pssc;

import static com.draranix.pssc.LoginJobTest.logIn;
import static com.draranix.pssc.LoginJobTest.toast;
import static com.draranix.pssc.LoginJobTest.type;
import static com.draranix.pssc.RegisterJobTest.captcha;
import static com.draranix.pssc.RegisterJobTest.freshPhone;
import static com.draranix.pssc.RegisterJobTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.activity.ResetPasswordActivity;
import com.draranix.pssc.activity.SetNewPasswordActivity;
import com.draranix.pssc.activity.SetPassWordActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 8: forgot password → reset; set a first password (third-party account) and change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest extends AccountTestBase {

    /**
     * Action of the main screen, which a successful logIn is compared against.
     */
    static final String MAIN = "com.draranix.pssc.activity.MainActivity";

    /** The user as the login screen leaves it in AppConfig (uid, name, password). */
    static User signedIn(String uid, String name, String password) {
        // Only fills in the AppConfig user; nothing is sent, so the uid must already exist on the
        // server for the screens' requests.
        User user = new User();
        user.setuId(uid);
        user.setUserName(name);
        user.setPassword(password);
        AppConfig.setCurrentUser(user);
        return user;
    }

    /**
     * An explicit intent from the application context, for screens that need no extras.
     */
    static Activity start(Class<? extends Activity> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void forgotPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        String phone = freshPhone();
        newUser(phone, "old123");
        Activity find = launch(new Intent("com.draranix.pssc.activity.FindPasswordActivity"));
        type(find, R.id.et_phone, phone);
        // The code stored before the click lets the wait tell a newly sent code from an older one
        // for this phone.
        String sent = server.lastSmsCode(phone);
        captcha(find, R.id.find_password_getCode, null);
        assertTrue(waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(sent)));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        assertEquals("验证码已发送到指定手机,请留意有效时间",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        type(find, R.id.et_code, server.lastSmsCode(phone));
        find.findViewById(R.id.find_password_findPwd).performClick();
        // The code check answers asynchronously, so the next screen is peeked for until it is
        // recorded, then taken.
        assertTrue(waitFor(() -> shadowOf(find).peekNextStartedActivity() != null));
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        // All three routes used on the way must have gone over https.
        for (String route : new String[]{"User/isRegister", "User/SendVerifyCode", "User/VerifyMsgCode"}) {
            assertTrue(route, server.lastUrl(route).startsWith("https://"));
        }

        Activity reset = launch(next);
        type(reset, R.id.register_password, "new456");
        type(reset, R.id.sure_password, "new456");
        reset.findViewById(R.id.register_register).performClick();
        assertTrue(waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null));
        // Success shows a toast, starts the login screen and finishes this one; the new password
        // then logs in to the main screen.
        assertEquals("已启用新的密码，请重新登录", toast());
        assertEquals(LoginJobTest.LOGIN, shadowOf(reset).getNextStartedActivity().getAction());
        assertTrue(reset.isFinishing());
        assertEquals(MAIN, logIn(phone, "new456").getAction());
    }

    @Test
    public void findAndResetChecks() {
        Activity find = launch(new Intent("com.draranix.pssc.activity.FindPasswordActivity"));
        // Each pair is a typed phone and the toast the get-code button must show at once, before
        // anything is sent.
        String[][] cases = {{"", "请输入手机号"}, {"16012345678", "请输入有效的手机号"}};
        for (String[] c : cases) {
            type(find, R.id.et_phone, c[0]);
            find.findViewById(R.id.find_password_getCode).performClick();
            assertEquals(c[1], toast());
        }
        // An unregistered number is only rejected once the server answers, hence the wait.
        type(find, R.id.et_phone, freshPhone());
        find.findViewById(R.id.find_password_getCode).performClick();
        assertTrue(waitFor(() -> "当前手机号码未注册,请重新输入".equals(toast())));
        type(find, R.id.et_phone, "13800138000");
        // The empty code field is refused locally; the wrong code 000000 only fails at the server.
        find.findViewById(R.id.find_password_findPwd).performClick();
        assertEquals("请输入验证码", toast());
        type(find, R.id.et_code, "000000");
        find.findViewById(R.id.find_password_findPwd).performClick();
        assertTrue(waitFor(() -> "短信验证码错误".equals(toast())));
        // Neither failure may move on to the reset screen.
        assertEquals(null, shadowOf(find).getNextStartedActivity());
        // no customer-service number stored yet
        find.findViewById(R.id.connect_call).performClick();
        assertEquals("无法拨打客服电话", toast());

        // The reset screen takes phone and code from extras; entries[i] pairs with shown[i], and
        // only the last, valid pair reaches the server, which rejects the code.
        Activity reset = launch(new Intent(find, ResetPasswordActivity.class).putExtra("phone", "13800138000").putExtra("code", "000000"));
        String[][] entries = {{"", ""}, {"12345", "12345"}, {"123456", ""}, {"123456", "654321"}, {"123456", "123456"}};
        String[] shown = {"请输入新的密码", "为提高账号安全，请使用6位以上的密码", "请输入确认密码", "两次密码输入不一致", "短信验证码错误"};
        for (int i = 0; i < entries.length; i++) {
            type(reset, R.id.register_password, entries[i][0]);
            type(reset, R.id.sure_password, entries[i][1]);
            reset.findViewById(R.id.register_register).performClick();
            String want = shown[i];
            assertTrue(want, waitFor(() -> want.equals(toast())));
        }
        // the Done key of the new-password field runs the same checks
        type(reset, R.id.register_password, "12345");
        type(reset, R.id.sure_password, "12345");
        ((TextView) reset.findViewById(R.id.register_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The Done key gives the length toast without a wait and leaves the screen open.
        assertEquals("为提高账号安全，请使用6位以上的密码", toast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void thirdPartyAccountSetsAPasswordAndChangesIt() throws Exception {
        // An open_id built from freshPhone gives a new third-party account each run; its returned
        // id, name and password make the signed-in user.
        JSONObject third = new JSONObject(RegisterJobTest.post("User/LoginByThirdUser",
                "type_name=synchro_tencent&open_id=qq" + freshPhone())).getJSONObject("result");
        String name = third.getString("User_name");
        User user = signedIn(third.getString("User_id"), name, third.getString("User_pwd"));
        Activity set = start(SetPassWordActivity.class);
        type(set, R.id.register_password, "first1");
        type(set, R.id.sure_password, "first1");
        set.findViewById(R.id.tv_complete).performClick();
        // Finishing marks success, and the screen also sets the in-memory user's set-password flag
        // to 1.
        assertTrue(waitFor(set::isFinishing));
        assertEquals("设置成功", toast());
        assertEquals("1", user.getIs_SetPassword());

        Activity change = start(SetNewPasswordActivity.class);
        type(change, R.id.ed_old_password, "first1");
        type(change, R.id.ed_set_password, "second2");
        type(change, R.id.ed_sure_password, "second2");
        change.findViewById(R.id.tv_complete).performClick();
        assertTrue(waitFor(change::isFinishing));
        assertEquals("修改成功", toast());
        // The account's user name with the changed password must reach the main screen.
        assertEquals(MAIN, logIn(name, "second2").getAction());
    }

    @Test
    public void setAndChangePasswordChecks() throws Exception {
        String phone = freshPhone();
        // newUser returns the uid that signs this user in.
        signedIn(newUser(phone, "abc123"), phone, "abc123");
        Activity set = start(SetPassWordActivity.class);
        String[][] entries = {{"", ""}, {"12345", "12345"}, {"123456", "123457"}};
        // The set screen refuses each of these locally, so each toast is read at once.
        String[] shown = {"密码不能为空，请重新输入", "为提高账号安全，密码位6-20位，请重新输入", "两次输入的密码不一致"};
        for (int i = 0; i < entries.length; i++) {
            type(set, R.id.register_password, entries[i][0]);
            type(set, R.id.sure_password, entries[i][1]);
            set.findViewById(R.id.tv_complete).performClick();
            assertEquals(shown[i], toast());
        }

        Activity change = start(SetNewPasswordActivity.class);
        // Each row holds the old, new and confirm passwords for said[i]; the last, with a wrong
        // old password, is refused by the server, so every toast is waited for.
        String[][] changes = {{"", "x", "x"}, {"abc123", "", ""}, {"abc123", "12345", "12345"},
                {"abc123", "123456", "123457"}, {"wrong1", "123456", "123456"}};
        String[] said = {"请输入原密码", "请输入新密码", "为提高账号安全，请使用6位以上的密码", "两次输入的密码不一致", "原密码错误"};
        for (int i = 0; i < changes.length; i++) {
            type(change, R.id.ed_old_password, changes[i][0]);
            type(change, R.id.ed_set_password, changes[i][1]);
            type(change, R.id.ed_sure_password, changes[i][2]);
            change.findViewById(R.id.tv_complete).performClick();
            String want = said[i];
            assertTrue(want, waitFor(() -> want.equals(toast())));
        }
        assertFalse(change.isFinishing());
    }
}
