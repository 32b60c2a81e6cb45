package com.draranix.pssc.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 扫酒标: 相机预览上画出取景框(StokeOnCamera), 拍照或从相册选图后交给{@link WineLabelsEditActivity}裁剪识别.
 * 拍照的图type为0(在裁剪页重拍回到这里), 相册的图type为1.
 */
public class ScanWineLabelsActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private static final int REQUEST_TAKE_PICTURE = 0x21;
    private static final int REQUEST_PICK_PICTURE = 0x22;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private Intent pictureIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_wine_labels);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_scan_back).setOnClickListener(this);
        findViewById(R.id.btn_scan_take).setOnClickListener(this);
        findViewById(R.id.btn_scan_album).setOnClickListener(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.surface_scan)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void initData() {
        // 第一次打开时提示拍摄方法
        if (SharedPreferencesUtils.getBoolean(this, SharedPreferencesUtils.SP_FIRST_OPEN_WINE_SCAN)) {
            ShowUtil.showToast(this, "请将酒标放入框内拍摄");
            SharedPreferencesUtils.saveBoolean(this, SharedPreferencesUtils.SP_FIRST_OPEN_WINE_SCAN, false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            // 相机不可用时, 拍照改用系统相机
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan_back:
                finish();
                break;
            case R.id.btn_scan_take:
                if (camera != null) {
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera c) {
                            savePicture(data);
                        }
                    });
                } else {
                    pictureIntent = ImageUtils.takeBigPicture();
                    startActivityForResult(pictureIntent, REQUEST_TAKE_PICTURE);
                }
                break;
            case R.id.btn_scan_album:
                pictureIntent = ImageUtils.choosePicture();
                startActivityForResult(pictureIntent, REQUEST_PICK_PICTURE);
                break;
        }
    }

    private void savePicture(byte[] data) {
        File file = new File(getCacheDir(), "wine_label.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            WineLabelsEditActivity.start(this, file.getAbsolutePath(), 0);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            ShowUtil.showToast(this, "保存照片失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = ImageUtils.retrievePath(this, pictureIntent, data);
        if (TextUtils.isEmpty(path)) {
            ShowUtil.showToast(this, "没有取到照片");
            return;
        }
        WineLabelsEditActivity.start(this, path, requestCode == REQUEST_TAKE_PICTURE ? 0 : 1);
        finish();
    }
}
