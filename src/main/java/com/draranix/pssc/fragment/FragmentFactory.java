/*
 * Hands out one order-list fragment per page type and keeps each instance in an LRU cache, so
 * repeated calls with the same type return the same object while it stays cached.
 */
package com.draranix.pssc.fragment;

import android.support.v4.util.LruCache;

import com.draranix.pssc.fragment.base.LoadingFragment;

/**
 * Fragment缓存工厂类
 */
public class FragmentFactory {

    //第一个页面
    public static final int TYPE_FIRST = 0;
    //第二个页面
    public static final int TYPE_SECOND = 1;
    //第三个页面
    public static final int TYPE_THIRD = 2;
    //第四个页面
    public static final int TYPE_FOURTH = 3;

    /**
     * Holds up to 256 entries, each counted as one, keyed by the requested type.
     */
    private static LruCache<Integer, LoadingFragment> fragmentCache = new LruCache<>(256);

    /**
     * 根据当前类型创建不同的Fragment对象(简单工厂模式)
     */
    public static LoadingFragment createFragment(int type) {
        //拿到已缓存的Fragment 对象
        LoadingFragment loadingFragment = fragmentCache.get(type);
        //判断为空
        if (loadingFragment == null) {
            //如果为空 放回一个创建新的Fragment和type 对应
            switch (type) {
                case TYPE_FIRST:
                    loadingFragment = new AllOrderFragment();
                    break;
                case TYPE_SECOND:
                    loadingFragment = new FinishedOrderFragment();
                    break;
                case TYPE_THIRD:
                    loadingFragment = new PendingOrderFragment();
                    break;
                case TYPE_FOURTH:
                    loadingFragment = new ProcessingOrderFragment();
                    break;
                // An unknown type also gets an AllOrderFragment, cached under that unknown key, so
                // type 7 and type 0 yield two separate instances.
                default:
                    loadingFragment = new AllOrderFragment();
                    break;
            }
            //放进集合中
            fragmentCache.put(type, loadingFragment);
        }
        //返回
        return loadingFragment;
    }
}
