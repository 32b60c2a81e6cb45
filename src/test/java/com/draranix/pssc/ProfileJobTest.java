/*
 * Edits sex, birthday and nickname on the My info screen of a newly registered, logged-in account,
 * checking each value on screen and in the user info the server returns for that uid. Row helpers
 * click a row, then drive the popup or dialog it opened, so they must run after myInfo has
 * launched the screen.
 */
package com.draranix.pssc;

import static com.draranix.pssc.LoginJobTest.logIn;
import static com.draranix.pssc.LoginJobTest.toast;
import static com.draranix.pssc.RegisterJobTest.freshPhone;
import static com.draranix.pssc.RegisterJobTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draranix.pssc.activity.MyInfoActivity;
import com.draranix.pssc.app.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: edit the profile (sex, birthday, nickname) on the My info screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends AccountTestBase {

    /** A new account logged in through the login screen, with its user info loaded; returns its uid. */
    static String loggedInNewUser() throws Exception {
        String phone = freshPhone();
        String uid = newUser(phone, "abc123");
        logIn(phone, "abc123");
        // Waits until the login's user-info load has filled is_validated, so the screen opens with
        // the account's data.
        assertTrue(waitFor(() -> AppConfig.getCurrentUser().getIs_validated() != null));
        return uid;
    }

    static JSONObject stored(String uid) throws Exception {
        // Reads the profile straight from the server, not through the app.
        return new JSONObject(RegisterJobTest.post("User/getUserInfo", "uid=" + uid)).getJSONObject("result");
    }

    static Activity myInfo() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void popupClick(Activity a, int row, int button) {
        a.findViewById(row).performClick();
        // The popup is found as the application's latest one, so it must be the one this click
        // just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
    }

    private static void birthday(Activity a, int year, int month, int day) {
        a.findViewById(R.id.myinfo_rl_borth).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.choose_date_datePicker)).updateDate(year, month, day);
        popup.getContentView().findViewById(R.id.choose_date_sure).performClick();
    }

    private static void nickname(Activity a, String name) {
        a.findViewById(R.id.myinfo_rl2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.update_user_content)).setText(name);
        dialog.findViewById(R.id.update_user_submit).performClick();
    }

    @Test
    public void sexBirthdayAndNicknameAreSaved() throws Exception {
        String uid = loggedInNewUser();
        Activity info = myInfo();
        assertEquals("男", text(info, R.id.myinfo_rl1_text_sex2));
        popupClick(info, R.id.myinfo_rl_sex, R.id.item_popupwindows_girl);
        assertTrue(waitFor(() -> "女".equals(text(info, R.id.myinfo_rl1_text_sex2))));
        assertEquals("设置成功", toast());
        // Choosing girl stores Sex as "1".
        assertEquals("1", stored(uid).getString("Sex"));

        // DatePicker months count from zero: month 4 here is shown as month 5 on screen and stored
        // as 05.
        birthday(info, 1992, 4, 20);
        assertTrue(waitFor(() -> "1992/5/20".equals(text(info, R.id.tv_borth_surprise))));
        assertEquals("1992-05-20", stored(uid).getString("Birthday"));

        String name = "酒友" + uid;
        nickname(info, name);
        assertTrue(waitFor(() -> name.equals(text(info, R.id.myinfo_rl1_text2_2))));
        assertEquals("修改成功", toast());
        assertEquals(name, stored(uid).getString("User_name"));
    }

    @Test
    public void rejectedChangesKeepTheShownValues() throws Exception {
        String uid = loggedInNewUser();
        Activity info = myInfo();
        String shown = text(info, R.id.myinfo_rl1_text2_2);
        // Paired with said by index: an all-digit name and a name already taken, each with the
        // toast the app must show.
        String[] names = {"12345678", "酒友1001"};
        String[] said = {"用户名为2-20个字符，且不能全为数字", "该用户名已被使用"};
        for (int i = 0; i < names.length; i++) {
            nickname(info, names[i]);
            String want = said[i];
            assertTrue(want, waitFor(() -> want.equals(toast())));
        }
        // Both rejected names leave the shown nickname unchanged.
        assertEquals(shown, text(info, R.id.myinfo_rl1_text2_2));
        // A year in the future is rejected; the screen keeps its placeholder and the stored
        // birthday stays empty.
        birthday(info, 2099, 0, 1);
        assertTrue(waitFor(() -> "生日格式不正确".equals(toast())));
        assertEquals("生日惊喜", text(info, R.id.tv_borth_surprise));
        assertEquals("", stored(uid).getString("Birthday"));

        // without a user the screen closes at once
        AppConfig.setCurrentUser(null);
        assertTrue(myInfo().isFinishing());
    }
}
