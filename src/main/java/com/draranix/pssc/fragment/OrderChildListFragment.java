/*
 * Shows a paged list of order groups for one id taken from the arguments, filled page by page
 * through OrderListRequest. Pull-to-refresh resets to page 1 and clears the list. Scrolling to the
 * last row asks for the next page while hasNextPage is set and no load is running. Answers arrive
 * through a listener that holds the fragment weakly. It updates orderGroups, hasNextPage, loading
 * and page, notifies the adapter, and installs LoadingCallback so the base class's loading view
 * can build the adapter and content. EventBus order events, registered in onCreate and
 * unregistered in onDestroy, refresh or remove rows.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.OrderListAdapter2;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderCancelEvent;
import com.draranix.pssc.event.OrderCompleteEvent;
import com.draranix.pssc.event.OrderDeleteEvent;
import com.draranix.pssc.fragment.base.LoadingListFragment;
import com.draranix.pssc.net.impl.VolleyErrorMessages;
import com.draranix.pssc.request.OrderListRequest;
import com.draranix.pssc.util.OrderListUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.CommenLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class OrderChildListFragment extends LoadingListFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    /**
     * Sent with every OrderListRequest. It stays null when there are no arguments.
     */
    private String orderId;
    /**
     * Only setUpdating writes this; it is cleared in onDestroy and read through isUpdating.
     */
    private boolean updating;
    /**
     * The 1-based page number sent with the next request. Scrolling raises it, a failed request
     * lowers it again, and a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * True from loadData until a response or an error arrives. While it is set, scrolling does
     * not start another load.
     */
    private boolean loading;
    private boolean hasNextPage;
    /**
     * Each inner list is one group of orders; the event handlers match a group by the Order_id of
     * its first element.
     */
    private List<List<OrderListInfo.Orders>> orderGroups;
    private OrderListAdapter2 orderAdapter;
    private OrderListResponseListener responseListener;
    private LoadingCallback loadingCallback;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Activity activity;
    private View rootView;

    public OrderChildListFragment() { }

    public static OrderChildListFragment newInstance(String param1, String param2) {
        OrderChildListFragment fragment = new OrderChildListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept as an Activity because the adapter is built with it in
        // createContentView.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
            // A missing "id" gives 0, so orderId becomes "0".
            orderId = "" + getArguments().getInt("id", 0);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A rebuilt view (the tab came back into the pager) loads from the first page again.
        page = 1;
        super.onViewCreated(view, savedInstanceState);
        // The list layout is inflated here, not taken from the view parameter; LoadingCallback
        // returns this rootView as the content view.
        rootView = UIUtils.inflate(R.layout.fragment_order_child_list);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_fragment_order_childList);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2, R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
        // The refresh spinner comes to rest 135 pixels down from the top.
        refreshLayout.setProgressViewOffset(false, 0, 135);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_fragment_order_childList);
        layoutManager = new LinearLayoutManager(UIUtils.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (orderAdapter != null && layoutManager != null) {
                    int position = layoutManager.findLastVisibleItemPosition();
                    // Loads the next page only when the last adapter row is visible. For example,
                    // with 10 items, a last visible position of 9 raises page to 2 and calls
                    // loadData, unless a load is already running or hasNextPage is false.
                    if (position == orderAdapter.getItemCount() - 1) {
                        View endView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                        if (endView != null) {
                            if (hasNextPage && !loading) {
                                page++;
                                loadData();
                            }
                        }
                    }
                }
            }
        });

        // The response handlers install this callback when the loading view has none yet.
        loadingCallback = new LoadingCallback();
    }

    @Override
    protected void loadData() {
        // One listener is created lazily and reused for every page and refresh. Its weak reference
        // means a pending request does not keep the fragment reachable.
        if (responseListener == null) {
            responseListener = new OrderListResponseListener(this);
        }

        new OrderListRequest(page, responseListener, responseListener, orderId).execute();
        loading = true;
    }

    @Override
    protected ExistenceFlag getEmptyThreshold() {
        // Returns NO only when the first page has no next page; any later page or further page
        // returns HAS.
        return page == 1 && !hasNextPage ? ExistenceFlag.NO : ExistenceFlag.HAS;
    }

    /**
     * Only resets state and shows the spinner; the caller must still call loadData.
     */
    public void resetToFirstPage() {
        page = 1;
        refreshLayout.setRefreshing(true);
    }

    /**
     * On page 1 all groups are cleared. On a later page the last group is removed before the new
     * page's groups are appended; for example, 5 groups become 4 and the new page's groups are
     * added after them. Creates the list on first use.
     */
    private void prepareForLoad() {
        if (orderGroups == null) orderGroups = new ArrayList<>();
        if (page == 1) orderGroups.clear();
        if (orderGroups.size() > 0)
            orderGroups.remove(orderGroups.size() - 1);
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        // page must already be 1 when prepareForLoad runs, so that it clears the groups instead of
        // trimming one. The adapter is told at once, so no row of the cleared list stays shown.
        resetToFirstPage();
        prepareForLoad();
        updateAdapter();
        loadData();
    }

    public void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }


    /**
     * Before createContentView has built the adapter this does nothing; the first adapter reads
     * hasNextPage itself.
     */
    public void updateAdapter() {
        if (orderAdapter != null) {
            orderAdapter.setHasMore(hasNextPage);
            orderAdapter.notifyDataSetChanged();
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Handles both success and failure of list requests. Every callback first checks that the
     * fragment has not been collected.
     */
    private static class OrderListResponseListener implements Response.Listener<String>, Response.ErrorListener {
        private WeakReference<OrderChildListFragment> ownerRef;

        public OrderListResponseListener(OrderChildListFragment owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onResponse(String result) {
            Logger.d(result);
            OrderChildListFragment owner = ownerRef.get();
            if (owner != null) {
                owner.loading = false;
                owner.stopRefreshing();
                try {
                    JSONObject rootObj;
                    int code;
                    rootObj = new JSONObject(result);
                    code = rootObj.getInt("code");
                    // Code 0 carries data, code 100 is ignored without a toast, and any other code
                    // shows the server's message.
                    if (code == 0) {
                        JSONObject contentObj = rootObj.getJSONObject("result");
                        JSONArray list = contentObj.getJSONArray("list");
                        if (list.length() == 0) {
                            owner.hasNextPage = false;
                            // An empty first page still clears old groups; an empty later page
                            // only ends paging.
                            if (owner.page == 1) owner.prepareForLoad();
                            owner.updateAdapter();
                        } else {
                            // Paging continues only when IsNextPage is exactly the string "1".
                            owner.hasNextPage = TextUtils.equals("1", contentObj.getString("IsNextPage"));
                            owner.prepareForLoad();
                            // Rewrites an empty-string goodslist into an empty array before the
                            // full parse, so the parser always sees an array there.
                            OrderListInfo orderListInfo = OrderListUtil.resJSON(result.replaceAll("\"goodslist\":\"\"", "\"goodslist\": []"));
                            if (orderListInfo != null) {
                                owner.orderGroups.addAll(orderListInfo.list);
                            }
                            owner.updateAdapter();
                        }
                    } else if (code != 100) {
                        ShowUtil.showToast(UIUtils.getContext(), rootObj.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after a JSON error as well, so the loading view is always reset once a
                // response arrives.
                if (owner.loadingView.getCommenLoadingListener() == null) {
                    owner.setLoadingListener(owner.loadingCallback);
                }
                owner.resetLoadingView();
            }
        }

        /**
         * A lost request ends like an answer: the next load may run, a next page asked for is
         * asked for again, and the spinners stop.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            ShowUtil.showToast(UIUtils.getContext(), VolleyErrorMessages.getServerErrorMessage(error, UIUtils.getContext()));
            OrderChildListFragment owner = ownerRef.get();
            if (owner != null) {
                owner.loading = false;
                if (owner.page > 1) {
                    owner.page--;
                }
                owner.stopRefreshing();
                if (owner.loadingView.getCommenLoadingListener() == null) {
                    owner.setLoadingListener(owner.loadingCallback);
                }
                owner.resetLoadingView();
            }
        }
    }

    private class LoadingCallback implements CommenLoadingView.LoadingContentProvider {
        @Override
        public View createContentView() {
            // Builds a fresh adapter over orderGroups with the current hasNextPage and attaches it
            // to the recycler before the list layout is returned.
            orderAdapter = new OrderListAdapter2(activity, orderGroups);
            orderAdapter.setHasMore(hasNextPage);
            recyclerView.setAdapter(orderAdapter);
            return rootView;
        }

        @Override
        public CommenLoadingView.ListLoadingStatus getStatus() {
            // The base class decides the list state from orderGroups as it stands now.
            return getLoadingStatus(orderGroups);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
        setUpdating(false);
    }

    public void onEventMainThread(OrderCancelEvent event) {
        Log.d("test", "event***" + EventBus.getDefault().isRegistered(this));
        if (orderAdapter != null) {
            for (int i = 0; i < orderGroups.size(); i++) {
                // Only the group whose first order has the event's id is redrawn; the data itself
                // is not changed here.
                if(TextUtils.equals(orderGroups.get(i).get(0).Order_id,event.getOrderid())){
                    orderAdapter.notifyItemRangeChanged(i, 1);
                }
            }
        }
    }

    public void onEventMainThread(OrderCompleteEvent event) {
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(OrderDeleteEvent event) {
        if (orderAdapter != null) {
            for (int i = 0; i < orderGroups.size(); i++) {
                // Removes the matching group and redraws the whole list.
                if(TextUtils.equals(orderGroups.get(i).get(0).Order_id,event.getOrderid())){
                    orderGroups.remove(i);
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
