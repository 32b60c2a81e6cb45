/*
 * Loads one promotional activity by its id from the server and shows it as a ListView with a
 * header (title, tags, abstract, video cover), product rows and a footer listing up to two past
 * activities. onCreate reads the id and builds the request, and onCreateView inflates the views
 * once and sends it. The response listener parses the JSON into a fresh DarenInfo and the two
 * goods lists, then renderActivity fills the header and footer and installs a new DarenAdapter.
 * Rows let the user praise, comment, add to cart or open detail screens. Posting a comment reloads
 * that row's comments, and an AccessTokenEvent rebuilds and resends the activity request.
 */
package com.draranix.pssc.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenActivity;
import com.draranix.pssc.activity.DarenDetailActivity;
import com.draranix.pssc.activity.DarenHistoryActivity;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.DarenInfo;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.fragment.base.ActionBarFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.GoodsPraiseRequest;
import com.draranix.pssc.request.PostCommentRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.CommonDateUtil;
import com.draranix.pssc.util.DrawableUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.NetworkUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.ViewUtil;
import com.draranix.pssc.view.CircleImageView;
import com.draranix.pssc.view.DarenImageView;
import com.draranix.pssc.view.DarenTextView;
import com.draranix.pssc.view.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.ui.VideoPlayerActivity;

/**
 * The host activity must be a DarenActivity, because the adapter casts getActivity() to it to find
 * the cart animation target. The fragment stays registered on the default EventBus from onCreate
 * until onDestroy.
 */
public class DarenMainFragment extends ActionBarFragment implements View.OnClickListener {


	/**
	 * Serves both as the argument-bundle key for the activity id and as the name of that id in the
	 * request parameters.
	 */
	private static final String ACT_ID_KEY = "act_id";
	/**
	 * Act_tag holds several tags joined by this separator; for example "a;b" splits into two tag
	 * chips.
	 */
	private static final String TAG_SEPARATOR = ";";

	/**
	 * Cached so that later onCreateView calls reuse the same inflated tree and its header and
	 * footer instead of inflating again.
	 */
	private View rootView;
	private ListView listView;
	private View headerView;
	private View footerView;
	/**
	 * Null when the fragment was created without arguments, and then sent as a null act_id
	 * parameter.
	 */
	private String actId;
	private CustomRequest2 activityRequest;

	/**
	 * Null until the first successful response; each response replaces it with a new object. Click
	 * handlers and the adapter read PromCode, Tar_id, Tar_image and EndTime from it.
	 */
	private DarenInfo darenInfo;
	/**
	 * Scratch list that setTags refills before each DrawableUtils.makeTag call; the header and
	 * both history blocks all reuse it, so each fill must be consumed before the next.
	 */
	private List<String> tagList;
	/**
	 * Backing lists for the adapter. They start empty so getCount works before any data arrives,
	 * and the parse replaces them only when the matching JSON array is present; otherwise the
	 * previous lists stay.
	 */
	private List<DarenInfo.Goods_list.Other> otherGoods = new ArrayList<DarenInfo.Goods_list.Other>();
	private List<DarenInfo.Goods_list.Recommend> recommendGoods = new ArrayList<DarenInfo.Goods_list.Recommend>();
	/**
	 * Optional callback; renderActivity calls it after each render, when one is set.
	 */
	private ListViewReadyListener listViewListener;
	private DarenImageView videoCover;
	private FrameLayout videoContainer;

	public static final String viewCountLabelSuffix = "人浏览";
	public static final String commentCountLabelSuffix = "人评论";

