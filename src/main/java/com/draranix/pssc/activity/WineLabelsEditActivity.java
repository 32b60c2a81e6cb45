/*
 * Shows a wine-label photo in a crop view, lets the user crop it and sends the cropped bitmap to a
 * remote image-search endpoint, then opens a result or failure screen. The launch intent supplies
 * a file path and a type; onCreate reads both, binds the views and shows the photo rotated
 * upright. A type of 0 makes "retry" return to the scanner, while any other value opens a system
 * picker whose result is resolved to a file path or decoded straight from its stream. Submitting
 * shows the loading dialog and runs ImageSearchTask, which builds signed parameters, uploads off
 * the main thread and routes the reply by its message code.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.WineScanResultVo;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class WineLabelsEditActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the picker; onActivityResult handles only results carrying this code.
     */
    private static final int REQUEST_PICK_IMAGE = 0x15;//从相册任意选取

    private CropImageView cropImageView;
    private TextView cancelView;
    private TextView retryView;
    private Dialog loadingDialog;
    private String imagePath;
    /**
     * Chosen once from the launch intent; both the retry label in bindViews and the retry action
     * in onClick branch on it.
     */
    private int type;

    public static void start(Context context, String path, int type) {
        Intent intent = new Intent(context, WineLabelsEditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面样式的地方，
        setContentView(R.layout.activity_winelabels_edit);
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("path");
            // A missing extra gives 0, so the camera behaviour is the default.
            type = getIntent().getIntExtra("type", 0);
        }

        // bindViews must run after type is read, since it picks the retry label from it, and
        // before showImage, which draws into cropImageView.
        bindViews();
        loadingDialog = createLoadingDialog(this);
        showImage(imagePath);
    }

    private void openImagePicker() {
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("image/*");
        intent = Intent.createChooser(chooseFile, "Choose an image");

        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, which a cancelled picker normally returns, leaves the current image
        // unchanged.
        if (requestCode == REQUEST_PICK_IMAGE && data != null)
            loadPickedImage(data);
    }

    private void loadPickedImage(Intent data) {

        Uri uri = data.getData();

        String path = getPathFromUri(uri);

        // When no DATA path is found, the image is decoded from the URI's stream and shown directly.
        // If the stream cannot be opened, path stays null and showImage does nothing.
        if (TextUtils.isEmpty(path)) {
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                Bitmap img;
                try {
                    img = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // A null decode still returns here, so the previous image stays in the crop view.
                if (img != null) cropImageView.setImageBitmap(img);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        showImage(path);
    }

    private void showImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Loads synchronously on the calling thread, cloning the shared display options but
            // switching off memory and disk caching so each pick decodes the file afresh.
            Bitmap photo = ImageHelper.getImageLoader().loadImageSync("file://" + path, new DisplayImageOptions.Builder().cloneFrom(ImageHelper.getDisplayOptions()).cacheInMemory(false).cacheOnDisk(false).build());
            if (photo != null) {
                Matrix m = new Matrix();
                // Rotates by the degree UIUtils reports for the file; with 90, for example, a
                // 4000x3000 photo becomes 3000x4000.
                m.postRotate(UIUtils.readPictureDegree(path));
                // Filtering is on, so the rotated pixels are smoothed instead of nearest-sampled.
                Bitmap bitmap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(),m,true);
                cropImageView.setImageBitmap(bitmap);
            }
        }

    }


    /**
     * 通过uri获取文件的绝对路径
     */
    private String getPathFromUri(Uri uri) {
        String picturePath = null;
        if (uri != null) {
            Cursor cursor;
            // Only the DATA column is requested; it holds the file path that showImage needs.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Only above SDK 19 are document URIs whose id has the form "kind:id" resolved by id,
            // and the part after the colon is matched against _ID in external images.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)
                    && DocumentsContract.getDocumentId(uri).contains(":")) {

                String wholeID = DocumentsContract.getDocumentId(uri);

                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        filePathColumn,
                        MediaStore.Images.Media._ID + "=?",
                        new String[]{id}, null);
            } else {
                // Other URIs, such as plain media content URIs, are asked for their DATA column
                // directly.
                cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            }
            try {
                // A null cursor or a null DATA value throws here; the NullPointerException is
                // caught and picturePath stays null, so the caller falls back to decoding the
                // stream.
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst())
                    picturePath = cursor.getString(columnIndex).toString();
            } catch (NullPointerException e) {

            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return picturePath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            完成
            case R.id.tv_cancel:
                finish();
                break;
//            重拍
            case R.id.tv_retry:
                // Camera flow goes back to a fresh scanner screen and closes this one; gallery
                // flow stays here and reopens the picker.
                if (type == 0) {
                    startActivity(new Intent(this, ScanWineLabelsActivity.class));
                    finish();
                }
                else openImagePicker();
                break;
//            提交
            case R.id.rl_action:
                // The dialog is rebuilt when missing so show() never runs on null.
                if (loadingDialog == null) {
                    loadingDialog = createLoadingDialog(this);
                }
                loadingDialog.show();
                ImageSearchTask searchTask;
                // The crop is taken on the main thread before the task starts; only the resulting
                // bitmap crosses to the background thread.
                Bitmap bitmap = cropImageView.getCroppedImage();
                searchTask = new ImageSearchTask();
                searchTask.execute(new Bitmap[]{bitmap});
                break;
            default:
                break;
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns a Message, which onPostExecute casts back before
     * routing it.
     */
    public class ImageSearchTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // The cast works because execute receives a Bitmap[] as its whole varargs array, so
            // the runtime array type is kept.
            return recognize((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Message) o);
        }

        protected void handleResult(Message result) {
            // Dismisses the loading dialog before any navigation or toast, so it never outlives
            // the request.
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Logger.d("" + result.what);

            // Code 1000 means the reply JSON is in obj; a positive total count opens the result
            // screen, zero opens the failure screen, and this activity finishes either way. Any
            // other code only shows obj as a toast when it is not null.
            switch (result.what) {
                case 1000:
                    Logger.d("" + result.obj);
                    WineScanResultVo vo = new Gson().fromJson(result.obj.toString(), WineScanResultVo.class);
                    if (vo.getTotalcount() > 0) {
                        WineLabelsResultActivity.start(WineLabelsEditActivity.this, vo);
                    } else WineLabelsResultFailedActivity.start(WineLabelsEditActivity.this, vo);

                    finish();

                    break;
                default:
                    if (result.obj != null)
                        ShowUtil.showToast(WineLabelsEditActivity.this, result.obj.toString());
//                  请求服务器出错
                    break;
            }
        }


        protected Message recognize(Bitmap... params) {
//            获取签名相关参数
            Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            if (AppConfig.getCurrentUser() != null) {
                paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
                String token = paramsMap.containsKey("access_token") ? paramsMap.get("access_token") : "";
                paramsMap.put("sign", StringUtil.getSign2(AppConfig.getCurrentUser().getuId(), token));
            }
            UpImageItem imageItem = null;
            // A null crop leaves imageItem null, which switches the request to the plain post
            // branch below.
            if (params[0] != null) {
                imageItem = new UpImageItem();
                imageItem.setBitmap(params[0]);
            }
            Message message = Message.obtain();
            ClientUtil mClient = new ClientUtil();
            StringBuilder sb = new StringBuilder();
            sb.append("https://api.example/index.php//Common/Imageseach");
            try {
                // With no cropped bitmap the request is sent without an image through post.
                if (imageItem != null) {
                    if (mClient.uploadFileSingle(sb.toString(), paramsMap, imageItem)) {
                        Logger.d(mClient.getResult());

                        // getMsg turns the raw reply into the Message whose what and obj
                        // handleResult reads.
                        return mClient.getMsg(WineLabelsEditActivity.this, mClient.getResult());
                    } else {
                        // 2222 has no case of its own in handleResult, so it falls to the default
                        // branch and its text is toasted.
                        message.what = 2222;
                        message.obj = "提交失败，请稍后重试";
                    }
                } else {
                    if (mClient.post(sb.toString(), paramsMap)) {
                        Logger.d(mClient.getResult());
                        return mClient.getMsg(WineLabelsEditActivity.this, mClient.getResult());
                    } else {
                        message.what = 2222;
                        message.obj = "提交失败，请稍后重试";
                    }
                }
            } catch (Exception e) {
                // After an exception the blank message from obtain is returned, with what 0 and
                // obj null, so handleResult only dismisses the dialog.
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.upload_failed));
                e.printStackTrace();
            }

            return message;
        }
    }

    /**
     * 得到自定义的progressDialog
     */
    public Dialog createLoadingDialog(Context context) {
        Dialog loadingDialog = null;
        loadingDialog = new Dialog(context, R.style.DialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.bg_loading);
        // Kept final so all three listeners below can reach the same image view.
        final ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.loading_image);
        // Cancelling only hides the dialog; a running search task still delivers its result
        // afterwards.
        loadingDialog.setCanceledOnTouchOutside(true);// 点击外部区域可取消
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The layout's image must hold an AnimationDrawable, otherwise this cast throws
                // when the dialog appears.
                AnimationDrawable runningDrawable = (AnimationDrawable) imageView
                        .getDrawable();
                if (runningDrawable != null) {
                    // The isRunning checks keep a repeated show or dismiss from restarting or
                    // stopping the animation twice.
                    if (!runningDrawable.isRunning())
                        runningDrawable.start();
                }
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                AnimationDrawable runningDrawable = (AnimationDrawable) imageView
                        .getDrawable();
                if (runningDrawable != null) {
                    if (runningDrawable.isRunning())
                        runningDrawable.stop();
                }
            }
        });
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AnimationDrawable runningDrawable = (AnimationDrawable) imageView
                        .getDrawable();
                if (runningDrawable != null) {
                    if (runningDrawable.isRunning())
                        runningDrawable.stop();
                }
            }
        });
        return loadingDialog;
    }

    protected void bindViews() {
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        retryView = (TextView) findViewById(R.id.tv_retry);
        cancelView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        // The submit area has no field of its own; onClick recognises it by its id.
        findViewById(R.id.rl_action).setOnClickListener(this);
//       type =0 从拍照返回的，否则是从图库返回的
        if (type == 0) retryView.setText(getString(R.string.re_capture));
        else retryView.setText(getString(R.string.re_select));
        cropImageView.setGuidelines(0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action simply finishes, unlike the back key, which reopens the scanner.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new scanner screen and closes this one, whatever type was passed in.
        startActivity(new Intent(this, ScanWineLabelsActivity.class));
        finish();
    }

}
