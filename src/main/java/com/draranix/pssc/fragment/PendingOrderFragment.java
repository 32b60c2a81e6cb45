/*
 * Shows a paged order list requested with the status argument "1", using ShippingOrderHolder for
 * each row. A first page from reload goes through firstPageListener into showOrderList, which
 * replaces the list and sets the footer from IsNextPage. Tapping the footer calls
 * adapter.loadMore, whose fetchItems asks for the next page. nextPageListener appends a parsed
 * page through appendOrderList and sends the other handled outcomes to showLoadMoreRetry. The
 * footer views, pageIndex, hasNextPage and orderInfo are shared by these callbacks.
 */
package com.draranix.pssc.fragment;

import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderEvent;
import com.draranix.pssc.fragment.base.LoadingFragment;
import com.draranix.pssc.holder.ShippingOrderHolder;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.OrderListUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingOrderFragment extends LoadingFragment {

    /**
     * Status argument passed with both the first-page request and the later-page requests.
     */
    private static final String statusCode = "1";
    private OrderListAdapter<List<OrderListInfo.Orders>> adapter;
    private List<List<OrderListInfo.Orders>> orderGroups = new ArrayList<>();
    /**
     * Server page number kept as text; fetchItems turns it into the next page number.
     */
    private String pageIndex;
    private boolean hasNextPage = false;
    /**
     * Null until a first page parses; fetchItems sends nothing while it is null.
     */
    private OrderListInfo orderInfo;
    /**
     * 加载更多布局
     */
    private View loadMoreView;
    private View checkMoreView;
    /**
     * Shown only between a footer tap and the reply to that page request.
     */
    private View loadingView3;
    private View noMoreView;
    private CustomListView listView;

    @Override
    protected View getContentView() {
        ShowUtil.showLog("\u8ba2\u5355\u5217\u8868\uff0ccreatesuccessView\u6267\u884c\u4e86");
        listView = new CustomListView(UIUtils.getContext());
        loadMoreView = UIUtils.inflate(R.layout.list_more_loading);
        checkMoreView = loadMoreView.findViewById(R.id.rl_more_check);
        loadingView3 = loadMoreView.findViewById(R.id.rl_more_loading);
        noMoreView = loadMoreView.findViewById(R.id.rl_no_more);

        // The footer is clickable and the check view is visible only if an earlier response
        // reported a next page.
        loadMoreView.setOnClickListener(hasNextPage ? loadMoreClick : null);
        checkMoreView.setVisibility(hasNextPage ? View.VISIBLE : View.INVISIBLE);
        loadingView3.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);

        adapter = new OrderListAdapter<List<OrderListInfo.Orders>>(orderGroups);
        listView.setAdapter(adapter);
        return listView;
    }

    private View.OnClickListener loadMoreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is removed right after this, so repeated taps during the request send
            // nothing more.
            adapter.loadMore();
            checkMoreView.setVisibility(View.INVISIBLE);
            loadingView3.setVisibility(View.VISIBLE);
            loadMoreView.setOnClickListener(null);
        }
    };

    @Override
    protected void reload() {
        // Always asks for page 1; firstPageListener replaces the list rather than appending to it.
        OrderListUtil.getOrderList(1, statusCode, firstPageListener);
    }

    /**
     * 展示订单数据
     *
     * @param orderInfo
     */
    public void showOrderList(OrderListInfo orderInfo) {
        // orderGroups can be null after a parsed page whose list was null, hence the check before
        // clearing.
        if (orderGroups != null) {
            orderGroups.clear();
        }
        this.orderInfo = orderInfo;
        if (this.orderInfo == null) {
            if (adapter != null) {
                adapter.setItems(orderGroups);
                adapter.notifyDataSetChanged();
            }
            setLoadingStatus(getLoadingStatus(orderGroups));
        } else {
            pageIndex = this.orderInfo.PageIndex;
            hasNextPage = "1".equals(this.orderInfo.IsNextPage);
            // Skipped before getContentView has built the footer; getContentView then reads
            // hasNextPage.
            if (loadMoreView != null) {
                if (!hasNextPage) {
                    checkMoreView.setVisibility(View.INVISIBLE);
                    loadingView3.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(null);
                } else {
                    checkMoreView.setVisibility(View.VISIBLE);
                    loadingView3.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(loadMoreClick);
                }
            }

            // From here, the field and the adapter share the parsed page's list object.
            orderGroups = this.orderInfo.list;
            if (adapter != null) {
                adapter.setItems(orderGroups);
                adapter.notifyDataSetChanged();
            }
            setLoadingStatus(getLoadingStatus(orderGroups));
        }
    }

    /**
     * 加载更多订单数据
     *
     * @param info
     */
    public void appendOrderList(OrderListInfo info) {
        pageIndex = info.PageIndex;
        hasNextPage = "1".equals(info.IsNextPage);
        if (hasNextPage) {
            checkMoreView.setVisibility(View.VISIBLE);
            loadingView3.setVisibility(View.INVISIBLE);
            loadMoreView.setOnClickListener(loadMoreClick);
        } else {
            loadingView3.setVisibility(View.INVISIBLE);
            noMoreView.setVisibility(View.VISIBLE);
            // The end of the list removes the tap listener explicitly, so the footer shows
            // noMoreView and ignores taps.
            loadMoreView.setOnClickListener(null);
        }

        adapter.appendItems(info.list);
    }

    private com.android.volley.Response.Listener<String> firstPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                OrderListInfo info = null;
                // Code "110" keeps info null, so showOrderList empties the list; the OrderEvent
                // carrying null goes out on the default EventBus.
                if ("110".equals(code)) {
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                } else if ("0".equals(code)) {// 存在订单
                    // Empty-string goodslist values become empty arrays, e.g. "goodslist":""
                    // becomes "goodslist": []. This happens only when the value is written with no
                    // spaces around the colon.
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);
                } else {
                    // Shows the server's message; a missing message throws JSONException into the
                    // catch.
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                }
                // Reached for every code, so only a parsed code "0" reply leaves rows on screen.
                showOrderList(info);
            } catch (JSONException e) {
                e.printStackTrace();
                setLoadingStatus(getLoadingStatus(orderGroups));
            }
        }
    };
    /**
     * Only code "0" appends. For other codes the footer shows the check view again so the tap can
     * be repeated.
     */
    private com.android.volley.Response.Listener<String> nextPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                OrderListInfo info = null;
                if ("110".equals(code)) {
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                    // Code "110" on a later page also posts the null OrderEvent, but it keeps the
                    // rows already shown.
                    showLoadMoreRetry();
                } else if ("0".equals(code)) {
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);
                    if (info != null) {
                        appendOrderList(info);
                    } else {
                        showLoadMoreRetry();
                    }
                } else {
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                    showLoadMoreRetry();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showLoadMoreRetry();
            }

        }
    };

    /**
     * Puts the footer back to its check state with the tap listener restored. pageIndex is
     * untouched, so the retry asks for the same page.
     */
    private void showLoadMoreRetry() {
        checkMoreView.setVisibility(View.VISIBLE);
        loadingView3.setVisibility(View.INVISIBLE);
        loadMoreView.setOnClickListener(loadMoreClick);
        // 空列表让适配器重新允许 loadMore，否则再次点击不会发出请求
        adapter.appendItems(new ArrayList<List<OrderListInfo.Orders>>());
    }

    /**
     * Adapter over order groups that fetches pages from the network rather than returning them
     * from fetchItems.
     */
    class OrderListAdapter<T> extends BaseListAdapter<T> {

        public OrderListAdapter(List<T> items) {
            super(items);
        }

        @Override
        protected ItemHolder<T> createItemHolder() {
            return (ItemHolder<T>) new ShippingOrderHolder();
        }

        @Override
        protected List<T> fetchItems() {
            if (orderInfo != null) {
                // For example, pageIndex "1" asks for page 2; pageIndex must hold a decimal number
                // for parseInt.
                OrderListUtil.getOrderList(Integer.parseInt(pageIndex) + 1, statusCode, nextPageListener);
            }
            // No items are returned here; they arrive through nextPageListener.
            return null;
        }
    }
}
