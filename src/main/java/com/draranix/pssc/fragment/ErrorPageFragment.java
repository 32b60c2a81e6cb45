/*
 * Shows a fixed error page and turns a tap on its page_bt button into an onRetry call on the host
 * activity, passing the param1 string from the fragment's arguments. The host activity must
 * implement OnRetryListener: onAttach throws ClassCastException otherwise. The listener is dropped
 * in onDetach, so a retry after detaching does nothing.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.R;
import com.draranix.pssc.fragment.base.BaseFragment;

/**
 * 出错的界面
 * Use the {@link ErrorPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ErrorPageFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnRetryListener retryListener;
    private String param1;
    private String param2;

    public ErrorPageFragment() { }

    /**
     * Stores both strings in the arguments Bundle, so onCreate reads them back after the system
     * re-creates the fragment.
     */
    public static ErrorPageFragment newInstance(String param1, String param2) {
        ErrorPageFragment fragment = new ErrorPageFragment();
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
        return inflater.inflate(R.layout.loading_page_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers the fragment itself as the button's click handler, so onClick forwards param1
        // to the retry listener.
        view.findViewById(R.id.page_bt).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing when no listener is attached, which is the case before onAttach and after
     * onDetach.
     */
    public void notifyRetry(String param1) {
        if (retryListener != null) {
            retryListener.onRetry(param1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is the only listener source; a host of any other type fails here
        // instead of at the first retry.
        try {
            retryListener = (OnRetryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        retryListener = null;
    }

    @Override
    public void onClick(View v) {
        notifyRetry(param1);
    }

    public interface OnRetryListener {
        void onRetry(String param1);
    }
}
