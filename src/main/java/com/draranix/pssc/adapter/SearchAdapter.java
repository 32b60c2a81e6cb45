/*
 * Binds search results to rows with an icon, a title and a content line, caching each row's views
 * in a holder kept in the row's tag.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class SearchAdapter extends BaseAdapter{
	
	private List<String[]> items;
	private LayoutInflater inflater;
	private SearchHolder holder;
	
	public SearchAdapter(Context context,List<String[]> items) {
		this.items=items;
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row view is inflated only once; recycled rows get their holder back from the tag
		// instead of looking their views up again.
		if(convertView==null){
			holder=new SearchHolder();
			convertView=inflater.inflate(R.layout.search_item, null);
			holder.iconView=(ImageView) convertView.findViewById(R.id.search_item_ico);
			holder.titleView=(TextView) convertView.findViewById(R.id.search_item_title);
			holder.contentView=(TextView) convertView.findViewById(R.id.search_item_content);
			convertView.setTag(holder);
		}else{
			holder=(SearchHolder) convertView.getTag();
		}
		// Index 0 is used as the complete icon URL with no host prefix, index 1 as the title and
		// index 3 as the content; index 2 is not read here.
		ImageHelper.displayUrl(items.get(position)[0], holder.iconView);
		holder.titleView.setText(items.get(position)[1]);
		holder.contentView.setText(items.get(position)[3]);
		return convertView;
	}	

	
	class SearchHolder{
		ImageView iconView;
		TextView titleView,contentView;
	}
}
