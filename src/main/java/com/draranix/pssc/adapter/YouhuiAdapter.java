/*
 * Lists strings in a RecyclerView, one row per entry, using rows inflated from
 * dialog_goods_youhui_item. Each row's title and content views are both filled from the string at
 * that position, and the row count is the list size.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;

import java.util.List;

public class YouhuiAdapter extends RecyclerView.Adapter<YouhuiAdapter.YouhuiViewHolder> {

  private Context context;
  private LayoutInflater inflater;
  private List<String> items;

  public YouhuiAdapter(Context context, List<String> items) {
    this.context = context;
    this.items = items;

    // Built once here and reused by each onCreateViewHolder call.
    inflater = LayoutInflater.from(context);
  }

  @Override public YouhuiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

    View view = inflater.inflate(R.layout.dialog_goods_youhui_item, viewGroup, false);
    return new YouhuiViewHolder(view);
  }

  @Override public void onBindViewHolder(YouhuiViewHolder yuhuiViewHolder, int i) {

    yuhuiViewHolder.title.setText(items.get(i));
    yuhuiViewHolder.content.setText(items.get(i));
  }

  @Override public int getItemCount() {
    return items.size();
  }

  /**
   * Looks up the two text views once per created row, so binding only has to set text.
   */
  class YouhuiViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView content;

    public YouhuiViewHolder(View view) {
      super(view);

      title = (TextView) view.findViewById(R.id.tv_youhui_title);
      content = (TextView) view.findViewById(R.id.tv_youhui_content);
    }
  }
}
