/*
 * Shows at most the first three image URLs of a list as square grid cells whose side is a third of
 * the screen width less a 99dp margin; each cell view is the inflated layout itself, used directly
 * as an ImageView.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draranix.pssc.R;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class CommunityImageAdapter extends BaseAdapter {


    private Context context;
    private List<String> imageUrls;
    private final int itemSize;


    public CommunityImageAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
        // E.g. a 1080 px screen at density 3, where 99dp is 297 px, gives (1080 - 297) / 3 = 261
        // px per side.
        this.itemSize = (SystemUtils.getScreenWidth() - UIUtils.dip2px(99)) / 3;
    }

    @Override
    public int getCount() {
        // URLs past the third are never shown.
        return imageUrls.size() < 3 ? imageUrls.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_gridview_community, null);
            // The square size is set only on newly inflated views; recycled views keep it.
            view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        } else {
            view = convertView;
        }
        // The layout's root view must be an ImageView, since the whole row view is cast to one.
        ImageHelper.displayUrl(imageUrls.get(position), (ImageView) view);
        return view;
    }
}
