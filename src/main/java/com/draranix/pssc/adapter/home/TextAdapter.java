/*
 * Fills one text-only grid cell per CategoryAdInfo with its name and opens the entry's target on
 * tap. The tap handler works like ImageTextAdapter's: it builds a Bundle from tag_goods_list, uses
 * the name as title only for H5 links, and calls JumpUtils.jump2Activity with the entry's link and
 * picture.
 */
package com.draranix.pssc.adapter.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.CategoryAdInfo;
import com.draranix.pssc.util.JumpUtils;

import java.util.List;

public class TextAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CategoryAdInfo> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextHolder) holder, position);
    }

    public TextAdapter(Context context, List<CategoryAdInfo> items) {
        this.context = context;
        this.items = items;
    }

    public TextHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_txt, parent, false);
        return new TextHolder(view);
    }

    public void bindHolder(TextHolder holder, int position) {
        holder.textView.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up by the position at tap time, in the same list object
                    // given to the constructor.
                    CategoryAdInfo info = items.get(getAdapterPosition());
                    Bundle data = null;
                    // A null list gives a null Bundle; otherwise each key/value pair is copied,
                    // and a repeated key keeps its last value.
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
