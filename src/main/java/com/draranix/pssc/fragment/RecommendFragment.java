/*
 * Shows recommended goods from a serialized list argument in a two-column grid. Tapping an item
 * opens its goods page. Tapping an item's cart control reaches onSpecSelected through the adapter;
 * it shows a progress dialog, remembers where the tap started, and sends AddToCartRequest. The
 * response callback hides the dialog and reads the result code. On success it posts
 * AddToShoppingCarEvent and runs a fly-to-cart animation into the host MainActivity's bottom menu.
 */
package com.draranix.pssc.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.adapter.HomeRecommendAdapter;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.entity.HomeRecommendVo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.SpacingDecoration;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 推荐商品fragment
 */

public class RecommendFragment extends Fragment implements SpecSelectListener {

    private RecyclerView recyclerView;
    private HomeRecommendAdapter adapter;
    private List<HomeRecommendVo> recommends;
    /**
     * Screen position of the tapped cart control, kept from onSpecSelected until the response so
     * the animation can start there.
     */
    private int[] startLocation;
    /**
     * Created in onViewCreated; it is shown while an add-to-cart request runs and dismissed when
     * the response arrives.
     */
    public Dialog progressDialog = null;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // recommends stays null when no arguments are set; the adapter and the click handler
            // both read it.
            recommends = (List<HomeRecommendVo>) getArguments().getSerializable("recommendLists");
        }
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.adapter_list_home_recommand, container, false);

    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_home_recommand);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Items are spaced 5dp apart, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new SpacingDecoration(TypeUtil.dip2px(getActivity(), 5.0F)));

        progressDialog = DialogUtil.getDialog(getActivity());
        adapter = new HomeRecommendAdapter(getActivity(), recommends);
        adapter.setOnCartClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Uses the item's promotion code and goods id to open the goods page.
                JumpUtils.jump2Activity(getActivity(), JumpUtils.TYPE_GOODS, recommends.get(position).getPromcode(), recommends.get(position).getGoods_id(), "", null, true);
            }
        });
    }

    @Override
    public void onSpecSelected(String goodsId,String promoCode, String num,int startLocation[]) {
        // The check avoids calling show again while a previous request's dialog is still up.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        this.startLocation = startLocation;
        // The result goes to addToCartCallback, which is built when the fragment is constructed,
        // so it exists before any tap.
        new AddToCartRequest(goodsId,promoCode,num, addToCartCallback).execute();
    }

    /**
     * Declared as a raw listener, so the result arrives as an Object and is cast to String before
     * handling.
     */
    private Response.Listener<String> addToCartCallback = new Response.Listener() {
        @Override
        public void onResponse(Object result) {
            handleResponse((String) result);
        }

        public void handleResponse(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String code;
            String message;
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.getString("code");
                message = jsonObject.getString("message");
                // The code arrives as a string and is converted to a number before the switch.
                // Code 100 and unknown codes only show the server message.
                switch (TypeUtil.string2Integer(code)) {
                    case 100:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        break;
                    case 0:
                        //让购物车界面刷新
                        EventBus.getDefault().post(new AddToShoppingCarEvent(""));

                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                        //加入购物车执行动画(recyclerView内部的Item动画)
                        if (startLocation != null && getActivity() != null) {
                            // Filled by the bottom menu with the cart icon's position, which is
                            // where the animation ends.
                            int[] end_location = new int[2];
                            ((MainActivity) getActivity()).getBottomMenuFragment().getWineNumberLocation(end_location);//获取购物车View的坐标
                            AnimationUtils.addCartAnim(getActivity(), startLocation, end_location);
                            ((MainActivity) getActivity()).getBottomMenuFragment().refreshCartCount();
                        }

                        break;
                    default:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that cannot be parsed, or one missing code or message, shows a generic
                // server-error toast instead.
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };


}
