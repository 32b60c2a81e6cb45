/*
 * Tests the cart tab of the main screen against the test server. openCart gives each test a new
 * session id and adds goods with AddToCartRequest. It waits for the server to record each add,
 * then starts MainActivity on the cart tab. button and inCart find rows by their shown goods
 * names. The tests cover checking and totals, quantity changes and their limits, deleting, moving
 * to favourites and a promotion's gift exchange. reset puts the tab and session back after each
 * test.
 */
package com.draranix.pssc;

import static com.draranix.pssc.SearchJobTest.find;
import static com.draranix.pssc.SearchJobTest.row;
import static com.draranix.pssc.SearchJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.draranix.pssc.activity.CartGoodsSearchActivity;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.AddToCartRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the shopping cart tab (a guest's cart, kept under a new session): check, quantities, delete, collect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartJobTest extends AppTestBase {

    /**
     * Both fields are set by openCart, which every test calls first.
     */
    private Activity main;
    private View tab;

    /** Puts goods in this session's cart as the goods screens do, then opens the cart tab. */
    private void openCart(String... gidAndNum) {
        // A new session per test keeps carts of earlier tests out; nanoTime makes the ids differ
        // within a run.
        AppConfig.sessionId = "cart" + System.nanoTime();
        // Arguments come in pairs of goods id and quantity: ("101","2","201","1") adds two of 101
        // and one of 201.
        for (int i = 0; i < gidAndNum.length; i += 2) {
            String gid = gidAndNum[i];
            new AddToCartRequest(gid, null, gidAndNum[i + 1]).execute();
            // Waits until the last add the server saw is this goods under this session, so adds
            // reach the server one by one in order.
            assertTrue(waitFor(() -> server.lastParams("Cart/AddCart") != null && gid.equals(server.lastParams("Cart/AddCart").get("gid"))
                    && AppConfig.sessionId.equals(server.lastParams("Cart/AddCart").get("session_id"))));
        }
        // Lets the last answers run before the cart tab loads.
        settle(200);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // mainTab chooses the tab MainActivity opens on; reset sets it back to 0.
        AppConfig.mainTab = 2;
        main = Robolectric.buildActivity(MainActivity.class, new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        tab = main.findViewById(R.id.wine_fragment);
    }

    /** A button of the goods' row, once the list has laid the row out at its place. */
    private View button(String goods, int id) {
        // A row can be found before the RecyclerView has bound it; waiting for a non-negative
        // adapter position avoids clicking a row still being laid out.
        assertTrue(waitFor(() -> ((RecyclerView) row(tab, goods).getParent()).getChildAdapterPosition(row(tab, goods)) >= 0));
        return row(tab, goods).findViewById(id);
    }

    /** A cart row shows the goods (the recommendations below the cart may show it too). */
    private boolean inCart(String goods) {
        // Recommendations can show the same name, so a name counts as in the cart only when its
        // row has a delete button.
        return find(tab, goods) != null && row(tab, goods).findViewById(R.id.tv_del) != null;
    }

    private String count(String goods) {
        return ((TextView) button(goods, R.id.tv_goods_num)).getText().toString();
    }

    /**
     * Later tests start on the first tab without this test's session.
     */
    @After
    public void reset() {
        AppConfig.mainTab = 0;
        AppConfig.sessionId = null;
    }

    @Test
    public void cartListsTheGoodsChecksThemChangesQuantitiesAndDeletes() {
        openCart("101", "2", "201", "1");
        assertTrue(waitFor(() -> inCart("波尔多干红葡萄酒 2015") && inCart("德国小麦啤酒 500ml")));
        TextView total = (TextView) tab.findViewById(R.id.tv_checkout_count);
        button("波尔多干红葡萄酒 2015", R.id.frame_chb_product).performClick();
        // Only the first goods checked: its two units total 256.0.
        assertTrue(waitFor(() -> total.getText().toString().equals("合计：￥256.0")));
        button("波尔多干红葡萄酒 2015", R.id.frame_chb_product).performClick();
        assertTrue(waitFor(() -> total.getText().toString().equals("合计：￥0.0")));
        tab.findViewById(R.id.ll_all).performClick();
        assertTrue(((CheckBox) tab.findViewById(R.id.chb_all)).isChecked());
        // Both checked give 265.9, so the other goods' single unit is 9.9, as the next total
        // confirms.
        assertTrue(waitFor(() -> total.getText().toString().equals("合计：￥265.9")));
        button("波尔多干红葡萄酒 2015", R.id.frame_chb_product).performClick();
        assertTrue(waitFor(() -> total.getText().toString().equals("合计：￥9.9")));
        // Unchecking one goods clears select-all.
        assertFalse(((CheckBox) tab.findViewById(R.id.chb_all)).isChecked());

        button("波尔多干红葡萄酒 2015", R.id.tv_inc_num).performClick();
        // Plus raises 2 to 3, shown once the server confirms the change.
        assertTrue(waitFor(() -> toast("修改购物车成功") && "3".equals(count("波尔多干红葡萄酒 2015"))));
        button("德国小麦啤酒 500ml", R.id.tv_del).performClick();
        assertTrue(waitFor(() -> toast("商品已删除！") && !inCart("德国小麦啤酒 500ml")));
        button("波尔多干红葡萄酒 2015", R.id.tv_del).performClick();
        // Deleting the last goods leaves the empty-cart text.
        assertTrue(waitFor(() -> find(tab, "购物车还是空的") != null));
    }

    @Test
    public void aUserMovesCheckedGoodsToFavouritesAndDeletesThemInEditMode() {
        // Collecting needs a user; finally clears it so later tests start logged out.
        GoodsDetailJobTest.logIn("1001");
        try {
            openCart("202", "1");
            assertTrue(waitFor(() -> inCart("比利时修道院啤酒 330ml")));
            button("比利时修道院啤酒 330ml", R.id.frame_chb_product).performClick();
            // tv_right switches to edit mode, where tv_to_collect moves checked goods to
            // favourites and tv_checkout deletes them.
            tab.findViewById(R.id.tv_right).performClick();
            tab.findViewById(R.id.tv_to_collect).performClick();
            assertTrue(waitFor(() -> toast("收藏成功")));
            assertEquals("202", server.lastParams("User/AddCollectGoods").get("gid"));
            tab.findViewById(R.id.tv_checkout).performClick();
            assertTrue(waitFor(() -> toast("商品已删除！") && !inCart("比利时修道院啤酒 330ml")));
        } finally {
            AppConfig.setCurrentUser(null);
        }
    }

    @Test
    public void aPromotionsGoodsSitUnderItsRowWhichFillsUpAndExchangesItsGift() throws Exception {
        GoodsDetailJobTest.logIn(WalletJobTest.newUserId()); // exchanging needs a user; a new one has a cart of its own
        try {
            openCart("102", "1");
            // The promotion row appears beside the goods it applies to.
            assertTrue(waitFor(() -> inCart("勃艮第黑皮诺红葡萄酒") && find(tab, "满200元加1元换购") != null));
            View promotion = row(tab, "满200元加1元换购");
            assertEquals("换购", ((TextView) promotion.findViewById(R.id.tv_activity)).getText().toString());
            promotion.findViewById(R.id.tv_activity_action).performClick();
            Intent fill = shadowOf(main).getNextStartedActivity();
            assertEquals(CartGoodsSearchActivity.class, target(fill));
            // Filling the promotion opens the goods search for that promotion's id.
            assertEquals("502", fill.getStringExtra("PromIds"));

            // checked, the goods reach the promotion's 200: its gift can be exchanged for 1 yuan
            button("勃艮第黑皮诺红葡萄酒", R.id.frame_chb_product).performClick();
            // Checking the goods reaches the threshold, and the row turns to its exchange state.
            assertTrue(waitFor(() -> find(tab, "已满足200.0元，即可换购商品") != null));
            row(tab, "满200元加1元换购").findViewById(R.id.tv_activity_two_action).performClick();
            View gifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            RecyclerView list = (RecyclerView) gifts.findViewById(R.id.recycler);
            // The gift popup lists its single gift once loaded.
            assertTrue(waitFor(() -> list.getChildCount() == 1));
            assertEquals("澳洲西拉干红葡萄酒", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
            list.getChildAt(0).findViewById(R.id.frame_check).performClick();
            gifts.findViewById(R.id.tv_sure).performClick();
            // After exchange the gift shows in the cart at 1.0, sent with the promotion's id.
            assertTrue(waitFor(() -> toast("换购成功") && find(tab, "￥1.0") != null));
            assertEquals("502", server.lastParams("Activity/promotionExchange").get("prom_id"));
            assertEquals("澳洲西拉干红葡萄酒", ((TextView) row(tab, "￥1.0").findViewById(R.id.tv_exchange_goods_name)).getText().toString());
        } finally {
            AppConfig.setCurrentUser(null);
        }
    }

    @Test
    public void quantityChecksAndCollectingNeedAChoice() throws Exception {
        // all the stock the shop has left (orders of other tests take from it)
        String stock = WalletJobTest.post("Goods/GetGoodsInfo", "gid", "102").getJSONObject("result").getString("StockTotal");
        // Adding all the stock puts the first goods at its limit, so plus must refuse.
        openCart("102", stock, "201", "1");
        assertTrue(waitFor(() -> inCart("勃艮第黑皮诺红葡萄酒") && inCart("德国小麦啤酒 500ml")));
        button("勃艮第黑皮诺红葡萄酒", R.id.tv_inc_num).performClick();
        // Checked without waiting, so the limit toast comes at once on the click.
        assertTrue("that is all the stock", toast("商品库存不足！"));
        button("德国小麦啤酒 500ml", R.id.tv_dec_num).performClick();
        // The second goods has one unit, the least allowed.
        assertTrue(toast("购买数量至少一件！"));

        // the quantity dialog
        button("勃艮第黑皮诺红葡萄酒", R.id.tv_goods_num).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = (EditText) dialog.findViewById(R.id.tv_goods_num);
        dialog.findViewById(R.id.tv_inc_num).performClick();
        assertTrue(toast("商品库存不足！"));
        // Five over the stock, confirmed with done, is refused and the field is set back to the
        // stock.
        number.setText(String.valueOf(Integer.parseInt(stock) + 5));
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(toast("超过最大购买数量"));
        assertEquals(stock, number.getText().toString());
        number.setText("");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty field confirmed with done gets its own toast.
        assertTrue(toast("起购量不能为空"));
        number.setText("1");
        dialog.findViewById(R.id.tv_dec_num).performClick();
        assertTrue(toast("购买数量至少一件！"));
        // an emptied field counts as none: minus leaves it, plus makes it one
        number.setText("");
        dialog.findViewById(R.id.tv_dec_num).performClick();
        assertEquals("", number.getText().toString());
        dialog.findViewById(R.id.tv_inc_num).performClick();
        assertEquals("1", number.getText().toString());
        number.setText("5");
        // Confirm closes the dialog and sends the quantity; the row shows 5 once the server
        // accepts.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> toast("修改购物车成功") && "5".equals(count("勃艮第黑皮诺红葡萄酒"))));

        // edit mode: moving to favourites with nothing checked
        tab.findViewById(R.id.tv_right).performClick();
        assertEquals("删除", ((TextView) tab.findViewById(R.id.tv_checkout)).getText().toString());
        tab.findViewById(R.id.tv_to_collect).performClick();
        // With nothing checked, collecting asks for a choice first.
        assertTrue(toast("请先勾选商品"));
    }
}
