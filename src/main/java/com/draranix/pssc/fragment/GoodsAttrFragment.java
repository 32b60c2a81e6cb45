package com.draranix.pssc.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.domain.GoodsAttrInfo;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品属性fragment
 */
public class GoodsAttrFragment extends BaseFragment {
    private static final String ARG_ATTR_JSON = "attrjson";
    private static final String ARG_PARAM2 = "param2";

    private String attrJson;
    private String param2;

    private RecyclerView recyclerView;
    /**
     * Created in onCreate and refilled by parseAttrs; it is the same list the adapter is built on.
     */
    private ArrayList<GoodsAttrInfo> attrInfos;
    private OnViewReadyListener listener;

    public GoodsAttrFragment() { }

    public static GoodsAttrFragment newInstance(String attrJson, String param2) {
        GoodsAttrFragment fragment = new GoodsAttrFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ATTR_JSON, attrJson);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            attrJson = getArguments().getString(ARG_ATTR_JSON);
            param2 = getArguments().getString(ARG_PARAM2);
        }

        attrInfos = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_detail_info_buttom_attr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_goodsdetail_bottom_attr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Parsing runs after the recycler is set up and before showAttrs, which only attaches an
        // adapter when this list is non-empty.
        parseAttrs();
        if (listener != null) {
            listener.onViewReady(view);
        }
        showAttrs();
    }

    /**
     * 界面绘制完成后, 才可以显示数据, 否则会出现NullPointerException
     */
    public void showAttrs() {
        // An empty list leaves the recycler with no adapter, so nothing is shown.
        if (attrInfos.size() > 0) {
            recyclerView.setAdapter(new AttrAdapter(attrInfos));
            Logger.d("加载了数据");
        }
    }

    /**
     * Expects an array of objects, each with string fields "key" and "value"; the list is cleared
     * first, so repeated calls do not duplicate rows. For example, [{key:A,value:1},{key:<appraise
     * text>,value:2}] yields the single row A/1. On a JSONException the loop stops, the error is
     * logged, and the rows added so far are kept.
     */
    private void parseAttrs() {
        attrInfos.clear();
        Logger.i(attrJson);
        try {
            JSONArray jsonArray = new JSONArray(attrJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonAttr = jsonArray.getJSONObject(i);
                // 跳过评价项
                if (!TextUtils.equals(getString(R.string.appraise), jsonAttr.getString("key"))) {
                    GoodsAttrInfo info = new GoodsAttrInfo();
                    info.key = jsonAttr.getString("key");
                    info.value = jsonAttr.getString("value");
                    attrInfos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * Binds each GoodsAttrInfo to one row, with the key in one TextView and the value in the
     * other; the item count is the list size.
     */
    private static class AttrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<GoodsAttrInfo> attrs;

        public AttrAdapter(ArrayList<GoodsAttrInfo> attrs) {
            this.attrs = attrs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row through UIUtils without the parent.
            View itemView = UIUtils.inflate(R.layout.item_fragment_bottom_attr);
            return new AttrViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AttrViewHolder vh = (AttrViewHolder) holder;
            vh.keyText.setText(attrs.get(position).key);
            vh.valueText.setText(attrs.get(position).value);
        }

        @Override
        public int getItemCount() {
            return attrs.size();
        }

        /**
         * Looks up the two TextViews once per row view, so binding only sets their text.
         */
        private class AttrViewHolder extends RecyclerView.ViewHolder {
            private final TextView keyText;
            private final TextView valueText;

            public AttrViewHolder(View itemView) {
                super(itemView);
                keyText = (TextView) itemView.findViewById(R.id.txt_item_attr_key);
                valueText = (TextView) itemView.findViewById(R.id.txt_item_attr_value);
            }
        }
    }

    /**
     * Only onViewCreated reads this, so a listener set afterwards is not called for the current
     * view.
     */
    public void setOnViewReadyListener(OnViewReadyListener listener) {
        this.listener = listener;
    }

    public interface OnViewReadyListener {
        void onViewReady(View rootView);
    }


}
