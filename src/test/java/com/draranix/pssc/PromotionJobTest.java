/*
 * Opens a promotion's goods list and the cart's promotion search, each under a new session id.
 * Each test waits for the recycler rows, adds one row's goods to the cart and checks the
 * parameters the server recorded. The session id is cleared after each test.
 */
package com.draranix.pssc;

import static com.draranix.pssc.SearchJobTest.find;
import static com.draranix.pssc.SearchJobTest.row;
import static com.draranix.pssc.SearchJobTest.texts;
import static com.draranix.pssc.SearchJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.activity.CartGoodsSearchActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.app.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 31 and 32: a promotion's goods list, and the cart's "凑单" search inside a promotion; both add to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PromotionJobTest extends AppTestBase {

    @After
    public void reset() {
        // Cleared so a session set by one test doesn't carry into the next.
        AppConfig.sessionId = null;
    }

    @Test
    public void promotionListShowsItsGoodsAndAddsOneToTheCart() {
        // A new session id per run, so the cart additions start in a session the server hasn't
        // seen.
        AppConfig.sessionId = "prom" + System.nanoTime();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionListActivity.start(app, "501", "0", false);
        Activity list = launch(shadowOf(app).getNextStartedActivity());
        View recycler = list.findViewById(R.id.recycler);
        assertTrue(waitFor(() -> texts(recycler, R.id.item_homepage_goods_name).size() == 3));
        // The list is loaded with the promotion id passed to start.
        assertEquals("501", server.lastParams("Activity/GetActivityInfo").get("id"));

        row(recycler, "德国小麦啤酒 500ml").findViewById(R.id.item_homepage_goods_buy).performClick();
        assertTrue(waitFor(() -> toast("添加成功")));
        assertEquals("201", server.lastParams("Cart/AddCart").get("gid"));
        // The cart add carries the promotion's code along with the goods id.
        assertEquals("XS501", server.lastParams("Cart/AddCart").get("promcode"));

        // an unknown promotion shows the shop's message
        PromotionListActivity.start(app, "999", "0", false);
        launch(shadowOf(app).getNextStartedActivity());
        assertTrue(waitFor(() -> toast("活动不存在")));
    }

    @Test
    public void cartSearchListsThePromotionsGoodsAndAddsThem() {
        AppConfig.sessionId = "fill" + System.nanoTime();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The promotion ids are passed as the string "501," with its trailing comma; the list
        // request sends promid 501.
        CartGoodsSearchActivity.start(app, "501,", 1);
        Activity search = launch(shadowOf(app).getNextStartedActivity());
        View recycler = search.findViewById(R.id.recycler);
        assertTrue(waitFor(() -> texts(recycler, R.id.commodity_item_name).size() == 3));
        assertEquals("501", server.lastParams("Goods/GetPromGoodsList").get("promid"));
        assertEquals("限时抢购：限时抢购", ((TextView) search.findViewById(R.id.tv_tips)).getText().toString());

        row(recycler, "澳洲西拉干红葡萄酒").findViewById(R.id.commodity_item_addshopping).performClick();
        assertTrue(waitFor(() -> toast("已加入购物车")));
        assertEquals("103", server.lastParams("Cart/AddCart").get("gid"));

        // price: high to low, then low to high
        search.findViewById(R.id.rl_three).performClick();
        // The first press on the price header sends ordermode 1; settle lets that load finish
        // before the second press.
        assertTrue(waitFor(() -> "1".equals(server.lastParams("Goods/GetPromGoodsList").get("ordermode"))));
        settle(300);
        search.findViewById(R.id.rl_three).performClick();
        // The second press sends ordermode 2 and lists the three goods from lowest to highest
        // price.
        assertTrue(waitFor(() -> texts(recycler, R.id.commodity_item_name).equals(java.util.Arrays.asList(
                "德国小麦啤酒 500ml", "澳洲西拉干红葡萄酒", "波尔多干红葡萄酒 2015"))));
        assertEquals("2", server.lastParams("Goods/GetPromGoodsList").get("ordermode"));
        ((CartGoodsSearchActivity) search).onLoadMore();
        assertTrue(toast("数据已加载完毕！"));
    }
}
