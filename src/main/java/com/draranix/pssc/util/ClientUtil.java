/*
 * Sends form posts and multipart image uploads on the calling thread through one lazily created
 * OkHttp client, and keeps the last response body in an instance field that getResult reads.
 * getMsg then turns that JSON text into a Handler Message. When a user is logged in, the request
 * params gain a "sign" value from StringUtil.getSign2, built from an id and the "access_token"
 * param. Uploads pass each image through getFileRequestBody, which scales it, saves it to a file
 * and leaves the file name in mFileName for the part added right after. downLoadJpgResource is
 * static and asynchronous: it streams a URL into a file and reports the outcome to a Handler.
 */
package com.draranix.pssc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.UpImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class ClientUtil {
	/**
	 * Created on the first getHttpClient call and then reused by every instance request; the
	 * timeouts are set again on each call.
	 */
	private OkHttpClient client = null;
	/**
	 * Body text of the last upload reply or of the last 2xx post; getResult turns null into "".
	 */
	private String result = null;
	/**
	 * Set only by post, and read only by getMsg for its token-error log line.
	 */
	private String url;
	public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
	/**
	 * Message.what codes that downLoadJpgResource sends to its Handler.
	 */
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_fAILED = -1;
	/**
	 * Status code of the latest post call; the upload methods do not set it.
	 */
	private int responseCode;
	/**
	 * getFileRequestBody writes this and the caller reads it straight away as the part's filename,
	 * so the two steps must stay paired.
	 */
	private String mFileName;

	/**
	 * Every instance request method calls this first, so client is never null when a call is
	 * built.
	 */
	private void getHttpClient() {
		if (client == null) {
			client = new OkHttpClient();
		}
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		client.setWriteTimeout(20, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * execute() blocks until the reply arrives. The result is true only for a 2xx status; a
	 * non-2xx status or any exception gives false. The caller's params map is changed in place
	 * when a sign is added.
	 */
	public boolean post(String url, Map<String, String> params) {
		boolean bResult = true;
		this.url = url;
		try {
			getHttpClient();
			// A sign is added only when a user is logged in and params has a "uid" key; with no
			// "access_token" the token signed is "".
			if (AppConfig.getCurrentUser()!=null) {
				String token = "";
				if (params.containsKey("access_token")) {
					token = params.get("access_token");
				}
				if (params.containsKey("uid")) {
					params.put("sign",
							StringUtil.getSign2(params.get("uid"),
									token));
				}
			}
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
			for (Map.Entry<String, String> entity : params.entrySet()) {
				// Null and empty values are both sent as "" so that every key still appears in the
				// form.
				if (TextUtils.isEmpty(entity.getValue())) {
					formEncodingBuilder.add(entity.getKey(), "");
				} else {
					formEncodingBuilder.add(entity.getKey(), entity.getValue());
				}
			}
			Request.Builder builder = new Request.Builder().url(url);
			Request request = builder.post(formEncodingBuilder.build()).build();
			Response response = client.newCall(request).execute();
			ShowUtil.showLog("请求url====" + url);
			ShowUtil.showLog("param====" + params.keySet().toString());
			responseCode = response.code();
			ShowUtil.showLog("responseCode====" + responseCode);
			// For a non-2xx status the body is closed without being read, so result keeps the text
			// from the previous call.
			if (response.isSuccessful()) {
				result = response.body().string();
				bResult = true;
			} else {
				ShowUtil.showLog("真~连接超时！卍解！");
				response.body().close();
				bResult = false;
			}
		} catch (Exception e) {
			bResult = false;
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Scales to 620 px wide and keeps the aspect ratio, so 1240x900 becomes 620x450. The scaled
	 * image is written to a file, whose name is recorded in mFileName. The passed bitmap is
	 * recycled unless it is returned unscaled, so callers must not draw it afterwards. An i of -1 names the file by timestamp;
	 * any other value names it by the index.
	 */
	private RequestBody getFileRequestBody(Bitmap bitmap, int i) {
		RequestBody requestBody = null;
		// 图片大小控制：按宽度620等比缩放
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		// The same factor is used for both axes. Images narrower than 620 px are enlarged, so a
		// width of 310 gives a factor of 2.0.
		float scaleWidth = 620f / w;
		float scaleHeight = scaleWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap reBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		// Recycling is skipped when createBitmap hands back the source itself, because that object
		// is the one saved below.
		if (reBitmap != bitmap) {
			bitmap.recycle();
		}
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		// Index 3 gives "wine9_3"; -1 gives "wine9_" plus a timestamp to the second, so the name
		// only changes once per second.
		String markid = i == -1 ? format.format(date) : i + "";
		File file = new File(FileUtil.saveBitmap(reBitmap, "wine9_" + markid));
		mFileName = file.getName();
		requestBody = RequestBody.create(MEDIA_TYPE_JPEG, file);
		return requestBody;
	}

	/**
	 * 上传单张图片***
	 * 
	 * @throws Exception
	 */
	public boolean uploadFileSingle(String url, Map<String, String> params,
			UpImageItem item) throws Exception {
		// Returns true only for a 2xx reply; a non-2xx reply or any exception falls through to
		// false.
		try {
			getHttpClient();
			if (AppConfig.getCurrentUser() != null) {
				String token = "";
				if (params.containsKey("access_token")) {
					token = params.get("access_token");
				}
				// Unlike post, the sign always uses the logged-in user's id, not a uid from
				// params, and is added even without a uid key.
				params.put(
						"sign",
						StringUtil.getSign2(
								AppConfig.getCurrentUser().getuId(), token));
			}
			// Index -1 makes the saved file take a timestamp name, and the image becomes the "img"
			// part ahead of the form fields.
			RequestBody requestBody = getFileRequestBody(item.getBitmap(), -1);
			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			builder.addFormDataPart("img", mFileName, requestBody);
			// Null or empty values become "" so every key is still sent.
			for (String key : params.keySet()) {
				if (TextUtils.isEmpty(params.get(key))) {
					builder.addFormDataPart(key, "");
				} else {
					builder.addFormDataPart(key, params.get(key));
				}
			}
			RequestBody body = builder.build();
			Request.Builder requestBuilder = new Request.Builder().url(
					url);
			Request request = requestBuilder.post(body).build();
			Response response = client.newCall(request).execute();
			if (null != response) {
				// The body is stored before the status check, so getResult returns the server's
				// text for failing codes too.
				result = response.body().string();
				Logger.d("上传图片返回="+result);
				if (response.isSuccessful()) {
					return true;
				} else {
					Logger.d("请求连接失败返回=========" + response.code()
							+ result + "，message=" + response.message());
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/*** 上传文件***/
	public boolean uploadFile(String url, Map<String, String> params,
			ArrayList<UpImageItem> datalist) throws Exception {
		// Unlike post, the sign here depends only on a logged-in user and always uses that user's
		// id.
		boolean bResult=true;
		try {
			getHttpClient();
			String token = "";
			if (params.containsKey("access_token")) {
				token = params.get("access_token");
			}
			if (AppConfig.getCurrentUser() != null) {
				params.put(
						"sign",
						StringUtil.getSign2(
								AppConfig.getCurrentUser().getuId(), token));
			}
			MultipartBuilder builder = new MultipartBuilder()
					.type(MultipartBuilder.FORM);
			// Form fields go in before the file parts here, the reverse of the order in
			// uploadFileSingle.
			for (String key : params.keySet()) {
				if (params.get(key) != null) {
					builder.addFormDataPart(key, params.get(key));
				} else {
					builder.addFormDataPart(key, "");
				}
			}
			// Each image becomes part "file_0", "file_1" and so on, and its index also names the
			// saved file, so three images give wine9_0 to wine9_2. Each source bitmap that gets
			// scaled is recycled.
			for (int i = 0; i < datalist.size(); i++) {
				RequestBody requestBody = getFileRequestBody(datalist.get(i)
						.getBitmap(), i);
				builder.addFormDataPart("file_" + i, mFileName, requestBody);
			}
			Request.Builder requestBuilder = new Request.Builder().url(
					url);
			Request request = requestBuilder.post(builder.build()).build();
			Response response = client.newCall(request).execute();
			if (null != response) {
				// Stored before the status check, the same as in uploadFileSingle.
				result = response.body().string();
				Logger.d(result);
				if (response.isSuccessful()) {
					return true;
				} else {
					ShowUtil.showLog("请求连接失败返回=========" + response.code()
							+ result);
					return false;
				}
			} else {
				bResult=false;
			}
		} catch (Exception e) {
			bResult=false;
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Never returns null, even before any request has run.
	 */
	public String getResult() {
		if (result == null) {
			return "";

		} else {
			return result;
		}
	}

	/**
	 * Reads the "code" field. 0 gives what 1000 with obj set to the "result" string; 100 gives
	 * what 100 with no obj; every other code gives 1100 with obj set to the "message" string. For
	 * example {"code":"0","result":"ok"} yields 1000 and "ok".
	 */
	public Message getMsg(Context c, String resultStr) {
		Message msg = Message.obtain();
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			int status = TypeUtil.string2Integer(jsonObject
					.getString("code"));
			switch (status) {
			case 0:
				msg.what = 1000;
				msg.obj = jsonObject.getString("result");
				break;
			case 100:
				msg.what = 100;
				ShowUtil.showLog("返回ACCESS_TOKEN_ERROR" + url);
				break;
			// Codes -1, -2, -3 and 110 take the same path as default.
			case -1:
				msg.what = 1100;
				msg.obj = jsonObject.getString("message");
				break;
			case -2:
				msg.what = 1100;
				msg.obj = jsonObject.getString("message");
				break;
			case -3:
				msg.what = 1100;
				msg.obj = jsonObject.getString("message");
				break;
			case 110:
				msg.what = 1100;
				msg.obj = jsonObject.getString("message");
				break;
			default:
				msg.what = 1100;
				msg.obj = jsonObject.getString("message");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 1111;
			msg.obj = UIUtils.getString(R.string.server_error);
		}
		return msg;
	}

	/**
	 * 下载图片用于分享网络图片
	 * @param url
	 * @param savePath 保存路径
	 * @param fileName 保存文件名
	 * @param mHandler 执行成功失败提示
	 */
	public static void downLoadJpgResource(String url,final String savePath,final String fileName,final Handler mHandler){
		// Each call builds a new client with the library's default timeouts; this static method
		// cannot reach the instance field.
		Request request = new Request.Builder().url(url).build();
		// enqueue runs the callbacks on an OkHttp background thread, and the Handler carries the
		// outcome to its own thread.
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				Log.d("test", "download failed!");
				if(mHandler!=null){
					Message msg = new Message();
					msg.what = DOWNLOAD_fAILED;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onResponse(Response response) {
				InputStream is = null;
				FileOutputStream fos = null;
				byte[] buf = new byte[1024];
				int len = 0;
				long lenght = 0;
				try {
					is = response.body().byteStream();
					long total = response.body().contentLength();
					File file = new File(savePath);
					// The folder chain is created first so that opening the file below can find
					// its parent directory.
					if (!file.exists()){
						file.mkdirs();
					}
					file = new File(savePath, fileName);
					fos = new FileOutputStream(file);
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						lenght+=len;
					}
					fos.flush();
					Log.d("test", "download success!");
					if(mHandler!=null){
						Message msg = new Message();
						// obj holds the full path: "/sdcard/pic" with "a.jpg" gives
						// "/sdcard/pic/a.jpg".
						msg.obj = savePath+File.separator+fileName;
						msg.what = DOWNLOAD_SUCCESS;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mHandler!=null){
						Message msg = new Message();
						msg.what = DOWNLOAD_fAILED;
						mHandler.sendMessage(msg);
					}
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
