/*
 * Lets the user write a forum post, pick one section, attach up to nine images and submit them to
 * a server. initViews parses the sections from a JSON array stored in shared preferences under
 * "modJson", and it must run before initData, which builds one selectable label per section and
 * wires up the image grid and the camera/album popup. Selected images are held in the shared
 * static list UpBitmpUtil.tempSelectBitmap, which the camera result appends to and the grid
 * adapter reads. Submitting runs UploadTask off the main thread, and the Message it returns
 * carries a code that decides which toast is shown and whether the screen closes.
 */
package com.draranix.pssc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Mod;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.FileUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.PermissionUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.UpBitmpUtil;

import permissions.request.callback.annotation.PermissionDenied;
import permissions.request.callback.annotation.PermissionGranted;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社区发布帖子
 *
 */
public class BBSPostActivity extends BaseActivity implements OnClickListener {
	/** 拍照请求码 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;

	/**
	 * Set to the application context, not the activity, in initViews; used for toasts and string
	 * lookups, including from the background task.
	 */
	private Context context;
	private PopupWindow popupWindow = null;
	private LinearLayout popupLayout;
	/** 文本输入框 */
	private EditText contentEdit;
	/** 提示Text */
	private TextView hintText;
	/** 发表的帖子内容 */
	private String content;
	/** 发表的板块ID */
	private String sectionId = "2";
	/** 板块列表 */
	private ArrayList<Mod> modList;
	/** 选中的板块 */
	private TextView selectedSectionView;
	/** 操作进度显示 */
	private Dialog progressDialog = null;

	// 图片adapter
	private ImageGridAdapter imageAdapter;
	public static Bitmap defaultBitmap;

	/**
	 * Kept so onDestroy can cancel an upload that has not finished.
	 */
	private UploadTask uploadTask = null;
	private View rootView;

	/** 相机权限的请求码 */
	private final int requestCode = 2352;
	private final String tag = "UploadActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept because the image popup is anchored to it with showAtLocation.
		rootView = getLayoutInflater().inflate(R.layout.bbs_post_activity,
				null);
		setContentView(rootView);
		initToolbar();

