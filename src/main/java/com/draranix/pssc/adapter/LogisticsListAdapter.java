/*
 * Shows tracking records in a plain ListView. Each call inflates a new row, fills it with the
 * record's datetime and address, and picks an icon from its state string. Exceptions thrown while
 * filling the row are caught and printed, and the row is still returned.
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
import com.draranix.pssc.entity.LogisticsInfo;
import com.draranix.pssc.util.TypeUtil;

import java.util.List;

public class LogisticsListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<LogisticsInfo> logistics;
	public LogisticsListAdapter(Context context,List<LogisticsInfo> logistics){
		this.logistics=logistics;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return logistics.size();
	}

	@Override
	public Object getItem(int position) {
		return logistics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		v=inflater.inflate(R.layout.logistics_listview_title, null);
		try {
			ImageView expressIcon=(ImageView) v.findViewById(R.id.logistics_listview_item_img);
			TextView datetime=(TextView) v.findViewById(R.id.logistics_listview_item_text1);
			TextView address=(TextView) v.findViewById(R.id.logistics_listview_item_text2);
			datetime.setText(logistics.get(position).getDatetime());
			address.setText(logistics.get(position).getAddress());
			// The state string is converted with TypeUtil.string2Integer and compared first with
			// 1, then with 2. Any other result gets the fallback icon.
			if(TypeUtil.string2Integer(logistics.get(position).getState())==1){
				expressIcon.setImageResource(R.mipmap.img_express_ok);
			}else if(TypeUtil.string2Integer(logistics.get(position).getState())==2){
				expressIcon.setImageResource(R.mipmap.img_express_wait);
			}else{
				expressIcon.setImageResource(R.mipmap.img_express_none);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
