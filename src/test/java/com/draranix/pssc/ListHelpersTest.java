/*
 * Checks the list helpers used by the paged lists without any server. HeaderFooterAdapter wraps an
 * inner adapter (Rows here) and places header views before its items and footer views after them,
 * passing the inner adapter's changes on with shifted positions. LoadMoreHelper.setFooterState
 * adds or updates a FooterState footer, but only when the list holds a full page.
 * LoadMoreScrollListener calls onLoadMore when scrolling stops with the last row laid out. layout
 * gives a detached RecyclerView a fixed size so that rows exist and have positions.
 */
package com.draranix.pssc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyletix.recyclerview.HeaderFooterAdapter;
import com.cyletix.recyclerview.LoadMoreScrollListener;
import com.cyletix.recyclerview.WrapperUtils;
import com.draranix.pssc.view.recycler.FooterState;
import com.draranix.pssc.view.recycler.LoadMoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The paged lists' rules: header/footer positions around the items, the load-more footer, the load-more trigger. */
@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {

    /** A plain list of n text rows. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Not final, so a test can grow the list and then notify the change itself.
         */
        int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed height of 100 in an 800 high list lets 8 rows show, so 30 rows cannot all be
            // seen without scrolling.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // ViewHolder is abstract, so an empty anonymous subclass is needed.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * The list is not attached to a window, so it is measured and laid out by hand at 480 by 800;
     * without this the layout manager has no height to fill and creates no rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void headersAndFootersSurroundTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rows rows = new Rows(3);
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(rows);
        adapter.addHeaderView(new View(activity));
        adapter.addFooterView(new View(activity));
        // One header, 3 rows and one footer make 5 positions: header at 0, rows at 1 to 3, footer
        // at 4.
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.isHeader(0));
        assertFalse(adapter.isHeader(1) || adapter.isFooter(1) || adapter.isFooter(3));
        assertTrue(adapter.isFooter(4));

        // a change of the items is passed on behind the header
        final List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // The inner count grows to 4 before the insert is announced, as the adapter contract
        // requires.
        rows.count = 4;
        rows.notifyItemInserted(0);
        // The inner insert at 0 is reported at 1, shifted by the one header, and the footer moves
        // from 4 to 5.
        assertEquals(1, (int) inserted.get(0));
        assertTrue(adapter.isFooter(5));

        // each is removed as its own kind
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        // Given the list, these helpers act on its HeaderFooterAdapter; removing the footer leaves
        // the header in place.
        WrapperUtils.removeFooter(list);
        assertEquals(1, adapter.getHeadersCount());
        assertEquals(0, adapter.getFootersCount());
        WrapperUtils.removeHeader(list);
        assertEquals(0, adapter.getHeadersCount());
    }

    @Test
    public void loadMoreFooterShowsOnlyFromAFullPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(new Rows(3));
        list.setAdapter(adapter);
        // With 3 items under a page of 10 no footer is added, because a short first page means
        // there is nothing more to load.
        LoadMoreHelper.setFooterState(activity, list, 10, FooterState.FooterType.Loading, null);
        assertNull(adapter.getFooterView());

        adapter = new HeaderFooterAdapter(new Rows(10));
        list.setAdapter(adapter);
        // Ten items fill a page of 10, so the loading footer is added.
        LoadMoreHelper.setFooterState(activity, list, 10, FooterState.FooterType.Loading, null);
        FooterState footer = (FooterState) adapter.getFooterView();
        assertEquals(FooterState.FooterType.Loading, footer.getState());
        LoadMoreHelper.setFooterState(activity, list, 10, FooterState.FooterType.TheEnd, null);
        // A second call updates the same footer rather than adding another, so the count stays 1
        // and the object read earlier shows the new state.
        assertEquals(1, adapter.getFootersCount());
        assertEquals(FooterState.FooterType.TheEnd, footer.getState());
    }

    @Test
    public void loadMoreFiresWhenScrollingStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(30));
        layout(list);
        final int[] loads = {0};
        LoadMoreScrollListener listener = new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View view) {
                loads[0]++;
            }
        };
        listener.onScrolled(list, 0, 10);
        // The first rows are still on screen, so stopping here must not load.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("not at the end yet", 0, loads[0]);

        list.scrollToPosition(29);
        // After scrollToPosition the list is laid out again so that row 29 is really placed.
        layout(list);
        listener.onScrolled(list, 0, 10);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        // Only the idle state fires the load; a drag at the end does not.
        assertEquals("still moving", 0, loads[0]);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }
}
