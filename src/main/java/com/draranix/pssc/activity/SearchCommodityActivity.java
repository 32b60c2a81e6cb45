/*
 * Runs a product search screen with a text box, a flow of hot-keyword tags fetched in the
 * background, and a flow of past searches kept in shared preferences. onCreate builds the views,
 * starts HotKeywordTask, fills the box from the "keywords" extra and attaches the listeners. The
 * task's result arrives on the main thread. It caches and parses the keywords, draws them as tags,
 * then rereads and draws the history. Hot and history tag clicks, the submit button and the
 * keyboard search key all lead to startSearch, which opens the result list with the trimmed text.
 * Before searching, tag clicks and submit move the text to the end of the stored history, which is
 * kept under the current user's id when a user is signed in.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.huanxin.widget.PasteEditText;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商品activity
 */
public class SearchCommodityActivity extends BaseActivity {

	/**
	 * TAG also names the shared-preferences file that holds the cached hot-keyword response.
	 */
	private static final String TAG = SearchCommodityActivity.class.getSimpleName();

	private PasteEditText searchEditText = null;
	private ListView keywordListView = null;

	/**
	 * Holds the hot keywords in server order. parseHotKeywords refills this same instance,
	 * onSaveInstanceState saves it, and onDestroy sets it to null.
	 */
	private ArrayList<String> keywordList = null;

	private HotKeywordTask hotKeywordTask = null;
	private TextView submitButton;
	private FlowLayout hotKeywordLayout;

	private FlowLayout historyLayout;

	private String [] presetKeywords = {"示例商城","示例商城红酒","示例商城红酒","示例商城红酒","示例商城","示例商城红酒","示例商城","示例商城","示例商城红酒","示例商城红酒"};

	/**
	 * A single params object is shared by every tag in both flow layouts, and its margins are raw
	 * pixel values (left 12, top 9, bottom 5).
	 */
	private ViewGroup.MarginLayoutParams itemLayoutParams;

	private String [] defaultKeywords = {"示例商城","示例商城红酒","示例商城红酒","示例商城红酒",};

	private ArrayList<String> historyKeywords;

	private ImageView clearHistoryButton;

	private String initialKeywords;

	List<Map<String, String>> hotKeywordList;

	/**
	 * Each entry is a map with one "history" key holding the searched text, and newer searches sit
	 * at the end of the list.
	 */
	List<Map<String, String>> historyList ;

