/*
 * Drives the My orders list, the order detail screen and the logistics screens under Robolectric.
 * Most tests log in the seeded user and create their own orders with newOrder before opening a
 * screen. A screen is reached in one of two ways: started from a plain host activity, with the
 * intent it records then launched, or built directly from an intent that carries an order id.
 * Answers arrive asynchronously, so each check on shown text or on a sent request polls with
 * waitFor. Requests are checked through the parameters the test server last recorded for a route.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.activity.LogisticsInfo2Activity;
import com.draranix.pssc.activity.LogisticsInfoActivity;
import com.draranix.pssc.activity.MyOrderActivity;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.domain.Express_All_Arr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Jobs 21-23: my orders by status, an order's detail, its parcels' logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest extends OrderJobBase {

    /**
     * Goes through MyOrderActivity's own static start from a throwaway host, then launches the
     * intent that start recorded; tab picks the page the list opens on.
     */
    private static Activity myOrders(int tab) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyOrderActivity.start(host, tab);
        return launch(shadowOf(host).getNextStartedActivity());
    }

    /** The first (newest) order row of the tab shown, once it shows this status. */
    private static View firstRow(Activity orders, String status) {
        // The one-element array lets the polled lambda hand back the row it found, since a lambda
        // can only capture effectively final locals.
        View[] row = new View[1];
        assertTrue(status, waitFor(() -> {
            ViewPager pager = (ViewPager) orders.findViewById(R.id.pager_order_category);
            // The pager holds several tab pages as children at once, so a list counts only if it
            // is shown and its first row holds the status text; a later match overwrites an
            // earlier one.
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recycler_fragment_order_childList);
                if (list != null && list.isShown() && list.getChildCount() > 0 && text(list.getChildAt(0), status) != null) {
                    row[0] = list.getChildAt(0);
                }
            }
            return row[0] != null;
        }));
        return row[0];
    }

    /**
     * Fails unless the dialog opened last has exactly this message, so a click that opened a
     * different dialog is caught before its buttons are pressed.
     */
    private static MaterialDialog dialog(String content) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(content, dialog.getContentView().getText().toString());
        return dialog;
    }

    /**
     * One unpaid order is created and My orders opens at tab 1, where every tab name from the
     * resource array must show; the unpaid row is then paid, cancelled and, under the first tab,
     * deleted.
     */
    @Test
    public void myOrdersListsByStatusCancelsAndDeletes() {
        login();
        String[] order = newOrder("201");
        Activity orders = myOrders(1);
        for (String tab : orders.getResources().getStringArray(R.array.orderlist_tab_names)) {
            assertTrue(tab, shows(orders, tab));
        }
        View unpaid = firstRow(orders, "待付款");
        // pay: the counter for this order; backing out of it comes back here
        text(unpaid, "去支付").performClick();
        // The pay button only records an intent, which must carry this order's id and a whereFrom
        // of 1 before the counter is launched from it.
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(order[0], pay.getStringExtra("Order_id"));
        assertEquals(1, pay.getIntExtra("whereFrom", -1));
        Activity counter = launch(pay);
        // Backing out must finish the counter without starting any other screen, so control
        // returns to My orders.
        counter.onBackPressed();
        assertTrue(counter.isFinishing());
        assertNull(shadowOf(counter).getNextStartedActivity());
        unpaid.findViewById(R.id.img_item_commen_order_list_btn1).performClick();
        // The NEGATIVE action is the one that goes ahead here, as the wait for Order/CancelOrder
        // below shows.
        dialog(orders.getString(R.string.cancel_order_hint)).getActionButton(DialogAction.NEGATIVE).performClick();
        // Matching orderid to this order keeps a cancel of some other order from passing the
        // check.
        assertTrue(waitFor(() -> server.lastParams("Order/CancelOrder") != null && order[0].equals(server.lastParams("Order/CancelOrder").get("orderid"))));

        ((ViewPager) orders.findViewById(R.id.pager_order_category)).setCurrentItem(0);
        // Tab 0 must list the cancelled order too, at the top since it is the newest, with a
        // buy-again button.
        View cancelled = firstRow(orders, "已取消");
        assertNotNull(text(cancelled, "重新购买"));
        cancelled.findViewById(R.id.img_item_commen_order_list_delete).performClick();
        dialog("要删除这个订单吗？").getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(waitFor(() -> server.lastParams("Order/DeleteOrder") != null && order[0].equals(server.lastParams("Order/DeleteOrder").get("orderid"))));
    }

    /** The order list of a tab, once it shows rows. */
    private static RecyclerView tabList(Activity orders, int tab) {
        // Unlike firstRow, this finds the list by the fragment's id argument rather than by what
        // is shown, so a list on a page off screen is found as soon as it has rows.
        RecyclerView[] shown = new RecyclerView[1];
        assertTrue(waitFor(() -> {
            // getFragments can hold null entries and fragments with no view or arguments, hence
            // the checks before reading id.
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
                if (f != null && f.getView() != null && f.getArguments() != null && f.getArguments().getInt("id", -1) == tab) {
                    RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recycler_fragment_order_childList);
                    if (list != null && list.getChildCount() > 0) shown[0] = list;
                }
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    /**
     * Eleven orders are more than one page: the first page shows ten rows plus the load-more row,
     * so a count of 11 means page one only and anything above means page two arrived.
     */
    @Test
    public void aLongOrderListPagesOnInPlaceAndStartsAgainFromItsFirstPage() throws Exception {
        login();
        for (int i = 0; i < 11; i++) newOrder("201");
        Activity orders = myOrders(0);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.pager_order_category);
        RecyclerView list = tabList(orders, 0);
        assertEquals(11, list.getAdapter().getItemCount()); // ten orders and the load-more row
        // at the end of the first page the next one comes in below, where the user is
        list.scrollToPosition(10);
        // The appended page was asked for with index 2, and after settling the list must not have
        // jumped back to its top.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 11));
        assertEquals("2", server.lastParams("Order/GetOrderList").get("index"));
        settle(300);
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // back from the next tab, the list refreshes: its old rows go at once
        pager.setCurrentItem(1);
        settle(300);
        // While the network is held the refresh cannot be answered, so an empty list here shows
        // the old rows were dropped before any reply.
        holdNetwork();
        try {
            pager.setCurrentItem(0);
            assertTrue(waitFor(() -> list.getChildCount() == 0));
        } finally {
            // Releasing in finally keeps a failed wait from leaving later requests blocked.
            releaseNetwork();
        }
        // The refresh reloads the first page only, back to ten rows and the load-more row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11));

        // a next page the network loses can be asked for again
        holdNetwork();
        try {
            list.scrollToPosition(10);
            settle(100);
        } finally {
            // The page request made while held is failed; scrolling to the top and down again must
            // ask again and append, so a lost page does not leave the list stuck.
            failHeld("Order/GetOrderList");
        }
        list.scrollToPosition(0);
        settle(100);
        list.scrollToPosition(10);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 11));

        // two tabs away and back: the rebuilt list starts again from its first page
        pager.setCurrentItem(2, false);
        settle(300);
        pager.setCurrentItem(0, false);
        RecyclerView rebuilt = tabList(orders, 0);
        settle(500);
        assertEquals(11, rebuilt.getAdapter().getItemCount());
    }

    /**
     * Without a logged-in user, My orders starts the login screen and finishes itself.
     */
    @Test
    public void myOrdersNeedALogin() {
        Activity orders = myOrders(0);
        assertEquals(newLoginActivity.class, target(shadowOf(orders).getNextStartedActivity()));
        assertTrue(orders.isFinishing());
    }

    @Test
    public void orderDetailCancelsThenBuysAgain() {
        login();
        String[] order = newOrder("201");
        // orderInfoContext supplies the application as the intent's context, since no host
        // activity launches this screen.
        Activity info = launch(new Intent(orderInfoContext(), MyOrderInfoActivity.class).putExtra("orderId", order[0]));
        assertTrue(waitFor(() -> shows(info, "待付款")));
        assertTrue(shows(info, order[1]));
        TextView left = (TextView) info.findViewById(R.id.img_myorderinfo_detail_btn1), right = (TextView) info.findViewById(R.id.img_myorderinfo_detail_btn2);
        assertEquals("取消订单", left.getText().toString());
        assertEquals("去支付", right.getText().toString());
        // The pay tap is checked only through its recorded intent, its target and its Order_sn;
        // the counter is not launched.
        right.performClick();
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(CheckoutCounterActivity.class, target(pay));
        assertEquals(order[1], pay.getStringExtra("Order_sn"));
        left.performClick();
        dialog(info.getString(R.string.order_cancel_hint)).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(waitFor(() -> shows(info, "已取消")));
        // Cancelling relabels the same right button, so the second tap buys again and sends the
        // order's sn to Order/BuyAgain.
        assertEquals("重新购买", right.getText().toString());
        right.performClick();
        assertTrue(waitFor(() -> info.getString(R.string.already_add_goods).equals(toast())));
        assertEquals(order[1], server.lastParams("Order/BuyAgain").get("order_sn"));

        // An order id of 0 is expected to find nothing, which the screen reports by a toast.
        launch(new Intent(orderInfoContext(), MyOrderInfoActivity.class).putExtra("orderId", "0"));
        assertTrue(waitFor(() -> "订单不存在".equals(toast())));
    }

    /**
     * Passes if the cancel still reaches the server and its reply, arriving after the page is
     * destroyed, throws nothing.
     */
    @Test
    public void orderDetailLeftBeforeTheCancelIsAnsweredDoesNotCrash() {
        login();
        String[] order = newOrder("201");
        ActivityController<MyOrderInfoActivity> page = Robolectric.buildActivity(MyOrderInfoActivity.class,
                new Intent(orderInfoContext(), MyOrderInfoActivity.class).putExtra("orderId", order[0])).setup();
        Activity info = page.get();
        assertTrue(waitFor(() -> shows(info, "待付款")));
        info.findViewById(R.id.img_myorderinfo_detail_btn1).performClick();
        dialog(info.getString(R.string.order_cancel_hint)).getActionButton(DialogAction.NEGATIVE).performClick();
        page.pause().stop().destroy(); // the user leaves at once
        assertTrue(waitFor(() -> server.lastParams("Order/CancelOrder") != null && order[0].equals(server.lastParams("Order/CancelOrder").get("orderid"))));
        settle(300); // the answer reaches the closed page
    }

    private static android.content.Context orderInfoContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Order 9001 is not created here; it is expected to exist already as a paid order with parcel
     * SF1234567890.
     */
    @Test
    public void logisticsShowsEachParcelsTrail() {
        login();
        Activity info = launch(new Intent(orderInfoContext(), MyOrderInfoActivity.class).putExtra("orderId", "9001"));
        View delivery = info.findViewById(R.id.lay_delivery);
        assertTrue(waitFor(() -> delivery.isShown() && shows(info, "SF1234567890")));
        assertTrue(shows(info, "￥168.0")); // paid: its amount once, nothing left to pay
        assertTrue(shows(info, "2026-12-01 10:00:00"));
        // Tapping the delivery row starts the multi-parcel logistics screen, which is then
        // launched from the recorded intent.
        delivery.performClick();
        Intent logistics = shadowOf(info).getNextStartedActivity();
        assertEquals(LogisticsInfo2Activity.class, target(logistics));
        Activity parcels = launch(logistics);
        assertTrue(waitFor(() -> shows(parcels, "物流状态：")));
        assertNotNull(text(parcels.findViewById(R.id.recycler_logistics_activity), "快件")); // the trail, newest first
        assertTrue(shows(parcels, "运单编号：SF1234567890"));
        assertTrue(shows(parcels, "物流公司：顺丰速运"));

        // the older single-parcel screen asks again on each return and shows the trail once
        ActivityController<LogisticsInfoActivity> older = Robolectric.buildActivity(LogisticsInfoActivity.class,
                new Intent("com.draranix.pssc.activity.LogisticsInfoActivity").putExtra("logisticsNo", "SF1234567890").putExtra("expressId", "1")).setup();
        RecyclerView trail = (RecyclerView) older.get().findViewById(R.id.recycler_logistics_activity);
        assertTrue(waitFor(() -> trail.getAdapter() != null && trail.getAdapter().getItemCount() > 0));
        // The step count from the first load is the reference: the restarted screen asks again,
        // and the count must match rather than grow.
        int steps = trail.getAdapter().getItemCount();
        older.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // answered again
        assertEquals(steps, trail.getAdapter().getItemCount());

        // a parcel the shop has no trail for
        Express_All_Arr unknown = new Express_All_Arr();
        unknown.setExpress_code("XX0000000000");
        unknown.setExpress_name("示例快递");
        unknown.setExpress_id("1");
        ArrayList<Express_All_Arr> one = new ArrayList<>();
        one.add(unknown);
        // The parcel list goes in as the express_all_arr extra, the same key the screen is started
        // with from the detail.
        launch(new Intent(info, LogisticsInfo2Activity.class).putExtra("express_all_arr", one));
        assertTrue(waitFor(() -> "暂时无法获取数据，请到快递官网查询".equals(toast())));
        // no parcels at all
        Activity none = launch(new Intent(info, LogisticsInfo2Activity.class).putExtra("express_all_arr", new ArrayList<Express_All_Arr>()));
        // An empty list shows the no-info hint at once, with no wait.
        assertTrue(none.findViewById(R.id.txt_logistics_noInfoHint).isShown());
    }

    /**
     * Both orders are cancelled straight through the server route, so the newer one tops the
     * cancelled list; deleting it from My orders must leave the older order's detail open, while
     * deleting from the detail closes it and drops its row from My orders.
     */
    @Test
    public void orderDetailDeletesACancelledOrderAndCloses() throws Exception {
        login();
        String[] order = newOrder("201"), other = newOrder("201");
        WalletJobTest.post("Order/CancelOrder", "uid", "1001", "orderid", order[0]);
        WalletJobTest.post("Order/CancelOrder", "uid", "1001", "orderid", other[0]);
        Activity orders = myOrders(0);
        // The row's parent is the RecyclerView, kept so its rows can be counted after each delete.
        RecyclerView list = (RecyclerView) firstRow(orders, "已取消").getParent();
        Activity info = launch(new Intent(orderInfoContext(), MyOrderInfoActivity.class).putExtra("orderId", order[0]));
        assertTrue(waitFor(() -> shows(info, "已取消")));
        // the other (newest) order deleted from My orders leaves this detail open
        list.getChildAt(0).findViewById(R.id.img_item_commen_order_list_delete).performClick();
        dialog("要删除这个订单吗？").getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(waitFor(() -> server.lastParams("Order/DeleteOrder") != null && other[0].equals(server.lastParams("Order/DeleteOrder").get("orderid"))));
        settle(300);
        assertFalse(info.isFinishing());
        // The count after the first delete is the reference for the second one.
        int rows = list.getAdapter().getItemCount();
        // a long press on the right button (a tap buys again) asks, then deletes
        info.findViewById(R.id.img_myorderinfo_detail_btn2).performLongClick();
        dialog(info.getString(R.string.order_delete_hint)).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(waitFor(() -> "订单已删除".equals(toast())));
        assertTrue(info.isFinishing());
        assertEquals(order[0], server.lastParams("Order/DeleteOrder").get("orderid"));
        assertEquals(rows - 1, list.getAdapter().getItemCount()); // My orders drops it too
    }
}
