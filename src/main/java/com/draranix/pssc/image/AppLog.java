/*
 * Hands out one lazily created CommonLogger shared by every caller; each call resets its tag, so a
 * custom tag lasts only until the next call.
 */
package com.draranix.pssc.image;

public class AppLog {
	private static final String TAG = "CommonLog";
	private static CommonLogger logger = null;

	public static CommonLogger getLogger() {
		if (null == logger) {
			logger = new CommonLogger();
		}
		logger.setTag(TAG);
		return logger;
	}
	public static CommonLogger getLoggerWithTag(String tag) {
		if (null == logger) {
			logger = new CommonLogger();
		}
		if(null != tag && tag.length() >= 1)
		{
			logger.setTag(tag);
		}
	 	else
		{
			logger.setTag(TAG);
		}
		return logger;
	} 
}
