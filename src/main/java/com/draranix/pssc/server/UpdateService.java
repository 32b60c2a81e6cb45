/*
 * Downloads a new APK and offers it for install, reporting progress in a notification.
 * onStartCommand prepares the target file through FileUtil, then starts a DownloadTask with the
 * URL and local path. The task builds the notification in onPreExecute, streams the file in
 * doInBackground and updates the progress bar from published percentages. When it ends, it either
 * points the notification at the installer and launches it, or reports failure. Both outcomes stop
 * the service and clear AppConfig.isDownloading.
 */
package com.draranix.pssc.server;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.FileUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent contentIntent;
	/**
	 * Created in showDownloadNotification, which onPreExecute runs before any progress or
	 * completion update uses it.
	 */
	private Notification.Builder notificationBuilder;
	/**
	 * 将要下载的APK的文件名
	 */
	private String apkName;
	
	/**
     * the initial progress for each download task
     */
    private final int initialProgress = 0;
    
    private Intent mainIntent;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try {
			apkName = "psh.apk";
			String downDir = "com.draranix.pssc/download/";
			FileUtil.createFile(downDir, apkName);
			// Relies on static state that FileUtil.createFile sets; mFileName is the path the task
			// writes to.
			if (FileUtil.isCreateFileSucess == true) {
				String downUrl =  AppConfig.updateUrl + "/" + AppConfig.serverFile;
				new DownloadTask().execute(downUrl,FileUtil.mFileName.toString());
			} else {
				ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.insert_card));
				// The shared download flag is cleared here as well as at both ends of the task.
				AppConfig.isDownloading = false;
				this.stopSelf();
			}
		}  catch (Exception e) {
		e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId); 
	}
	
	/**
     * Show download notification<br>
     */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDownloadNotification() {
    	// Only builds the notification; it is first posted in updateProgress or
    	// onDownloadFinished.
    	notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mainIntent = new Intent(this, MainActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		notificationBuilder = new Notification.Builder(UIUtils.getContext())
		.setContentTitle(apkName + "正在下载最新版本")
		.setContentIntent(contentIntent)
		.setSmallIcon(R.mipmap.ic_launcher);

    }
	
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * indicate the last notification progress<br>
         * initial value is 1(skip zero increment)
         */
        private int lastProgress = 1;
        
        /**
         * Taken from AppConfig.fileSize rather than from the response headers.
         */
        private int totalSize;

        @Override
        protected void onPreExecute() {
            // initial notification progress
            showDownloadNotification();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadFile(params);
        }
        
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        /**
         * update the notification progressState
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void updateProgress(Integer... values) {

            // reduce times of invoke notificationManager.notify()
            if (lastProgress < values[0]) {
                lastProgress = values[0];
                notificationBuilder
                    .setProgress(100, values[0], false);
            	notificationManager.notify(0,
            	    		notificationBuilder.build());
            }
        }

        /**
         * download finish and update the state of notification
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onDownloadFinished(Boolean result) {
            // On success the content intent switches to the installer. FLAG_ACTIVITY_NEW_TASK is
            // needed to start an activity from a Service context.
            if (result) { // download complete
                Uri apkUri = Uri.fromFile(FileUtil.mFileName);
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                contentIntent = PendingIntent.getActivity(
                		UpdateService.this, 0, installIntent, 0);
            	notificationBuilder.setProgress(0, 0, false)
                    .setContentIntent(contentIntent)
                    .setContentText("下载成功，点击安装");
            	notificationManager.notify(0, notificationBuilder.build());
            	stopSelf();

                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                startActivity(installIntent); 
                AppConfig.isDownloading = false;
            } else {
                // On failure contentIntent still opens MainActivity, as set in
                // showDownloadNotification.
                notificationBuilder.setProgress(0, 0, false)
                    .setContentIntent(contentIntent)
                    .setContentText("下载失败");
            	notificationManager.notify(0,
            	    		notificationBuilder.build());
                stopSelf();
                AppConfig.isDownloading = false;
            }
        }

        /**
         * download apk from network
         */
        protected Boolean downloadFile(String... params) {
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                Log.d("test", "--------download:" + params[0]);
                URL downUrl = new URL(params[0]);
                conn = (HttpURLConnection) downUrl
                        .openConnection();
                // Connect timeout 20 s, read timeout 30 s; exceeding either throws and the task
                // returns false.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                totalSize = AppConfig.fileSize;
                // Only 404 is rejected explicitly; other error statuses make getInputStream throw,
                // which is also caught.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
					throw new Exception("fail!");
				is = conn.getInputStream();
                // false overwrites rather than appends to any existing file.
                os = new FileOutputStream(params[1] , false);
                byte[] buffer = new byte[1024];
                int ch = -1, process = 0;
                while ((ch = is.read(buffer)) != -1) {
                    os.write(buffer, 0, ch);
                    process += ch;
                    
                	// Multiplying by 100L keeps the product in long: 30,000,000 bytes × 100 would
                	// overflow int. Example: totalSize 2,000,000 and process 500,000 gives 25.
                	// With totalSize 0 or less, nothing is published.
                	int pro2 = totalSize > 0 ? (int) (process * 100L / totalSize) : 0;
                	if (totalSize > 0)
                    publishProgress(pro2);
                }
                if (conn != null) {
                    conn.disconnect();
                }
                is.close();
                os.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Repeats cleanup so the stream and connection are also released when an exception
                // skips the closes above.
                try { if (is != null) is.close(); } catch (Exception ignored) { }
                try { if (os != null) os.close(); } catch (Exception ignored) { }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
