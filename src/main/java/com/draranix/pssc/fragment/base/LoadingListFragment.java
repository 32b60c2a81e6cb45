/*
 * Inflates a shared layout whose root is a CommenLoadingView, keeps that view once created and
 * immediately calls loadData. Subclasses turn their result list into a display state with
 * getLoadingStatus, which compares the list size with the threshold from getEmptyThreshold.
 */
package com.draranix.pssc.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.R;
import com.draranix.pssc.view.CommenLoadingView;

import java.util.List;

/**
 * 具备加载中,加载失败和内容为空状态显示功能的Fragment基类
 */
public abstract class LoadingListFragment extends BaseFragment {

    /**
     * Threshold choices for getLoadingStatus: HAS carries 1 and NO carries 0.
     */
    public enum ExistenceFlag {
        HAS(1),
        NO(0);

        private int value;
        ExistenceFlag(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * 显示状态的视图
     */
    protected CommenLoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_commenlist,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout root must be a CommenLoadingView, or this cast throws.
        loadingView = (CommenLoadingView) view;
        // Runs each time the view is created, including when the fragment's view is recreated.
        loadData();
    }

    /**
     * 加载显示内容
     */
    protected abstract void loadData();

    /**
     * 重置{@link CommenLoadingView}的加载状态
     */
    public void resetLoadingView(){
        if (loadingView != null) {
            loadingView.reset();
        }
    }

    /**
     * Sets the callback to call while need to show the different loading state of View<br/>
     * 设置实现了加载失败监听接口的回调对象
     */
    public void setLoadingListener(CommenLoadingView.LoadingContentProvider listener) {
        // Must be called after onViewCreated; before that loadingView is null and this call
        // throws.
        loadingView.setCommenLoadingListener(listener);
    }

    /**
     * 获取视图状态的方法,默认的实现是:<br/>
     * 1.当前数据集为null的,返回Error状态的标记;<br/>
     * 2.当前数据集不为空,但数量大小小于等于视图加载为空的阈值{@link #getEmptyThreshold}时, 返回Empty状态的标记;<br/>
     * 3.当前数据集不为空,而数量大小大于视图加载为空的阈值时,返回Success状态的标记; <br/>
     *
     * @param data 当前的数据集合
     * @return 视图状态的枚举
     */
    public CommenLoadingView.ListLoadingStatus getLoadingStatus(Object data) {
        List list = (List) data;
        CommenLoadingView.ListLoadingStatus listLoadingStatus = null;
        if (list == null) {
            listLoadingStatus = CommenLoadingView.ListLoadingStatus.ERROR;
        } else if (list.size() <= getEmptyThreshold().getValue()) {
            listLoadingStatus = CommenLoadingView.ListLoadingStatus.EMPTY;
        } else {
            listLoadingStatus = CommenLoadingView.ListLoadingStatus.SUCCESS;
        }
        return listLoadingStatus;
    }

    /**
     * @return 是否为空的判断阈值(即{@link #getLoadingStatus(Object)}的方法判断数据是否为空{@code list.size() <= getEmptyThreshold()}条件的值)
     */
    protected abstract ExistenceFlag getEmptyThreshold();
}