	/**
	 * One map is reused for every new history entry; its "history" value is overwritten just
	 * before it is appended and saved.
	 */
	Map<String, String> historyEntry ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. initViews starts the task and initData finds the text box, but
		// the task's result is handled on the main thread only after onCreate returns, so
		// searchEditText exists by the time tags are drawn.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_commodity);
		initToolbar();
		initViews();
		initData();
		bindListeners();
	}

	@Override
	protected void initToolbar() {

	}

	@Override
	protected void initViews() {

		keywordList = new ArrayList<>();
		historyKeywords = new ArrayList<>();
		hotKeywordList = new ArrayList<>();
		historyEntry = new HashMap<>();
		// The stored history is read at once, so a search made before the hot keywords arrive
		// adds to it instead of replacing it.
		if (AppConfig.getCurrentUser() != null ) {
			historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history", AppConfig.getCurrentUser().getuId());
		}else {
			historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history");
		}
		hotKeywordLayout = (FlowLayout) findViewById(R.id.fl_search_hot);
		historyLayout =  (FlowLayout) findViewById(R.id.fl_search_history);
		//每个关键词标签的布局参数
		itemLayoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.leftMargin = 12;
		itemLayoutParams.topMargin=9;
		itemLayoutParams.bottomMargin = 5;


		// The request runs off the main thread while the rest of onCreate continues, and onDestroy
		// cancels it if it has not finished.
		hotKeywordTask = new HotKeywordTask();
		hotKeywordTask.execute();


	}

	@Override
	protected void initData() {

		clearHistoryButton = (ImageView) findViewById(R.id.search_clear_history);
		searchEditText = (PasteEditText) findViewById(R.id.search_et);
		Intent intent = getIntent();
		if (intent != null) {
			// A caller can prefill the box through the same "keywords" extra that startSearch
			// passes on to the result screen.
			initialKeywords = intent.getStringExtra("keywords");
		}
		searchEditText.setText(initialKeywords);
		submitButton = (TextView)findViewById(R.id.search_submit);
		//监听是否有输入，有的话变为搜索，没有显示为取消
		if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			submitButton.setText("搜索");
		}else if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			submitButton.setText("取消");

		}
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					submitButton.setText("搜索");
				}else if (TextUtils.isEmpty(s)) {
					submitButton.setText("取消");

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	private void  showHotKeywords() {
		Logger.d(keywordList.toString());

		// The loop runs from last to first, so a response [x, y, z] produces tags in the order z,
		// y, x.
		for (int i = keywordList.size() - 1 ; i >= 0; i--) {
			final TextView keywordView = new TextView(this);
			keywordView.setText(keywordList.get(i));
			keywordView.setTextSize(13);
			keywordView.setTextColor(Color.parseColor("#383838"));
			keywordView.setPadding(10, 6, 10, 6);
			keywordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));

			hotKeywordLayout.addView(keywordView, itemLayoutParams);

			//设置热词点击监听
			keywordView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen text moves to the end of the history. Matching entries are
					// removed, the shared entry is appended, the list is saved, and then it is
					// reread from storage so historyList matches what was stored. For example, [a,
					// b] with a chosen becomes [b, a].
					searchEditText.setText(keywordView.getText());
					historyEntry.put("history", searchEditText.getText().toString());
					if (historyList.size() == 0 ) {
						historyList.add(historyEntry);
						if (AppConfig.getCurrentUser() != null ) {
							SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
		            	}else {
			            	SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
		            	}
		            }else {
			            for (int i = 0; i < historyList.size(); i++) {
				            if(TextUtils.equals(historyList.get(i).get("history"), searchEditText.getText().toString())) {
					            historyList.remove(i) ;
		                	}
			            }
			            historyList.add(historyEntry);
			            if (AppConfig.getCurrentUser() != null ) {
				            SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
			            }else {
				            SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
			            }
		            }
		            if (AppConfig.getCurrentUser() != null ) {
			            historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history", AppConfig.getCurrentUser().getuId());
		            }else {
			            historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history");
		            }
		            Log.i("我的数据啊",historyList.toString());
			            // The newest entry is drawn again as an extra tag only when
			            // historyKeywords contains the searched text.
			            if (historyList.size() > 0 && historyKeywords.contains(searchEditText.getText().toString())) {
				            showRecentHistory();
		                }
		            // The search starts only after the history has been saved, so the new entry is
		            // already stored when the result screen opens.
		            startSearch(searchEditText.getText());
		            }
		            });


		            }

		            // History is drawn only after the hot keywords arrive, because this method is
		            // reached only from result code 1000. A failed request leaves the history area
		            // without tags.
		            if (AppConfig.getCurrentUser() != null ) {
			            // Storage is reread so that showHistory draws what is saved at this
			            // moment.
			            historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history", AppConfig.getCurrentUser().getuId());
		            }else {
			            historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history");
		            }
		            showHistory();

		            }
	/**
	 * This runs last in onCreate because submitButton and clearHistoryButton are only found in
	 * initData.
	 */
	private void bindListeners() {
		searchEditText.setOnEditorActionListener(editorActionListener);
		submitButton.setOnClickListener(clickListener);
		clearHistoryButton.setOnClickListener(clickListener);
	}

	private void showHistory () {
		// An empty list hides the whole history area. Tags already present are not removed first,
		// so each call adds one tag per stored entry in oldest-first order.
		if (historyList.size() != 0) {
			for (int i = 0; i < historyList.size(); i++) {
				final TextView keywordView = new TextView(this);
				keywordView.setText(historyList.get(i).get("history"));
				String keyword = historyList.get(i).get("history");
				keywordView.setTextSize(13);
				keywordView.setTextColor(Color.parseColor("#383838"));
				keywordView.setPadding(10, 6, 10, 6);
				keywordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));

				historyLayout.addView(keywordView, itemLayoutParams);

				//设置历史记录点击监听
				keywordView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This uses the same move-to-end history update as the hot-keyword tags,
						// with the tapped history text as the value.
						searchEditText.setText(keywordView.getText());
						historyEntry.put("history", searchEditText.getText().toString());
						if (historyList.size() == 0 ) {
							historyList.add(historyEntry);
							if (AppConfig.getCurrentUser() != null ) {
								SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
							}else {
								SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
							}
						}else {
							for (int i = 0; i < historyList.size(); i++) {
								if(TextUtils.equals(historyList.get(i).get("history"), searchEditText.getText().toString())) {
									historyList.remove(i) ;
								}
							}
							historyList.add(historyEntry);
							if (AppConfig.getCurrentUser() != null ) {
								SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
							}else {
								SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
							}
						}
						if (AppConfig.getCurrentUser() != null ) {
							historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history", AppConfig.getCurrentUser().getuId());
						}else {
							historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history");
						}
						Log.i("我的数据啊",historyList.toString());
						if (historyList.size() > 0 && historyKeywords.contains(searchEditText.getText().toString())) {
							showRecentHistory();
						}
						startSearch(searchEditText.getText());
					}
				});


			}
		}else {
			historyLayout.setVisibility(View.GONE);
		}

	}

	private void showRecentHistory () {
		// The loop starts at size and stops once i reaches size - 1, so it runs exactly once and
		// appends a tag for the last entry. Every caller checks for a non-empty list first, since
		// with size 0 the lookup at index -1 would throw.
		for (int i = historyList.size(); i > historyList.size()-1; i--) {
			TextView keywordView = new TextView(UIUtils.getContext());
			keywordView.setText(historyList.get(i-1).get("history"));
			final TextView finalKeywordView = keywordView;
			keywordView.setTextSize(13);
			keywordView.setTextColor(Color.parseColor("#383838"));
			keywordView.setPadding(10, 6, 10, 6);
			keywordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));

			historyLayout.addView(keywordView, itemLayoutParams);

			//设置历史记录点击监听
			keywordView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping this tag repeats the same history update and search as the other
					// tags.
					searchEditText.setText(finalKeywordView.getText());
					historyEntry.put("history", searchEditText.getText().toString());
					if (historyList.size() == 0 ) {
						historyList.add(historyEntry);
						if (AppConfig.getCurrentUser() != null ) {
							SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
						}else {
							SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
						}
					}else {
						for (int i = 0; i < historyList.size(); i++) {
							if(TextUtils.equals(historyList.get(i).get("history"), searchEditText.getText().toString())) {
								historyList.remove(i) ;
							}
						}
						historyList.add(historyEntry);
						if (AppConfig.getCurrentUser() != null ) {
							SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
						}else {
							SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
						}
					}
					if (AppConfig.getCurrentUser() != null ) {
						historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history", AppConfig.getCurrentUser().getuId());
					}else {
						historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history");
					}
					Log.i("我的数据啊",historyList.toString());
					if (historyList.size() > 0 && historyKeywords.contains(searchEditText.getText().toString())) {
						showRecentHistory();
					}
					startSearch(searchEditText.getText());
				}
			});


		}
	}
    /**
     * 键盘的"搜索"按钮监听器
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    // Only the keyboard's search action starts a search. Returning false lets the editor
		    // carry on with its default handling of the action.
		    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    startSearch(v.getText());
		    }
		    return false;
	    }
    };

    /**
     * 相关项目条目点击事件监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		    searchEditText.setText(keywordList.get(position));
		    startSearch(searchEditText.getText());
	    }
    };
    private BaseAdapter keywordAdapter = new BaseAdapter() {
	    @Override
	    public int getCount() {
		    return keywordList.size();
	    }

	    @Override
	    public Object getItem(int position) {
		    return keywordList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
		    return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		    View view = getLayoutInflater().inflate(R.layout.textview_item, null);
		    TextView textView = (TextView) view.findViewById(R.id.textview_item_content);
		    textView.setText(keywordList.get(position));
		    return view;
	    }
    };

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				// A single listener serves both buttons, and the view id picks the branch.
				switch (v.getId()) {
					case R.id.search_submit:
						// With 取消 the screen closes. With 搜索, non-empty text is saved to history
						// and then searched; empty text skips the history step and startSearch
						// shows a prompt.
						if (TextUtils.equals(submitButton.getText(), "取消")) {
							finish();
						}else if (TextUtils.equals(submitButton.getText(), "搜索")) {
							if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
								historyEntry.put("history", searchEditText.getText().toString());




									if (historyList.size() == 0) {
										historyList.add(historyEntry);
										if (AppConfig.getCurrentUser() != null) {
											SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
										} else {
											SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
										}
									} else {
										for (int i = 0; i < historyList.size(); i++) {
											if (TextUtils.equals(historyList.get(i).get("history"), searchEditText.getText().toString())) {
												historyList.remove(i);
											}
										}
										historyList.add(historyEntry);
										if (AppConfig.getCurrentUser() != null) {
											SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList, AppConfig.getCurrentUser().getuId());
										} else {
											SharedPreferencesUtils.saveInfo(UIUtils.getContext(), "history", historyList);
										}
									}

									if (AppConfig.getCurrentUser() != null) {
										historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history", AppConfig.getCurrentUser().getuId());
									} else {
										historyList = SharedPreferencesUtils.getInfo(UIUtils.getContext(), "history");
									}
										Log.i("我的数据啊", historyList.toString());
									if (historyList.size() > 0 && historyKeywords.contains(searchEditText.getText().toString())) {
										showRecentHistory();
									}

							}
							startSearch(searchEditText.getText());
						}

						// The analytics event is recorded on every submit click, whichever label
						// the button shows.
						MobclickAgent.onEvent(SearchCommodityActivity.this,"AC030904");

						break;
					case R.id.search_clear_history: {
						// The in-memory list is cleared first, then the stored history for the
						// signed-in user or for the guest. After that, showHistory sees an empty
						// list and hides the history area.
						historyList.clear();
						if (AppConfig.getCurrentUser() != null) {
							SharedPreferencesUtils.clearDate1(SearchCommodityActivity.this,AppConfig.getCurrentUser().getuId());
						} else {
							SharedPreferencesUtils.clearDate2(SearchCommodityActivity.this);
						}
						showHistory();
						Toast.makeText(SearchCommodityActivity.this, "清除历史记录成功", Toast.LENGTH_SHORT).show();

					}
					break;
					case R.id.top_index_left:
						onBackPressed();
						break;

				}

		}
	};
    /**
     * 开始搜索
     */
    private void startSearch(CharSequence keyword) {
        // Null or empty text shows a prompt and opens nothing. Text of only spaces passes this
        // check and is sent as an empty string after trimming.
        if (TextUtils.isEmpty(keyword)) {
	    ShowUtil.showToast(SearchCommodityActivity.this, "请输入搜索内容");
        } else {
            Intent intent = new Intent();
            // The result screen is found by its intent action string, so it has to be declared
            // with exactly this action.
            intent.setAction("com.draranix.pssc.activity.SearchListActivity");
            intent.putExtra("keywords", keyword.toString().trim());
            startActivity(intent);
        }
    }

    /**
     * 解析热门关键词
     */
    private ArrayList<String> parseHotKeywords(String text) {
        Logger.d(text);
        try {
            // The list is cleared first so a new response replaces the old keywords. On a JSON
            // error, the keywords parsed before the failure stay in the list and the error is only
            // printed.
            keywordList.clear();
            JSONArray jsonArray = new JSONArray(text);
            for (int i = 0; i < jsonArray.length(); i++) {
		    JSONObject jsObject = jsonArray.getJSONObject(i);
		    String key = jsObject.getString("KeyWord");
		    keywordList.add(key);
	    }

        } catch (JSONException e) {
	    e.printStackTrace();
        }

        // This returns the field itself, so the assignment in showResult keeps the same list
        // instance.
        return keywordList;
    }

    private String getCachedHotKeywords() {
        // Returns null until cacheHotKeywords has stored a response.
        return getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("data", null);
    }

    private void cacheHotKeywords(String data) {
        // commit writes synchronously, storing the raw response under "data" in the TAG-named
        // file.
        SharedPreferences.Editor editor = getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        editor.putString("data", data);
        editor.commit();
    }

    /**
     * 查询热门关键词的异步任务
     */
    private class HotKeywordTask extends AsyncTask<Void, Void, Message> {

	    @Override
	    protected void onPreExecute() {
		    super.onPreExecute();
	    }

	    @Override
	    protected Message doInBackground(Void... params) {
		    // The request parameters are built from the current time in milliseconds, and the
		    // access token is appended to the request path.
		    Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
		    Message msg = Message.obtain();
		    ClientUtil clientUtil = new ClientUtil();
		    boolean isClient = clientUtil
				    .post("https://app.shop.example/index.php/Goods/GetHotKeyword/" + AppConfig.accessTokenId, map);
		    // If the post fails, the message is marked 2222 and carries the timeout text.
		    // Otherwise ClientUtil builds the message from the response body.
		    if (isClient) {
			    msg = clientUtil.getMsg(SearchCommodityActivity.this, clientUtil.getResult());
		    } else {
			    msg.what = 2222;
			    msg.obj = SearchCommodityActivity.this.getString(R.string.connection_time_out);
		    }
		    return msg;
	    }

	    @Override
	    protected void onPostExecute(Message msg) {

		    // For a cancelled task, onPostExecute is not called, so the cancel in onDestroy stops
		    // the UI update from reaching a destroyed screen.
		    showResult(msg);
	    }

	    /**
	     * @param msg 更新UI
	     */
	    protected void showResult(Message msg) {
		    super.onPostExecute(msg);
		    if (msg == null) {
			    ShowUtil.showToast(SearchCommodityActivity.this, getString(R.string.error_unknown));
		    }
		    String showMsg = "";
		    switch (msg.what) {
			    case 1000://请求热搜词成功
				    // The raw response is cached before parsing, so a response that fails to parse
				    // is still stored.
				    cacheHotKeywords(msg.obj.toString());
				    keywordList = parseHotKeywords(msg.obj.toString());
				    showHotKeywords();
				    break;
			    case 1100:
				    showMsg = msg.obj.toString();
				    // The literal server text "null" is replaced with a local message.
				    if ("null".equals(showMsg) || "null" == showMsg) {
					    showMsg = getString(R.string.activities_commodity_not_null);
				    }
				    break;
			    case 1111:
				    showMsg = msg.obj.toString();
				    break;
			    case 2222:
				    showMsg = msg.obj.toString();
				    break;
		    }

		    // An empty keyword list overrides any earlier message. After a failed post (2222)
		    // nothing is parsed, so keywordList stays empty and the server_error text appears
		    // instead of the timeout text.
		    if(keywordList.size()==0){
			    showMsg= getString(R.string.server_error);
		    }
		    if (showMsg != null && showMsg.length() > 0) {
			    ShowUtil.showToast(SearchCommodityActivity.this, showMsg);
		    }
	    }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This restores the hot keywords from the saved bundle but draws no tags, since tags are
        // added only by showHotKeywords.
        keywordList = (ArrayList) savedInstanceState.getSerializable("list");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("list", keywordList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics resume call here pairs with the pause call in onPause.
        StatService.onResume(SearchCommodityActivity.this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(SearchCommodityActivity.this);
    }

    @Override
    protected void onDestroy() {
        // An unfinished request is cancelled with interruption so its result is not delivered to
        // this screen.
        if (hotKeywordTask != null && hotKeywordTask .getStatus() != AsyncTask.Status.FINISHED) {
            hotKeywordTask.cancel(true);
        }
        // The list is dropped only after the task is cancelled, because a late result would
        // otherwise read it.
        keywordList = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen directly instead of going through the back
        // stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