	/**
	 * Putting the id in the arguments Bundle lets the platform restore it when it recreates the
	 * fragment.
	 */
	public static DarenMainFragment newInstance(String actId) {
		DarenMainFragment fragment = new DarenMainFragment();
		Bundle args = new Bundle();
		args.putString(ACT_ID_KEY, actId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Events are delivered to onEventMainThread; onDestroy unregisters.
		de.greenrobot.event.EventBus.getDefault().register(this);
		if(getArguments() != null) {
			actId = getArguments().getString(ACT_ID_KEY);
		}
		tagList = new ArrayList<String>();
		// Built here rather than in the field initializer because the parameters need actId from
		// the arguments.
		createActivityRequest();
	}


	/**
	 * Runs the activity info request.
	 */
	private void fetchActivity() {
		if(activityRequest != null) {
			// Sends the request signed; does nothing if no request has been built.
			activityRequest.setShouldSign(true).execute();
		}
	}

	private void createActivityRequest() {
		// The access token id is appended to the URL when the request is built, so a new token
		// requires building a new request (see onEventMainThread). The parameters are built at the
		// same moment.
		activityRequest = new CustomRequest2(buildRequestParams(), activityResponseListener
				, "https://app.shop.example/index.php/Special/GetActivityInfo/" + AppConfig.accessTokenId);
	}

	/**
	 * 解析返回来的达人活动信息，存入LISTVIEW中
	 */
	private com.android.volley.Response.Listener<String> activityResponseListener = new com.android.volley.Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			com.orhanobut.logger.Logger.d(response);
			// A new DarenInfo per response, so fields absent from this response never keep values
			// from an earlier one.
			darenInfo = new DarenInfo();
			try {
				JSONObject jb = new JSONObject(response);
				// Code 0 means success. Any other code shows the server's message as a toast and
				// leaves the current screen as it is.
				if (jb.getInt("code") == 0) {
					JSONObject jo = jb.getJSONObject("result");
					// Top-level activity fields are optional; each one is copied only if present,
					// so a missing key leaves that field at its default.
					if (jo.has("Act_id")) {
						darenInfo.Act_id = jo.getString("Act_id");
					}
					if (jo.has("Act_name")) {
						darenInfo.Act_name = jo.getString("Act_name");
					}
					if (jo.has("Act_tag")) {
						darenInfo.Act_tag = jo.getString("Act_tag");
					}
					if (jo.has("Act_pc_desc")) {
						darenInfo.Act_pc_desc = jo.getString("Act_pc_desc");
					}
					if (jo.has("Video_url")) {
						darenInfo.Video_url = jo.getString("Video_url");
					}

					if (jo.has("Act_image")) {
						darenInfo.Act_image = jo.getString("Act_image");
					}
					if (jo.has("Add_time")) {
						darenInfo.Add_time = jo.getString("Add_time");
					}
					if (jo.has("Act_abstract")) {
						darenInfo.Act_abstract = jo.getString("Act_abstract");
					}
					if (jo.has("Act_mobile_desc")) {
						darenInfo.Act_mobile_desc = jo.getString("Act_mobile_desc");
					}
					if (jo.has("BeginTime")) {
						darenInfo.BeginTime = jo.getString("BeginTime");
					}
					if (jo.has("Browse_number")) {
						darenInfo.Browse_number = jo.getString("Browse_number");
					}
					if (jo.has("EndTime")) {
						darenInfo.EndTime = jo.getString("EndTime");
					}
					if (jo.has("Information_type_id")) {
						darenInfo.Information_type_id = jo.getString("Information_type_id");
					}
					if (jo.has("Act_pc_desc")) {
						darenInfo.Act_pc_desc = jo.getString("Act_pc_desc");
					}
					if (jo.has("Is_index")) {
						darenInfo.Is_index = jo.getString("Is_index");
					}
					if (jo.has("Is_show")) {
						darenInfo.Is_show = jo.getString("Is_show");
					}
					if (jo.has("Prom_id")) {
						darenInfo.Prom_id = jo.getString("Prom_id");
					}
					if (jo.has("PromCode")) {
						darenInfo.PromCode = jo.getString("PromCode");
					}
					if (jo.has("Tar_id")) {
						darenInfo.Tar_id = jo.getString("Tar_id");
					}
					if (jo.has("Tar_image")) {
						darenInfo.Tar_image = jo.getString("Tar_image");
					}
					if (jo.has("Video_image")) {
						darenInfo.Video_image = jo.getString("Video_image");
					}
					// Inside Goods_list, every item key is read with getString and so is required.
					// A single missing key throws JSONException, which aborts the whole parse
					// before renderActivity runs.
					if (jo.has("Goods_list")) {
						JSONObject jo1 = jo.getJSONObject("Goods_list");
						if (jo1.has("Other")) {
							JSONArray jArray = jo1.getJSONArray("Other");
							// goodsList and both of its lists are created only in this branch. The
							// Recommend branch below adds to them, so a response carrying
							// Recommend is expected to carry Other too.
							darenInfo.goodsList = darenInfo.new Goods_list();
							darenInfo.goodsList.otherList = new ArrayList<DarenInfo.Goods_list.Other>();
							darenInfo.goodsList.recommendList = new ArrayList<DarenInfo.Goods_list.Recommend>();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jo2 = jArray.getJSONObject(i);
								DarenInfo.Goods_list.Other other = darenInfo.goodsList.new Other();
								other.Id = jo2.getString("Id");
								other.Act_id = jo2.getString("Act_id");
								other.Browse_number = jo2.getString("Browse_number");
								other.EnglishName = jo2.getString("EnglishName");
								other.Goods_abstract = jo2.getString("Goods_abstract");
								other.Goods_id = jo2.getString("Goods_id");
								other.Goods_mobile_desc = jo2.getString("Goods_mobile_desc");
								other.Goods_name = jo2.getString("Goods_name");
								other.Goods_image = jo2.getString("Mobile_Goods_image");
								other.Goods_tag = jo2.getString("Goods_tag");
								other.Is_recommend = jo2.getString("Is_recommend");
								other.Praise_number = jo2.getString("Praise_number");
								other.PromPrice = jo2.getString("PromPrice");
								other.ShopPrice = jo2.getString("Shop_price");
								other.Selling_point = jo2.getString("Selling_point");
								other.TotalQty = jo2.getString("TotalQty");
								other.UsableQty = jo2.getString("UsableQty");
								darenInfo.goodsList.otherList.add(other);
							}
							// Points the adapter at the freshly parsed list. The adapter reads
							// otherGoods directly, so it sees the new items once renderActivity
							// installs a new adapter.
							otherGoods = darenInfo.goodsList.otherList;
						}
						if (jo1.has("Recommend")) {
							JSONArray jArray1 = jo1.getJSONArray("Recommend");
							for (int i = 0; i < jArray1.length(); i++) {
								JSONObject jo2 = jArray1.getJSONObject(i);
								DarenInfo.Goods_list.Recommend recommend = darenInfo.goodsList.new Recommend();
								recommend.Id = jo2.getString("Id");
								recommend.Act_id = jo2.getString("Act_id");
								recommend.Browse_number = jo2.getString("Browse_number");
								recommend.EnglishName = jo2.getString("EnglishName");
								recommend.Goods_abstract = jo2.getString("Goods_abstract");
								recommend.Goods_id = jo2.getString("Goods_id");
								recommend.Goods_mobile_desc = jo2.getString("Goods_mobile_desc");
								recommend.Goods_name = jo2.getString("Goods_name");
								recommend.Goods_image = jo2.getString("Mobile_Goods_image");
								recommend.Goods_tag = jo2.getString("Goods_tag");
								recommend.Is_recommend = jo2.getString("Is_recommend");
								recommend.Praise_number = jo2.getString("Praise_number");
								recommend.PromPrice = jo2.getString("PromPrice");
								recommend.ShopPrice = jo2.getString("Shop_price");
								recommend.TotalQty = jo2.getString("TotalQty");
								recommend.UsableQty = jo2.getString("UsableQty");

								// Each recommended item must carry a Comment object with
								// TotalCount and CommentList; up to three of its comments are
								// shown in the row.
								JSONObject jo3 = jo2.getJSONObject("Comment");
								recommend.comment = recommend.new MyComment();
								recommend.comment.TotalCount = jo3.getString("TotalCount");
								JSONArray jArray2 = jo3.getJSONArray("CommentList");
								recommend.comment.commentsList = new ArrayList<DarenInfo.Goods_list.Recommend.MyComment.Comments>();
								for (int j = 0; j < jArray2.length(); j++) {
									JSONObject jo4 = jArray2.getJSONObject(j);
									DarenInfo.Goods_list.Recommend.MyComment.Comments comments = recommend.comment.new Comments();
									comments.Act_id = jo4.getString("Act_id");
									comments.Add_time = jo4.getString("Add_time");
									comments.Comment_id = jo4.getString("Comment_id");
									// Contents goes through StringUtil.revertStr, and both user
									// names go through StringUtil.cutMiddleStr with 7, before
									// display.
									comments.Contents = StringUtil.revertStr(jo4.getString("Contents"));
									comments.Goods_id = jo4.getString("Goods_id");
									comments.Reply_user_id = jo4.getString("Reply_user_id");
									comments.Reply_user_name = StringUtil.cutMiddleStr(jo4.getString("Reply_user_name"), 7);
									comments.User_id = jo4.getString("User_id");
									comments.User_name = StringUtil.cutMiddleStr(jo4.getString("User_name"), 7);
									recommend.comment.commentsList.add(comments);
								}
								darenInfo.goodsList.recommendList.add(recommend);
							}
							recommendGoods = darenInfo.goodsList.recommendList;
						}
					}
					// Past activities feed the footer. Each entry needs all nine keys, read with
					// getString.
					if (jo.has("Pass_activity")) {
						JSONArray jArray = jo.getJSONArray("Pass_activity");
						darenInfo.passActivityList = new ArrayList<DarenInfo.PassActivities>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jo1 = jArray.getJSONObject(i);
							DarenInfo.PassActivities activities = darenInfo.new PassActivities();
							activities.Act_id = jo1.getString("Act_id");
							activities.Act_image = jo1.getString("Act_image");
							activities.Act_name = jo1.getString("Act_name");
							activities.Act_tag = jo1.getString("Act_tag");
							activities.Act_abstract = jo1.getString("Act_abstract");
							activities.Browse_number = jo1.getString("Browse_number");
							activities.Tar_id = jo1.getString("Tar_id");
							activities.Video_image = jo1.getString("Video_image");
							activities.Video_url = jo1.getString("Video_url");
							darenInfo.passActivityList.add(activities);
						}
					}
					// Reached only when every nested read succeeded, so the screen is never
					// rendered from a half-filled DarenInfo.
					renderActivity();
				} else {
					ShowUtil.showToast(UIUtils.getContext(), jb.getString("message"));
				}

			} catch (JSONException e) {
				// Parse failures are only logged; the user sees no message and the previous
				// content stays.
				com.orhanobut.logger.Logger.e(e.getLocalizedMessage());
			}
		}
	};

	/**
	 * Binds the parsed DarenInfo to header, footer and list, then notifies listViewListener. Runs
	 * after each successful parse.
	 */
	private void renderActivity() {
		if(darenInfo != null) {
			((TextView)headerView.findViewById(R.id.txt_daren_head_title)).setText(darenInfo.Act_name);
			if (!TextUtils.isEmpty(darenInfo.Act_tag)) {
				// Fills the shared tagList and turns it straight into chips in the header's
				// FlowLayout.
				setTags(darenInfo.Act_tag.split(TAG_SEPARATOR));
				DrawableUtils.makeTag(UIUtils.getContext(), (FlowLayout) headerView.findViewById(R.id.flowlayout_tag), tagList);
			}
			((ExpandableTextView)headerView.findViewById(R.id.expand_text_view)).setText(darenInfo.Act_abstract);

			ImageHelper.displayUrl("http://images.shop.example/" + darenInfo.Video_image, videoCover);

			TextView moreView = (TextView) footerView.findViewById(R.id.txt_daren_main_showmore);
			// Past activities switch the footer link to its "show more" text and bind at most two
			// blocks; otherwise the link shows the empty-history text.
			if (darenInfo.passActivityList.size() > 0) {
				moreView.setText(UIUtils.getString(R.string.fragment_daren_main_showmore));
				showHistoryItems(darenInfo.passActivityList);
			} else {
				moreView.setText(getString(R.string.daren_history_empty));
			}

			if (listView != null) {
				// A new adapter on each render drops any recycled row views built from older data.
				// setSelection then scrolls back to the row whose comment was just posted
				// (selectedPosition), or to the top after onStop reset it.
				listView.setAdapter(new DarenAdapter());
				listView.setSelection(selectedPosition);
			}


			ImageHelper.displayUrl("http://images.shop.example/" + darenInfo.Video_image, videoCover);
			// A tap plays at once on Wi-Fi. On other networks a dialog asks first: the positive
			// button plays and the negative one only closes the dialog.
			videoContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.orhanobut.logger.Logger.i("点击视频图片，开始播放视频");

					if (NetworkUtil.isWifi()) {
						playVideo();
					} else {
						new MaterialDialog.Builder(getActivity())
								.title(R.string.hint_daren_play_title)
								.content(R.string.hint_daren_play_content)
								.positiveColorRes(R.color.pink_hot)
								.negativeColorRes(R.color.negative_color)
								.positiveText(R.string.play_continue)
								.negativeText(R.string.cancel)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										playVideo();
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
										dialog.dismiss();
									}
								})
								.show();
					}

				}
			});
		}
		// Called after the adapter is set, so the listener receives a list that already holds the
		// new rows.
		if (listViewListener != null)
			listViewListener.onListReady(listView);
	}

	/**
	 * Builds the video address from the image host prefix plus Video_url and hands it to
	 * VideoPlayerActivity with the activity name as title.
	 */
	private void playVideo() {
		Uri mrl = Uri.parse("http://images.shop.example/" + darenInfo.Video_url);
		// Checks the URI path, which includes the leading slash. For example, Video_url "v/1.mp4"
		// gives path "/v/1.mp4", 8 characters, which passes; a path of 5 characters or fewer shows
		// the play-failed toast instead.
		if (mrl.getPath().length() > 5) {
			VideoPlayerActivity.start(getActivity(), mrl.toString(),
					darenInfo.Act_name, false);
		} else {
			ShowUtil.showToast(UIUtils.getContext(), getString(R.string.hint_daren_play_failed));
		}
	}

	/**
	 * The caller checks that the list is not empty. The first entry always fills block b1, and b2
	 * is filled only when there are at least two; further entries are left to the history screen.
	 */
	private void showHistoryItems(List<DarenInfo.PassActivities> activitiesList){
		bindHistoryB1(activitiesList.get(0));
		if (activitiesList.size() > 1) {
			bindHistoryB2(activitiesList.get(1));
		}
	}

	/**
	 * Same binding as bindHistoryB1 but into the history_b2 block. It makes the block visible,
	 * fills title, tags, two images, abstract and view count, and makes both the count label and
	 * the block open that activity.
	 */
	private void bindHistoryB2(final DarenInfo.PassActivities activities) {
		View b2 = footerView.findViewById(R.id.history_b2);
		b2.setVisibility(View.VISIBLE);
		((TextView)b2.findViewById(R.id.txt_daren_head_title)).setText(activities.Act_name);
		// setTags must run right before makeTag because tagList is shared; the header and the
		// other block refill it too.
		setTags(activities.Act_tag.split(TAG_SEPARATOR));
		DrawableUtils.makeTag(getActivity(), (FlowLayout) b2.findViewById(R.id.flowlayout_tag), tagList);
		ImageView img1 = (ImageView) b2.findViewById(R.id.img_item_daren_main_foot_pic1);
		ImageView img2 = (ImageView) b2.findViewById(R.id.img_item_daren_main_foot_pic2);
		ImageHelper.displayUrl("http://images.shop.example/" + activities.Video_image, img1);
		ImageHelper.displayUrl("http://images.shop.example/" + activities.Act_image, img2);
		((TextView)b2.findViewById(R.id.ftv)).setText("        " + activities.Act_abstract);
		TextView moreDesc = (TextView) b2.findViewById(R.id.txt_item_daren_main_moredesc);
		moreDesc.setText(activities.Browse_number + viewCountLabelSuffix);
		moreDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(activities);
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(activities);
			}
		});
	}

	/**
	 * Binds a past activity into the footer's history_b1 block and makes the block visible.
	 * Tapping the block or its view-count label opens that activity via openActivity.
	 */
	private void bindHistoryB1(final DarenInfo.PassActivities activities) {
		View b1 = footerView.findViewById(R.id.history_b1);
		b1.setVisibility(View.VISIBLE);
		((TextView)b1.findViewById(R.id.txt_daren_head_title)).setText(activities.Act_name);
		setTags(activities.Act_tag.split(TAG_SEPARATOR));
		DrawableUtils.makeTag(getActivity(), (FlowLayout) b1.findViewById(R.id.flowlayout_tag), tagList);
		ImageView img1 = (ImageView) b1.findViewById(R.id.img_item_daren_main_foot_pic1);
		ImageView img2 = (ImageView) b1.findViewById(R.id.img_item_daren_main_foot_pic2);
		ImageHelper.displayUrl("http://images.shop.example/" + activities.Video_image, img1);
		ImageHelper.displayUrl("http://images.shop.example/" + activities.Act_image, img2);
		((TextView)b1.findViewById(R.id.ftv)).setText("        " + activities.Act_abstract);
		TextView moreDesc = (TextView) b1.findViewById(R.id.txt_item_daren_main_moredesc);
		moreDesc.setText(activities.Browse_number + viewCountLabelSuffix);
		moreDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(activities);
			}
		});
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(activities);
			}
		});
	}

	/**
	 * Opens another DarenActivity for the given past activity, passing only its Act_id under the
	 * key "Act_id".
	 */
	public void openActivity(DarenInfo.PassActivities activities) {
		Intent intent = new Intent(UIUtils.getContext(),DarenActivity.class);
		intent.putExtra("Act_id",activities.Act_id);
		startActivity(intent); }

	/**
	 * Starts from MapUtils.getParamsMap with the current time and adds the activity id. The
	 * timestamp is taken when the request is built, not when it is sent.
	 */
	private Map<String, String> buildRequestParams() {
		Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
		params.put(ACT_ID_KEY, actId);
		return params;
	}

	/**
	 * Inflates the layout on the first call only, wiring header, footer and the show-more link
	 * once. Later calls reuse rootView, and every call sends the activity request again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// addHeaderView and addFooterView run only here, so the header and footer are never added
		// twice to the same ListView.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_daren_main, container, false);
			listView = (ListView) rootView.findViewById(R.id.listView);
			headerView = UIUtils.inflate(R.layout.fragment_daren_main_head);
			videoCover = (DarenImageView) headerView.findViewById(R.id.img_video);
			videoContainer = (FrameLayout) headerView.findViewById(R.id.fl_video);
			footerView = UIUtils.inflate(R.layout.fragment_daren_main_foot);
			((TextView)footerView.findViewById(R.id.txt_item_title)).setText(getString(R.string.daren_history_title_footer));
			footerView.findViewById(R.id.txt_daren_main_showmore).setOnClickListener(this);
			listView.addHeaderView(headerView);
			listView.addFooterView(footerView);
		} else {
			// A cached root may still be attached to the old container, and a View cannot have two
			// parents, so it is detached before being returned again.
			ViewUtil.removeSelfFromParent(rootView);
		}
		fetchActivity();

		return rootView;
	}

	/**
	 * Replaces the shared tag list with the given strings in order; duplicates and empty strings
	 * are kept as they are.
	 */
	private void setTags(String[] strings) {
		tagList.clear();
		Collections.addAll(tagList, strings);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_daren_main_showmore: {
				Intent intent = new Intent(getActivity(), DarenHistoryActivity.class);
				// Relies on darenInfo having been loaded; the history screen is keyed by the
				// activity's Tar_id.
				intent.putExtra("Tar_id", darenInfo.Tar_id);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the restore position, so the next render after the fragment stops scrolls to the
		// top.
		selectedPosition = 0;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the activity request, which may still be in flight, then unregisters from
		// EventBus to match the register call in onCreate.
		activityRequest.cancel();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * The request URL holds the token id from the moment it was built, so a new token means
	 * building a new request and sending it; delivered on the main thread by EventBus.
	 */
	public void onEventMainThread(AccessTokenEvent event) {
		createActivityRequest();
		fetchActivity();
	}

	/**
	 * Puts a title row, the recommended goods, a second title row and the other goods into one
	 * list, with three view types so ListView recycles each row kind separately. Per-adapter state
	 * covers praised goods and the comment or cart request in progress.
	 */
	private class DarenAdapter extends BaseAdapter {
		public final static int TYPE_RECOMMEND = 0;
		public final static int TYPE_OTHER = 1;
		public final static int TYPE_TITLE = 2;

		/**
		 * Set on each cart tap and executed only when that tap's fly-in animation ends.
		 */
		private AddToCartRequest addCarRequest;
		/**
		 * Goods ids praised in this adapter's lifetime. It starts empty on each new adapter, so
		 * the repeat-praise check does not survive a re-render.
		 */
		private List<String> praisedIds = new ArrayList<String>();
		private PostCommentRequest commentRequest;
		private MaterialDialog postingDialog;
		private CommentPostCallback commentCallback;

		@Override
		public int getCount() {
			// Two extra rows for the titles. For example, 3 recommended and 2 other goods give 7
			// rows.
			return otherGoods.size() + recommendGoods.size() + 2;
		}

		@Override
		public Object getItem(int i) {
			// Maps list positions to model items by skipping the title rows. With 3 recommended
			// goods, positions 1 to 3 map to recommendGoods 0 to 2, and positions 5 and 6 map to
			// otherGoods 0 and 1; title rows return null.
			int type = getItemViewType(i);
			if (type == TYPE_RECOMMEND) {
				return recommendGoods.get(i - 1);
			} else if (type == TYPE_OTHER) {
				return otherGoods.get(i - 2 - recommendGoods.size());
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; the adapter does not declare stable ids.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the three TYPE_ constants, because ListView keeps one recycle pool per
			// type.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 and position R+1 (R = number of recommended goods) are titles, positions
			// 1 to R are recommended goods, and the rest are other goods. With R = 0 the two
			// titles sit at positions 0 and 1.
			if (position == 0 || position == recommendGoods.size() + 1) {
				return TYPE_TITLE;
			}
			if (position > recommendGoods.size() + 1) {
				return TYPE_OTHER;
			} else {
				return TYPE_RECOMMEND;
			}
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new view inflates the layout for its type and caches its child views in a
			// ViewHolder. Title rows get an empty holder, which is never read.
			if (view == null) {
				holder = new ViewHolder();
				if (getItemViewType(i) == TYPE_RECOMMEND) {
					view = View.inflate(getActivity(), R.layout.item_daren_main, null);
					holder.moreDescView = (TextView) view.findViewById(R.id.txt_item_daren_main_moredesc);
					holder.praiseLayout = (LinearLayout) view.findViewById(R.id.ll_item_daren_main_praise);
					holder.praiseIcon = (ImageView) view.findViewById(R.id.img_item_daren_main_praise);
					holder.praiseCountView = (TextView) view.findViewById(R.id.txt_item_daren_main_praise);
					holder.commentButton = (Button) view.findViewById(R.id.btn_item_daren_main_comment);
					holder.picContainer = (FrameLayout) view.findViewById(R.id.framelayout_item_daren_main_pic);
					holder.carButton = (ImageButton) view.findViewById(R.id.btn_item_daren_main_car);
					holder.priceView = (TextView) view.findViewById(R.id.txt_item_daren_main_price);
					holder.goodsNameView = (TextView) view.findViewById(R.id.txt_item_daren_main_goodsname);
					holder.goodsEnNameView = (TextView) view.findViewById(R.id.txt_item_daren_main_goodsENname);
					holder.avatarView = (CircleImageView) view.findViewById(R.id.img_item_daren_main_icon);
					holder.saleView = (TextView) view.findViewById(R.id.txt_item_daren_main_sale);
					holder.saleProgress = (ProgressBar) view.findViewById(R.id.pb_item_daren_main_sale);
					holder.talkCountView = (TextView) view.findViewById(R.id.txt_item_daren_main_talknum);
					holder.talkButton = (ImageButton) view.findViewById(R.id.btn_item_daren_main_talk);
					holder.timeView = (TextView) view.findViewById(R.id.txt_item_daren_main_time);
					holder.goodsImage = (DarenImageView) view.findViewById(R.id.img_item_daren_main_goods);
					holder.abstractView1 = (DarenTextView) view.findViewById(R.id.txt_item_daren_main_abstract1);
					holder.abstractView2 = (TextView) view.findViewById(R.id.txt_item_daren_main_abstract2);
					holder.commentLayout = (LinearLayout) view.findViewById(R.id.ll_item_daren_main_comment);
					holder.commentView1 = (TextView) view.findViewById(R.id.txt_daren_jing_comment1);
					holder.commentView2 = (TextView) view.findViewById(R.id.txt_daren_jing_comment2);
					holder.commentView3 = (TextView) view.findViewById(R.id.txt_daren_jing_comment3);


				} else if(getItemViewType(i) == TYPE_OTHER) {
					view = View.inflate(getActivity(), R.layout.item_daren_main2, null);
					holder.moreDescView = (TextView) view.findViewById(R.id.txt_item_daren_main_moredesc);
					holder.praiseLayout = (LinearLayout) view.findViewById(R.id.ll_item_daren_main_praise);
					holder.praiseIcon = (ImageView) view.findViewById(R.id.img_item_daren_main_praise);
					holder.praiseCountView = (TextView) view.findViewById(R.id.txt_item_daren_main_praise);
					holder.picContainer = (FrameLayout) view.findViewById(R.id.framelayout_item_daren_main_pic);
					holder.carButton = (ImageButton) view.findViewById(R.id.btn_item_daren_main_car);
					holder.priceView = (TextView) view.findViewById(R.id.txt_item_daren_main_price);
					holder.goodsNameView = (TextView) view.findViewById(R.id.txt_item_daren_main_goodsname);
					holder.descView = (TextView) view.findViewById(R.id.txt_item_daren_main_desc);
					holder.saleView = (TextView) view.findViewById(R.id.txt_item_daren_main_sale);
					holder.saleProgress = (ProgressBar) view.findViewById(R.id.pb_item_daren_main_sale);
					holder.goodsImage = (DarenImageView) view.findViewById(R.id.img_item_daren_main_goods);
				} else {
					view = View.inflate(getActivity(), R.layout.item_daren_main_title, null);
					TextView titleView = (TextView) view.findViewById(R.id.txt_item_title);
					titleView.setText(getString(R.string.daren_jingpin_title));
					// Position 0 is the first title; any other title row, which can only be
					// position R+1, gets the second title text.
					if (i != 0) {
						titleView.setText(getString(R.string.daren_hot_title));
					}
				}
				view.setTag(holder);
			} else {
				// Title views are recycled only into title positions, so only the text needs
				// resetting; holder becomes null so the binding below is skipped.
				if(getItemViewType(i) == TYPE_TITLE) {
					holder = null;
					TextView titleView = (TextView) view.findViewById(R.id.txt_item_title);
					if(i == 0) {
						titleView.setText(getString(R.string.daren_jingpin_title));
					} else {
						titleView.setText(getString(R.string.daren_hot_title));
					}
				} else {
					holder = (ViewHolder) view.getTag();
				}
			}

			// Shared binding for both goods types. The branches collect price, counts and
			// quantities, then one block fills the common views and handlers.
			if(getItemViewType(i) != TYPE_TITLE && holder != null) {
				SpannableString priceStr;
				String image;
				String actId;
				String gid;
				String id;
				String praiseCount;
				String shopPrice;
				String goodsName;
				String browseNum;
				double saleNum;
				double totalNum;
				if (getItemViewType(i) == TYPE_RECOMMEND) {
					final DarenInfo.Goods_list.Recommend bean = (DarenInfo.Goods_list.Recommend) getItem(i);
					// The currency sign is prepended before formatPrice, so the sign sits at index
					// 0 where formatPrice applies its first span.
					priceStr = formatPrice("￥" + bean.PromPrice);
					image = bean.Goods_image;
					actId = bean.Act_id;
					gid = bean.Goods_id;
					id = bean.Id;
					shopPrice = bean.ShopPrice;
					praiseCount = bean.Praise_number;
					goodsName = bean.Goods_name;
					browseNum = bean.Browse_number;
					saleNum = TypeUtil.string2Double(bean.UsableQty);
					totalNum = TypeUtil.string2Double(bean.TotalQty);

					holder.goodsEnNameView.setText(bean.EnglishName);
					// Every recommended row shows the same avatar, taken from the activity's
					// Tar_image rather than from the item.
					ImageHelper.displayUrl("http://images.shop.example/" + darenInfo.Tar_image, holder.avatarView);
					ImageHelper.displayUrl("http://images.shop.example/" + bean.Goods_image, holder.goodsImage);
					final ViewHolder viewHolder = holder;
					// The listener is set before setText so it is in place when the text is drawn.
					// The string that DarenTextView reports on draw completion goes into
					// abstractView2.
					holder.abstractView1.setOnDrawCompleteListener(new DarenTextView.OnDrawCompleteListener() {
						@Override
						public void onDrawComplete(String s) {
							viewHolder.abstractView2.setText(s);
						}
					});
					holder.abstractView1.setText(bean.Goods_abstract);
					holder.talkCountView.setText(bean.comment.TotalCount + commentCountLabelSuffix);
					// The countdown runs to the activity's EndTime, so every recommended row shows
					// the same remaining time.
					holder.timeView.setText(formatCountdown(darenInfo.EndTime));
					final List<DarenInfo.Goods_list.Recommend.MyComment.Comments> commentses = bean.comment.commentsList;
					// With comments, the preview block replaces the comment button, and tapping it
					// opens the detail screen with the comment input requested.
					if (commentses != null && commentses.size() != 0) {
						holder.commentButton.setVisibility(View.GONE);
						holder.commentLayout.setVisibility(View.VISIBLE);
						holder.commentLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openCommentDetail(bean.Act_id, bean.Goods_id, bean.Id, true);
							}
						});

						// Recycled rows may still show an earlier item's second and third comment;
						// clearing them keeps a one-comment item from showing stale text.
						// commentView1 is always overwritten because the list is non-empty here.
						holder.commentView2.setText("");
						holder.commentView3.setText("");
						for (int j = 0; j < commentses.size(); j++) {
							DarenInfo.Goods_list.Recommend.MyComment.Comments comments = commentses.get(j);
							// Writes the guest name into the model itself, so the default stays
							// for later binds of this item.
							if (TextUtils.isEmpty(comments.User_name))
								comments.User_name = "游客";
							String commentText = comments.User_name + ":" + comments.Contents;
							SpannableString sp = new SpannableString(commentText);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(UIUtils.getColor(R.color.comment_name));
							// Colors only the name part. For example, "Ann:hi" colors characters 0
							// to 3.
							sp.setSpan(colorSpan, 0, comments.User_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							// Only the first three comments have views; any further ones are
							// skipped.
							if (j == 0) {
								holder.commentView1.setText(sp);
							} else if (j == 1) {
								holder.commentView2.setText(sp);
							} else if (j == 2) {
								holder.commentView3.setText(sp);
							}
						}
					} else {
						// Without comments, the button is shown and the preview block hidden, both
						// set explicitly because a recycled row may have had the opposite state.
						holder.commentButton.setVisibility(View.VISIBLE);
						holder.commentLayout.setVisibility(View.GONE);
						holder.commentButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The input dialog limits the text to 140 characters and does not
								// accept empty input. Submitting sends the comment and shows a
								// progress dialog.
								new MaterialDialog.Builder(getActivity())
										.title(R.string.post_comment_title)
										.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType
												.TYPE_TEXT_FLAG_CAP_WORDS)
										.inputMaxLength(140)
										.positiveText(R.string.submit)
										.input(R.string.hint_enter_comment, 0, false, new MaterialDialog.InputCallback() {
											@Override
											public void onInput(MaterialDialog dialog, CharSequence input) {
												// Echoes the typed text back as a toast before
												// sending.
												ShowUtil.showToast(UIUtils.getContext(), input.toString());
												Map<String, String> params = MapUtils.getParamsMap(System
														.currentTimeMillis());
												params.put("act_id", bean.Act_id);
												params.put("gid", bean.Goods_id);
												params.put("floor_id", "0");
												// The user id is added only when a user is logged
												// in; otherwise the comment is sent without uid.
												if (AppConfig.getCurrentUser() != null)
													params.put("uid", AppConfig.getCurrentUser().getuId());
												params.put("contents", input.toString());
												// Remembers this row, so renderActivity can scroll
												// back to it after the list is rebuilt.
												selectedPosition = i;
												// The callback captures activity id, goods id and
												// position, so the comment reload after success
												// targets this row even if other rows are tapped
												// meanwhile.
												commentCallback = new CommentPostCallback(bean.Act_id, bean.Goods_id, i);
												commentRequest = new PostCommentRequest(params, commentCallback);
												commentRequest.execute();
												// If the progress dialog is dismissed while
												// commentRequest has not finished, the dismiss
												// listener cancels the request and shows a cancel
												// toast.
												postingDialog = new MaterialDialog.Builder(getActivity())
														.content(getString(R.string.posting))
														.progress(true, 0)
														.widgetColorRes(R.color.pink_hot)
														.dismissListener(new DialogInterface.OnDismissListener() {
															@Override
															public void onDismiss(DialogInterface dialogInterface) {
																if (commentRequest != null && !commentRequest.isFinished()) {
																	commentRequest.cancel();
																	ShowUtil.showToast(getActivity(), UIUtils.getString(R.string
																			.post_comment_cancel));
																}
															}
														})
														.show();
											}
										})
										.show();
							}
						});
					}

					// The picture and the view-count label open the detail screen without asking
					// for comment input; the talk button below asks for it.
					holder.picContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openCommentDetail(bean.Act_id, bean.Goods_id, bean.Id, false);
						}
					});
					holder.moreDescView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openCommentDetail(bean.Act_id, bean.Goods_id, bean.Id, false);
						}
					});

					holder.talkButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openCommentDetail(bean.Act_id, bean.Goods_id, bean.Id, true);
						}
					});
				} else {
					// Other goods have no comments, avatar or countdown; both the picture and the
					// label open the goods detail screen.
					final DarenInfo.Goods_list.Other bean = (DarenInfo.Goods_list.Other) getItem(i);
					priceStr = formatPrice("￥" + bean.PromPrice);
					image = bean.Goods_image;
					actId = bean.Act_id;
					gid = bean.Goods_id;
					shopPrice = bean.ShopPrice;
					praiseCount = bean.Praise_number;
					goodsName = bean.Goods_name;
					browseNum = bean.Browse_number;
					saleNum = TypeUtil.string2Double(bean.UsableQty);
					totalNum = TypeUtil.string2Double(bean.TotalQty);

					ImageHelper.displayUrl("http://images.shop.example/" + image, holder.goodsImage);
					holder.descView.setText(bean.Selling_point);

					holder.picContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openGoodsDetail(bean.Goods_id);
						}
					});
					holder.moreDescView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openGoodsDetail(bean.Goods_id);
						}
					});
				}

				holder.priceView.setText(priceStr);
				holder.praiseCountView.setText(praiseCount);
				holder.goodsNameView.setText(goodsName);
				// UsableQty of zero shows the sold-out text; otherwise the quantity is shown
				// truncated to an int.
				if(saleNum == 0) {
					holder.saleView.setText(R.string.daren_sale_out);
				} else {
					holder.saleView.setText(getString(R.string.daren_sale_number, (int) saleNum));
				}
				// The bar's maximum is TotalQty and its progress is UsableQty, both truncated to
				// int.
				holder.saleProgress.setMax((int)totalNum);
				holder.saleProgress.setProgress((int)saleNum);

				// The zero test comes first so the ratio is computed only with a non-zero divisor.
				// For example, total 100 and usable 40 give 2.5, which selects the first drawable;
				// usable 60 gives about 1.67, which selects green.
				if (saleNum == 0 || totalNum / saleNum > 2) {
					holder.saleProgress.setProgressDrawable(getResources().getDrawable(R.drawable.daren_progressbar));
					holder.saleProgress.setBackgroundResource(R.drawable.border_item_daren_main_progress);
				} else {
					holder.saleProgress.setProgressDrawable(getResources().getDrawable(R.color.daren_progressbar_green));
					holder.saleProgress.setBackgroundResource(R.drawable.border_item_daren_main_progress_green);
				}
				// The praise and cart handlers below capture final copies of the row's values,
				// because the locals above are not final.
				holder.moreDescView.setText(browseNum + viewCountLabelSuffix);

				final String clickGid = gid;
				final ViewHolder clickHolder = holder;
				final String clickActId = actId;
				holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A goods id already praised in this adapter only shows the
						// already-praised toast and sends no request.
						if (!praisedIds.contains(clickGid)) {
							praiseWithAnim(clickHolder.praiseIcon, clickHolder.praiseCountView, clickActId, clickGid, view.getId());
						} else {
							ShowUtil.showToast(getActivity(), UIUtils.getString(R.string.praise_haspraised));
						}
					}
				});

				holder.carButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Records an analytics event for the cart tap before starting the
						// animation.
						com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "IC02010302");
						
						int[] location = new int[2];
						view.getLocationInWindow(location);
						// The request is built here but sent only when the animation ends;
						// PromCode comes from the activity and the quantity is always "1".
						addCarRequest = new AddToCartRequest(clickGid, darenInfo.PromCode, "1", addCarListener);
						playAddToCarAnim(clickHolder.goodsImage, location);
					}
				});
			}

			return view;
		}

		/**
		 * Opens the goods detail screen with the activity's PromCode and Act_id, so the product is
		 * shown in the context of this activity.
		 */
		private void openGoodsDetail(String goodsID) {
			Intent intent = new Intent(getActivity(), GoodsDetailInfoActivity.class);
			intent.putExtra("pCode", darenInfo.PromCode);
			intent.putExtra("gid", goodsID);
			intent.putExtra("Act_id", darenInfo.Act_id);
			startActivity(intent);
		}

		/**
		 * Fetches the comment list for one goods item without signing the request and appends each
		 * comment to the recommended item at index, then refreshes the list.
		 */
		private void loadComments(String actId, final String gid, final int index) {
			Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
			params.put("act_id", actId);
			params.put("gid", gid);
			new CustomRequest2(params, new com.android.volley.Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					com.orhanobut.logger.Logger.d(s);
					try {
						JSONObject jb = new JSONObject(s);
						// A non-zero code is silently ignored.
						if (jb.getInt("code") == 0) {
							JSONObject jo = jb.getJSONObject("result");
							JSONArray jArray2 = jo.getJSONArray("CommentList");
							for (int j = 0; j < jArray2.length(); j++) {
								JSONObject jo4 = jArray2.getJSONObject(j);
								// index must still map to a recommended row when the response
								// arrives; getItem resolves it against the current list.
								DarenInfo.Goods_list.Recommend.MyComment.Comments comments = ((DarenInfo.Goods_list.Recommend) getItem(index)).comment.new Comments();
								comments.Act_id = jo4.getString("Act_id");
								// These values are stored as received, without the revertStr and
								// cutMiddleStr processing the activity parse applies.
								comments.User_name = jo4.getString("User_name");
								comments.Reply_user_name = jo4.getString("Reply_user_name");
								comments.Contents = jo4.getString("Contents");
								comments.Add_time = jo4.getString("Add_time");
								comments.Comment_id = jo4.getString("Comment_id");

								comments.Goods_id = jo4.getString("Goods_id");
								comments.Reply_user_id = jo4.getString("Reply_user_id");
								comments.User_id = jo4.getString("User_id");
								((DarenInfo.Goods_list.Recommend) getItem(index)).comment.commentsList.add(comments);
							}
							// Rebinds visible rows, so the new comments appear in the row's
							// preview.
							DarenAdapter.this.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						com.orhanobut.logger.Logger.d(e.getLocalizedMessage());
					}
				}
			}, "https://app.shop.example/index.php/Special/GetGoodsCommentList/" + AppConfig.accessTokenId)
					.setShouldSign(false).execute();

		}

		/**
		 * Opens the detail screen for one recommended item. openCommentInput true asks it to open
		 * with comment input, used by the comment block and the talk button.
		 */
		private void openCommentDetail(final String actId, String gid, String id, boolean openCommentInput) {
			Intent intent = new Intent(getActivity(), DarenDetailActivity.class);
			intent.putExtra("Act_id", actId);
			intent.putExtra("gid", gid);
			intent.putExtra("SPECIAL_ID", id);
			intent.putExtra("PROM_CODE", darenInfo.PromCode);
			intent.putExtra("isFromComment", openCommentInput);

			startActivity(intent);
		}

		/**
		 * Handles the add-to-cart reply. Code 0 posts an AddToShoppingCarEvent with the result
		 * string for other screens; any other code shows the server message; unparsable JSON shows
		 * the server-error toast.
		 */
		private com.android.volley.Response.Listener<String> addCarListener = new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jo = new JSONObject(s);
					String message = jo.getString("message");
					if (jo.getInt("code") == 0) {
						de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(jo.getString("result")));
					} else {
						ShowUtil.showToast(UIUtils.getContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
				}
			}
		};

		/**
		 * Flies a copy of the goods image from the tapped button to the bottom menu's cart count
		 * and sends the cart request once the flight ends.
		 */
		private void playAddToCarAnim(ImageView goodsSrcIcon, int[] startLocation) {
			final ImageView icon = new ImageView(getActivity());
			// Captures the current request, so a second tap that reassigns addCarRequest before
			// this animation ends does not change which request this animation sends.
			final AddToCartRequest request = addCarRequest;
			icon.setImageDrawable(goodsSrcIcon.getDrawable());
			int[] endLocation = new int[2];
			((DarenActivity) getActivity()).getBottomMenuFragment().getWineNumberLocation(endLocation);

			Animation addSet = AnimationUtils.getAddAnimSet(getActivity(), icon, startLocation, endLocation);
			addSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					icon.setVisibility(View.GONE);
					// The cart request is sent only when the animation ends, so a cancelled
					// animation sends nothing.
					request.execute();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

		/**
		 * Adds a 14dp size span to the first character and, when there is a decimal point, another
		 * from the point to the end. For example, "￥12.50" gets spans on 0..1 and 3..6.
		 */
		public SpannableString formatPrice(String orig) {
			SpannableString priceStr = new SpannableString(orig);
			int start = orig.indexOf(".");
			int end = orig.length();
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
			priceStr.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Prices without a decimal part have nothing more to shrink
			if (start >= 0) {
				span = new AbsoluteSizeSpan(14, true);
				priceStr.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return priceStr;
		}

		/**
		 * Plays the praise animation on the row's icon and sends the praise request when the
		 * animation starts; viewId is not used.
		 */
		private void praiseWithAnim(ImageView icon, final TextView numView, final String actId, final String gid, int viewId) {
			Animation praiseSet = AnimationUtils.getPraiseAnim(icon);
			praiseSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
					params.put("act_id", actId);
					params.put("gid", gid);
					GoodsPraiseRequest request = new GoodsPraiseRequest(params, new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							try {
								JSONObject jo = new JSONObject(s);
								if (jo.getInt("code") == 0) {
									// The goods id is recorded only after the server accepts the
									// praise, so a failed praise can be tried again.
									praisedIds.add(gid);
									ShowUtil.showToast(getActivity(), UIUtils.getString(R.string.praise_success));
									// Adds one to the number currently shown instead of reloading
									// it; the model's Praise_number is left unchanged.
									int praise = TypeUtil.string2Integer(numView.getText().toString()) + 1;
									numView.setText(praise + "");
								} else {
									ShowUtil.showToast(getActivity(), UIUtils.getString(R.string.praise_failed));
								}
							} catch (JSONException e) {
								com.orhanobut.logger.Logger.d(e.getLocalizedMessage());
							}
						}
					});
					request.execute();
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}

		/**
		 * Uses AppConfig.serverTime as the current time. A remaining time of zero or less returns
		 * a fixed string resource; otherwise the result is the label followed by CommonDateUtil's
		 * time-left text.
		 */
		private String formatCountdown(String endStr) {
			long endMS = StringUtil.strToLongTime(endStr);

			long countdownMS = endMS - AppConfig.serverTime;
			if (countdownMS <= 0) {
				return getString(R.string.activities_commodity_not_null);
			} else {
				String countdownStr = "剩余：";
				countdownStr += CommonDateUtil.getTimeLeft(AppConfig.serverTime, StringUtil.strToLongTime(endStr));

				return countdownStr;
			}
		}

		/**
		 * Child views cached per row. Recommended rows fill every field except descView; other
		 * rows fill only the shared fields plus descView, so the rest stay null there.
		 */
		class ViewHolder {
			LinearLayout praiseLayout;
			ImageView praiseIcon;
			TextView praiseCountView;
			TextView moreDescView;
			FrameLayout picContainer;
			ImageButton carButton;
			TextView priceView;
			TextView goodsNameView;
			TextView descView;
			TextView saleView;
			ProgressBar saleProgress;

			CircleImageView avatarView;
			TextView goodsEnNameView;
			DarenTextView abstractView1;
			TextView abstractView2;
			TextView talkCountView;
			ImageButton talkButton;
			TextView timeView;
			Button commentButton;
			DarenImageView goodsImage;
			LinearLayout commentLayout;
			TextView commentView1;
			TextView commentView2;
			TextView commentView3;
		}

		/**
		 * Handles the post-comment reply for one row; the values it holds are fixed at
		 * construction.
		 */
		private class CommentPostCallback implements com.android.volley.Response.Listener<String> {

			private String actId;
			private String gid;
			private int position;

			public CommentPostCallback(String actId, String gid, int position) {
				this.actId = actId;
				this.gid = gid;
				this.position = position;
			}

			@Override
			public void onResponse(String response) {
				com.orhanobut.logger.Logger.d(response);
				// Cancels commentRequest and closes the progress dialog first, so the dialog's
				// dismiss listener does not treat the completed post as one the user abandoned.
				if (commentRequest != null)
					commentRequest.cancel();
				if (postingDialog != null && postingDialog.isShowing())
					postingDialog.dismiss();

				try {
					JSONObject jb = new JSONObject(response);
					if (jb.getInt("code") == 0) {
						ShowUtil.showToast(getActivity(), getString(R.string.post_comment_success));
						// A successful post reloads that item's comments instead of inserting the
						// posted text locally.
						loadComments(actId, gid, position);
					} else {
						ShowUtil.showToast(getActivity(), jb.getString("message"));
					}
				} catch (JSONException e) {
					com.orhanobut.logger.Logger.e(e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Notified once the activity data has been bound to the list.
	 */
	public interface ListViewReadyListener {
		/**
		 * Receives the ListView after each render, once the new adapter is installed.
		 */
		public void onListReady(ListView listView);
	}

	public void setListViewListener(ListViewReadyListener listener) {
		this.listViewListener = listener;
	}

	/**
	 * listView exists only after onCreateView, so this must not be called before then.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	/**
	 * Row to scroll to after the next render. The comment dialog sets it, renderActivity applies
	 * it and onStop resets it to 0.
	 */
	private int selectedPosition = 0;
}
