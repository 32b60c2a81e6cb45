/*
 * Fetches the app's start-screen and push promotion settings from the server, then caches the
 * start image on external storage and loads the push image into memory. A request is sent on
 * onCreate and again on each SplashBinder.refreshSplash call, and its response is parsed
 * asynchronously in the listener. For the "start" section, the stored update time and the cached
 * file decide whether the image is downloaded again. For the "push" section, pushPromId, pushIsOn
 * and splashBitmap are set, and a one-shot PushImageCallback is notified. Bound clients read these
 * fields, so their values change whenever a later response or image load completes.
 */
package com.draranix.pssc.server;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.NetworkUtil;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页的service，主要处理用户感兴趣的促销
 * 访问网络，解析返回数据
 * 下载对应的图片
 */
public class SplashService extends Service {

	/**
	 * A single binder instance is returned from onBind, so every bound client receives the same
	 * object.
	 */
	private final SplashBinder binder = new SplashBinder();

	public class SplashBinder extends Binder {
		public SplashService getService() {
			return SplashService.this;
		}

		/**
		 * Only sends a new request; results arrive later, so the getters still return earlier
		 * values right after this call.
		 */
		public void refreshSplash() {
			fetchSplashData();
		}

		public Bitmap getSplashBitmap() {
			return SplashService.this.getSplashBitmap();
		}
		
		public String getPushPromId(){
			return SplashService.this.getPushPromId();
		}
		
		public String getPushIsOn(){
			return SplashService.this.getPushIsOn();
		}
	}
	
	/**
	 * Only set when the push image finishes loading, so it is null until then.
	 */
	private Bitmap splashBitmap;
	
	/**
	 * Only the first completed push-image load is delivered here, because the field is cleared
	 * after use; a callback set after that load only sees a later one.
	 */
	private PushImageCallback imageCallback;
	
	/* Push弹出广告的promId */
	private String pushPromId;
	
	/**
	 * Null until a response containing a "push" section has been parsed.
	 */
	public String getPushPromId() {
		return pushPromId;
	}

	public String getPushIsOn() {
		return pushIsOn;
	}

	/* 跟Push对应的is_on */
	private String pushIsOn;
	
