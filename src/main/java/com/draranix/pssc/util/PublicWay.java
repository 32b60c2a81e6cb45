/*
 * Shares a static list of activities and an integer value across the whole app.
 */
package com.draranix.pssc.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;

}