		// initViews fills modList and initData iterates it, so this order must hold.
		initViews();
		initData();

	}

	/**
	 * 初始化工具栏
	 */
	@Override
	protected void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getString(R.string.title_bbs_post));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_postactivity_bbs, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the item as handled; only ids not matched here fall through to
		// super.
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_post_bbs) {
			com.umeng.analytics.MobclickAgent.onEvent(this,
					"AC060202");
			// Stored in a field because the background task reads it when it builds the request.
			// Text made only of whitespace trims to empty and gets the toast instead of a submit.
			content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ShowUtil.showToast(context,
						getString(R.string.bbs_post_commit_null));
			} else {
				submitPost();
			}
		} else if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void init() {

	}

	@Override
	protected void initViews() {
		modList = new ArrayList<>();
		// Each array entry needs string fields "Id" and "SectionName". If the stored data is not
		// valid JSON or an entry lacks a key, the exception is caught and modList keeps whatever
		// was parsed before it, possibly nothing, leaving sectionId at "2".
		String modJson = SharedPreferencesUtils.getData(UIUtils.getContext(),
				"modJson");
		try {
			JSONArray arr = new JSONArray(modJson);

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Mod mod = new Mod();
				mod.setId(obj.getString("Id"));
				mod.setName(obj.getString("SectionName"));
				// A section whose Id is "0" is not offered as a choice.
				if(!TextUtils.equals("0", mod.getId())){
					modList.add(mod);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		context = getApplication();
		progressDialog = DialogUtil.getDialog(BBSPostActivity.this);
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_addpic_unfocused);
	}

	@Override
	protected void initData() {
		contentEdit = (EditText) findViewById(R.id.bbs_post_et);
		hintText = (TextView) findViewById(R.id.bbs_post_text);
		hintText.setVisibility(View.VISIBLE);
		// 显示板块
		LinearLayout sectionLayout = (LinearLayout) findViewById(R.id.ll_activity_post_section);
		// Each label's view id is set to its numeric section id so the click handler can rebuild
		// sectionId from v.getId(); an Id that is not an integer makes parseInt throw. Example:
		// sections with Ids "3" and "5" preselect the first label with sectionId "3", and tapping
		// the second label sets it to "5".
		for (int i = 0; i < modList.size(); i++) {
			TextView sectionTextView = (TextView) UIUtils
					.inflate(R.layout.textview_post_activity);
			sectionTextView.setId(Integer.parseInt(modList.get(i).getId()));
			if (i == 0) {
				sectionTextView.setSelected(true);
				selectedSectionView = sectionTextView;
				sectionId = "" + modList.get(i).getId();
			}
			sectionTextView.setText(modList.get(i).getName());
			sectionTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the label that is already selected does nothing, so exactly one
					// label stays selected; selectedSectionView is set at index 0 before any click
					// can happen.
					if (v != selectedSectionView) {
						selectedSectionView.setSelected(false);
						v.setSelected(true);
						selectedSectionView = (TextView) v;
						sectionId = "" + v.getId();
					}
				}
			});

			sectionLayout.addView(sectionTextView);
		}
		// The popup offers camera, photo and cancel buttons plus a backdrop view, and all of them
		// route to onClick, which dismisses the popup.
		popupWindow = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.upitem_popupwindows,
				null);

		popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// The background drawable, together with setOutsideTouchable, lets a tap outside the popup
		// dismiss it.
		BitmapDrawable bitmap = new BitmapDrawable();
		// 设置popWindow的背景
		popupWindow.setBackgroundDrawable(bitmap);
		// 设置popWindow弹出窗体可获取焦点
		popupWindow.setFocusable(true);
		// 设置popWindow外部可触摸
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);

		View bt1 = view
				.findViewById(R.id.item_popupwindows_camera);
		View bt2 = view
				.findViewById(R.id.item_popupwindows_Photo);
		View bt3 = view
				.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(this);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);

		GridView noScrollgridview = (GridView) findViewById(R.id.up_gridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(this);
		// refresh starts a worker thread that posts redraw messages to the adapter's handler.
		imageAdapter.refresh();
		noScrollgridview.setAdapter(imageAdapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell at index equal to the list size is the trailing add slot; any lower
				// index opens the gallery at that image. Example: with 2 images, positions 0 and 1
				// open the gallery with ID 0 or 1, and position 2 shows the picker popup.
				if (position == UpBitmpUtil.tempSelectBitmap.size()) {
					com.umeng.analytics.MobclickAgent.onEvent(BBSPostActivity.this,
							"AC060201");
					hintText.setVisibility(View.GONE);
					popupLayout.startAnimation(AnimationUtils.loadAnimation(
							BBSPostActivity.this,
							R.anim.activity_translate_in));
					popupWindow
							.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(BBSPostActivity.this,
							BBSGalleryActivity.class);
					// "position" is passed as the string "1", while "ID" is the int index of the
					// tapped image.
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		init();
	}

	public void openCamera() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
	}

	// 这里处理返回的事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request code is handled; other results are ignored.
		switch (requestCode) {
		case REQUEST_IMAGE_CAPTURE:
			// A photo is kept only when fewer than nine images are selected and the camera
			// returned RESULT_OK. The file name is the literal IMG, an underscore, then a 14-digit
			// timestamp to the second, and the bitmap is the "data" extra that
			// ACTION_IMAGE_CAPTURE returns as a thumbnail when no output URI is given.
			if (UpBitmpUtil.tempSelectBitmap.size() < 9
					&& resultCode == RESULT_OK) {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat format = new SimpleDateFormat(
						"'IMG'_yyyyMMddHHmmss");
				String picName = format.format(date);

				Bundle bundle = data.getExtras();

				Bitmap bmp = (Bitmap) bundle.get("data");
				// 将得到的图片保存到本地
				FileUtil.saveBitmap(bmp, picName);

				UpImageItem takePhoto = new UpImageItem();
				takePhoto.setBitmap(bmp);
				// The adapter is not notified here.
				UpBitmpUtil.tempSelectBitmap.add(takePhoto);
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) also interrupts the worker thread if doInBackground is running.
		if (uploadTask != null
				&& uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
			uploadTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 提交
	 */
	private void submitPost() {
		// The keyboard is hidden before the upload starts and the progress dialog appears.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		uploadTask = new UploadTask();
		uploadTask.execute();
	}

	/**
	 * 点击输入框以外的区域时隐藏键盘
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, and the event is always passed on to super so normal touch
		// handling still runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		// Bounds come from getLocationInWindow and are compared with the event's window-relative
		// coordinates. The inequalities are strict, so a touch exactly on the edge counts as
		// outside, and the method returns false when the focused view is not an EditText.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
							if (event.getX() > left && event.getX() < right
							&& event.getY() > top && event.getY() < bottom) {
						// 点击的是输入框区域，保留点击EditText的事件
						return false;
					} else {
						return true;
					}
		}
		return false;
	}

	// 隐藏软键盘
	private void hideKeyboard(IBinder token) {
		// With a null token nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		// For the camera, CAMERA permission is requested when PermissionUtils reports it is
		// needed. The answer arrives at the methods annotated with request code 2352, which must
		// equal the requestCode field. The photo button opens the album screen with a slide
		// transition.
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			if (PermissionUtils.needGetPermission()) {
				PermissionUtils.requestPermission(this,
						requestCode, Manifest.permission.CAMERA);
			} else {
				openCamera();
			}
			break;
		case R.id.item_popupwindows_Photo:// 打开图片选择充相册中选取
			Intent intent = new Intent(BBSPostActivity.this,
					BBSAlbumActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
			break;

		default:
			break;
		}
		// Runs for every button, including cancel and the backdrop, so any choice closes the
		// popup.
		popupWindow.dismiss();
		popupLayout.clearAnimation();
	}

	/**
	 * 获得摄像头权限
	 */
	@PermissionGranted(requestCode = 2352)
	public void onCameraPermissionGranted() {
		openCamera();
	}

	/**
	 * 获得摄像头权限失败
	 */
	@PermissionDenied(requestCode = 2352)
	public void onCameraPermissionDenied() {
		ShowUtil.showToast(this, "请先在设置-应用-示例商城中，授予应用访问相机权限");
	}

	/**
	 * A static handler holding only a weak reference to the adapter; a message with what equal to
	 * 1 calls notifyDataSetChanged on the looper the handler was created on.
	 */
	static class AdapterRefreshHandler extends Handler {
		WeakReference<ImageGridAdapter> adapterRef;

		AdapterRefreshHandler(ImageGridAdapter adapter) {
			adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			ImageGridAdapter adapter = adapterRef.get();
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class ImageGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean editMode;

		/**
		 * Created while the adapter is constructed in initData, so it binds to the main thread's
		 * looper and the redraws it triggers run on the UI thread.
		 */
		private AdapterRefreshHandler handler = new AdapterRefreshHandler(this);

		public boolean isEditMode() {
			return editMode;
		}

		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
		}

		public ImageGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void refresh() {
			notifyAdapter();
		}

		@Override
		public int getCount() {
			// At most nine cells. Below nine, one extra cell holds the add button. Example: 3
			// images give 4 cells, and 9 images give 9 cells with no add slot.
			if (UpBitmpUtil.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (UpBitmpUtil.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The trailing add slot shows the add-picture icon; every other cell shows the bitmap
			// of the selected image at that index.
			if (position == UpBitmpUtil.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						BBSPostActivity.this.getResources(),
						R.mipmap.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image
						.setImageBitmap(UpBitmpUtil.tempSelectBitmap.get(
								position).getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * The worker thread raises UpBitmpUtil.max one step at a time until it equals the list
		 * size, posting one redraw per step, then posts one more. Example: with max 2 and 4 images
		 * it makes two increments and sends three messages in all.
		 */
		public void notifyAdapter() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (UpBitmpUtil.max != UpBitmpUtil.tempSelectBitmap.size()) {
						UpBitmpUtil.max++;
						Message message = Message.obtain();
						message.what = 1;
						handler.sendMessage(message);
					}
					Message message = Message.obtain();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * 后台上传
	 * 
	 */
	public class UploadTask extends AsyncTask<Void, Void, Message> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work, so the dialog is visible while
			// the request runs.
			if (progressDialog != null) {
				progressDialog.show();
			}
		}

		@Override
		protected Message doInBackground(Void... params) {
			return submitInBackground(params);
		}

		@Override
		protected void onPostExecute(Message result) {
			showResult(result);
		}

		/**
		 * Code 1000 means success: it clears the selected images, sets RESULT_OK and finishes.
		 * Codes 1100, 1111 and 2222 log result.obj and show it as a toast. Any other code shows
		 * nothing, and a null result shows the unknown-error toast.
		 */
		protected void showResult(Message result) {
			super.onPostExecute(result);
			String tips = null;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result == null) {
				ShowUtil.showToast(context,
						context.getString(R.string.error_unknown));
				return;
			}
			switch (result.what) {
				case 1000:// 成功
					ShowUtil.showToast(UIUtils.getContext(), "成功提交~");
					UpBitmpUtil.clear();// 清空选择图片
					imageAdapter.notifyDataSetChanged();
					BBSPostActivity.this.setResult(RESULT_OK);
					BBSPostActivity.this.finish();// 结束当前界面
					break;
				case 1100:// 自定义错误
					tips = result.obj.toString();
					ShowUtil.showLog("1100服务器返回==========" + tips);
					break;
				case 1111:// 错误,做相关处理
					tips = result.obj.toString();
					ShowUtil.showLog("1111获取数据错误==========" + tips);
					break;
				case 2222:// 服务器错误
					tips = result.obj.toString();
					ShowUtil.showLog("2222服务器返回==========" + tips);
					break;
			}
			if (tips != null && tips.length() > 0) {
				ShowUtil.showToast(context, tips);
			}
		}

		/**
		 * Runs on the worker thread. It reads sectionId and content, which were set on the main
		 * thread before execute.
		 */
		protected Message submitInBackground(Void... params) {
			long now = System.currentTimeMillis();
			// The map from MapUtils is built from the current time, then gets the section id, the
			// user id and the post text. The URL is the endpoint with the access token id
			// appended.
			Map<String, String> paramsMap = MapUtils.getParamsMap(now);
			paramsMap.put("sid", sectionId);
			paramsMap.put("uid", AppConfig.getCurrentUser()
					.getuId());
			paramsMap.put("contents", content);
			Logger.d(paramsMap.toString());
			// 获取选择的图片
			ArrayList<UpImageItem> selectedImages = UpBitmpUtil.tempSelectBitmap;
			Message msg = Message.obtain();
			ClientUtil client = new ClientUtil();

			StringBuilder url = new StringBuilder();
			url.append("https://api.forum-app.example/index.php/BBS/ReleaseTopic/");
			url.append(AppConfig.accessTokenId);

			// 发表
			if (selectedImages.isEmpty()) {
				if (client.post(url.toString(), paramsMap)) {
					Logger.d(client.getResult());
					// getMsg turns the server's response text into the Message whose what code
					// showResult switches on.
					msg = client.getMsg(context, client.getResult());
				} else {
					msg.what = 2222;
					msg.obj = context.getString(R.string.connection_time_out);
				}
			} else {
				boolean uploadResponse;
				try {
					uploadResponse = client.uploadFile(url.toString(),
							paramsMap, selectedImages);
					if (uploadResponse) {
						Logger.d(client.getResult());
						msg = client.getMsg(context, client.getResult());
					} else {
						msg.what = 2222;
						msg.obj = context
								.getString(R.string.connection_time_out);
					}
				} catch (Exception e) {
					ShowUtil.showToast(context,
							UIUtils.getString(R.string.upload_failed));
					e.printStackTrace();
				}
			}
			return msg;
		}
	}

	@Override
	protected void onRestart() {
		// Redraws the grid from the shared list when the user comes back from the album, gallery
		// or camera screens.
		this.imageAdapter.refresh();
		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.setResult(RESULT_CANCELED);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu page statistics are tracked with matching onResume and onPause calls.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
