/*
 * Base holder that builds its row view once in the constructor and stores itself in the view's
 * tag. Each setData call stores the item and then calls the subclass's bindData again.
 */
package com.draranix.pssc.holder.base;

import android.view.View;

/**
 * 封装了创建控件和设置数据的Holder基类
 */
public abstract class ItemHolder<T> {
    private View itemView;
    private T data;


    /**
     * createView is abstract and runs before subclass constructors and field initializers, so
     * subclasses must not rely on their own state inside it.
     */
    public ItemHolder() {
        // 创建布局对象 / 查找控件
        itemView = createView();
        // 将自定义的Holder对象设置给View对象的tag内部
        itemView.setTag(this);
    }
    //获取布局的方法
    public View getItemView(){
        return itemView;
    }
    //获取数据
    public T getData() {
        return data;
    }
    //为Holder设置数据 并调用展示数据的BindData方法
    public void setData(T data) {
        this.data = data;
        bindData();
    }
    //创建布局对象和查找控件 找到子类实现
    protected abstract View createView();

    //子类自定来实现展现数据
    public abstract void bindData();
}
