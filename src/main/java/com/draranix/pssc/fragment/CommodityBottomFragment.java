/*
 * Builds the tab area at the bottom of a product page, with a details tab and a comments tab. Each
 * tab is shown by replacing the contents of the commodity_bottom container with one of two child
 * fragments. initView creates both children once and passes each the goods id from newInstance.
 * Tapping a tab title switches the tab and recolors that title and its underline against the other
 * pair.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;

/**
 * @file 商品详情和评论底部Fragment
 */
public class CommodityBottomFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Activity activity;
    private String goodsId;
    private TextView detailsTitle,detailsLine;
    private TextView commentTitle,commentLine;
    private Fragment[] tabFragments;

    public static CommodityBottomFragment newInstance(String gid){
        CommodityBottomFragment fragment=new CommodityBottomFragment();
        // The id is kept both in the field and in the arguments; initView reads the argument only
        // when the field is null, as after the system recreates the fragment without going through
        // newInstance.
        fragment.goodsId=gid;
        Bundle args=new Bundle();
        args.putString("goodsId",gid);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater);
        return rootView;
    }
    private void initView(LayoutInflater inflater){
        // rootView is cached, so only the first call inflates the layout and builds the tabs;
        // later calls reuse the same view and the same child fragments.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.commodity_bottom_layout, null);
            detailsTitle = (TextView) rootView.findViewById(R.id.commodity_details_title);
            detailsLine = (TextView) rootView.findViewById(R.id.commodity_details_line);

            commentTitle = (TextView) rootView.findViewById(R.id.commodity_comment_title);
            commentLine = (TextView) rootView.findViewById(R.id.commodity_comment_line);
            detailsTitle.setOnClickListener(this);
            commentTitle.setOnClickListener(this);

            if(goodsId==null&&getArguments()!=null){
                goodsId=getArguments().getString("goodsId");
            }
            tabFragments=new Fragment[2];
            tabFragments[0]=CommodityIntroFragment.newInstance(goodsId);
            CommodityCommentFragment commentFragment=CommodityCommentFragment.newInstance(goodsId);
            // The comment fragment has no onAttach of its own and uses this public field for its
            // footer, adapter and toasts. It must be set here, before that fragment builds its
            // view; onAttach has already filled this.activity by now.
            commentFragment.activity=activity;
            tabFragments[1]=commentFragment;


            // Shows the details tab first. The title colors are not set here; only onClick sets
            // the red and default colors.
            showTab(0);
        }else{
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned to be added again.
            ViewGroup parent=(ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
    }
    private void showTab(int index){
        // Each call swaps out whatever is in commodity_bottom for the chosen child; index must be
        // 0 or 1, the size of tabFragments.
        FragmentTransaction transaction= getFragmentManager().beginTransaction();
        transaction.replace(R.id.commodity_bottom,tabFragments[index]);
        transaction.commit();
    }
    @Override
    public void onClick(View v) {
        // The two branches mirror each other: the chosen tab's title and line turn text_red and
        // the other pair turns text_default.
        switch (v.getId()){
            case R.id.commodity_details_title:
                showTab(0);
                detailsTitle.setTextColor(getResources().getColor(R.color.text_red));
                detailsLine.setBackgroundColor(getResources().getColor(R.color.text_red));

                commentTitle.setTextColor(getResources().getColor(R.color.text_default));
                commentLine.setBackgroundColor(getResources().getColor(R.color.text_default));
                break;
            case R.id.commodity_comment_title:
                showTab(1);
                commentTitle.setTextColor(getResources().getColor(R.color.text_red));
                commentLine.setBackgroundColor(getResources().getColor(R.color.text_red));

                detailsTitle.setTextColor(getResources().getColor(R.color.text_default));
                detailsLine.setBackgroundColor(getResources().getColor(R.color.text_default));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
