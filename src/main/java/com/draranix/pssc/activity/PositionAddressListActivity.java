/*
 * Lets the user pick one address from a list passed in the launching intent and hands the choice
 * back to the caller. onCreate reads the "addressList" extra, sets up the title bar and list, then
 * binds listeners. A row tap returns the chosen MyLocation under "mLocation" with result code 1
 * and finishes, while the back icon just goes back.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.entity.MyLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class PositionAddressListActivity extends Activity
{

	private ImageView backButton;
	private ImageView rightButton;
	private TextView titleView;
	private ListView listView;
	
	private ArrayList<MyLocation> addresses;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; the layout provides its
		// own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.position_addresslist_activity);
		readIntentData();
		initListView();
		bindListeners();
	}
	
	private void readIntentData(){
		//读取传递过来的地址列表数据
		Bundle bundle = getIntent().getExtras();
		// addresses must be set before the list is shown, because the adapter reads it for both
		// count and rows. The serializable extra is cast without a check.
		addresses = (ArrayList<MyLocation>) bundle.getSerializable("addressList");
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView(){
		// initTitleBar assigns backButton, which bindListeners later uses, so this call has to
		// come first.
		initTitleBar();
		listView = (ListView) findViewById(R.id.addresslist_listview);
		// adapter is a field initialiser, so it already exists when onCreate runs.
		listView.setAdapter(adapter);
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		backButton.setOnClickListener(clickListener);		
		listView.setOnItemClickListener(itemClickListener);
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The launching intent is reused as the result, so its original extras, including
			// addressList, go back along with mLocation.
			Intent intent = getIntent();
			intent.putExtra("mLocation", (Serializable) addresses.get(position));
			setResult(1, intent);
			finish();
		}
		
	};
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.top_index_left:
					onBackPressed();
					break;	
				default:
					break;
			}			
		}		
	};
	
	private void initTitleBar()
	{
		backButton = (ImageView) findViewById(R.id.top_index_left);
		backButton.setImageResource(R.mipmap.top_back);
		titleView = (TextView) findViewById(R.id.top_index_title);
		titleView.setText(R.string.address_list);
		rightButton = (ImageView) findViewById(R.id.top_index_right);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		StatService.onResume(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private BaseAdapter adapter = new BaseAdapter(){

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// A new TextView is built for every row instead of reusing the recycled view. Padding
			// is 20 pixels per side and the text size is 16 sp.
			TextView text = new TextView(PositionAddressListActivity.this);
			text.setPadding(20, 20, 20, 20);
			text.setTextSize(16);
			text.setText(addresses.get(position).getAddressInfo());
			return text;			
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return addresses.get(position);
		}

		@Override
		public int getCount()
		{
			return addresses.size();
		}		
	};
}
