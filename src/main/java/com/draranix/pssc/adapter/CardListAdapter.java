/*
 * Binds a list of string arrays to rows that show a card number, an amount and an expiry time, and
 * reuses recycled rows through a holder kept in each row's tag.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;

import java.util.Date;
import java.util.List;

public class CardListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater=null;
	private List<String[]> cards=null;
	private CardHolder holder;
	
	public CardListAdapter(Context context,List<String[]> cards) {
		this.cards=cards;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its text views are cached in a holder set as the row's tag. A
		// recycled row reads that holder back, so findViewById runs only once per row view.
		if(convertView==null){
			holder=new CardHolder();
			convertView=inflater.inflate(R.layout.present_listview_item, null);
			TextView numberView=(TextView) convertView.findViewById(R.id.present_item_text1);
			TextView amountView=(TextView) convertView.findViewById(R.id.present_item_text2);
			TextView expiryView=(TextView) convertView.findViewById(R.id.present_item_text3);
			TextView noteView=(TextView)convertView.findViewById(R.id.present_item_text4);
			holder.numberView=numberView;
			holder.amountView=amountView;
			holder.expiryView=expiryView;
			holder.noteView=noteView;
			convertView.setTag(holder);
		}else{
			holder=(CardHolder) convertView.getTag();
		}
		
		// These fields are cleared first. If parsing below throws, a recycled row then shows empty
		// fields rather than the values of an earlier card.
		holder.amountView.setText("");
		holder.expiryView.setText("");
		try {
			String[] card=cards.get(position);
			holder.numberView.setText("卡号："+card[1]);
			Date date=new Date();
			// card[3] holds seconds since the epoch, so it is scaled to milliseconds; for example
			// "1500000000" becomes 1500000000000.
			date.setTime(Long.parseLong(card[3])*1000);
			// Only the text before the first dot is shown, so an amount of "120.50" displays as
			// ￥120.
			holder.amountView.setText("￥" + card[2].split("\\.")[0]);
			holder.expiryView.setText("截止："+ AppConfig.dateTimeFormat.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	class CardHolder{
		TextView numberView,amountView,noteView,expiryView;
	}
}
