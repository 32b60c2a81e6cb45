/*
 * Checks the message list against the test server, using the WalletJobTest helpers to log in, post
 * to the shop and find views by text. A tap on a row marks that message read at the shop and
 * starts the screen its jump type names. The menu's confirm dialog marks all unread messages read.
 * isRead asks the server directly for uid 1001's list, so a check sees what the screen sent and
 * not what it drew. The tests also cover pull-to-refresh, load-more without duplicates, and the
 * empty view for a user with no messages.
 */
package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.find;
import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.newUserId;
import static com.draranix.pssc.WalletJobTest.post;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.draranix.pssc.activity.MsgListActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.app.AppConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Messages (41): the list, a tap marks one read and follows its link, the menu marks all read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest extends AppTestBase {

    /**
     * Clears the static current user set by logIn so the next test starts logged out.
     */
    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
    }

    private static String isRead(String msgId) throws Exception {
        // Reads the message's Is_read flag for uid 1001 from the shop and returns null when the id
        // is not in the list.
        JSONArray list = post("User/getMsgList", "uid", "1001").getJSONObject("result").getJSONArray("List");
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getString("Msg_id").equals(msgId)) return list.getJSONObject(i).getString("Is_read");
        return null;
    }

    @Test
    public void messagesListMarksReadAndFollowsTheLink() throws Exception {
        logIn("1001");
        // MsgListActivity.start(context) starts it by class, with no extras
        Activity list = launch(WalletJobTest.open(MsgListActivity.class));
        // Both messages load in one request, so both are awaited before any is tapped.
        assertTrue(waitFor(() -> find(list, "欢迎来到示例商城") != null && find(list, "已发货") != null));
        // each message is labelled by its own type
        assertTrue(find(list, "订单交易") != null && find(list, "通知提醒") != null && find(list, "优惠券") == null);

        // a tap on the "Activity" message marks it read at the shop and opens that promotion
        View row = find(list, "欢迎来到示例商城");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PromotionListActivity.class, target(next));
        // A failing post counts as not yet read, so the wait keeps trying instead of ending with
        // an exception.
        assertTrue(waitFor(() -> { try { return "1".equals(isRead("1")); } catch (Exception e) { return false; } }));

        // mark all read: the unread ones are sent; afterwards none is left
        shadowOf(list).clickMenuItem(R.id.action_message);
        // The menu item only opens a confirm dialog; its positive button sends the unread
        // messages.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(waitFor(() -> "设置成功！".equals(toast())));
        assertEquals("1", isRead("2"));
        shadowOf(list).clickMenuItem(R.id.action_message);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // With nothing left unread, the second try reports that there are no unread messages.
        assertEquals("暂无未读消息", toast());

        // an "Order" message opens that order
        View order = find(list, "已发货");
        while (!order.hasOnClickListeners()) order = (View) order.getParent();
        order.performClick();
        // The order screen's intent is read from the application's queue of started activities.
        Intent info = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.draranix.pssc.activity.MyOrderInfoActivity.class, target(info));
        assertEquals("9001", info.getStringExtra("orderId"));

        // an "index" message opens the main screen on its home tab
        com.draranix.pssc.domain.MsgListVo.ListBean home = new com.draranix.pssc.domain.MsgListVo.ListBean();
        home.setContent("新酒到货，首页见");
        home.setJump_type("index");
        ((RecyclerView) list.findViewById(R.id.recycler)).setAdapter(new com.draranix.pssc.adapter.MsgListAdapter(list,
                new java.util.ArrayList<>(java.util.Collections.singletonList(home))));
        // mainTab is set to 3 first, so the 0 checked afterwards can only come from the tap.
        AppConfig.mainTab = 3;
        assertTrue(waitFor(() -> find(list, "新酒到货，首页见") != null));
        View homeRow = find(list, "新酒到货，首页见");
        while (!homeRow.hasOnClickListeners()) homeRow = (View) homeRow.getParent();
        homeRow.performClick();
        assertEquals("com.draranix.pssc.activity.MainActivity", shadowOf(list).getNextStartedActivity().getAction());
        assertEquals(0, AppConfig.mainTab);
    }

    @Test
    public void pullToRefreshThenLoadMoreShowsEachMessageOnce() throws Exception {
        logIn("1001");
        Activity list = launch(WalletJobTest.open(MsgListActivity.class));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        assertTrue(waitFor(() -> recycler.getAdapter().getItemCount() == 2));
        // pull the list down past its header
        View swipe = list.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        // The pull starts at y 10 and moves to 40 and then 600, far past the header, before it is
        // released; each event is 1 ms after the one before.
        float[] ys = {10, 40, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
        // A refresh empties the adapter at once and then refills it with the same 2 messages.
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertTrue(waitFor(() -> recycler.getAdapter().getItemCount() == 2));
        // the next page holds no more messages: none is shown twice
        ((MsgListActivity) list).onLoadMore();
        settle(500);
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyView() throws Exception {
        logIn(newUserId());
        // The screen is built directly with no extras, as MsgListActivity.start does.
        Activity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        View empty = list.findViewById(R.id.img_empty_list);
        // The empty view alone could show before any load, so the wait also requires a list
        // request sent with the new user's uid.
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE && server.lastParams("User/getMsgList") != null
                && AppConfig.getCurrentUser().getuId().equals(server.lastParams("User/getMsgList").get("uid"))));
    }
}
