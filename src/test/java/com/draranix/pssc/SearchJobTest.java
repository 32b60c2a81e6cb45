/*
 * Drives the search screens and the category tab of the main screen, checking what is shown, the
 * parameters the server records for the goods list, and the intents passed between screens. The
 * helpers walk the view tree: find returns the first visible view with a given text, texts
 * collects the texts of one view id, and row climbs from a text up to its RecyclerView row so the
 * row can be clicked. To control timing, some tests hold, release or fail requests through the
 * base class, and one pauses Robolectric's AsyncTask executor so the hot words never arrive.
 * Search history is read back from shared preferences and is tied to the user who searched.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.SearchCommodityActivity;
import com.draranix.pssc.activity.SearchListActivity;
import com.draranix.pssc.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 13 and 14: browse categories, search goods by keyword (history, sort orders, goods detail). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends AppTestBase {

    /** The first visible view under root whose text is the given text. */
    static View find(View root, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
        // parent is never found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // Depth-first in child order; the instanceof check in the condition keeps leaf views out
        // of the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the views with this id under root, in screen order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Unlike find, texts ignores visibility and also collects the texts of hidden views.
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            // The parent's own text comes before its children's, so the list follows the order of
            // the tree.
            out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View row = find(root, text);
        // The text must be inside a RecyclerView row; if find gives null, this line throws.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static boolean toast(String text) {
        // Only the most recent toast is compared; earlier toasts don't count.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static List<String> names(Activity list) {
        // The goods names in the list are the texts of the views with id commodity_item_name.
        return texts(list.findViewById(R.id.recycler), R.id.commodity_item_name);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void keywordSearchKeepsHistorySortsByPriceAndOpensTheGoods() {
        Activity search = Robolectric.buildActivity(SearchCommodityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchCommodityActivity.class)).setup().get();
        View hot = search.findViewById(R.id.fl_search_hot);
        // The hot keywords load asynchronously; waiting for one of them shows the screen is ready.
        assertTrue("hot keywords", waitFor(() -> find(hot, "小麦啤酒") != null));
        ((EditText) search.findViewById(R.id.search_et)).setText("红葡萄酒");
        search.findViewById(R.id.search_submit).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("红葡萄酒", intent.getStringExtra("keywords"));

        Activity list = launch(intent);
        assertEquals("红葡萄酒", ((TextView) list.findViewById(R.id.search_et)).getText().toString());
        // This keyword matches four goods.
        assertTrue(waitFor(() -> names(list).size() == 4));
        list.findViewById(R.id.search_list_price).performClick();
        // The first tap on price sorts from high to low.
        assertTrue("price high to low", waitFor(() -> names(list).equals(java.util.Arrays.asList(
                "勃艮第黑皮诺红葡萄酒", "波尔多干红葡萄酒 2015", "澳洲西拉干红葡萄酒", "智利赤霞珠红葡萄酒（跨境）"))));
        list.findViewById(R.id.search_list_price).performClick();
        // A second tap reverses the order, and the request for it carries ordermode 2.
        assertTrue("price low to high", waitFor(() -> names(list).size() == 4 && names(list).get(0).equals("智利赤霞珠红葡萄酒（跨境）")));
        assertEquals("2", server.lastParams("Goods/GetGoodsList").get("ordermode"));
        list.findViewById(R.id.search_list_sales).performClick();
        // The sales sort sends ordermode 5; the wait needs both that request and a full list.
        assertTrue(waitFor(() -> "5".equals(server.lastParams("Goods/GetGoodsList").get("ordermode")) && names(list).size() == 4));

        // Opens the first row of the list in sales order.
        row(list.findViewById(R.id.recycler), names(list).get(0)).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("gid"));

        // the keyword is in the history the next time the search screen opens; clearing empties it
        Activity again = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
        View history = again.findViewById(R.id.fl_search_history);
        assertTrue(waitFor(() -> find(history, "红葡萄酒") != null));
        again.findViewById(R.id.search_clear_history).performClick();
        assertTrue(toast("清除历史记录成功"));
        // Clearing hides the history container itself.
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void emptyKeywordIsRefusedAndANoMatchSearchSaysSo() {
        Activity search = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
        // While the field is empty, the submit button reads as cancel.
        assertEquals("取消", ((TextView) search.findViewById(R.id.search_submit)).getText().toString());
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(toast("请输入搜索内容"));
        assertNull(shadowOf(search).getNextStartedActivity());

        // The list is started with its implicit action string, with only a keyword as its extra.
        Activity list = launch(new Intent("com.draranix.pssc.activity.SearchListActivity").putExtra("keywords", "香槟"));
        TextView hint = (TextView) list.findViewById(R.id.search_hint_text);
        assertTrue(waitFor(() -> hint.isShown() && hint.getText().toString().equals("没有找到相关商品")));
    }

    @Test
    public void aSearchBeforeTheHotWordsArriveAddsToTheHistory() {
        Activity first = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.search_et)).setText("红葡萄酒");
        first.findViewById(R.id.search_submit).performClick();
        // the next time, the search goes out while the hot words are still on their way
        org.robolectric.android.util.concurrent.PausedExecutorService held = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held);
        try {
            Activity again = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
            ((EditText) again.findViewById(R.id.search_et)).setText("西拉");
            again.findViewById(R.id.search_submit).performClick();
        } finally {
            // reset restores the normal executor for later tests, and shutdownNow drops the held
            // hot-word task.
            org.robolectric.shadows.ShadowPausedAsyncTask.reset();
            held.shutdownNow();
        }
        List<String> history = new ArrayList<>();
        // The history is read straight from shared preferences; each entry is a map whose
        // "history" key holds the keyword.
        for (java.util.Map<String, String> entry : com.draranix.pssc.util.SharedPreferencesUtils.getInfo(RuntimeEnvironment.getApplication(), "history")) {
            history.add(entry.get("history"));
        }
        // Both searches are kept, oldest first: the one made before the hot words arrived was
        // still added.
        assertEquals(java.util.Arrays.asList("红葡萄酒", "西拉"), history);
    }

    @Test
    public void aListLoadTheNetworkLosesClosesItsLoadingDialog() throws Exception {
        // Declared outside the try so the assertion after the finally block can see it.
        android.app.Dialog loading = null;
        holdNetwork();
        try {
            launch(new Intent("com.draranix.pssc.activity.SearchListActivity").putExtra("keywords", "红葡萄酒"));
            // The loading dialog is captured while the list request is still held.
            loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        } finally {
            // Fails the held list request in finally, so the network is never left held, even when
            // the launch throws.
            failHeld("Goods/GetGoodsList");
        }
        // The dialog must have been shown and then closed after the failed load.
        assertTrue(loading != null && !loading.isShowing());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aSortTappedWhileTheListLoadsShowsOnlyTheNewOrder() throws Exception {
        // A one-element array so the lambdas below can read the activity assigned inside the try.
        Activity[] list = new Activity[1];
        holdNetwork();
        try {
            list[0] = launch(new Intent("com.draranix.pssc.activity.SearchListActivity").putExtra("keywords", "红葡萄酒"));
            list[0].findViewById(R.id.search_list_price).performClick(); // before the first page has come
        } finally {
            releaseNetwork();
        }
        // Once the requests are let through, the list fills with four goods.
        assertTrue(waitFor(() -> names(list[0]).size() == 4));
        // Gives a late answer for the first order half a second to arrive; the list must still be
        // in price order afterwards.
        settle(500);
        assertEquals(java.util.Arrays.asList("勃艮第黑皮诺红葡萄酒", "波尔多干红葡萄酒 2015", "澳洲西拉干红葡萄酒", "智利赤霞珠红葡萄酒（跨境）"), names(list[0]));
    }

    @Test
    public void aHotWordSearchesAndGoesToTheHistoryOfTheUserWhoTappedIt() {
        // The hot word is tapped as user 1001, so the history it adds belongs to that user.
        GoodsDetailJobTest.logIn("1001");
        try {
            Activity search = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
            View hot = search.findViewById(R.id.fl_search_hot);
            assertTrue(waitFor(() -> find(hot, "西拉") != null));
            // A tap on a hot word starts the search with that word as the keyword.
            find(hot, "西拉").performClick();
            assertEquals("西拉", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
            Activity mine = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
            // A new search screen for the same user shows the tapped word in the history.
            assertTrue(waitFor(() -> find(mine.findViewById(R.id.fl_search_history), "西拉") != null));
        } finally {
            // Logs out even if an assertion fails, so the guest check below and later tests run
            // anonymous.
            AppConfig.setCurrentUser(null);
        }
        Activity guest = Robolectric.buildActivity(SearchCommodityActivity.class).setup().get();
        assertTrue(waitFor(() -> find(guest.findViewById(R.id.fl_search_hot), "西拉") != null));
        // The hot words show for the guest, but the history does not.
        assertNull("a guest doesn't see the user's history", find(guest.findViewById(R.id.fl_search_history), "西拉"));
    }

    @Test
    public void categoryItemsOpenTheSearchListWithTheirConditionsAndTheAdItsPromotion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // mainTab is global and opens the main screen on the category tab; it is set back to 0 at
        // the end of the test.
        AppConfig.mainTab = 1;
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.draranix.pssc.activity.MainActivity")).setup().get();
        View tab = main.findViewById(R.id.wine_fragment);
        assertTrue(waitFor(() -> find(tab, "100元以下") != null));
        row(tab, "100元以下").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
        // The item's click passes its conditions as extras: cat 72 and maxprice 100.
        assertEquals("72", intent.getStringExtra("cat"));
        assertEquals("100", intent.getStringExtra("maxprice"));
        Activity list = launch(intent);
        // Only two goods fall within this price limit.
        assertTrue(waitFor(() -> names(list).size() == 2));
        assertTrue(names(list).contains("澳洲西拉干红葡萄酒"));
        // The maxprice extra reaches the server as a request parameter.
        assertEquals("100", server.lastParams("Goods/GetGoodsList").get("maxprice"));

        // The tab's ad image opens its promotion, whose id is 501.
        main.findViewById(R.id.img_ads).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(PromotionListActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("501", ad.getStringExtra("id"));

        // the beer tab shows its own items
        row(tab, "啤酒").performClick();
        // Switching to beer brings in the beer items, and the wine items are no longer shown.
        assertTrue(waitFor(() -> find(tab, "精酿") != null && find(tab, "按国家") == null));
        row(tab, "小麦啤酒").performClick();
        Intent beer = shadowOf(main).getNextStartedActivity();
        assertEquals("203", beer.getStringExtra("cat"));
        // This item searches by keyword as well as by category.
        assertEquals("小麦", beer.getStringExtra("keywords"));
        // Set back only when every assertion above passes; a failure leaves the category tab for
        // later tests.
        AppConfig.mainTab = 0;
    }
}
