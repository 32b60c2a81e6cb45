/*
 * Carries one Bitmap reference to whoever receives the event.
 */
package com.draranix.pssc.event;

import android.graphics.Bitmap;

/**
 * 广告弹出事件
 * 
 */
public class PopupADEvent {
	/**
	 * Package-private rather than private, so classes in this package can read or replace it
	 * directly, bypassing the getter.
	 */
	Bitmap mBitmap;
	
	public PopupADEvent(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	
	public Bitmap getmBitmap() {
		return mBitmap;
	}
}
