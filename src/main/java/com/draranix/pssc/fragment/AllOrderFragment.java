/*
 * Shows a paged list of order groups with a footer that loads later pages on tap. reload asks for
 * page 1 with a null status argument, and firstPageListener parses the reply and passes it to
 * showOrderList, which replaces the list and sets the footer from IsNextPage. A footer tap calls
 * adapter.loadMore, whose fetchItems asks for page pageIndex + 1. nextPageListener then appends
 * the page through appendOrderList, or makes the footer tappable again through
 * restoreLoadMoreFooter. pageIndex, hasNextPage and orderInfo are shared across these steps.
 */
package com.draranix.pssc.fragment;

import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.base.BaseListAdapter;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderEvent;
import com.draranix.pssc.fragment.base.LoadingFragment;
import com.draranix.pssc.holder.MultiGoodsOrderHolder;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.OrderListUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends LoadingFragment {

    private OrderListAdapter<List<OrderListInfo.Orders>> adapter;
    private CustomListView listView;
    /**
     * The list the adapter shows. showOrderList clears it in place and then points it at the
     * parsed page's list, which may be null.
     */
    private List<List<OrderListInfo.Orders>> orderGroups = new ArrayList<>();
    private OrderListInfo orderInfo;
    /**
     * Page number from the last parsed reply, kept as text; fetchItems adds one to it.
     */
    private String pageIndex;
    /**
     * True only when IsNextPage is exactly "1"; any other value, null included, means there is no
     * further page.
     */
    private boolean hasNextPage = false;

    /**
     * 加载更多布局
     */
    private View loadMoreView;
    private View checkMoreView;
    private View loadingView2;
    private View noMoreView;

    @Override
    protected View getContentView() {
        listView = new CustomListView(UIUtils.getContext());
        loadMoreView = UIUtils.inflate(R.layout.list_more_loading);
        listView.addFooterView(loadMoreView);
        checkMoreView = loadMoreView.findViewById(R.id.rl_more_check);
        loadingView2 = loadMoreView.findViewById(R.id.rl_more_loading);
        noMoreView = loadMoreView.findViewById(R.id.rl_no_more);
        loadMoreView.setOnClickListener(hasNextPage ? loadMoreClick : null);
        checkMoreView.setVisibility(hasNextPage ? View.VISIBLE : View.INVISIBLE);
        loadingView2.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // The adapter starts on the empty orderGroups list; showOrderList later swaps in each
        // first page.
        adapter = new OrderListAdapter<List<OrderListInfo.Orders>>(orderGroups);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * The click listener is removed while a page is loading, so repeated taps cannot send the same
     * page request twice. appendOrderList sets it again when more pages exist, and a failed page
     * request sets it again as well.
     */
    private View.OnClickListener loadMoreClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            adapter.loadMore();
            checkMoreView.setVisibility(View.INVISIBLE);
            loadingView2.setVisibility(View.VISIBLE);
            loadMoreView.setOnClickListener(null);
        }
    };

    @Override
    protected void reload() {
        OrderListUtil.getOrderList(1, null, firstPageListener);
    }

    private com.android.volley.Response.Listener<String> firstPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            com.orhanobut.logger.Logger.d(response);
            try {
                OrderListInfo info = null;
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                // Code "110" leaves info null, so showOrderList below empties the list; the
                // OrderEvent carrying null goes to the default EventBus's subscribers.
                if ("110".equals(code)) {// 订单为空
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                } else if ("0".equals(code)) {// 存在订单
                    // Turns an empty-string goodslist into an empty array before parsing, e.g.
                    // "goodslist":"" becomes "goodslist": []. The pattern matches only when there
                    // are no spaces around the colon.
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);
                } else {
                    // getString throws JSONException when message is absent, and that ends in the
                    // catch below.
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                }
                // Runs for every code, so any reply other than a parsed code "0" clears what is
                // shown.
                showOrderList(info);
            } catch (JSONException e) {
                // On malformed JSON the trace is printed, the list and footer stay as they were,
                // and the loading state ends.
                e.printStackTrace();
                setLoadingStatus(getLoadingStatus(orderGroups));
            }
        }
    };

    /**
     * Handles replies to the requests sent by fetchItems. Each branch that does not append calls
     * restoreLoadMoreFooter, so the footer leaves its loading state and pageIndex stays put for a
     * retry.
     */
    private com.android.volley.Response.Listener<String> nextPageListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                OrderListInfo info = null;
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                if ("110".equals(code)) {// 订单为空
                    de.greenrobot.event.EventBus.getDefault().post(new OrderEvent(null));
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.order_not_null));
                    restoreLoadMoreFooter();
                } else if ("0".equals(code)) {// 存在订单
                    response = response.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []");
                    info = OrderListUtil.resJSON(response);
                    if (info != null) {
                        appendOrderList(info);
                    } else {
                        restoreLoadMoreFooter();
                    }
                } else {
                    ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                    restoreLoadMoreFooter();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                restoreLoadMoreFooter();
            }
        }
    };

    /**
     * Turns the footer back to its check state and restores the tap listener that loadMoreClick
     * removed.
     */
    private void restoreLoadMoreFooter() {
        checkMoreView.setVisibility(View.VISIBLE);
        loadingView2.setVisibility(View.INVISIBLE);
        loadMoreView.setOnClickListener(loadMoreClick);
        // 空列表让适配器重新允许 loadMore，否则再次点击不会发出请求
        adapter.appendItems(new ArrayList<List<OrderListInfo.Orders>>());
    }


    private void showOrderList(OrderListInfo orderInfo) {
        if (orderGroups != null) {
            orderGroups.clear();
        }
        this.orderInfo = orderInfo;
        // With a null page, orderInfo stays null, so fetchItems asks for nothing, and the footer
        // keeps its earlier state.
        if (this.orderInfo == null) {
            if (adapter != null) {
                adapter.setItems(orderGroups);
                adapter.notifyDataSetChanged();
            }
            setLoadingStatus(getLoadingStatus(orderGroups));
        } else {
            pageIndex = this.orderInfo.PageIndex;
            hasNextPage = "1".equals(this.orderInfo.IsNextPage);
            // Before getContentView runs, the footer does not exist; only hasNextPage is kept, and
            // getContentView applies it when it builds the footer.
            if (loadMoreView != null) {
                if (!hasNextPage) {
                    checkMoreView.setVisibility(View.INVISIBLE);
                    loadingView2.setVisibility(View.INVISIBLE);
                    noMoreView.setVisibility(View.INVISIBLE);
                    loadMoreView.setOnClickListener(null);
                } else {
                    checkMoreView.setVisibility(View.VISIBLE);
                    loadingView2.setVisibility(View.INVISIBLE);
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
     * Handles a later code "0" page. pageIndex moves on, so the next tap asks for the page after
     * this one. On the last page, the listener removed at tap time is not restored and noMoreView
     * closes the footer.
     */
    private void appendOrderList(OrderListInfo info) {
        pageIndex = info.PageIndex;
        hasNextPage = "1".equals(info.IsNextPage);
        if (hasNextPage) {
            checkMoreView.setVisibility(View.VISIBLE);
            loadingView2.setVisibility(View.INVISIBLE);
            loadMoreView.setOnClickListener(loadMoreClick);
        } else {
            loadingView2.setVisibility(View.INVISIBLE);
            noMoreView.setVisibility(View.VISIBLE);
        }

        adapter.appendItems(info.list);
    }

    class OrderListAdapter<T> extends BaseListAdapter<T> {

        public OrderListAdapter(List<T> items) {
            super(items);
        }

        @Override
        protected ItemHolder<T> createItemHolder() {
            return (ItemHolder<T>) new MultiGoodsOrderHolder<T>();
        }

        @Override
        protected List<T> fetchItems() {
            if (orderInfo != null) {
                // For example, pageIndex "2" asks for page 3; parseInt needs pageIndex to hold a
                // decimal number.
                OrderListUtil.getOrderList(Integer.parseInt(pageIndex) + 1, null, nextPageListener);
            }
            // The null return carries no items; the page reaches the list later through
            // nextPageListener and appendItems.
            return null;
        }
    }
}
