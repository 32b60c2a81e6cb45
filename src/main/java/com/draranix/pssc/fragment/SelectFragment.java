/*
 * Shows a list of filter names read from a string-array resource, with a footer row holding clear
 * and submit buttons. onCreateView fills the item list, inflates the layout only the first time,
 * and on later calls detaches the kept view from its old parent. It then calls the listener's
 * onReady, by which point the getters return the list and buttons. A listener has to be set
 * through setListener before the view is created, because onReady is called without a null check.
 */
package com.draranix.pssc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.SelectAdapter;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectFragment extends Fragment {
    View rootView;
    private SelectListener listener;

    //listView
    public List<String[]> items;
    /**
     * Built over items in initViews and passed the application context from UIUtils rather than
     * the activity.
     */
    public SelectAdapter adapter;
    ListView listView;

    // footer
    private TextView submitButton;
    private TextView clearButton;


    public static SelectFragment newInstance() {
        SelectFragment fragment = new SelectFragment();
        return fragment;
    }

    public SelectFragment() {
        // Required empty public constructor
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public TextView getClearButton() {
        return clearButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Items must exist before initViews, because the adapter is constructed over this list.
        initData();
        initViews(inflater);
        // Runs after initViews, so a host reacting to onReady can already use getListView,
        // getSubmitButton and getClearButton.
        listener.onReady();
        onViewReady();
        return rootView;
    }

    private void initData() {
        items = new ArrayList<>();
        loadFilterNames();
    }

    private void initViews(LayoutInflater inflater) {
        // The inflated view is kept in a field, so a second onCreateView on the same instance
        // reuses it instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.select_fragment, null);
            listView = (ListView) rootView.findViewById(R.id.select_list);

            View view = inflater.inflate(R.layout.screen_footer, null);
            clearButton = (TextView) view.findViewById(R.id.screen_clear);
            submitButton = (TextView) view.findViewById(R.id.screen_submit);
            // The footer is added before setAdapter; older ListView versions reject addFooterView
            // once an adapter is set.
            listView.addFooterView(view);

            adapter = new SelectAdapter(UIUtils.getContext(), items);
            listView.setAdapter(adapter);
        } else {
            // A view can have only one parent, so the kept view is removed from its previous
            // container before being returned for reattachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    private void onViewReady() {

    }


    /**
     * 加载筛选条件
     */
    private void loadFilterNames() {
        String[] str = getResources().getStringArray(R.array.select_wine);
        for (int i = 0; i < str.length; i++) {
            // Each row is a three-slot array; only slot 0 is set here, to the filter name, and the
            // other two stay null.
            String[] tmpStr = new String[3];
            tmpStr[0] = str[i];
            items.add(tmpStr);
        }
    }

    public interface SelectListener {

        void onReady();
    }
}
