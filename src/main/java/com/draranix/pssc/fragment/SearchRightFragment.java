/*
 * Hosts the RecyclerView for one category's cells but does not set its layout manager or adapter
 * itself. Whoever creates it supplies both through OnRecyclerReadyListener, which must be set
 * before the view is created. Item clicks read the SearchCategoryBean back from the adapter and
 * open a category list screen for category cells, or a promotion screen for promotion cells.
 * param1 "1" adds grid dividers.
 */
package com.draranix.pssc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.SearchListActivity;
import com.draranix.pssc.adapter.SearchCategoryRightAdapter;
import com.draranix.pssc.domain.SearchCategoryBean;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.GridDividerDecoration;
import com.draranix.pssc.view.recycler.ItemClickSupport;

public class SearchRightFragment extends BaseFragment{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; only param1 is read after that.
     */
    private String param1;
    private String param2;
    private RecyclerView recyclerView;
    /**
     * Must be set before onViewCreated runs, since it is only checked there.
     */
    private OnRecyclerReadyListener readyListener;

    /**
     * The values go into the arguments Bundle, so they are restored when the framework re-creates
     * the fragment.
     */
    public static SearchRightFragment newInstance(String param1, String param2) {
        SearchRightFragment fragment = new SearchRightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_right, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.twv_search_right);
        recyclerView.setHasFixedSize(true);

        // The handler assumes the adapter is a SearchCategoryRightAdapter and that row positions
        // map one-to-one onto bean.cateList.
        ItemClickSupport.attach(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                        SearchCategoryBean bean = ((SearchCategoryRightAdapter)parent.getAdapter()).getCategoryBean();
                        SearchCategoryBean.Category category = bean.cateList.get(position);
                        if (category.type == SearchCategoryBean.VIEW_TYPE_CATEGORY) {
                            Log.d("test", "---VIEW_TYPE_CATEGORY");

                            Intent intent = new Intent(UIUtils.getContext(), SearchListActivity.class);
                            // The extra's key is the bean's cat_type and its value is the cell id,
                            // so the key changes with the category type.
                            intent.putExtra(bean.cat_type, category.id);
                            intent.putExtra("cat_id", bean.cat_id);
                            startActivity(intent);
                        } else if (category.type == SearchCategoryBean.VIEW_TYPE_PROM) {
                            Log.d("test", "---VIEW_TYPE_PROM");

                            // tarento 进入达人页，normal 进入活动商品列表
                            if (TextUtils.equals("tarento", category.prom_type)) {
                                // An empty prom_id is replaced with "1" on the cell itself, so
                                // later clicks on it also send "1".
                                if (TextUtils.isEmpty(category.prom_id)) {
                                    category.prom_id = "1";
                                }
                                Intent intent = new Intent(UIUtils.getContext(), DarenActivity.class);
                                intent.putExtra("Act_id", category.prom_id);
                                startActivity(intent);
                            } else if (TextUtils.equals("normal", category.prom_type)) {
                                // Promotion types other than "tarento" and "normal", and heading
                                // cells, do nothing when clicked.
                                PromotionListActivity.start(getHostActivity(), category.prom_id, "0", false);
                            }
                        }
                    }
                }

        );

        // Only "1", which SearchFragment passes for tag categories, adds the grid divider.
        if ("1".equals(param1)) {
            recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
        }

        // Without a listener the RecyclerView stays without a layout manager or adapter and the
        // loading view stays visible.
        if (readyListener != null) {
            readyListener.onRecyclerReady(recyclerView);
            // The loading overlay is hidden only once the listener has set up the list.
            view.findViewById(R.id.rl_loading_data).setVisibility(View.GONE);
        }

    }

    public void setOnRecyclerReadyListener(OnRecyclerReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Lets the creator configure the list once it exists, since the fragment is built before its
     * view.
     */
    public interface OnRecyclerReadyListener {
        void onRecyclerReady(RecyclerView recyclerView);
    }

    @Override
    public void onDestroy() {
        // The adapter is detached before the reference is dropped.
        recyclerView.setAdapter(null);
        recyclerView = null;
        super.onDestroy();
    }
}
