package com.draranix.pssc.base;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends BaseActivity {

}
