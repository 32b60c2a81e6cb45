/*
 * Drives the goods detail screen against the test server and checks what it shows, what it sends
 * and which screens it starts. Each test sets a fresh AppConfig.sessionId and opens the screen
 * through openGoods. openGoods starts the screen the way JumpUtils does, then waits until the
 * progress view hides or the not-found toast appears. Tests then click views and check toasts,
 * started intents and the parameters the server last received for each call. The current user, the
 * session id and mainTab are static state in AppConfig, so logIn sets the user, logOut clears the
 * user and the session after every test, and the first test puts mainTab back itself.
 */
package com.draranix.pssc;

import static com.draranix.pssc.SearchJobTest.find;
import static com.draranix.pssc.SearchJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.util.JumpUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 15: goods detail, started as the app starts it (gid, pCode, isEnterFromStart); collect and add to cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest extends AppTestBase {

    /** Logs in as the login screen does after User/login: the user with the uid the shop answered. */
    static void logIn(String uid) {
        // Only the uid is filled in and the rest of the User keeps its defaults; the
        // refused-collect case below relies on the uid alone reaching the shop.
        User user = new User();
        user.setuId(uid);
        AppConfig.setCurrentUser(user);
    }

    /** Opens goods detail the way JumpUtils does (banners, ads, push). */
    static Activity openGoods(String gid, String promCode) {
        Application app = RuntimeEnvironment.getApplication();
        // The last argument (isEnterFromStart) is true, so back from these screens leads to the
        // main screen, as the end of the first test checks.
        JumpUtils.jump2GoodInfo(app, gid, promCode, true);
        // The start is made from the application context, so the intent is read from the
        // application's shadow and launched by hand.
        Activity detail = launch(shadowOf(app).getNextStartedActivity());
        // Either outcome ends the wait: a known gid hides the progress view, and an unknown one
        // such as "999" only shows the not-found toast.
        assertTrue(waitFor(() -> !detail.findViewById(R.id.progress_goods_detail).isShown()
                || toast("商品不存在或已下架")));
        return detail;
    }

    /**
     * Runs after every test so the next one starts logged out and with no session.
     */
    @After
    public void logOut() {
        AppConfig.setCurrentUser(null);
        AppConfig.sessionId = null;
    }

    @Test
    public void detailShowsTheGoodsAddsToCartAndCollectsBehindTheLoginGate() {
        // The session id comes from System.nanoTime, so the cart checked below holds only what
        // this run adds.
        AppConfig.sessionId = "detail" + System.nanoTime();
        Activity detail = openGoods("101", "XS501");
        View page = detail.getWindow().getDecorView();
        // The price text shows up only once the goods have loaded, so this is what the test waits
        // for before clicking.
        assertTrue(waitFor(() -> find(page, "￥128.00") != null));
        assertEquals("波尔多干红葡萄酒 2015", ((GoodsDetailInfoActivity) detail).getSupportActionBar().getTitle().toString());

        // The count starts at 1 and this click raises it to 2, which is why Cart/AddCart must get
        // num "2".
        detail.findViewById(R.id.tv_inc_num).performClick();
        detail.findViewById(R.id.txt_goodsdetail_add2car).performClick();
        assertTrue(waitFor(() -> toast("添加成功")));
        assertEquals("2", server.lastParams("Cart/AddCart").get("num"));
        // The promotion code given to openGoods is sent along with the cart request.
        assertEquals("XS501", server.lastParams("Cart/AddCart").get("promcode"));
        // the cart icon opens the cart tab, whose bottom bar counts the two bottles
        detail.findViewById(R.id.ll_car).performClick();
        // The cart icon selects the main screen's tab 2 through the static mainTab before it
        // starts the main screen.
        assertEquals(2, AppConfig.mainTab);
        // The main screen finishes when phone state is denied (see MainScreenTest), so the
        // permission is granted before it is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Activity main = launch(shadowOf(detail).getNextStartedActivity());
        TextView count = (TextView) main.findViewById(R.id.wine_bottmo_number);
        assertTrue(waitFor(() -> count.isShown() && "2".equals(count.getText().toString())));
        // mainTab is static, so it is put back for the screens opened later.
        AppConfig.mainTab = 0;

        // collecting needs a user
        detail = openGoods("101", "XS501");
        detail.findViewById(R.id.ll_collect).performClick();
        // Without a current user, a collect tap starts the login screen instead of calling the
        // shop.
        assertEquals(newLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        logIn("1001");
        Activity mine = openGoods("102", null);
        mine.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> toast("收藏成功")));
        // Reopening goods 102 loads its collected state, so the same tap now cancels the collect.
        mine = openGoods("102", null);
        mine.findViewById(R.id.ll_collect).performClick();
        assertTrue("already collected, so this cancels", waitFor(() -> toast("已取消收藏")));
        // a collect the shop refuses leaves the goods uncollected, so the next tap collects again
        Activity refused = openGoods("102", null);
        // The user changes after the screen has loaded, so the tap is sent with uid 9999, which
        // the shop answers with the please-log-in message.
        logIn("9999");
        refused.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> toast("请先登录")));
        // Clearing the toasts keeps the second wait from being met by the first toast.
        ShadowToast.reset();
        refused.findViewById(R.id.ll_collect).performClick();
        assertTrue(waitFor(() -> toast("请先登录")));
        // Both taps must have tried to collect; a cancel request carrying uid 9999 would mean the
        // screen had taken the refused collect as done.
        assertFalse("9999".equals(server.lastParams("User/DelCollectGoods").get("uid")));
        // entered from a banner or push: going back goes to the main screen
        mine.onBackPressed();
        // MainActivity is started by its action string, so the action is compared rather than a
        // component.
        assertEquals("com.draranix.pssc.activity.MainActivity", shadowOf(mine).getNextStartedActivity().getAction());
    }

    @Test
    public void goodsOfAnExchangePromotionShowItsRowWhichLeadsToItsGoods() {
        AppConfig.sessionId = "detail" + System.nanoTime();
        Activity detail = openGoods("102", null);
        View row = detail.findViewById(R.id.rl_activity);
        // The promotion row is hidden until the goods load, and only goods in a promotion show it.
        assertTrue(waitFor(row::isShown));
        assertEquals("换购", ((TextView) detail.findViewById(R.id.tv_activity)).getText().toString());
        assertEquals("满200元加1元换购", ((TextView) detail.findViewById(R.id.tv_activity_content)).getText().toString());
        row.performClick();
        // Tapping the row opens a popup window with the rules, whose more-link starts the cart
        // goods search filtered by the promotion id.
        View rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rules.findViewById(R.id.tv_more).performClick();
        Intent fill = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.draranix.pssc.activity.CartGoodsSearchActivity", fill.getComponent().getClassName());
        assertEquals("502", fill.getStringExtra("PromIds"));
    }

    @Test
    public void quantityChecksStockAndUnknownGoods() {
        AppConfig.sessionId = "detail" + System.nanoTime();
        Activity detail = openGoods("103", null);
        detail.findViewById(R.id.tv_dec_num).performClick();
        // The lower bound is checked on the screen without a server call, so the toast is there at
        // once and no wait is needed.
        assertTrue(toast("购买数量不能小于1"));
        detail.findViewById(R.id.tv_goods_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = (EditText) dialog.findViewById(R.id.tv_goods_num);
        number.setText("");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast("起购量不能为空"));
        // An empty entry is refused with a toast and the dialog stays open for another try.
        assertTrue(dialog.isShowing());
        number.setText("1");
        dialog.findViewById(R.id.tv_dec_num).performClick();
        assertTrue(toast("购买数量至少一件！"));
        number.setText("0");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Zero gets no toast to check, so the open dialog is the only sign it was refused.
        assertTrue("zero is refused", dialog.isShowing());
        number.setText("101");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // 101 passes the dialog, which does not check stock; the stock of 100 is checked only by
        // the add-to-cart call below.
        assertEquals("101", ((TextView) detail.findViewById(R.id.tv_goods_num)).getText().toString());
        detail.findViewById(R.id.txt_goodsdetail_add2car).performClick();
        assertTrue("100 in stock", waitFor(() -> toast("商品库存不足！")));

        Activity soldOut = openGoods("203", null);
        TextView add = (TextView) soldOut.findViewById(R.id.txt_goodsdetail_add2car);
        assertTrue(waitFor(() -> add.getText().toString().equals(soldOut.getString(R.string.commodity_out_of_stock))));
        // Goods 203 have no stock, so the button shows the out-of-stock text and takes no clicks.
        assertFalse(add.isClickable());

        openGoods("999", null);
        assertTrue(waitFor(() -> toast("商品不存在或已下架")));
    }

    @Test
    public void theLowerPageTabsReachTheDescriptionAttributesAndComments() {
        AppConfig.sessionId = "detail" + System.nanoTime();
        Activity detail = openGoods("101", null);
        // scroll to the end of the goods page and pull it up: the lower page with its tab strip
        View goods = detail.findViewById(R.id.product_scrollview);
        // A y far past the content's height sends the goods page to its end, where an upward pull
        // reveals the lower page.
        goods.scrollTo(0, goods.getHeight() * 100);
        View snap = detail.findViewById(R.id.container_goodsdetail);
        // The gesture starts at 80% of the container's height and moves up to 40% and then 20%;
        // for a height of 1000 that is 800, 400, 200.
        float x = snap.getWidth() / 2f, y = snap.getHeight() * 0.8f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y / 2}, {MotionEvent.ACTION_MOVE, y / 4}, {MotionEvent.ACTION_UP, y / 4}}) {
            // Each row of the array holds an action stored as a float and a y; the action is cast
            // back to int, and both times are 0 since only the moves matter.
            snap.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], x, e[1], 0));
        }
        assertEquals("图文详情", ((GoodsDetailInfoActivity) detail).getSupportActionBar().getTitle().toString());
        SmartTabLayout tab = (SmartTabLayout) snap.findViewById(R.id.tab);
        ViewPager pager = (ViewPager) snap.findViewById(R.id.viewpager);
        assertEquals("商品参数", ((TextView) tab.getTabAt(1)).getText().toString());
        WebView h5 = (WebView) snap.findViewById(R.id.webview_goods_detail_buttomH5);
        // The description tab loads the shop's mobile goods page for the same gid.
        assertEquals("http://m.shop.example/goods.php?a=app_goods&id=101", shadowOf(h5).getLastLoadedUrl());
        // a link to another site opens outside the page that holds the app's bridge; the shop's own load in place
        shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "http://other.example/page");
        // A link to another host is handed to another activity as its data, and the web view stays
        // on the shop page.
        assertEquals("http://other.example/page", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals("http://m.shop.example/goods.php?a=app_goods&id=101", shadowOf(h5).getLastLoadedUrl());
        shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "http://m.shop.example/goods.php?a=app_goods&id=102");
        // A link on the shop's own host is loaded in the same web view.
        assertEquals("http://m.shop.example/goods.php?a=app_goods&id=102", shadowOf(h5).getLastLoadedUrl());

        tab.getTabAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Tab 1 holds the attributes and tab 2 the comments; each is awaited because its content
        // loads after the page is selected.
        assertTrue(waitFor(() -> find(snap, "法国 波尔多") != null));
        tab.getTabAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(waitFor(() -> find(snap, "酒体偏轻") != null));
        tab.getTabAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
