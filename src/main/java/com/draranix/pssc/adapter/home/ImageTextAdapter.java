/*
 * Fills one grid cell per CategoryAdInfo with its picture and name. A tap on a cell reads that
 * entry again by adapter position, copies its tag_goods_list key/value pairs into a Bundle and
 * hands the link type, title, link, picture and Bundle to JumpUtils.jump2Activity to open the
 * target screen.
 */
package com.draranix.pssc.adapter.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.CategoryAdInfo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.JumpUtils;

import java.util.List;

public class ImageTextAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CategoryAdInfo> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageTextHolder) holder, position);
    }

    public ImageTextAdapter(Context context, List<CategoryAdInfo> items) {
        this.context = context;
        this.items = items;
    }

    public ImageTextHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_imgs_txt, parent, false);
        return new ImageTextHolder(view);
    }

    public void bindHolder(ImageTextHolder holder, int position) {
        CategoryAdInfo info = items.get(position);
        ImageHelper.displayUrl(info.getPicture(), holder.imageView);
        holder.textView.setText(info.getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }

    public class ImageTextHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ImageTextHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_goods);
            textView = (TextView) itemView.findViewById(R.id.tv_goods);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up by the position at tap time, in the same list object
                    // given to the constructor.
                    CategoryAdInfo info = items.get(getAdapterPosition());
                    Bundle data = null;
                    // A null list leaves data null, while an empty list still yields an empty
                    // Bundle; a repeated key keeps its last value.
                    if(info.getTag_goods_list()!=null&&info.getTag_goods_list().size()>=0){
                        data = new Bundle();
                        for (CategoryAdInfo.SearchCriteriaBean item : info.getTag_goods_list()) {
                            data.putString(item.getKey(), item.getValue());
                            Log.d("test", "---key:" + item.getKey() + "---value:" + item.getValue());
                        }
                    }
                    String title = "";
                    // Only H5 links get the entry's name as title; every other type passes an
                    // empty string.
                    if(info.getUrltype()==JumpUtils.TYPE_H5){
                        title = info.getName();
                    }
                    JumpUtils.jump2Activity(context, info.getUrltype(), title, info.getLinks(), info.getPicture(), data, true);
                }
            });
        }
    }
}
