/*
 * Tags one home-page row with a VIEW_TYPE code from 0 to 7 and carries an ActivitiesInfo list and
 * a free object; type defaults to 0, VIEW_TYPE_ACTIVITIES.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

public class HomepageBean implements Serializable {

	public static final int VIEW_TYPE_ACTIVITIES = 0;
	public static final int VIEW_TYPE_GOODS = 1;
	public static final int VIEW_TYPE_FAST = 2;
	public static final int VIEW_TYPE_SPECIAL = 3;
	public static final int VIEW_TYPE_HEAD = 4;
	public static final int VIEW_TYPE_SECTION = 5;
	public static final int VIEW_TYPE_CALENDAR = 6;
	public static final int VIEW_TYPE_SORT = 7;
	public int type;
	public List<ActivitiesInfo> list;
	public Object object;

}
