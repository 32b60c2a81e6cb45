/*
 * A first ActivitiesListRequest goes out when listeners are set up. Each load-more from
 * LoaderListView then raises pageIndex and requests the next page of PAGE_SIZE rows. Parsing goes
 * into the scratch list parsedItems before anything is appended. The bus registration made in
 * initViews is released in onDestroy. items, activityId and pageIndex survive recreation through
 * the saved-state Bundle.
 */
package com.draranix.pssc.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.ActivitiesAdapter;
import com.draranix.pssc.base.BaseActivity;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.event.ActivitiesListEvent;
import com.draranix.pssc.request.ActivitiesListRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.view.LoaderListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of promotions. Each page arrives as JSON in an ActivitiesListEvent and is
 * appended to items.
 */
public class ActivitiesListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		LoaderListView.OnRemoveListener {
	private static final String PAGE_SIZE = "10";
	private ArrayList<ActivitiesInfo> items;
	private ArrayList<ActivitiesInfo> parsedItems;
	private LoaderListView listView;
	private ActivitiesAdapter adapter;
	private String activityId;
	private int pageIndex = 1;

	@Override
	public void setLayout() {
		setContentView(R.layout.activities_list_activity);
	}

	@Override
	public void initViews() {
		// This registration enables onEventMainThread. It is paired with the unregister in
		// onDestroy, without which the bus keeps this activity reachable.
		EventBus.getDefault().register(this);
		parsedItems = new ArrayList<>();
		items = new ArrayList<>();
		activityId = getIntent().getStringExtra("aid");
		dialog = DialogUtil.getDialog(this);
	}

	@Override
	public void initListeners() {
		listView = (LoaderListView) findViewById(R.id.activities_listview);
		adapter = new ActivitiesAdapter(this, items);
		listView.setAdapter(adapter);
		// listView and adapter are created here, so initData, which sets listeners on listView,
		// depends on this method running first. Only this first page request is signed.
		new ActivitiesListRequest(activityId, pageIndex + "", PAGE_SIZE)
				.setShouldSign(true).execute();
	}

	@Override
	public void initData() {
		leftImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnListViewLoaderListener(loadMoreListener);
		listView.setOnRemoveListener(this);
	}

	/**
	 * Returns true only if every entry has all six keys. A single missing key, or a missing List
	 * array, throws JSONException and the whole page is dropped. An empty List yields true with
	 * nothing to add.
	 */
	private boolean parseActivities(String json) {

		parsedItems.clear();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("List");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ActivitiesInfo activitiesInfo = new ActivitiesInfo();
				activitiesInfo.Picture = o.getString("LinkPicture");
				activitiesInfo.PromId = o.getString("PromId");
				activitiesInfo.Name = o.getString("PromName");
				activitiesInfo.Tag = o.getString("Tag");
				activitiesInfo.BeginTime = o.getString("BeginTime");
				activitiesInfo.EndTime = o.getString("EndTime");
				parsedItems.add(activitiesInfo);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private LoaderListView.OnLoadListener loadMoreListener = new LoaderListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// pageIndex is raised before the request is sent. For example, going from 1 to 2 means
			// the request asks for page "2" with "10" rows.
			pageIndex++;
			new ActivitiesListRequest(activityId, pageIndex + "", PAGE_SIZE)
					.execute();
		}
	};

	@Override
	public void onBackPressed() {
		// Back first closes the progress dialog if it is showing, and only leaves the screen on a
		// second press.
		if (dialog.isShowing()) {
			dialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		items.clear();
		// The keys mData, aid and index must match those written in onSaveInstanceState. The cast
		// assumes the saved value is the ArrayList of ActivitiesInfo stored there.
		items.addAll((ArrayList<ActivitiesInfo>) savedInstanceState
				.getSerializable("mData"));
		adapter.notifyDataSetChanged();
		activityId = savedInstanceState.getString("aid");
		pageIndex = savedInstanceState.getInt("index");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("mData", items);
		outState.putString("aid", activityId);
		outState.putInt("index", pageIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected String getTitleText() {
		return this.getString(R.string.activities_list);
	}

	@Override
	protected void onDestroy() {
		dialog = null;
		parsedItems = null;
		items = null;
		activityId = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent activitiesCommodityListIntent = new Intent();
		activitiesCommodityListIntent
				.setAction("com.draranix.pssc.activity.ActivitiesCommodityListActivity");
		// position indexes items directly. The target screen is found by its action name and
		// receives the promotion id as the extra "id".
		activitiesCommodityListIntent.putExtra("id",
				items.get(position).PromId);
		startActivity(activitiesCommodityListIntent);
	}

	@Override
	public void onClick(View v) {
		// Only leftImage uses this listener, so any click means back.
		onBackPressed();
	}

	@Override
	public void onRemove(LoaderListView.Direction direction, int position) {
		items.remove(position);
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(ActivitiesListEvent event) {
		if (parseActivities(event.getJson())) {
			Log.e("test", "***************onEventMainThread()");
			// addAll copies the references out, so the next parse can clear parsedItems without
			// touching what is shown.
			items.addAll(parsedItems);
			adapter.notifyDataSetChanged();
		}
	}
}
