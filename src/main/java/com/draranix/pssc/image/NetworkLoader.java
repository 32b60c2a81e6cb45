/*
 * Fetches a URL over HttpURLConnection, either as a decoded Bitmap or as a raw stream. Failures
 * are printed and give null.
 */
package com.draranix.pssc.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络加载类
 */
public class NetworkLoader {
	public Bitmap downloadBitmap(String url) {
		// Stays null when the request fails or the data cannot be decoded as an image.
		Bitmap bitmap = null;
		try {
			// 打开HTTP连接
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			try {
				// 获取输入流
				InputStream is = conn.getInputStream();
				// The nested finally blocks close the stream before disconnecting, even if
				// decoding throws.
				try {
					// 调用Android提供的工具类进行图片生成
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				// 关闭连接
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	public InputStream openStream(String url) {
		InputStream in = null;
		try {
			// 打开HTTP连接
			URL myFileUrl = new URL(url);
			// The connection is left open, so the caller owns the returned stream and must close
			// it; null means the request failed.
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			// 获取输入流
			in = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

}
