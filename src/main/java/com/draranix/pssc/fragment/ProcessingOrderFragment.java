/*
 * Shows a paged order list requested with the status argument "2", using CancelledOrderHolder for
 * each row. reload requests page 1, and firstPageListener hands the parsed result, or null, to
 * showOrderList to replace the list and set the footer. A footer tap runs adapter.loadMore, whose
 * fetchItems requests the page after pageIndex. nextPageListener appends a parsed page through
 * appendOrderList and otherwise calls restoreLoadMore so the page can be tried again. No later
 * page is requested while orderInfo is null.
 */
package com.draranix.pssc.fragment;

import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderEvent;
import com.draranix.pssc.fragment.base.LoadingFragment;
import com.draranix.pssc.holder.CancelledOrderHolder;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.OrderListUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessingOrderFragment extends LoadingFragment {
    /**
     * Status argument sent with every page request made here.
     */
    private static final String statusCode = "2";
    private OrderListAdapter<List<OrderListInfo.Orders>> adapter;
    /**
     * Replaced by each parsed first page's list in showOrderList; until then it is the empty list
     * the adapter starts on.
     */
    private List<List<OrderListInfo.Orders>> orderGroups=new ArrayList<>();
    private OrderListInfo orderInfo;
    /**
     * Derived from IsNextPage and true only for "1"; getContentView builds the footer from it.
     */
    private boolean hasNextPage = false;
    private String pageIndex;
    /**
     * 加载更多布局
     */
    private View loadMoreView;
    private View checkMoreView;
    /**
     * Visible only while a page request started by a footer tap is pending.
     */
    private View loadingView4;
    private View noMoreView;
    private CustomListView listView;

    @Override
    protected View getContentView() {
        listView = new CustomListView(UIUtils.getContext());
        loadMoreView = UIUtils.inflate(R.layout.list_more_loading);
        checkMoreView = loadMoreView.findViewById(R.id.rl_more_check);
        loadingView4 = loadMoreView.findViewById(R.id.rl_more_loading);
        noMoreView = loadMoreView.findViewById(R.id.rl_no_more);
        // The footer is tappable at creation only if an earlier reply reported a next page.
        loadMoreView.setOnClickListener(hasNextPage ? loadMoreClick : null);
        checkMoreView.setVisibility(hasNextPage ? View.VISIBLE : View.INVISIBLE);
        loadingView4.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);

        adapter = new OrderListAdapter<List<OrderListInfo.Orders>>(orderGroups);
        listView.setAdapter(adapter);
        return listView;
    }

    private View.OnClickListener loadMoreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            adapter.loadMore();
            checkMoreView.setVisibility(View.INVISIBLE);
            loadingView4.setVisibility(View.VISIBLE);
            loadMoreView.setOnClickListener(null);
        }
    };

    @Override
    protected void reload() {
        // Asks for page 1 with status "2"; the reply replaces the list in showOrderList.
        OrderListUtil.getOrderList(1, statusCode, firstPageListener);
    }

    public void showOrderList(OrderListInfo orderInfo) {
        if (orderGroups != null) {
            orderGroups.clear();
        }
        this.orderInfo = orderInfo;
        if (this.orderInfo == null) {
            // A null page also resets the paging state. hasNextPage becomes false and, once the
            // footer exists, its check view and tap listener are turned off. noMoreView is left as
            // it was.
            hasNextPage = false;
            if (loadMoreView != null) {
                checkMoreView.setVisibility(View.INVISIBLE);
                loadingView4.setVisibility(View.INVISIBLE);
                loadMoreView.setOnClickListener(null);
            }
            if (adapter != null) {
                adapter.setItems(orderGroups);
                adapter.notifyDataSetChanged();
            }
            setLoadingStatus(getLoadingStatus(orderGroups));
        } else {
            // pageIndex is the server's page number as text, e.g. "1", which fetchItems later
            // turns into 2.
            pageIndex = this.orderInfo.PageIndex;
            hasNextPage = "1".equals(this.orderInfo.IsNextPage);
            if (loadMoreView != null) {
                if (!hasNextPage) {
                    checkMoreView.setVisibility(View.INVISIBLE);
                    loadingView4.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(null);
                } else {
                    checkMoreView.setVisibility(View.VISIBLE);
                    loadingView4.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(loadMoreClick);
                }
            }

            // The parsed list object becomes both the field and the adapter's items.
            orderGroups = this.orderInfo.list;
            if (adapter != null) {
                adapter.setItems(orderGroups);
                adapter.notifyDataSetChanged();
            }
            setLoadingStatus(getLoadingStatus(orderGroups));
        }
    }

    /**
     * Advances pageIndex to the appended page. If no page follows, the listener removed at tap
     * time stays removed and noMoreView is shown.
     */
    public void appendOrderList(OrderListInfo info) {
        pageIndex = info.PageIndex;
        hasNextPage = "1".equals(info.IsNextPage);
        if (hasNextPage) {
            checkMoreView.setVisibility(View.VISIBLE);
            loadingView4.setVisibility(View.INVISIBLE);
            loadMoreView.setOnClickListener(loadMoreClick);
        } else {
            loadingView4.setVisibility(View.INVISIBLE);
            noMoreView.setVisibility(View.VISIBLE);
        }

        adapter.appendItems(info.list);
    }

    /**
     * Returns the footer to the check state after a later-page request brought nothing. pageIndex
     * is unchanged, so the next tap repeats the same page.
     */
    private void restoreLoadMore() {
        checkMoreView.setVisibility(View.VISIBLE);
        loadingView4.setVisibility(View.INVISIBLE);
        loadMoreView.setOnClickListener(loadMoreClick);
        // 空列表让适配器重新允许 loadMore，否则再次点击不会发出请求
        adapter.appendItems(new ArrayList<List<OrderListInfo.Orders>>());
    }

    private com.android.volley.Response.Listener<String> firstPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                OrderListInfo info = null;
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                // Code "110" leaves info null, so showOrderList clears the list and resets the
                // footer; a null OrderEvent is posted for EventBus subscribers.
                if ("110".equals(code)) {
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                } else if ("0".equals(code)) {// 存在订单
                    // Empty-string goodslist values are made into empty arrays so resJSON gets an
                    // array, e.g. "goodslist":"" becomes "goodslist": [].
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);
                } else {
                    // Shows the server's message; if message is absent, the JSONException goes to
                    // the catch.
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                }
                showOrderList(info);
            } catch (JSONException e) {
                // Malformed JSON prints a trace and only updates the loading status.
                e.printStackTrace();
                setLoadingStatus(getLoadingStatus(orderGroups));
            }
        }
    };

    /**
     * A failed later page shows a message and returns the footer to its check state.
     */
    private com.android.volley.Response.Listener<String> nextPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                if ("110".equals(code)) {
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                    restoreLoadMore();
                } else if ("0".equals(code)) {
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    // A null resJSON result is handled like a failed request.
                    OrderListInfo info = OrderListUtil.resJSON(response);
                    if (info != null) {
                        appendOrderList(info);
                    } else {
                        restoreLoadMore();
                    }
                } else {
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                    restoreLoadMore();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                restoreLoadMore();
            }
        }
    };

    /**
     * Each row's holder is a CancelledOrderHolder; fetchItems sends the next-page request and
     * returns no items itself.
     */
    class OrderListAdapter<T> extends BaseListAdapter<T> {

        public OrderListAdapter(List<T> items) {
            super(items);
        }

        @Override
        protected ItemHolder<T> createItemHolder() {
            return (ItemHolder<T>) new CancelledOrderHolder();
        }

        @Override
        protected List<T> fetchItems() {
            if (orderInfo != null) {
                // For example, pageIndex "3" requests page 4 with status "2"; parseInt requires
                // pageIndex to be a decimal number.
                OrderListUtil.getOrderList(Integer.parseInt(pageIndex) + 1, statusCode, nextPageListener);
            }
            // The items arrive later through nextPageListener and appendItems.
            return null;
        }
    }
}