	public interface PushImageCallback{
		/*
		 * 图片加载成功回调
		 */
		void onImageReady(String proId, String isOn, Bitmap bitmap);
	}
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starting the request on creation means data begins loading as soon as the service
		// exists, before any client binds.
		fetchSplashData();
	}

	public void fetchSplashData() {

		CustomRequest2 customRequest2 = new CustomRequest2(MapUtils.getParamsMap(System.currentTimeMillis()), new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				// The cast assumes CustomRequest2 delivers the body as a String.
				String responseStr = (String) response;
				parseResponse( responseStr);
			}
			public void parseResponse( String responseStr) {
				Logger.i( responseStr);
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					// A missing or non-numeric "code" throws JSONException, which is caught below
					// and ends parsing.
					int code = jsonObject.getInt("code");
					JSONObject  result = null;
					String updateTime = null;
					// Code 0 means success; any other code shows the server's "message" as a toast
					// instead.
					if(code == 0){
						Log.d("test","---result:"  + jsonObject.getJSONObject("result"));
						result = jsonObject.getJSONObject("result");
						if(result.has("update_time")){
							updateTime = result.getString("update_time");
						}
						/* 启动图片的广告 */
						if (result.has("start")){
							JSONObject splash = result.getJSONObject("start");
							String startPromId = splash.getString("prom_id");
							String startImgUrl = splash.getString("img");
							String startIsOn = splash.getString("is_on");
							// The ids are stored on every successful response, whether or not the
							// image is downloaded again.
							SharedPreferencesUtils.saveData(UIUtils.getContext(), "startimgpromid", startPromId);
							SharedPreferencesUtils.saveData(UIUtils.getContext(), "startimgison", startIsOn);
							String updateTImeStr = SharedPreferencesUtils.getData(UIUtils.getContext(), "startupdatetime");
							// No stored time, or a stored time different from the response's,
							// saves the new time and downloads the image. The same time downloads
							// only if the cached file is missing. Example: stored "A" and response
							// "B" downloads; stored "A", response "A" and an existing file does
							// nothing.
							if(!TextUtils.isEmpty(updateTImeStr)){
								if(!TextUtils.equals(updateTime, updateTImeStr)){
									saveUpdateTime(updateTime);
									downloadSplashImage(startImgUrl);
								}else{
									File file = new File(Environment
											.getExternalStorageDirectory() + File.separator + "com.draranix.pssc/splash/");
									boolean createSuccess = false;
									if (file.exists()) {
										createSuccess = true;
									} else {
										createSuccess = file.mkdirs();
									}

									// If the directory cannot be created, no download is
									// attempted.
									if (createSuccess) {
										 File file2 = new File(file + File.separator
										 + "558a104b2d3a4.jpg");
										 if(!file2.exists()){
											 downloadSplashImage(startImgUrl);
										 }
									}
								}
							}else{
								saveUpdateTime(updateTime);
								downloadSplashImage(startImgUrl);
							}
						}

						/* push弹出广告 */
						if (result.has("push"))
						{
							// A missing key throws JSONException; because "start" is parsed first,
							// a malformed start section also skips this push section.
							JSONObject push = result.getJSONObject("push");
							pushPromId = push.getString("prom_id");
							String pushImgUrl = push.getString("img");
							pushIsOn = push.getString("is_on");
							// The ids are set before the image loads, so the getters return them
							// while the bitmap may still be null or from an earlier load.
							loadPushImage(pushPromId, pushImgUrl,pushIsOn);
						}
					}else{
						String message = jsonObject.getString("message");
						ShowUtil.showToast(UIUtils.getContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void saveUpdateTime(String updateTime) {
				SharedPreferencesUtils.saveData(UIUtils.getContext(), "startupdatetime", updateTime);
			}

		}, "https://app.example/index.php/Common/GetAppStartPicture/" + AppConfig.accessTokenId);
		customRequest2.execute();
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads the image into memory only, not to disk. On failure or cancel nothing changes, so
     * splashBitmap keeps its previous value.
     */
    public void loadPushImage(
			final String promId, String imgUrl,
							  final String isOn)
	{
		com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{}

			@Override
			public void onLoadingFailed(String imageUri,
										View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri,
										  View view, Bitmap loadedImage)
			{
				if(imageCallback!=null)
				{
					imageCallback.onImageReady(promId,
                            isOn,
							loadedImage);
					// Clearing it stops later loads, such as those from refreshSplash, from
					// notifying the same listener again.
					imageCallback = null;
				}
				splashBitmap = loadedImage;
			}

			@Override
			public void onLoadingCancelled(String imageUri,
										   View view)
			{
			}
		};
		ImageHelper.getImageLoader().loadImage(imgUrl, ImageHelper.getDisplayOptions(), listener);
	}
	/**
	 * Replaces the cached start image with the one at imgUrl. The old file is deleted before the
	 * Wi-Fi check, so on other networks no file remains afterwards.
	 */
	private void downloadSplashImage(String imgUrl) {
		Log.d("test", "---img:" + imgUrl);
		Logger.d("下载启动页图片");

		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "com.draranix.pssc/splash/");
		Log.d("test", "---Directory:" +Environment.getExternalStorageDirectory() + File.separator + "com.draranix.pssc/splash/");
		// Short-circuit: mkdirs runs only when the directory does not already exist.
		boolean createSuccess = dir.exists() || dir.mkdirs();
		if (createSuccess) {
			final File target = new File(dir + File.separator + "558a104b2d3a4.jpg");
			try {
				if (target.exists()) {
					target.delete();
				}
				if (NetworkUtil.isWifi()) {
					// The empty file is created before loading, so the existence check in
					// parseResponse sees a file even while the download is still running.
					if(target.createNewFile()){
						ImageHelper.getImageLoader().loadImage(imgUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							private FileOutputStream fos;

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,
											com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								Logger.e("下载启动页图片失败!!"  + imageUri + ",失败原因=" + failReason.getType() + "," + failReason.getCause());
								// Removing the placeholder makes the next same-time response find
								// the file missing and download again.
								target.delete();
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								try {
									fos = new FileOutputStream(target);
									// Quality 100 keeps the highest JPEG quality when re-encoding
									// the decoded bitmap.
									loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									 try {
										fos.flush();
									} catch (IOException e) {
										e.printStackTrace();
									}
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								Logger.e("启动页图片下载被取消了！！" + imageUri);
								target.delete();
							}
						});
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap getSplashBitmap()
	{
		return splashBitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setImageCallback(PushImageCallback callback)
	{
		imageCallback = callback;
	}

}
