/*
 * Shows the current user's favorite goods in a swipeable list, fetched page by page from a server
 * endpoint, with an empty-state layout and a delete action on each row. onCreate builds a reusable
 * request. onViewCreated takes the bottom fragment from the host FavoriteActivity and sends the
 * first page. Each reply goes to parseCollectResult, which merges the page into favoriteBeans with
 * a single footer entry at the end. updateAdapter then either creates the adapter and its swipe
 * callbacks or refreshes it. Reaching the end requests the next page, and a swipe delete calls a
 * second endpoint and removes the row once the server answers with code 0.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.FavoriteActivity;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.adapter.FavoriteGoodsAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.FavoriteBean;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.DrawableDividerDecoration;
import com.draranix.pssc.view.SwipeRecyclerView;
import com.draranix.pssc.view.swipe.SwipeListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FavoriteFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FavoriteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoriteFragment extends Fragment {
    /**
     * Written only by newInstance; no code here reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent as the pagesize parameter of every list request.
     */
    public static final String PAGE_SIZE = "10";

    private OnFragmentInteractionListener mListener;
    private SwipeRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<FavoriteBean> favoriteBeans;
    private IndexButtomFragment indexFragment;
    private FavoriteGoodsAdapter favoriteAdapter;
    /**
     * pageIndex is the page number the server last reported, and currentPage is the page the next
     * request asks for. onLoadMore compares them so the same page is not requested twice.
     */
    private int pageIndex = 0;
    private int currentPage = 1;
    private boolean refreshingFlag;
    private boolean loadingFlag;
    private boolean hasNextPage;
    private LinearLayout emptyLayout;

    /**
     * Built once and resent with fresh parameters for each page.
     */
    private CustomRequest2 collectRequest;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list exists before any request is built, so parseCollectResult always has somewhere
        // to put rows.
        favoriteBeans = new ArrayList<>();

        // Only builds the request object; nothing is sent until loadData.
        loadCollectList();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private Map<String, String> buildParams() {
        // The map is seeded with the current time in milliseconds, so it is rebuilt for every send
        // instead of reused.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        // index is the page number; currentPage starts at 1.
        params.put("index", getCurrentPage() + "");
        params.put("pagesize", PAGE_SIZE);
        return params;
    }

    private void loadCollectList() {
        // The reply listener branches on code: 0 passes result to parseCollectResult, any other
        // code shows the server message as a toast, and unparsable JSON is only printed.
        collectRequest = new CustomRequest2(buildParams(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Logger.d(response);

                try {
                    JSONObject root = new JSONObject(response);
                    int code = root.getInt("code");
                    if (code == 0) {
                        parseCollectResult(root.getString("result"));
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(), root.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },"https://api.shop.example/index.php/User/GetCollectGoods/"+AppConfig.accessTokenId);
    }

    private void loadData() {
        // Covers the case where the request was never built; from here on collectRequest is set.
        if (collectRequest == null) {
            loadCollectList();
        }
        // Parameters are replaced before every send, so index follows currentPage after onLoadMore
        // changes it.
        collectRequest.setParams(buildParams());
        collectRequest.send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        recyclerView = (SwipeRecyclerView) view.findViewById(android.R.id.list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        recyclerView.addItemDecoration(new DrawableDividerDecoration(getActivity(),1));

        // initialize items
        emptyLayout = (LinearLayout) view.findViewById(R.id.lay_default);
        // The empty state's add action opens the home screen.
        view.findViewById(R.id.txt_favorite_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a FavoriteActivity. The bottom fragment is stored before loadData
        // because updateAdapter passes it to the adapter.
        indexFragment = ((FavoriteActivity) getActivity()).getBottomFragment();
        loadData();
    }

    public void setFilterText(CharSequence constraint) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentInteractionListener, or attaching fails with a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }

    /**
     * Merges one page into favoriteBeans. Page 1 replaces everything; a later page first drops the
     * previous footer, then appends its goods and a new footer. Example: page 1 with 10 goods
     * leaves 11 entries, and page 2 with 3 goods removes the footer and ends with 14.
     */
    private void parseCollectResult(String data) {
        try {
            JSONObject detail = new JSONObject(data);
            // The server's PageIndex, not currentPage, decides whether the list is reset.
            pageIndex = detail.getInt("PageIndex");
            if (pageIndex == 1) {
                favoriteBeans.clear();
            } else {
                //去掉加载到最后一条
                favoriteBeans.remove(favoriteBeans.size() - 1);
            }
            // Only the exact string 1 counts as having another page.
            hasNextPage = TextUtils.equals("1", detail.getString("IsNextPage"));
            JSONArray goodsCollect = detail.getJSONArray("List");
            // Every field is read with getString. A missing key throws to the catch below, which
            // skips the footer and the adapter update for this page.
            for (int i = 0; i < goodsCollect.length(); i++) {
                JSONObject jsonObject = goodsCollect.getJSONObject(i);
                FavoriteBean favorite = new FavoriteBean();
                favorite.type = FavoriteBean.TYPE_GOODS;
                favorite.Goods_name = jsonObject.getString("Goods_name");
                favorite.Size180_180 = jsonObject.getString("Size180_180");
                favorite.Goods_id = jsonObject.getString("Goods_id");
                favorite.Shop_price = jsonObject.getString("Shop_price");
                favorite.price = jsonObject.getString("price");
                favorite.SellingPoint = jsonObject.getString("SellingPoint");
                favorite.stock = jsonObject.getString("stock");
                favorite.Add_time = jsonObject.getString("Add_time");
                favorite.Is_alone_sale = jsonObject.getString("Is_alone_sale");
                favorite.Is_group_goods = jsonObject.getString("Is_group_goods");
                favorite.Is_on_sale = jsonObject.getString("Is_on_sale");
                favorite.SupplyMode = jsonObject.getString("SupplyMode");
                favorite.Is_HaiTao = jsonObject.getString("Is_HaiTao");
                favoriteBeans.add(favorite);
            }
            // The footer is always the last entry, so the next page's parse can remove it by
            // position.
            FavoriteBean footer = new FavoriteBean();
            footer.type = FavoriteBean.TYPE_FOOTER;
            favoriteBeans.add(footer);

            // The footer is always present, so more than one entry means at least one favorite
            // remains.
            if (favoriteBeans.size() > 1) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            updateAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新
     */
    private void updateAdapter() {
        // The adapter and its swipe listener are created once, on the first parsed page; later
        // pages only refresh them.
        if (favoriteAdapter == null) {
            favoriteAdapter = new FavoriteGoodsAdapter(getActivity(), indexFragment, favoriteBeans);
            recyclerView.setSwipeListViewListener(new SwipeListViewListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions index favoriteBeans directly, and a click on the footer entry is
                    // ignored.
                    FavoriteBean favoriteBean = favoriteBeans.get(position);
                    if (favoriteBean.type != FavoriteBean.TYPE_FOOTER) {
                        Intent intent = new Intent(UIUtils.getContext(), GoodsDetailInfoActivity.class);
                        // SINGLE_TOP reuses the detail activity if it is already on top instead of
                        // stacking another one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("gid", favoriteBean.Goods_id);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemDelete(final int position) {
                    //此处执行取消
                    final FavoriteBean favoriteBean = favoriteBeans.get(position);
                    Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
                    params.put("uid", AppConfig.getCurrentUser().getuId());
                    params.put("gid", favoriteBean.Goods_id);
                    params.put("isApp", "1");
                    new CustomRequest2(params, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            Logger.i(response);

                            try {
                                JSONObject root = new JSONObject(response);
                                int code = root.getInt("code");
                                if (code == 0) {
                                    // The row is found again with indexOf when the reply arrives.
                                    // If it is no longer in the list, only the empty-state check
                                    // below runs.
                                    int index = favoriteBeans.indexOf(favoriteBean);
                                    if (index >= 0) {
                                        recyclerView.smoothScrollToPosition(index);
                                        favoriteBeans.remove(index);
                                        favoriteAdapter.notifyItemRemoved(index);
                                        // Rows from the removed index onward are rebound so each
                                        // matches its new position.
                                        favoriteAdapter.notifyItemRangeChanged(index, favoriteAdapter.getItemCount());
                                    }
                                    // Uses the same footer-aware emptiness rule as
                                    // parseCollectResult.
                                    if (favoriteBeans.size() > 1) {
                                        emptyLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    ShowUtil.showToast(UIUtils.getContext(), root.getString("message"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    },"https://api.shop.example/index.php/User/DelCollectGoods/"+AppConfig.accessTokenId).send();
                }

                @Override
                public void onLoadMore() {
                    // Requests the next page only while the server reports one and currentPage is
                    // not already ahead. Example: after page 1, pageIndex and currentPage are both
                    // 1, so currentPage becomes 2 and page 2 is sent; another call before the
                    // reply sees 2 <= 1 as false and does nothing.
                    if (hasNextPage) {
                        if (currentPage <= pageIndex) {
                            setCurrentPage(pageIndex + 1);
                            loadData();
                        }
                    }
                }
            });
            // The latest hasNextPage is passed to the adapter on both branches.
            favoriteAdapter.setLoadingMore(hasNextPage);
            recyclerView.setAdapter(favoriteAdapter);
        } else {
            favoriteAdapter.setLoadingMore(hasNextPage);
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    private void openHome() {
        // Tab 0 is stored in AppConfig before the activity registered for this action string is
        // started.
        AppConfig.mainTab = 0;
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.MainActivity");
        startActivity(intent);
    }
}
