/*
 * Shows a paged order list requested with the status argument "0", using UnpaidOrderHolder for
 * each row. reload fetches page 1 into firstPageListener, whose parsed result or null goes to
 * showOrderList to replace the list and set the footer. Footer taps go through adapter.loadMore to
 * fetchItems, which asks for the page after pageIndex. nextPageListener then either appends the
 * page or puts the footer back into its tappable check state. orderInfo must be set by a parsed
 * first page before any later page is requested.
 */
package com.draranix.pssc.fragment;

import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderEvent;
import com.draranix.pssc.fragment.base.LoadingFragment;
import com.draranix.pssc.holder.UnpaidOrderHolder;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.OrderListUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishedOrderFragment extends LoadingFragment {

    /**
     * Status argument sent with every page request from this fragment, the first page and later
     * pages alike.
     */
    private static final String statusCode = "0";
    private OrderListAdapter<List<OrderListInfo.Orders>> adapter;
    private List<List<OrderListInfo.Orders>> orderGroups = new ArrayList<>();
    private OrderListInfo orderInfo;
    private String pageIndex;
    /**
     * Set from IsNextPage by showOrderList and appendOrderList; getContentView reads it to build
     * the footer.
     */
    private boolean hasNextPage = false;
    /**
     * 加载更多布局
     */
    private View loadMoreView;
    private View checkMoreView;
    /**
     * Footer part shown while a page request is pending. checkMoreView marks a page that can still
     * be asked for, and noMoreView marks the end of the list.
     */
    private View loadingView5;
    private View noMoreView;
    private CustomListView listView;

    @Override
    protected View getContentView() {
        listView = new CustomListView(UIUtils.getContext());
        loadMoreView = UIUtils.inflate(R.layout.list_more_loading);
        checkMoreView = loadMoreView.findViewById(R.id.rl_more_check);
        loadingView5 = loadMoreView.findViewById(R.id.rl_more_loading);
        noMoreView = loadMoreView.findViewById(R.id.rl_no_more);

        // The listener and the check view reflect hasNextPage in case a response was handled before
        // these views existed.
        loadMoreView.setOnClickListener(hasNextPage ? loadMoreClick : null);
        checkMoreView.setVisibility(hasNextPage ? View.VISIBLE : View.INVISIBLE);
        loadingView5.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // The footer is added only after its parts are configured, and before the adapter is set.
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
            loadingView5.setVisibility(View.VISIBLE);
            loadMoreView.setOnClickListener(null);
        }
    };

    @Override
    protected void reload() {
        OrderListUtil.getOrderList(1, statusCode, firstPageListener);
    }

    /**
     * Replaces the list rather than appending to it: the old list is cleared in place first, then
     * orderGroups takes the parsed list. A null orderInfo leaves an empty list and an unchanged
     * footer.
     */
    public void showOrderList(OrderListInfo orderInfo) {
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
            // loadMoreView is still null if this runs before getContentView; the footer then comes
            // from hasNextPage later.
            if (loadMoreView != null) {
                if (!hasNextPage) {
                    checkMoreView.setVisibility(View.INVISIBLE);
                    loadingView5.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(null);
                } else {
                    checkMoreView.setVisibility(View.VISIBLE);
                    loadingView5.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(loadMoreClick);
                }
            }

            orderGroups = this.orderInfo.list;
            if (adapter != null) {
                adapter.setItems(orderGroups);
                adapter.notifyDataSetChanged();
            }
            setLoadingStatus(getLoadingStatus(orderGroups));
        }
    }

    /**
     * pageIndex advances to the received page. If no page follows, the tap listener stays removed,
     * so the footer ends on noMoreView.
     */
    public void appendOrderList(OrderListInfo info) {
        pageIndex = info.PageIndex;
        hasNextPage = "1".equals(info.IsNextPage);
        if (hasNextPage) {
            checkMoreView.setVisibility(View.VISIBLE);
            loadingView5.setVisibility(View.INVISIBLE);
            loadMoreView.setOnClickListener(loadMoreClick);
        } else {
            loadingView5.setVisibility(View.INVISIBLE);
            noMoreView.setVisibility(View.VISIBLE);
        }

        adapter.appendItems(info.list);
    }

    private com.android.volley.Response.Listener<String> firstPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                OrderListInfo info = null;
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                // Code "110" posts a null OrderEvent and shows the empty-orders text; info stays
                // null, so showOrderList clears the list.
                if ("110".equals(code)) {// 订单为空
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                } else if ("0".equals(code)) {// 存在订单
                    // An empty-string goodslist is rewritten to an empty array before resJSON
                    // parses it, e.g. {"goodslist":""} becomes {"goodslist": []}.
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);

                } else {
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                }
                showOrderList(info);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON keeps the current list; only the loading status is recomputed
                // from it.
                setLoadingStatus(getLoadingStatus(orderGroups));
            }
        }
    };

    private com.android.volley.Response.Listener<String> nextPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                OrderListInfo info = null;
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                // Only code "0" appends. Other codes restore the tappable footer.
                if ("110".equals(code)) {// 订单为空
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                } else if ("0".equals(code)) {// 存在订单
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);
                } else {
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                }
                // info is non-null only for a parsed code "0" reply, so code "110" and all other
                // codes take the else branch as well.
                if (info != null) {
                    appendOrderList(info);
                } else {
                    // The page is not advanced, so the next tap asks for the same page again.
                    checkMoreView.setVisibility(View.VISIBLE);
                    loadingView5.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(loadMoreClick);
                    // 空列表让适配器重新允许 loadMore，否则再次点击不会发出请求
                    adapter.appendItems(new ArrayList<List<OrderListInfo.Orders>>());
                }
            } catch (JSONException e) {
                // A parse failure restores the footer in the same way as the else branch above.
                e.printStackTrace();
                checkMoreView.setVisibility(View.VISIBLE);
                loadingView5.setVisibility(View.INVISIBLE);
                loadMoreView.setOnClickListener(loadMoreClick);
                adapter.appendItems(new ArrayList<List<OrderListInfo.Orders>>());
            }
        }
    };

    /**
     * Each row's holder is an UnpaidOrderHolder; fetchItems starts the network request instead of
     * returning items.
     */
    class OrderListAdapter<T> extends BaseListAdapter<T> {

        public OrderListAdapter(List<T> items) {
            super(items);
        }

        @Override
        protected ItemHolder<T> createItemHolder() {
            return (ItemHolder<T>) new UnpaidOrderHolder();
        }

        @Override
        protected List<T> fetchItems() {
            if (orderInfo != null) {
                // For example, pageIndex "4" asks for page 5 with status "0"; the reply goes to
                // nextPageListener.
                OrderListUtil.getOrderList(Integer.parseInt(pageIndex) + 1, statusCode, nextPageListener);
            }
            // Returns no items; nextPageListener adds them through appendItems when the reply
            // arrives.
            return null;
        }
    }

}
