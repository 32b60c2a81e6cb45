/*
 * Robolectric tests for WebPromotionActivity, the screen that shows H5 pages, and for the JsBridge
 * it registers on its WebView under the name "wine9_app". Each test opens the page from a
 * home-page banner jump, the My Account tab or a direct intent. It finds the WebView by walking
 * the decor view and reads the URL the WebView shadow last loaded. It then calls bridge methods,
 * directly or from a separate thread, and checks started activities, toasts, dialogs and server
 * data fetched with post. Login is set per test with logIn and cleared after each test by logOut,
 * so one test's user does not carry into the next.
 */
package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.post;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draranix.pssc.activity.WebPromotionActivity;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.StringUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.net.Uri;

/** H5 pages (33) and what they may call through the JsBridge (34). */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest extends AppTestBase {

    /**
     * Runs after every test and leaves the app logged out. The coupon test depends on this: its
     * first getBonus call expects the login screen.
     */
    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
    }

    /**
     * Depth-first search that returns the view itself if it is a WebView, otherwise the first
     * WebView found among its children in index order. Returns null when the tree holds none,
     * which the waitFor checks below rely on while the page is still being built.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void h5PageLoadsWithTheUserAndItsAddToCartReachesTheCart() throws Exception {
        // The signed-URL and cart checks below expect user 1001.
        logIn("1001");
        // a banner of type 1 (H5), as the home page opens it
        JumpUtils.jump2Activity(RuntimeEnvironment.getApplication(), 1, "", "http://m.shop.example/topic/autumn.html?b=app", "", null, false);
        // The jump starts the activity from the application context, so the intent is read from
        // the application's shadow rather than an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPromotionActivity.class, target(intent));
        Activity page = launch(intent);
        // Both conditions are polled because either the WebView or its first load may still be
        // missing when launch returns.
        assertTrue(waitFor(() -> webView(page.getWindow().getDecorView()) != null
                && shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl() != null));
        WebView web = webView(page.getWindow().getDecorView());
        // The loaded URL keeps the banner's path but gains uid, access_token and sign. The
        // expected sign is recomputed from the URL's own token because the token is not known in
        // advance.
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/topic/autumn.html", loaded.getPath());
        assertEquals("1001", loaded.getQueryParameter("uid"));
        assertEquals(StringUtil.getSign2("1001", loaded.getQueryParameter("access_token")), loaded.getQueryParameter("sign"));

        // the page's "add to cart" button calls wine9_app.addToCart(id, num, promcode)
        String before = post("Cart/GetCartNumber", "uid", "1001").getJSONObject("result").getString("number");
        // This fetches the same object the page script reaches as wine9_app.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("wine9_app");
        bridge.addToCart("101", "2", "");
        String done = RuntimeEnvironment.getApplication().getString(R.string.add_success);
        // The toast is compared with the app's own add_success string, not with fixed text.
        assertTrue(waitFor(() -> done.equals(toast())));
        // For example, a count of "3" before the call must become 5, because the call added num
        // "2" of goods 101.
        assertEquals((before.isEmpty() ? 0 : Integer.parseInt(before)) + 2,
                post("Cart/GetCartNumber", "uid", "1001").getJSONObject("result").getInt("number"));

        // an unknown goods id: the server's message
        bridge.addToCart("999999", "1", "");
        // The toast must equal the server's message text exactly.
        assertTrue(waitFor(() -> "商品不存在或已下架".equals(toast())));
    }

    @Test
    public void memberPagesFromMyAccountAreTheUsersOwnSignedPages() throws Exception {
        logIn("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // mainTab is a static field. It is set to 3 only for this MainActivity build and put back
        // to 0 straight after, so later screens start on tab 0.
        AppConfig.mainTab = 3;
        Activity main = Robolectric.buildActivity(com.draranix.pssc.activity.MainActivity.class, new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        AppConfig.mainTab = 0;
        // Tapping the points view on My Account must start the member grade page in
        // WebPromotionActivity.
        main.findViewById(R.id.tv_user_points).performClick();
        Intent grade = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPromotionActivity.class, target(grade));
        Activity page = launch(grade);
        assertTrue(waitFor(() -> webView(page.getWindow().getDecorView()) != null
                && shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl() != null));
        Uri loaded = Uri.parse(shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("/user/grade.html", loaded.getPath());
        // These query values are the ones expected for user 1001.
        assertEquals("1", loaded.getQueryParameter("rank"));
        assertEquals("1001", loaded.getQueryParameter("uid"));
    }

    @Test
    public void bridgeCallsOtherThanCartNeedALoginGetBonusClaimsOnceAndBackGoesHome() throws Exception {
        // isEnterFromStart marks the page as opened from the start-up ad, which changes what back
        // does at the end of this test. No user is logged in here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class)
                .putExtra("h5url", "http://m.shop.example/topic/coupons.html").putExtra("isEnterFromStart", true);
        Activity page = launch(intent);
        assertTrue(waitFor(() -> webView(page.getWindow().getDecorView()) != null));
        JsBridge bridge = (JsBridge) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("wine9_app");
        // Without a user, getBonus starts the login screen instead of claiming the coupon.
        bridge.getBonus("8");
        assertEquals(com.draranix.pssc.activity.newLoginActivity.class, target(shadowOf(page).getNextStartedActivity()));

        // A brand-new user has not claimed coupon "8", so the first claim can succeed whatever
        // earlier runs left on the server.
        String uid = WalletJobTest.newUserId();
        logIn(uid);
        // The bridge obtained before login is reused, so it must read the current user at call
        // time.
        bridge.getBonus("8");
        String claimed = RuntimeEnvironment.getApplication().getString(R.string.getbonus_success);
        assertTrue(waitFor(() -> claimed.equals(toast())));
        // Confirms the claim on the server side: the user's bonus list must contain the coupon's
        // title text.
        assertTrue(post("User/GetMyBonusList", "uid", uid).getJSONObject("result").getJSONArray("List").toString().contains("无门槛5元"));
        // A second claim by the same user must produce the server's refusal message instead of a
        // second coupon.
        bridge.getBonus("8");
        assertTrue(waitFor(() -> "您已领取过该优惠券或优惠券已领完".equals(toast())));

        // opened from the start-up ad, back leads to the main screen
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Back on a page opened from the start-up ad starts MainActivity, identified by its
        // action, and finishes the page.
        assertEquals("com.draranix.pssc.activity.MainActivity", shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareShowsTheBoardAndThePickedPlatformRunsTheAppsShare() {
        // With no visibility extras, the share and cart buttons are shown.
        Activity page = launch(new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class).putExtra("h5url", "http://m.shop.example/topic/autumn.html"));
        page.findViewById(R.id.img_action_share).performClick();
        android.app.AlertDialog board = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView platforms = board.getListView();
        // The share board offers four platforms. Entries 0 and 2 are checked by label.
        assertEquals(4, platforms.getAdapter().getCount());
        assertEquals("微信", platforms.getAdapter().getItem(0).toString());
        assertEquals("新浪微博", platforms.getAdapter().getItem(2).toString());
        // no Weibo client here: ShareUtils says so
        shadowOf(board).clickOnItem(2);
        assertEquals("没有安装微博客户端", toast());

        // a page opened without sharing and the cart shows neither button
        Activity plain = launch(new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class).putExtra("h5url", "http://m.shop.example/topic/autumn.html")
                .putExtra("shareVisible", false).putExtra("cartVisible", false));
        assertEquals(View.GONE, plain.findViewById(R.id.img_action_share).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.img_action_add_cart).getVisibility());
    }

    @Test
    public void aPageThatFailsWhileTheAppIsAwayShowsTheErrorPageOnReturn() {
        // An ActivityController is used instead of launch so the lifecycle can be stepped by hand.
        org.robolectric.android.controller.ActivityController<WebPromotionActivity> page = Robolectric.buildActivity(WebPromotionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class).putExtra("h5url", "http://m.shop.example/topic/autumn.html")).setup();
        assertTrue(waitFor(() -> webView(page.get().getWindow().getDecorView()) != null));
        WebView web = webView(page.get().getWindow().getDecorView());
        // Fragment transactions committed after saveInstanceState throw IllegalStateException. The
        // page therefore has to keep the error until it is back in the foreground.
        page.pause().saveInstanceState(new android.os.Bundle()).stop(); // Home
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error is reported while the activity is
        // stopped.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://m.shop.example/topic/autumn.html");
        page.start().resume();
        settle(100);
        // The error page is a fragment added under the tag "error" once the page resumes.
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("error"));
    }

    /** Page scripts call the bridge on the WebView's own thread, not the screen's. */
    private static void fromPageScript(Runnable call) throws InterruptedException {
        // A lambda cannot assign a captured local variable, so the one-element array carries any
        // throwable back to the test thread.
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        // join makes sure the call has finished before the check. Any exception or assertion error
        // thrown by the call then fails the test here.
        script.join();
        assertNull(thrown[0]);
    }

    private static JsBridge bridgeOf(Activity page) {
        // Fails the test if the page never builds its WebView.
        assertTrue(waitFor(() -> webView(page.getWindow().getDecorView()) != null));
        return (JsBridge) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("wine9_app");
    }

    @Test
    public void theSignInCalendarSignsInWithinItsPeriod() throws Exception {
        // A fresh user has not signed in today, so the sign-in request succeeds.
        String uid = WalletJobTest.newUserId();
        logIn(uid);
        JsBridge bridge = bridgeOf(launch(new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class)
                .putExtra("h5url", "http://m.shop.example/topic/sign.html")));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        // The period runs from three days ago to tomorrow, so today falls inside it. The trailing
        // L makes the millisecond product a long.
        String start = day.format(new java.util.Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        String end = day.format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        fromPageScript(() -> bridge.calendar(start, end));
        assertTrue(waitFor(() -> "签到成功".equals(toast())));
        // The sign-in request must carry the logged-in user's uid.
        assertEquals(uid, server.lastParams("User/Registration").get("uid"));
    }

    @Test
    public void aLotteryDrawTheNetworkLosesClosesItsDialog() throws Exception {
        logIn("1001");
        JsBridge bridge = bridgeOf(launch(new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class)
                .putExtra("h5url", "http://m.shop.example/topic/lottery.html")));
        android.app.Dialog drawing = null;
        // Requests are held so the drawing dialog can be caught while it is showing. failHeld sits
        // in finally, so the held lottery call is released even if the wait throws.
        holdNetwork();
        try {
            fromPageScript(() -> bridge.lottery("2026120100001"));
            // The result of this wait is not asserted. If the dialog never shows, drawing stays
            // null and the final check fails.
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            drawing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        } finally {
            failHeld("User/Lottery");
        }
        // After the lottery request fails, the dialog must exist and no longer be showing.
        assertTrue(drawing != null && !drawing.isShowing());
    }

    @Test
    public void bridgeGoodsJumpOpensThatGoods() {
        Activity page = launch(new Intent(RuntimeEnvironment.getApplication(), WebPromotionActivity.class)
                .putExtra("h5url", "http://m.shop.example/topic/autumn.html"));
        assertTrue(waitFor(() -> webView(page.getWindow().getDecorView()) != null));
        WebView web = webView(page.getWindow().getDecorView());
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("wine9_app");
        // another site's page, which the WebView opens itself, loses the bridge and its jump links do nothing
        String jump = "http://m.shop.example/topic/autumn.html?method=jump&page=goods&id=101";
        // false means the WebView loads the other site's page itself rather than the app handling
        // it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a.html"));
        web.loadUrl("http://other.example/a.html");
        // Once a foreign host is loaded, the bridge is no longer registered.
        assertNull(shadowOf(web).getJavascriptInterface("wine9_app"));
        shadowOf(page).clearNextStartedActivities();
        // A jump link handled on that page must start no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, jump);
        assertNull(shadowOf(page).getNextStartedActivity());
        // Returning to the shop's host registers the same bridge instance again, as assertSame
        // checks.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/topic/b.html"));
        web.loadUrl("http://m.shop.example/topic/b.html");
        assertSame(bridge, shadowOf(web).getJavascriptInterface("wine9_app"));
        // With the bridge back, the URL with method=jump, page=goods and id=101 opens
        // GoodsDetailInfoActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, jump);
        assertEquals(com.draranix.pssc.activity.GoodsDetailInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The bridge's own jump call does the same. Its intent is launched to check that the
        // detail screen shows goods 101's price and title.
        bridge.jump("goods", "101", "", "");
        Activity detail = launch(shadowOf(page).getNextStartedActivity());
        assertTrue(waitFor(() -> SearchJobTest.find(detail.getWindow().getDecorView(), "￥128.00") != null));
        assertEquals("波尔多干红葡萄酒 2015", ((com.draranix.pssc.activity.GoodsDetailInfoActivity) detail).getSupportActionBar().getTitle().toString());
    }
}
