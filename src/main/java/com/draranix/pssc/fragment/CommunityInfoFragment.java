/*
 * Shows a community discussion list: pinned posts followed by a paged topic list, loaded by two
 * AsyncTasks that post to a server and fill the topPosts and posts lists given to one
 * CommunityListAdapter. On first view creation it shows topic JSON cached in shared preferences,
 * then fetches page 1. Pull-to-refresh goes back to page 1, and load-more asks for the next page
 * only when the last response set IsNextPage to "1". The isRefresh flag must be set before a
 * TopicListLoader executes, because onPreExecute reads it to pick the page and parsePosts reads it
 * to decide whether to clear the list. When the view is destroyed, running tasks are cancelled and
 * both lists are handed to MainActivity in a Bundle, which setupView reads back when the kept root
 * view is reused.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.jalvovo.pullrefresh.swipe.RefreshLayout;
import com.jalvovo.pullrefresh.swipe.RefreshLvLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.adapter.CommunityListAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.BBSItem;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityInfoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

	private Context context;
	private View rootView;
	private RefreshLvLayout refreshLayout;
	private MyListView listView;
	private Activity activity;
	private CommunityListAdapter adapter;
	private Dialog loadingDialog = null;


	/**
	 * Each entry holds Contents at index 0 and Id at index 1, as parseTopPosts builds it;
	 * onItemClick reads index 1.
	 */
	private ArrayList<String[]> topPosts ;//置顶社区主题文章信息
	private ArrayList<BBSItem> posts ;//社区主题信息列表
	/**
	 * Sent as the "number" parameter of the pinned-post request.
	 */
	private String topPostsNumber ="5";//需要查询的置顶数量
	/**
	 * Sent as "sid" in both requests and also parsed into AppConfig.sectionId, so it must stay
	 * numeric or Integer.valueOf throws NumberFormatException.
	 */
	private String sectionId = "0";//主题栏分Id
	private String pageSize = "10";
	/**
	 * One-based page number; TopicListLoader.onPreExecute sets it to 1 on a refresh and increments
	 * it otherwise, so after page 1 a load-more requests page 2.
	 */
	private int pageIndex = 1;
	/**
	 * parsePosts clears posts when this is true and then resets it, so only the first parse after
	 * a refresh replaces the list.
	 */
	private boolean isRefresh = false;
	public boolean isLoaded = false; 
	private TopPostsLoader topPostsTask = null;
	private TopicListLoader topicListTask = null;

	/**
	 * Holds IsNextPage from the last parsed topic response; it stays null until a parse succeeds,
	 * so load-more reports no more pages until then.
	 */
	private String nextPageFlag;	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initData();
		setupView(inflater);
		return rootView;
	}

	private void initData() {
		// Created only when null, so repeated onCreateView calls keep the same list objects and
		// their contents.
		if (topPosts == null) {
			topPosts = new ArrayList<String[]>();
		}
		if (posts == null) {
			posts = new ArrayList<BBSItem>();
		}
		context = getActivity();
		loadingDialog = DialogUtil.getDialog(activity);
		AppConfig.sectionId = Integer.valueOf(sectionId);
	}

	private void setupView(LayoutInflater inflater) {
		// rootView is kept in the field, so a later onCreateView takes the else branch and reuses
		// it instead of inflating again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.community_info_fragment, null);
			refreshLayout = (RefreshLvLayout) rootView.findViewById(R.id.index_refresh_layout);
			// The spinner shows at once; TopPostsLoader.handleResult turns it off when its request
			// ends.
			refreshLayout.setRefreshing(true);
			refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
			refreshLayout.setOnRefreshListener(this);
			refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

				@Override
				public void onLoad() {
					refreshLayout.setLoading(true);
					// Only the exact string "1" allows another page; a null flag compares unequal.
					if (TextUtils.equals(nextPageFlag, "1")) {
						ShowUtil.showToast(context,"加载更多第"+pageIndex+"页");
						isRefresh = false;
						// With isRefresh false, onPreExecute increments pageIndex and parsePosts
						// appends to the existing list.
						topicListTask = new TopicListLoader();
						topicListTask.execute();
						// execute returns at once, so the loading state is cleared before the page
						// arrives.
						refreshLayout.setLoading(false);
					}
					else {
						ShowUtil.showToast(context,"没有更多了哟");
						refreshLayout.setLoading(false);
					}
				}
			});
			listView = (MyListView) rootView.findViewById(R.id.community_listview);
			adapter = new CommunityListAdapter(activity,posts, topPosts);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(new PauseOnScrollListener(ImageHelper.getImageLoader(), true, false));
			// isRefresh is still false here, so the cached items are appended; setting it right
			// after makes the first network response replace them.
			loadCache();
			isRefresh = true;
			loadData();
		}
		else {
			// A view can have only one parent, so the kept rootView is detached from its old
			// container before being returned again.
			ViewGroup parent=(ViewGroup)rootView.getParent();
			if(parent!=null){ 
				parent.removeView(rootView);
			} 
			// This Bundle is the one onDestroyView stored; only the TieData list is restored here.
			Bundle bundle = ((MainActivity)activity).getSavedBundle();
			if (bundle != null) {
				if (posts != null) {
					ArrayList<BBSItem> savedPosts = (ArrayList<BBSItem>) bundle.getSerializable("TieData");
					if (savedPosts != null && savedPosts != posts) {
						posts.clear();
						posts.addAll(savedPosts);
						refreshList();
					}
				}
				else {
					initData();
					topPostsTask = new TopPostsLoader();
					topPostsTask.execute();
					topicListTask = new TopicListLoader();
					topicListTask.execute();
				}

			}

		}
	}

	/**
	 * Starts both loaders; each one fills its own list and notifies the adapter when its response
	 * arrives.
	 */
	public void loadData() {
		topPostsTask = new TopPostsLoader();
		topicListTask = new TopicListLoader();
		topPostsTask.execute();
		topicListTask.execute();
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/** 
	 * 解析获取置顶帖子实体的json
	 * @param jsonData
	 * @return 解析成功则返回true，否则返回false
	 */
	private boolean parseTopPosts(String jsonData) {
		boolean flag = true;
		// The list is cleared before parsing, so a JSONException partway through leaves only the
		// entries read so far and returns false.
		topPosts.clear();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonData);
			// For example, [{"Contents":"a","Id":"7"}] yields one entry {"a", "7"}.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject =  jsonArray.getJSONObject(i);
				String[] topPostItem = 
					{jsonObject.getString("Contents"), 
						jsonObject.getString("Id")
				};
				topPosts.add(topPostItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	private void loadCache() {
		// Same key that saveCache writes; null means nothing has been saved yet.
		String cachedJsonData = SharedPreferencesUtils.getData(context, "TieData");
		if (cachedJsonData != null) {
			parsePosts(cachedJsonData);
			refreshList();
		}
	}

	private void saveCache(String jsonData) {
		SharedPreferencesUtils.saveData(context,"TieData", jsonData);
	}
	/** 
	 * 解析获取帖子实体的json
	 * @param jsonData
	 * @return 解析成功则返回true，否则返回false
	 */
	private boolean parsePosts(String jsonData) {
		boolean flag = false;
		// The clear happens before parsing, so a malformed refresh response leaves the list empty.
		if (isRefresh) {
			posts.clear();
			isRefresh = false;
		}
		JSONObject jsonObj;
		JSONArray attArray,itemJsonArray;
		BBSItem bbsItem;
		try {
			ShowUtil.showLog("帖子列表"+jsonData);
			jsonObj = new JSONObject(jsonData);
			// getString and getJSONArray throw if a key is missing, which makes the whole parse
			// return false.
			nextPageFlag = jsonObj.getString("IsNextPage");
			attArray = jsonObj.getJSONArray("piclist");
			for(int i=0;i<attArray.length();i++){
				JSONObject jsonObject = attArray.getJSONObject(i);
				bbsItem = new BBSItem();
				bbsItem.Contents = jsonObject.getString("Contents");
				bbsItem.Id =  jsonObject.getString("Id"); 
				bbsItem.Uid = jsonObject.getString("Uid");
				bbsItem.Sid = jsonObject.getString("Sid");
				bbsItem.Sex = jsonObject.getString("Sex");
				bbsItem.Is_Recommend = jsonObject.getString("Is_Recommend");
				bbsItem.User_name = jsonObject.getString("User_name");
				bbsItem.ReplyCount = jsonObject.getString("ReplyCount");
				bbsItem.CreateTime = jsonObject.getString("CreateTime");

				// An empty string marks a post without pictures; otherwise the field is read as an
				// array of objects, each giving one PictureUrl.
				if (!jsonObject.getString("Piclist").equals("")) {
					bbsItem.Piclist.clear();
					itemJsonArray = jsonObject.getJSONArray("Piclist");
					ArrayList<String> picurls = new ArrayList<String>();
					for (int j = 0; j < itemJsonArray.length(); j++) {
						picurls.add(itemJsonArray.getJSONObject(j).getString("PictureUrl"));
					}
					bbsItem.Piclist.addAll(picurls);
				}
				posts.add(bbsItem);
			}
			flag = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	@Override
	public void onDestroyView() {	 
		// cancel(true) stops a pending task from reaching onPostExecute after the view is gone.
		if (topPostsTask != null && topPostsTask.getStatus() != AsyncTask.Status.FINISHED) {
			topPostsTask.cancel(true);
		}
		if (topicListTask != null && topicListTask.getStatus() != AsyncTask.Status.FINISHED) {
			topicListTask.cancel(true);
		}
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		// MainActivity keeps this Bundle until setupView restores posts from it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("TopData", topPosts);
		bundle.putSerializable("TieData", posts);
		((MainActivity)activity).setSavedBundle(bundle);
		super.onDestroyView();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent = new Intent();
		// Pinned posts take the first positions and topics follow; with 5 pinned posts, position 6
		// maps to posts index 1.
		if (position < topPosts.size()) {
			intent.putExtra("Id", topPosts.get(position)[1]);
		}
		else {
			intent.putExtra("Id", posts.get(position-topPosts.size()).Id);
		}
		// Opens the detail screen through an implicit intent matched by this action string,
		// passing the post Id.
		intent.setAction("com.draranix.pssc.activity.BBSInfoActivity");
		startActivity(intent);		
	}
	@Override
	public void onRefresh() {
		// With no next page, any load-more indicator is cleared before the reload.
		if (!TextUtils.equals(nextPageFlag, "1")) {
			refreshLayout.setLoading(false);
		}	
		isRefresh = true;
		loadData();
		// The spinner is cleared right after the tasks start; TopPostsLoader also clears it when
		// its result arrives.
		refreshLayout.setRefreshing(false);
	}	

	/**
	 * Fetches pinned posts for sectionId, asking for topPostsNumber of them, and shows the shared
	 * loading dialog while it runs.
	 */
	public class TopPostsLoader extends AsyncTask<Void, Void, Message>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		}

		@Override
		protected Message doInBackground(Void... voids) {
			return fetchTopPosts(voids);
		}

		protected Message fetchTopPosts(Void... voids){
			// Used only when the request fails; on success it is replaced by the Message that
			// getMsg builds from the response.
			Message msg = Message.obtain();
			Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
			params.put("sid", sectionId);
			params.put("number", topPostsNumber);
			ClientUtil clientUtil = new ClientUtil();//实例化客户端--发送请求获取json
			boolean isNetSuc = clientUtil.post("https://app.example/index.php/BBS/GetTopPostsList/" + AppConfig.accessTokenId,params);
			if (isNetSuc) {
				msg = clientUtil.getMsg(context,clientUtil.getResult());
			}
			else{
				// Code 2222 is set here on a failed post with the time-out text, and handleResult
				// only logs it.
				msg.what = 2222;
				msg.obj = context.getString(R.string.connection_time_out);
			}
			return msg;			
		}

		@Override
		protected void onPostExecute(Message result) {
			handleResult(result);
		}

		protected void handleResult(Message result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// A null result shows an error toast and stops the spinner before leaving.
			if (result == null) {
				ShowUtil.showToast(context, context.getString(R.string.error_unknown));
				refreshLayout.setRefreshing(false);
				return;
			}
			switch (result.what) {
			case 1000:					
				// Only code 1000 parses and shows data; the other codes are just printed.
				if (parseTopPosts(result.obj.toString())) {
					refreshList();
				}
				break;
			case 1100: 
				String str11 = result.obj.toString();						
				System.out.println("1100服务器返回=========="+str11);
				break;
			case 1111: 
				String str1111 = result.obj.toString();						
				System.out.println("1111获取数据错误=========="+str1111);
				break;
			case 2222: // 2222--服务器返回
				String str2222 = result.obj.toString();						
				System.out.println("2222服务器返回=========="+str2222);
				break;
			default:
				break;
			}
			// The spinner stops whatever code came back.
			refreshLayout.setRefreshing(false);
		}		
	}

	/**
	 * Fetches one page of topics for sectionId, pageSize items at a time, and appends it to posts
	 * or replaces posts with it.
	 */
	public class TopicListLoader extends AsyncTask<Void, Void, Message>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pageIndex is chosen here on the UI thread before doInBackground reads it for the
			// "index" parameter.
			if (isRefresh) {
				pageIndex = 1;
			}
			else {
				pageIndex++;
			}
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		}

		@Override
		protected Message doInBackground(Void... voids) {
			return fetchTopicList(voids);
		}

		protected Message fetchTopicList(Void... voids){
			Message msg = Message.obtain();
			Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
			params.put("sid", sectionId);
			params.put("index", pageIndex+"");
			params.put("pagesize", pageSize);
			ClientUtil clientUtil = new ClientUtil();//实例化客户端--发送请求获取json
			boolean isNetSuc = clientUtil.post("https://app.example/index.php/BBS/GetTopicList/" + AppConfig.accessTokenId,params);
			if (isNetSuc) {
				msg = clientUtil.getMsg(context,clientUtil.getResult());
			}
			else{
				System.out.println("请求失败了");
				msg.what = 2222;
				msg.obj = context.getString(R.string.connection_time_out);
			}
			return msg;			
		}

		@Override
		protected void onPostExecute(Message result) {
			handleResult(result);
		}

		protected void handleResult(Message result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// Unlike the pinned-post loader, this branch leaves the refresh spinner as it is.
			if (result == null) {
				ShowUtil.showToast(context, context.getString(R.string.error_unknown));
				return;
			}
			switch (result.what) {
			case 1000:					
				if (parsePosts(result.obj.toString())) {
					// The raw JSON is cached only after a successful parse, and each save
					// overwrites the last, so after a load-more the cache holds only the latest
					// page.
					saveCache(result.obj.toString());
					refreshList();
				}
				break;
			case 1100: 
				String str11 = result.obj.toString();						
				System.out.println("1100服务器返回=========="+str11);
				break;
			case 1111: 
				String str1111 = result.obj.toString();						
				System.out.println("1111获取数据错误=========="+str1111);
				break;
			case 2222: // 2222--服务器返回
				String str2222 = result.obj.toString();						
				System.out.println("2222服务器返回=========="+str2222);
				break;
			default:
				break;
			}
		}		
	}

}
