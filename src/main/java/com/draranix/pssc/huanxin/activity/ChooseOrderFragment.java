/*
 * Shows a paged list of orders for one status, lets the user pick orders and hands the picked
 * order numbers to the host activity. loadData sends an OrderListRequest for the current page.
 * OrderResponseListener parses the JSON reply, updates orderGroups and hasNextPage, then refreshes
 * the adapter and the loading view. Swipe-to-refresh goes back to page 1. Scrolling to the last
 * row moves to the next page when hasNextPage is set and no request is pending. The host must be a
 * ChooseOrderActivity that implements OnOrderSelectedListener.
 */
package com.draranix.pssc.huanxin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderCancelEvent;
import com.draranix.pssc.event.OrderCompleteEvent;
import com.draranix.pssc.fragment.base.LoadingListFragment;
import com.draranix.pssc.huanxin.order.OrderListAdapter;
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

public class ChooseOrderFragment extends LoadingListFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;
    /**
     * Built from the int argument "id" as a string, falling back to "0" when the key is absent.
     * For example, id 3 gives "3".
     */
    private String orderStatus;
    private String searchKeyword;
    OnOrderSelectedListener listener;

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter orderAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Each inner list is one row of the list. onOrderCancel matches a row by the Order_id of its
     * first element.
     */
    private List<List<OrderListInfo.Orders>> orderGroups;
    private OrderResponseListener responseListener;

    /**
     * One-based page number. The scroll listener increments it before calling loadData, so the
     * request asks for the following page.
     */
    private int page = 1;
    private boolean hasNextPage;
    /**
     * Set to true when a request is sent and cleared when its response arrives. This stops
     * repeated scroll events from requesting the same next page twice.
     */
    private boolean isLoading;
    private boolean loaded;
    private MenuItem editMenuItem;
    private OrderLoadingProvider loadingViewAdapter;

    /**
     * The cast throws if the host activity is not a ChooseOrderActivity.
     */
    protected android.support.v7.app.ActionBar getActionBarCompat() {
        return ((ChooseOrderActivity) getActivity()).getSupportActionBar();
    }


    public ChooseOrderFragment() {
    }

    public static ChooseOrderFragment newInstance(String param1, String param2) {
        ChooseOrderFragment fragment = new ChooseOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
            orderStatus = getArguments().getInt("id", 0) + "";
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This view is not the one passed in. It is later handed to the loading view through
        // OrderLoadingProvider.createContentView.
        rootView = UIUtils.inflate(R.layout.fragment_order_list);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_fragment_order_childList);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2, R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
        refreshLayout.setProgressViewOffset(false, 0, 135);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows until the first response calls hideRefreshing.
        refreshLayout.setRefreshing(true);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_fragment_order_childList);
        layoutManager = new LinearLayoutManager(UIUtils.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚动到最后一项时加载下一页
                if (orderAdapter != null && layoutManager != null && layoutManager.findLastVisibleItemPosition() == orderAdapter.getItemCount() - 1) {
                    View lastChildView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                    if (lastChildView != null) {
                        lastChildView.getBottom();

                        if (hasNextPage && !isLoading) {
                            page++;
                            loadData();
                        }
                    }
                }
            }
        });

        loadingViewAdapter = new OrderLoadingProvider();
    }

    /**
     * Supplies the loading view with its content. The adapter is built over the same orderGroups
     * list, so rows added later appear after notifyAdapterChanged.
     */
    private class OrderLoadingProvider implements CommenLoadingView.LoadingContentProvider {
        @Override
        public View createContentView() {
            orderAdapter = new OrderListAdapter(ChooseOrderFragment.this.getActivity(), orderGroups);
            orderAdapter.setLoadMore(hasNextPage);
            recyclerView.setAdapter(orderAdapter);
            return rootView;
        }

        @Override
        public CommenLoadingView.ListLoadingStatus getStatus() {
            return getLoadingStatus(orderGroups);
        }
    }

    @Override
    protected void loadData() {
        // Created once and reused for every later request.
        if (responseListener == null) {
            responseListener = new OrderResponseListener(this);
        }
        new OrderListRequest(page, responseListener, orderStatus).execute();
        isLoading = true;
    }

    @Override
    protected ExistenceFlag getEmptyThreshold() {
        // Reports empty only on page 1 when the server says there is no next page. For example,
        // page 1 with IsNextPage "0" gives NO.
        return (page == 1 && !hasNextPage) ? ExistenceFlag.NO : ExistenceFlag.HAS;
    }

    /**
     * This only rewinds the page counter. The list itself is emptied by prepareListForLoad while
     * page is 1.
     */
    public void resetPage() {
        page = 1;
        refreshLayout.setRefreshing(true);
    }

    /**
     * On page 1 the list is cleared first, so nothing is removed after that. On later pages the
     * last group is dropped before the new page is appended. For example, 10 groups become 9, and
     * then the new page's groups are added.
     */
    private void prepareListForLoad() {
        if (orderGroups == null) {
            orderGroups = new ArrayList<>();
        }
        // 判断是不是第一页
        if (page == 1) {
            orderGroups.clear();
        }

        if (orderGroups.size() > 0) {
            orderGroups.remove(orderGroups.size() - 1);
        }
    }

    /**
     * Holds the fragment weakly so that a pending request does not keep it alive. If the fragment
     * is gone, the response is ignored.
     */
    private class OrderResponseListener implements Response.Listener {
        private WeakReference<ChooseOrderFragment> fragmentRef;

        public OrderResponseListener(ChooseOrderFragment fragment) {
            fragmentRef = new WeakReference<ChooseOrderFragment>(fragment);
        }

        @Override
        public void onResponse(Object s) {
            // The listener is raw-typed, so the reply is cast to String here.
            handleResponse((String) s);
        }

        public void handleResponse(String response) {
            Logger.d(response);

            ChooseOrderFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.isLoading = false;
                fragment.hideRefreshing();
                JSONObject jsonObject;
                JSONObject resultObj;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("code");
                    // Code 0 is success. Code 100 is silently ignored. Any other code shows the
                    // server's "message" as a toast.
                    if (status == 0) {
                        resultObj = jsonObject.getJSONObject("result");
                        JSONArray listArray = resultObj.getJSONArray("list");
                        // An empty page ends paging and trims the list. The adapter is not
                        // notified in this branch; only the loading view is reset below.
                        if (listArray.length() == 0) {
                            fragment.hasNextPage = false;
                            fragment.prepareListForLoad();
                        } else {
                            // More pages exist only when "IsNextPage" is exactly "1".
                            fragment.hasNextPage = TextUtils.equals("1", resultObj.getString("IsNextPage"));
                            fragment.prepareListForLoad();
                            String str = "\"goodslist\":\"\"";
                            // An empty-string goodslist is rewritten as an empty array so that
                            // OrderListUtil can parse it as a list. For example, "goodslist":""
                            // becomes "goodslist": [].
                            String normalizedResponse = response.replaceAll(str, "\"goodslist\": []");
                            OrderListInfo orderListInfo = OrderListUtil.resJSON(normalizedResponse);
                            if (orderListInfo != null) {
                                fragment.orderGroups.addAll(orderListInfo.list);
                            }
                            fragment.notifyAdapterChanged();
                        }
                    } else if (status != 100) {
                        String msg = jsonObject.getString("message");
                        ShowUtil.showToast(UIUtils.getContext(), msg);
                    }
                } catch (JSONException e) {
                    // On a parse failure the exception is only printed. The loading view is still
                    // updated below.
                    e.printStackTrace();
                }

                // The provider is attached on the first response only. Later responses just reset
                // the view.
                if (fragment.loadingView.getCommenLoadingListener() == null) {
                    fragment.setLoadingListener(fragment.loadingViewAdapter);
                }
                fragment.resetLoadingView();
            }
        }

    }


    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        resetPage();
        // Because resetPage set page to 1, this clears the list before the request goes out.
        prepareListForLoad();

        loadData();
    }

    public void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void notifyAdapterChanged() {
        if (orderAdapter != null) {
            orderAdapter.setLoadMore(hasNextPage);
            orderAdapter.notifyDataSetChanged();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setLoaded(false);
    }

    public void onOrderCancel(OrderCancelEvent event) {
        if (orderAdapter != null) {
            for (int i = 0; i < orderGroups.size(); i++) {
                // This assumes every group has at least one order. Only the matching row is
                // redrawn.
                if (TextUtils.equals(orderGroups.get(i).get(0).Order_id, event.getOrderid())) {
                    orderAdapter.notifyItemRangeChanged(i, 1);
                }
            }
        }
    }

    public void onOrderComplete(OrderCompleteEvent event) {
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement OnOrderSelectedListener.
        listener = (OnOrderSelectedListener)activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_choose_order, menu);

        editMenuItem = menu.findItem(R.id.chooseorder_edit);
        editMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.chooseorder_edit && orderAdapter != null){
            // The selected order numbers are joined by the adapter and passed to the host.
            // Handling then still falls through to the superclass.
            String WantedOrdersn = orderAdapter.joinSelectedOrderSns();
            listener.onOrderSelected(WantedOrdersn);
        }
        return super.onOptionsItemSelected(item);
    }

    public static interface OnOrderSelectedListener {
        void onOrderSelected(String orderSn);
    }
}
