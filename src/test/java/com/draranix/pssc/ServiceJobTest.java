package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.find;
import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.open;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draranix.pssc.activity.CallCenterActivity;
import com.draranix.pssc.activity.FeedbackActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.huanxin.activity.ChatActivity;
import com.draranix.pssc.huanxin.activity.ChatLoginActivity;
import com.draranix.pssc.request.ServiceParamRequest;
import com.draranix.pssc.util.MD5;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Feedback (42) and customer service (40): chat through the chat stand-in, or dial the shop's number. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobTest extends AppTestBase {

    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
    }

    @Test
    public void feedbackNeedsContentThenReachesTheShop() throws Exception {
        logIn("1001");
        Activity feedback = launch(open(FeedbackActivity.class));
        feedback.findViewById(R.id.txt_feedback_commit).performClick();
        assertNotNull(WalletJobTest.inDialog("内容不能为空，请输入您的建议或问题"));

        String words = "希望多上些雷司令 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(words);
        feedback.findViewById(R.id.txt_feedback_commit).performClick();
        assertTrue(waitFor(feedback::isFinishing));
        assertEquals(words, server.lastParams("User/AddFeedBack").get("content"));
        assertEquals("1001", server.lastParams("User/AddFeedBack").get("uid"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_save_success_hint), toast());
    }

    @Test
    public void chatLogsInAndShowsTheSentText() throws Exception {
        // logged out (e.g. from goods detail): the login screen instead
        Activity gate = launch(open(ChatLoginActivity.class));
        assertEquals("com.draranix.pssc.activity.newLoginActivity", shadowOf(gate).getNextStartedActivity().getAction());
        assertTrue(gate.isFinishing());

        String uid = WalletJobTest.newUserId();
        logIn(uid);
        Activity center = launch(open(CallCenterActivity.class));
        center.findViewById(R.id.customer_chat).performClick();
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(ChatLoginActivity.class, target(login));

        // no chat account yet: the login fails with the app's message
        Activity refused = launch(login);
        String failed = RuntimeEnvironment.getApplication().getString(R.string.is_contact_customer_failure_seconed);
        assertTrue(waitFor(() -> toast() != null && toast().startsWith(failed)));
        assertTrue(refused.isFinishing());

        // with the account the shop opens for the user
        EMChatManager.getInstance().createAccountOnServer("wine9_" + uid, MD5.GetMD5Code(uid));
        Activity chatLogin = launch(login);
        assertTrue(waitFor(chatLogin::isFinishing));
        Intent chatIntent = shadowOf(chatLogin).getNextStartedActivity();
        assertEquals(ChatActivity.class, target(chatIntent));
        Activity chat = launch(chatIntent);
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("请问这款酒什么时候发货？");
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertTrue(waitFor(() -> find(chat, "请问这款酒什么时候发货？") != null));
        assertEquals("wine9_" + uid, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void callDialsTheStoredNumberOrSaysItCannot() throws Exception {
        logIn("1001");
        SharedPreferencesUtils.saveData(PSSCApplication.getAppInstance(), "sp_customer_service_phone", "");
        Activity center = launch(open(CallCenterActivity.class));
        center.findViewById(R.id.customer_call).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.customer_call_failed), toast());

        new ServiceParamRequest().execute();
        assertTrue(waitFor(() -> "400-000-0000".equals(SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(), "sp_customer_service_phone"))));
        center.findViewById(R.id.customer_call).performClick();
        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
