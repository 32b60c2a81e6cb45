/*
 * Tests the wallet screens: coupons, gift cards, exchange codes, the points balance and the points
 * mall. It also holds the helpers that the other job tests import statically. logIn installs a
 * User and waits for UserInfoRequest to fill it, post calls a server route directly with form
 * pairs, newUserId makes a fresh account, and find searches the visible view tree for text. The
 * tests read server state through post before and after an action and compare differences, so
 * earlier runs cannot change the expected counts.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draranix.pssc.activity.CouponListActivity;
import com.draranix.pssc.activity.GiftActivity;
import com.draranix.pssc.activity.GiftCardListActivity;
import com.draranix.pssc.activity.PointActivity;
import com.draranix.pssc.activity.PointsMallActivity;
import com.draranix.pssc.activity.SearchListActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.request.UserInfoRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** My account's wallet: coupons (25), gift cards (26), exchange code (27), points and the points mall (28). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends AppTestBase {

    // ---- a few lines shared by the job tests in this package ----

    /** Logs in as the app does after start-up (session) and User/login: the user with this id, then User/getUserInfo fills it. */
    static User logIn(String uid) throws Exception {
        // A session is fetched only when none is set, so a session that a test assigned is kept.
        if (AppConfig.sessionId == null) AppConfig.sessionId = post("Common/GetSessionCode").getString("result");
        User user = new User();
        user.setuId(uid);
        AppConfig.setCurrentUser(user);
        // UserInfoRequest fills the current user object in place, so the same instance is returned
        // once its nickname appears.
        new UserInfoRequest(null).execute();
        assertTrue(waitFor(() -> user.getNickname() != null));
        return user;
    }

    /** Asks the stand-in directly (as another client would), e.g. to make a fresh user or read what it holds. */
    static JSONObject post(String route, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/index.php/" + route).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // kv alternates names and values, e.g. ("uid","1001","session_id","s") gives
        // uid=1001&session_id=s&; only the values are URL-encoded, and the trailing & is sent as
        // well.
        for (int i = 0; i < kv.length; i += 2) body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes("UTF-8")); }
        // With \A as the delimiter, Scanner returns the whole response body as one token, which is
        // then parsed as a JSON object.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** A new user with nothing yet (a first third-party login). */
    static String newUserId() throws Exception {
        // A new open_id from System.nanoTime() makes the server create a new account on each call;
        // its id is read from result.User_id.
        return post("User/LoginByThirdUser", "open_id", "t" + System.nanoTime(), "type_name", "synchro_weixin")
                .getJSONObject("result").getString("User_id");
    }

    /** The first visible view under root whose text contains text, or null. */
    static View find(View root, String text) {
        // A view that is not VISIBLE cuts off its whole subtree, so text under a hidden parent is
        // never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Matching is by substring, and a TextView is tested before its children; buttons and
        // EditTexts match too, since they are TextViews.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            // Children are searched depth-first in index order, so the first match in that order
            // is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View find(Activity a, String text) { return find(a.getWindow().getDecorView(), text); }

    static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives null, so text in a closed dialog never counts.
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    /**
     * Text of the latest toast that ShadowToast recorded.
     */
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static Intent open(Class<?> cls) { return new Intent(RuntimeEnvironment.getApplication(), cls); }

    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
    }

    // ---- the jobs ----

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every coupon
    public void couponListShowsTheUsersCouponsAndAnEmptyListForANewUser() throws Exception {
        // Account 1001 has coupons; the new user below has none.
        logIn("1001");
        Activity list = launch(open(CouponListActivity.class));
        assertTrue(waitFor(() -> find(list, "满100减20") != null));
        assertNotNull(find(list, "尚未使用"));
        // a coupon bound to a promotion lists it; one bound to goods searches them
        assertTrue(waitFor(() -> find(list, "指定活动可用") != null && find(list, "指定商品可用") != null));
        find(list, "指定活动可用").performClick();
        // A promotion coupon shows its promotions in a popup window, read from the application
        // shadow.
        View promotions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(waitFor(() -> find(promotions, "满200元加1元换购") != null));
        find(list, "指定商品可用").performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        // A goods-bound coupon passes its goods id, here 102, to the search screen.
        assertEquals("102", search.getStringExtra("goodsId"));

        logIn(newUserId());
        Activity empty = launch(open(CouponListActivity.class));
        assertTrue(waitFor(() -> find(empty, "0张尚未使用") != null));
        // with none, the shop's recommendations show above the empty list
        assertTrue(waitFor(() -> find(empty, "波尔多干红葡萄酒 2015") != null));
    }

    @Test
    public void giftCardsListAndBindAfterTheirChecks() throws Exception {
        logIn("1001");
        Activity list = launch(open(GiftCardListActivity.class));
        assertTrue(waitFor(() -> find(list, "GC00021") != null));

        // The three clicks check the client validations in order, first the card number, then the
        // password, and finally the server's refusal of a wrong password.
        list.findViewById(R.id.rl_add_gift_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText no = (EditText) dialog.findViewById(R.id.edit_cart_no);
        EditText pwd = (EditText) dialog.findViewById(R.id.edit_cart_password);
        dialog.findViewById(R.id.tv_to_bind).performClick();
        assertEquals("请先输入您的礼品卡号", toast());
        no.setText("GC00022");
        dialog.findViewById(R.id.tv_to_bind).performClick();
        assertEquals("请先输入您的礼品卡密码", toast());
        pwd.setText("000000");
        dialog.findViewById(R.id.tv_to_bind).performClick();
        // The refusal of the wrong password comes from the server, so it is awaited.
        assertTrue(waitFor(() -> "绑定失败！".equals(toast())));

        list.findViewById(R.id.rl_add_gift_card).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edit_cart_no)).setText("GC00022");
        ((EditText) again.findViewById(R.id.edit_cart_password)).setText("888888");
        again.findViewById(R.id.tv_to_bind).performClick();
        assertTrue(waitFor(() -> "绑定成功".equals(toast())));
        assertTrue(waitFor(() -> find(list, "GC00022") != null));
        // Binding adds the new card, and the card already listed remains.
        assertNotNull(find(list, "GC00021"));
    }

    @Test
    public void exchangeCodePutsItsGoodsInTheCartOnceThenShowsTheServerMessage() throws Exception {
        logIn("1001");
        // A new session for each run gives a cart count of its own for before and after.
        AppConfig.sessionId = "wallet" + System.nanoTime();
        // optInt gives 0 when number is absent, so an empty cart counts as 0.
        int before = post("Cart/GetCartNumber", "uid", "1001", "session_id", AppConfig.sessionId)
                .getJSONObject("result").optInt("number");
        Activity gift = launch(open(GiftActivity.class));
        // the new-user offer is open (the screen has loaded it)
        assertTrue(waitFor(() -> gift.findViewById(R.id.ll_newuser_top).getVisibility() == View.VISIBLE));
        ((EditText) gift.findViewById(R.id.gift_key)).setText("WINE2026");
        gift.findViewById(R.id.gift_ok).performClick();
        assertTrue(waitFor(() -> toast() != null && toast().contains("已放入购物车")));
        assertTrue(server.lastUrl("Activity/GetWineUseCode").startsWith("https://"));
        // The code adds exactly one item to the cart.
        assertEquals(before + 1, post("Cart/GetCartNumber", "uid", "1001", "session_id", AppConfig.sessionId)
                .getJSONObject("result").optInt("number"));
        // with the new-user offer open, the success dialog leads to it (a promotion, type 2)
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(com.draranix.pssc.activity.PromotionListActivity.class, target(org.robolectric.Shadows.shadowOf(gift).getNextStartedActivity()));

        // Using the same code a second time must be refused with the server's used-code message
        // shown in a dialog.
        gift.findViewById(R.id.gift_ok).performClick();
        assertTrue(waitFor(() -> inDialog("该兑换码已使用") != null));
    }

    @Test
    public void pointsShowTheUsersBalanceAndTheMallExchangesAfterConfirming() throws Exception {
        logIn("1001");
        Activity points = launch(open(PointActivity.class));
        // The text that depends on user 1001's balance must load.
        assertTrue(waitFor(() -> find(points, "还需880积分") != null));
        assertNotNull(find(points, "普通会员"));

        Activity mall = launch(open(PointsMallActivity.class));
        assertTrue(waitFor(() -> find(mall, "无门槛5元优惠券") != null));
        // The balance before the exchange, taken from the user that logIn filled.
        int have = Integer.parseInt(AppConfig.getCurrentUser().getpPoint());
        View row = find(mall, "无门槛5元优惠券");
        while (row.findViewById(R.id.imgbtn_pointsmall_item_cexchange) == null) row = (View) row.getParent();
        row.findViewById(R.id.imgbtn_pointsmall_item_cexchange).performClick();
        // The confirm dialog states the cost of this item, 100 points.
        assertNotNull(inDialog("消耗100积分,确认兑换?"));
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.buttonDefaultPositive).performClick();
        String done = RuntimeEnvironment.getApplication().getString(R.string.exchange_success);
        assertTrue(toast(), waitFor(() -> done.equals(toast())));
        // logIn fetches the user again, so the balance read here is the new one, which must be
        // have − 100.
        assertEquals(have - 100, Integer.parseInt(logIn("1001").getpPoint()));
        assertTrue(server.lastUrl("Activity/ExchangeGift").startsWith("https://"));

        // a wine goes into the cart, with the one-time hint that it is paid together with other goods
        int inCart = post("Cart/GetCartNumber", "uid", "1001").getJSONObject("result").optInt("number");
        android.widget.ListView goods = (android.widget.ListView) mall.findViewById(R.id.lv_pointsmall_list);
        // The list is scrolled to its last item on every poll, because a ListView creates views
        // only for rows on screen.
        assertTrue(waitFor(() -> { goods.setSelection(goods.getCount() - 1); return find(mall, "德国小麦啤酒 500ml") != null; }));
        View wine = find(mall, "德国小麦啤酒 500ml");
        while (wine.findViewById(R.id.imgbtn_pointsmall_item_cexchange) == null) wine = (View) wine.getParent();
        wine.findViewById(R.id.imgbtn_pointsmall_item_cexchange).performClick();
        assertNotNull(inDialog("消耗200积分,确认兑换?"));
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.buttonDefaultPositive).performClick();
        // the toast still shows the first exchange's success: wait for the hint, which comes with the answer
        assertTrue(waitFor(() -> inDialog(RuntimeEnvironment.getApplication().getString(R.string.exchange_wine_hint)) != null));
        // The exchanged wine adds exactly one item to the cart.
        assertEquals(inCart + 1, post("Cart/GetCartNumber", "uid", "1001").getJSONObject("result").optInt("number"));

        // a user without points is told so by the server
        logIn(newUserId());
        Activity poor = launch(open(PointsMallActivity.class));
        // The new user has no points; the exchange is confirmed anyway, and the server refuses it
        // with its own message.
        assertTrue(waitFor(() -> find(poor, "无门槛5元优惠券") != null));
        row = find(poor, "无门槛5元优惠券");
        while (row.findViewById(R.id.imgbtn_pointsmall_item_cexchange) == null) row = (View) row.getParent();
        row.findViewById(R.id.imgbtn_pointsmall_item_cexchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.buttonDefaultPositive).performClick();
        assertTrue(waitFor(() -> "积分不足".equals(toast())));
    }
}
