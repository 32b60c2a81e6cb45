/*
 * Collects feedback text and an optional image, then sends them to the server off the main thread
 * and reports the outcome. Tapping the photo area opens a bottom popup offering camera or gallery.
 * onActivityResult turns the returned picture into a thumbnail on the photo area and records a
 * local file path in imagePath. The commit button checks the trimmed text, shows a loading dialog
 * and starts FeedbackTask with the text and imagePath. The task uploads the image when a path
 * exists and otherwise posts text only, then dismisses the dialog and shows a toast.
 */
package com.draranix.pssc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.FileUtil;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.PermissionUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;

import permissions.request.callback.annotation.PermissionGranted;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEdit;
    private Spinner typeSpinner;
    private View rootView;

    private RelativeLayout photoLayout;
    private ImageView cameraIcon;
    private ImageView deleteIcon;
    private PopupWindow popupWindow;

    /**
     * Local file sent with the feedback; null means text only. The gallery and camera results set
     * it, the delete icon clears it, and any RESULT_OK return clears it before the new picture is
     * read.
     */
    private String imagePath;

    /**
     * Request codes let onActivityResult tell a camera return from a gallery return.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private LinearLayout popupLayout;
    /**
     * Output file handed to the camera app as EXTRA_OUTPUT, created fresh on each openCamera call.
     */
    private File tempImageFile;

    /**
     * Constant initializer keeps it a compile-time constant, which the permission annotations
     * below need; the same value must appear in both.
     */
    private final int CAMERA_PERMISSION_CODE = 235;

    //反馈问题的类型
    private String feedbackType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept so the layout is inflated once; initData relies on setContentView
        // having run first, since it looks views up with findViewById.
        rootView = getLayoutInflater().inflate(R.layout.feedback_activity, null);
        setContentView(rootView);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initToolbar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow that onOptionsItemSelected handles through android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(getString(R.string.feedback));
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // On Lollipop and later the separate shadow view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }

        // The popup is built once and reused; being focusable and outside-touchable lets a tap
        // outside it dismiss it.
        popupWindow = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.upitem_popupwindows, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        photoLayout = (RelativeLayout) findViewById(R.id.rl_feedback_photo);
        cameraIcon = (ImageView) findViewById(R.id.img_feedback_camera);
        deleteIcon = (ImageView) findViewById(R.id.img_feedback_delete);
        contentEdit = (EditText) findViewById(R.id.feedback_content);

        findViewById(R.id.txt_feedback_commit).setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // The popup's three items share this activity's click listener, so onClick handles them
        // alongside the screen's own buttons.
        view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        //关闭popupWindow
        popupWindow.dismiss();

        switch (v.getId()) {
            case R.id.txt_feedback_commit:
                //添加反馈
                MobclickAgent.onEvent(this, "AC050702");
                // Trimming makes whitespace-only input count as empty, which shows the dialog
                // instead of submitting.
                String feedbackContent = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(feedbackContent)) {
                    new MaterialDialog.Builder(this)
                            .content("内容不能为空，请输入您的建议或问题")
                            .positiveText("知道啦")
                            .positiveColorRes(R.color.positiveColor)
                            .show();
                } else {
                    showLoadingDialog();
                    // params[0] is the text and params[1] the image path, which may be null and
                    // then means no image is uploaded.
                    new FeedbackTask().execute(feedbackContent, imagePath);
                }
                break;
            case R.id.rl_feedback_photo:
                MobclickAgent.onEvent(this, "AC050701");
                //添加图片
                popupLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                // Anchored at the bottom of the content field's parent and raised by the
                // navigation bar height so the popup sits above that bar.
                popupWindow.showAtLocation((View) contentEdit.getParent(), Gravity.BOTTOM, 0, SystemUtils.getNavigationBarHeight(this));
                break;
            case R.id.img_feedback_delete:
                imagePath = null;   //删除图片时，清空提交时要传递的图片路径
                // Restores the placeholder background and icons so the screen looks as it did
                // before an image was chosen.
                photoLayout.setBackgroundResource(R.mipmap.pic_ff);
                cameraIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.item_popupwindows_camera:

                // Where runtime permissions apply, the camera waits for the CAMERA grant; the
                // permission library then calls one of the annotated methods below.
                if (PermissionUtils.needGetPermission()) {
                    PermissionUtils.requestPermission(this, CAMERA_PERMISSION_CODE, Manifest.permission.CAMERA);
                } else {
                    openCamera();
                }
                break;
            case R.id.item_popupwindows_Photo:
                openGallery();
                break;

        }
    }

    @PermissionGranted(requestCode = CAMERA_PERMISSION_CODE)
    public void onCameraPermissionGranted() {
        // Called by the permission library once CAMERA is granted, finishing the camera path
        // started in onClick.
        openCamera();
    }

    @permissions.request.callback.annotation.PermissionDenied(requestCode = CAMERA_PERMISSION_CODE)
    public void onCameraPermissionDenied() {
        // On denial only a toast is shown, pointing the user to the system settings; the camera is
        // not opened.
        ShowUtil.showToast(this, "请先在设置-应用-店省省中，授予应用访问相机权限");
    }

    public void openCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent is started only when some installed app can handle it; otherwise a
        // toast says the device cannot take photos.
        if (getImageByCamera.resolveActivity(getPackageManager()) != null) {
            tempImageFile = FileUtil.createTempFile();
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
            startActivityForResult(getImageByCamera, REQUEST_CAMERA);
        } else {
            ShowUtil.showToast(this, "此设备不具有拍照功能");
        }
    }

    private void openGallery() {
        // Any image type is accepted, and the chooser lets the user pick which app supplies it;
        // the result returns under REQUEST_GALLERY.
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*");

        String pickTitle = "Choose an image";
        Intent chooserIntent = Intent.createChooser(getContentIntent, pickTitle);
        startActivityForResult(chooserIntent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled return leaves the previous image and path in place; only a successful return
        // drops the old path.
        if (resultCode == Activity.RESULT_OK) imagePath = null;   //清空之前已有的图片路径
        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    //取出Sdcard文件夹下的图片
                    imagePath = FileUtil.SDPATH + "cameratempfile.jpg";
                    // The full picture is decoded from the path and scaled to 16dp in both
                    // dimensions to serve as the photo area's background.
                    Bitmap b = BitmapFactory.decodeFile(imagePath);
                    bitmap = ImageUtils.zoomBitmap(b, UIUtils.dip2px(16), UIUtils.dip2px(16));
                    //将图片加载到控件中
                    photoLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    cameraIcon.setVisibility(View.INVISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_GALLERY:
                //处理从相册中选择照片
                if (data != null) {
                    handleGalleryResult(data);
                }
                break;
        }
    }

    /**
     * Tries the MediaStore file path first and shows a 120x120 thumbnail of it. If no path is
     * found, it reads the picture from the content URI, shows a scaled copy and saves it through
     * FileUtil.saveBitmap, so imagePath still names a local file for upload.
     */
    private void handleGalleryResult(Intent imageReturnedIntent) {
        Uri selectedImage = imageReturnedIntent.getData();
        imagePath = getImagePath(selectedImage);
        if (imagePath != null) {
            // by file path
            BitmapDrawable drawable = new BitmapDrawable(ImageUtils.loadImgThumbnail(imagePath, 120, 120));
            photoLayout.setBackgroundDrawable(drawable);
            cameraIcon.setVisibility(View.INVISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            // by URI
            try {
                // On IOException the catch only prints the trace, and imagePath stays null from
                // getImagePath, so the feedback goes without an image.
                InputStream in = getContentResolver().openInputStream(selectedImage);
                Bitmap bit;
                try {
                    bit = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed in finally even when decoding throws.
                    in.close();
                }
                photoLayout.setBackgroundDrawable(new BitmapDrawable(ImageUtils.zoomBitmap(bit, 120, 120)));
                cameraIcon.setVisibility(View.INVISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                // The bitmap is saved only when decoding produced one; otherwise imagePath stays
                // null.
                if (bit != null) imagePath = FileUtil.saveBitmap(bit, "feedback");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过uri获取图片路径
     */
    @SuppressLint("NewApi")
    private String getImagePath(Uri uri) {

        // A null URI gives a null path, which sends handleGalleryResult down the content-stream
        // branch.
        if (uri == null) {
            return null;
        }

        String filePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        // Only above KitKat, and only for document URIs whose id holds a colon, is the row looked
        // up by its id; all other URIs are queried directly for the DATA column.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)
                && DocumentsContract.getDocumentId(uri).contains(":")) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            // For example, a document id of "image:42" splits to "42" and is matched against _ID
            // in the external images table.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    filePathColumn, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
        } else {
            cursor = getContentResolver().query(uri,
                    filePathColumn, null, null, null);
        }


        try {
            // A null cursor throws here, and the empty catch turns that into a null result; an
            // empty cursor also leaves filePath null.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
        } catch (NullPointerException e) {

        } finally {
            // The cursor is closed on every path, including the caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match onSaveInstanceState; contentEdit already exists because onCreate has run
        // initData. The chosen image is not saved or restored.
        feedbackType = savedInstanceState.getString("type");
        contentEdit.setText(savedInstanceState.getString("content"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //状态保持
        outState.putString("type", feedbackType);
        // The current text is saved so it survives rotation or process recreation.
        outState.putString("content", contentEdit.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is resumed here and paused in onPause, keeping the two calls
        // paired with the activity lifecycle.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The type is cleared before the superclass finishes destruction.
        feedbackType = null;
        super.onDestroy();
    }

    /**
     * 获取提交反馈时后台返回的结果
     */
    private class FeedbackTask extends AsyncTask<String, Void, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 在doInBackground()中执行耗时操作
        // 执行在子线程中的

        @Override
        protected Message doInBackground(String... params) {
            // Runs on a worker thread, so the network call in submitFeedback stays off the UI
            // thread; its Message is handed to onPostExecute.
            return submitFeedback(params);
        }

        @Override
        protected void onPostExecute(Message msg) {
            handleResult(msg); // 后台操作完成后，执行在UI线程中的；传入doInBackground()的返回值
        }
          
        /*
         * handle feedback submit result
         */
        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            // The loading dialog shown before execute is dismissed whatever the result.
            dismissLoadingDialog();
            // A null message gives a generic error toast; code 1000 clears the text, toasts
            // success and finishes the screen.
            if (msg == null) {
                ShowUtil.showToast(FeedbackActivity.this, getString(R.string.error_unknown));
            } else {
                String toast = "";
                switch (msg.what) {
                    case 1000:
                        contentEdit.setText("");
                        toast = getString(R.string.feedback_save_success_hint);
                        finish();
                        break;
                    case 1100:
                        // For 1100, 1111 and 2222 the toast text comes from msg.obj, either the
                        // server's message or the local failure text.
                        toast = msg.obj.toString();
                        break;
                    case 1111:
                        toast = msg.obj.toString();
                        break;
                    case 2222:
                        toast = msg.obj.toString();
                        break;

                }
                // Codes with no case leave toast empty, so nothing is shown.
                if (toast != null && toast.length() > 0) {
                    ShowUtil.showToast(FeedbackActivity.this, toast);
                }
            }
        }

        /*
         * 从网络上获取反馈提交的结果
         */
        protected Message submitFeedback(String... params) {
            long millis = System.currentTimeMillis();
            // The base parameter map comes from MapUtils.getParamsMap with the current time; user
            // fields fall back to "0" or "" when no user is logged in.
            Map<String, String> requestParams = MapUtils.getParamsMap(millis);
            requestParams.put("uid", AppConfig.getCurrentUser() == null ? "0" : AppConfig.getCurrentUser().getuId());
            requestParams.put("user_name", AppConfig.getCurrentUser() == null ? "" : AppConfig.getCurrentUser().getUserName());
            requestParams.put("email", AppConfig.getCurrentUser() == null ? "" : AppConfig.getCurrentUser().getEmail());
            requestParams.put("title", "");   //没有标题
            requestParams.put("type", "");
            requestParams.put("content", params[0]);
            // Device model and OS version are joined with no separator.
            requestParams.put("system", SystemUtils.getDeviceModel() + SystemUtils.getOSVersion());
            try {
                // If the version lookup fails, the "application" key is left out and the request
                // still goes ahead.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                requestParams.put("application", "" + packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            requestParams.put("feedback_source", "Android");

            com.orhanobut.logger.Logger.d(requestParams.toString());

            UpImageItem image = null;
            // An image is attached only when the path is non-empty; the full-size file is decoded
            // into the upload item.
            if (!TextUtils.isEmpty(params[1])) {
                //存在图片路径时才提交图片
                image = new UpImageItem();
                image.setBitmap(BitmapFactory.decodeFile(params[1]));
            }
            // Message.obtain gives what 0. If an exception skips the assignments below, this
            // message is returned unchanged and handleResult shows no toast for it.
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            // The access token id is appended to the endpoint path.
            String url = "https://api.example/index.php/User/AddFeedBack/" + AppConfig.accessTokenId;
            try {
                boolean isOk;
                if (image != null) {
                    //带图片提交
                    isOk = client.uploadFileSingle(url, requestParams, image);
                    if (isOk) {
                        com.orhanobut.logger.Logger.d(client.getResult());
                        // On success the server's response text is turned into the Message by
                        // ClientUtil.getMsg.
                        msg = client.getMsg(FeedbackActivity.this, client.getResult());
                    } else {
                        // A transport failure is mapped to the local code 2222 with a retry
                        // message, which handleResult shows as a toast.
                        msg.what = 2222;
                        msg.obj = "提交失败，请稍后重试";
                    }
                } else {
                    //仅提交文字内容
                    isOk = client.post(url, requestParams);
                    if (isOk) {
                        com.orhanobut.logger.Logger.d(client.getResult());
                        msg = client.getMsg(FeedbackActivity.this, client.getResult());
                    } else {
                        msg.what = 2222;
                        msg.obj = "提交失败，请稍后重试";
                    }
                }
            } catch (Exception e) {
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.upload_failed));
                e.printStackTrace();
            }
            return msg;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 触摸屏幕软键盘消失     
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isOutsideEditText(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        // The event always reaches super, so buttons still receive the tap that hid the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return true:用户点击位置在Edittext之外
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns false for a null or non-EditText view, so the keyboard is left alone. Otherwise
        // it compares the event point with the field's window bounds. For example, a field at
        // (0,200) sized 1080x300 spans 0<x<1080 and 200<y<500, so a touch at y=600 returns true.
        // The comparisons are strict, so points on an edge count as outside.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    //隐藏键盘
    private void hideKeyboard(IBinder token) {
        // A null token is skipped; HIDE_NOT_ALWAYS hides the keyboard only if it was not forced
        // open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
