/*
 * Supplies each banner page as one full-size ImageView: createView builds the view and keeps it in
 * a field, and UpdateUI later loads the page's image address into that same view through the
 * shared Universal Image Loader instance.
 */
package com.draranix.pssc.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 *     Banner自定义的显示方式
 */
public class BannerImageHolder implements Holder<String>{

    /**
     * Set only by createView and reused by UpdateUI, so createView must run before any UpdateUI
     * call on this holder.
     */
    private ImageView bannerImage;

    /**
     * 返回一个用于显示数据的View
     *
     * @param context 上下文
     * @return 返回view
     */
    @Override
    public View createView(Context context) {
        bannerImage = new ImageView(context);
        // FIT_XY stretches the image to fill the view in both directions, ignoring its aspect
        // ratio.
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

        return bannerImage;
    }

    /**
     * 绑定数据进行时调用
     *
     * @param context  上下文
     * @param position 位置
     * @param data     数据部份内容
     */
    @Override
    public void UpdateUI(Context context, int position, String data) {
        // 加载网络图片
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data, bannerImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
    }
}
