/*
 * Drives the feedback, customer-service chat, call and chat-order screens end to end under
 * Robolectric. Each test logs in through WalletJobTest.logIn, launches screens with
 * launch(open(...)) and polls with waitFor, because requests and chat calls finish asynchronously.
 * The next screen is read from shadowOf(...).getNextStartedActivity() and then launched itself, so
 * every step follows the app's own navigation. ChatActivity is reached only after
 * ChatLoginActivity has finished, and chat(uid) packages that order for the later tests. The base
 * class's server records the params and URLs that the assertions read.
 */
package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.find;
import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.open;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draranix.pssc.activity.CallCenterActivity;
import com.draranix.pssc.activity.FeedbackActivity;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.huanxin.HuanxinConstants;
import com.draranix.pssc.huanxin.activity.ChatActivity;
import com.draranix.pssc.huanxin.activity.ChatLoginActivity;
import com.draranix.pssc.request.ServiceParamRequest;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;

/** Feedback (42) and customer service (40): chat through the chat stand-in, or dial the shop's number. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobTest extends OrderJobBase {

    /**
     * AppConfig keeps the current user in a static field, so without this reset a login would
     * carry over into later tests.
     */
    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
    }

    @Test
    public void feedbackNeedsContentThenReachesTheShop() throws Exception {
        logIn("1001");
        Activity feedback = launch(open(FeedbackActivity.class));
        // Submitting before any text is entered must be stopped with the empty-content dialog,
        // which inDialog finds only while it is showing.
        feedback.findViewById(R.id.txt_feedback_commit).performClick();
        assertNotNull(WalletJobTest.inDialog("内容不能为空，请输入您的建议或问题"));

        // System.nanoTime() makes the text unique, so lastParams proves that this submission was
        // sent and not an earlier one.
        String words = "希望多上些雷司令 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(words);
        feedback.findViewById(R.id.txt_feedback_commit).performClick();
        // The screen finishes at the end of the submit, so the recorded params are read only after
        // that.
        assertTrue(waitFor(feedback::isFinishing));
        // The request carries the typed text as content and the logged-in id as uid.
        assertEquals(words, server.lastParams("User/AddFeedBack").get("content"));
        assertEquals("1001", server.lastParams("User/AddFeedBack").get("uid"));
        assertTrue(server.lastUrl("User/AddFeedBack").startsWith("https://"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_save_success_hint), toast());
    }

    @Test
    public void chatLogsInAndShowsTheSentText() throws Exception {
        // logged out (e.g. from goods detail): the login screen instead
        Activity gate = launch(open(ChatLoginActivity.class));
        // With no user logged in, the chat login forwards to the login screen by its action string
        // and closes itself.
        assertEquals("com.draranix.pssc.activity.newLoginActivity", shadowOf(gate).getNextStartedActivity().getAction());
        assertTrue(gate.isFinishing());

        // A brand-new user has no chat account yet, so the account-creation path of the chat login
        // runs.
        String uid = WalletJobTest.newUserId();
        logIn(uid);
        Activity center = launch(open(CallCenterActivity.class));
        center.findViewById(R.id.customer_chat).performClick();
        // The chat button does not open the chat directly; it starts ChatLoginActivity, which is
        // launched next.
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(ChatLoginActivity.class, target(login));

        // no chat account yet: it is made on first use, then the chat opens
        Activity chatLogin = launch(login);
        // ChatLoginActivity finishes only once its chat login is done; only then has it started
        // ChatActivity.
        assertTrue(waitFor(chatLogin::isFinishing));
        Intent chatIntent = shadowOf(chatLogin).getNextStartedActivity();
        assertEquals(ChatActivity.class, target(chatIntent));
        Activity chat = launch(chatIntent);
        // Each text is typed and sent with the send button, and must become visible in the chat
        // window; waitFor covers the asynchronous send.
        for (String text : new String[]{"请问这款酒什么时候发货？", "能开发票吗？"}) {
            ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
            chat.findViewById(R.id.btn_chat_send).performClick();
            assertTrue(waitFor(() -> find(chat, text) != null));
        }
        // The chat account is the uid with the wine9_ prefix, e.g. uid 1001 gives wine9_1001.
        assertEquals("wine9_" + uid, EMChatManager.getInstance().getCurrentUser());

        // the agent answers through the chat cloud
        EMChatManager.getInstance().receiveMessage(fromAgent(uid, "今天下单明天发货 " + uid));
        // Putting the uid in the reply makes the text unique to this test's user.
        assertTrue(waitFor(() -> find(chat, "今天下单明天发货 " + uid) != null));
    }

    /** A text the agent sends to the user's chat account. */
    private static EMMessage fromAgent(String uid, String text) {
        // Builds an incoming text message from the service account to the user's wine9_ chat
        // account; the tests pass it to receiveMessage as if it came from the chat cloud.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(HuanxinConstants.SERVER_ACCOUNT_KEY);
        message.setReceipt("wine9_" + uid);
        message.addBody(new TextMessageBody(text));
        return message;
    }

    /** Logs the user in and opens the chat the way the app does (through its chat login). */
    private static ActivityController<ChatActivity> chat(String uid) throws Exception {
        // Logs in first, because without a user ChatLoginActivity only forwards to the login
        // screen.
        logIn(uid);
        Activity chatLogin = launch(open(ChatLoginActivity.class));
        assertTrue(waitFor(chatLogin::isFinishing));
        // The ChatActivity is built from the intent the finished chat login started; the
        // controller is returned so that tests can pause and resume the chat.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(chatLogin).getNextStartedActivity()).setup();
    }

    @Test
    public void callDialsTheStoredNumberOrSaysItCannot() throws Exception {
        logIn("1001");
        // With the stored number emptied, the call button must show the failure toast instead of
        // dialing.
        SharedPreferencesUtils.saveData(PSSCApplication.getAppInstance(), "sp_customer_service_phone", "");
        Activity center = launch(open(CallCenterActivity.class));
        center.findViewById(R.id.customer_call).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.customer_call_failed), toast());

        // ServiceParamRequest fetches the service settings and stores the phone number under the
        // key the call button reads; the test waits for that store before clicking again.
        new ServiceParamRequest().execute();
        assertTrue(waitFor(() -> "400-000-0000".equals(SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(), "sp_customer_service_phone"))));
        center.findViewById(R.id.customer_call).performClick();
        Intent dial = shadowOf(center).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void chatLoginRefusedForAnotherReasonSaysSoAndCloses() throws Exception {
        String uid = WalletJobTest.newUserId();
        logIn(uid);
        // Creating the wine9_ account beforehand with a different password makes the app's own
        // login to it fail for a reason other than a missing account.
        EMChatManager.getInstance().createAccountOnServer("wine9_" + uid, "another password");
        Activity refused = launch(open(ChatLoginActivity.class));
        String failed = RuntimeEnvironment.getApplication().getString(R.string.is_contact_customer_failure_seconed);
        // Only the start of the toast is compared with the failure string.
        assertTrue(waitFor(() -> toast() != null && toast().startsWith(failed)));
        assertTrue(refused.isFinishing());
        // A refused login opens nothing further: neither the chat nor the login screen.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void ratingInvitationOpensTheRatingScreenWhoseSubmitSendsIt() throws Exception {
        String uid = WalletJobTest.newUserId();
        ActivityController<ChatActivity> chat = chat(uid);
        EMMessage invite = fromAgent(uid, "请对本次服务做出评价 " + uid);
        // The WEICHAT attribute with ctrlType inviteEnquiry marks this message as a rating
        // invitation; inviteId and serviceSessionId travel in ctrlArgs.
        invite.setAttribute(HuanxinConstants.WEICHAT, new JSONObject("{\"ctrlType\":\"inviteEnquiry\",\"ctrlArgs\":{\"inviteId\":7,\"serviceSessionId\":\"s7\"}}"));
        EMChatManager.getInstance().receiveMessage(invite);
        assertTrue(waitFor(() -> find(chat.get(), "请对本次服务做出评价 " + uid) != null));
        View row = find(chat.get(), "请对本次服务做出评价 " + uid);
        // The row of an invitation ends with the rating prompt appended to the agent's text.
        assertTrue(((TextView) row).getText().toString().endsWith("点击评价"));
        ListView list = (ListView) chat.get().findViewById(R.id.list_chat);
        // Clicking through the ListView fires its item-click listener, which starts the rating
        // screen carrying the invitation's msgId.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent rate = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(invite.getMsgId(), rate.getStringExtra("msgId"));

        // The chat is paused while the rating screen is in front, as Android would do, so that
        // resume later redraws the list.
        chat.pause();
        Activity satisfaction = launch(rate);
        ((RatingBar) satisfaction.findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) satisfaction.findViewById(R.id.edittext)).setText("回复很快");
        satisfaction.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(satisfaction::isFinishing));
        // The rating screen reports RESULT_OK back to the chat.
        assertEquals(Activity.RESULT_OK, shadowOf(satisfaction).getResultCode());
        // The rating is written into the same message's WEICHAT attribute: ctrlType becomes
        // enquiry, and ctrlArgs gains the stars as a string (4 becomes "4") and the comment.
        JSONObject weichat = invite.getJSONObjectAttribute(HuanxinConstants.WEICHAT);
        assertEquals("enquiry", weichat.getString("ctrlType"));
        assertEquals("4", weichat.getJSONObject("ctrlArgs").getString("summary"));
        assertEquals("回复很快", weichat.getJSONObject("ctrlArgs").getString("detail"));

        // rated: back in the chat the invitation no longer offers the rating
        chat.resume();
        // After resume, the invitation row must no longer contain the rating prompt.
        assertTrue(waitFor(() -> !((TextView) find(chat.get(), "请对本次服务做出评价 " + uid)).getText().toString().contains("点击评价")));
    }

    @Test
    public void chatOrderListPaysAnOrderShowingItsAmount() throws Exception {
        ActivityController<ChatActivity> chat = chat("1001");
        // As the later checks use it, order[0] is the order's id and order[2] its amount.
        String[] order = newOrder("201");
        chat.get().findViewById(R.id.btn_chat_order).performClick();
        Activity choose = launch(shadowOf(chat.get()).getNextStartedActivity());
        // The order list loads asynchronously; the pay button appearing shows that an unpaid order
        // is listed.
        assertTrue(waitFor(() -> shows(choose, "去支付")));
        // an unpaid order can also be cancelled from the list
        assertNotNull(text(row(text(choose.getWindow().getDecorView(), "去支付")), "取消订单"));
        text(choose.getWindow().getDecorView(), "去支付").performClick();
        // The repay screen is started from the application context, so it is read from the
        // application's shadow rather than from the list activity's.
        Intent repay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(order[0], repay.getStringExtra("orderId"));
        Activity repayment = launch(repay);
        // The amount is expected with two decimals, e.g. "128.5" becomes "128.50".
        String amount = new DecimalFormat("0.00").format(Double.parseDouble(order[2]));
        assertTrue(waitFor(() -> shows(repayment, amount)));
        // The repay screen loads the order again from Order/GetOrderInfo by its id.
        assertEquals(order[0], server.lastParams("Order/GetOrderInfo").get("id"));
    }

    @Test
    public void myTabRowsOpenTheChatAndDialByTheirLabels() throws Exception {
        logIn("1001");
        // The number is stored directly, so the call row can dial without a parameter request.
        SharedPreferencesUtils.saveData(PSSCApplication.getAppInstance(), "sp_customer_service_phone", "400-000-0000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.draranix.pssc.activity.MainActivity")).setup();
        // The My tab button starts MainActivity again; the next line hands that intent back
        // through pause, newIntent and resume, the way onNewIntent would receive it.
        main.get().findViewById(R.id.bottom_ll4).performClick();
        main.pause().newIntent(shadowOf(main.get()).getNextStartedActivity()).resume();
        assertTrue(waitFor(() -> shows(main.get(), "在线客服")));
        ((View) text(main.get().getWindow().getDecorView(), "在线客服").getParent()).performClick();
        assertEquals(ChatLoginActivity.class, target(shadowOf(main.get()).getNextStartedActivity()));
        ((View) text(main.get().getWindow().getDecorView(), "客服电话").getParent()).performClick();
        assertEquals("tel:400-000-0000", shadowOf(main.get()).getNextStartedActivity().getDataString());
    }
}
