/*
 * Shows the product's parameter and service rows, each a String array, in a list through
 * CommodityInfoAdapter. The rows arrive through newInstance and are kept in a field and as a copy
 * in the arguments. The view is built once and then reused.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.CommodityInfoAdapter;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @file 商品参数和服务列表
 */
public class CommodityInfoFragment extends Fragment {
    private Activity activity;
    private View rootView;
    private MyListView infoList;
    private CommodityInfoAdapter infoAdapter;
    private List<String[]> infoItems;

    public static CommodityInfoFragment newInstance(List<String[]>items){
        CommodityInfoFragment fragment=new CommodityInfoFragment();
        fragment.infoItems=items;
        Bundle args=new Bundle();
        // The rows are copied into an ArrayList because putSerializable needs a Serializable
        // value; a null list is stored as null.
        args.putSerializable("infoItems", items==null ? null : new ArrayList<String[]>(items));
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
        if(rootView==null){
            rootView=inflater.inflate(R.layout.commodity_info_layout, null);
            infoList=(MyListView)rootView.findViewById(R.id.commodity_info);
            // The field is empty when the fragment was recreated by the system, so the rows are
            // read back from the arguments.
            if(infoItems==null && getArguments()!=null){
                infoItems=(List<String[]>) getArguments().getSerializable("infoItems");
            }
            infoAdapter=new CommodityInfoAdapter(activity,infoItems);
            infoList.setAdapter(infoAdapter);
        }else{
            // Detaches the cached view from its old container so it can be added again.
            ViewGroup parent=(ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
    }
}
