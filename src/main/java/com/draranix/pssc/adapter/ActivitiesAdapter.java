/*
 * Fills a ListView with one row per activity entry, showing its picture, name, tag text and the
 * time left until it ends. getView inflates a row or reuses one, caches its child views in a
 * holder stored as the row's tag, then binds the entry at that position. The time left is measured
 * against AppConfig.serverTime instead of the device clock. It is split into whole days, hours and
 * minutes.
 */
package com.draranix.pssc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {
  /**
   * These are durations in milliseconds, used to split the gap before the end time. A day is
   * 86,400,000, which fits in an int.
   */
  private static final int dayMillis = 24 * 60 * 60 * 1000;
  private static final int hourMillis = 60 * 60 * 1000;
  private static final int minuteMillis = 60 * 1000;
  /**
   * Parses end times after the 'T' separator has been replaced by a space, so the text matches
   * this pattern.
   */
  private SimpleDateFormat dateFormat = null;
  private Activity activity;
  private List<ActivitiesInfo> activities;
  /**
   * Reassigned on every getView call, so it only refers to the row currently being bound.
   */
  private ActivitiesViewHolder viewHolder;

  class ActivitiesViewHolder {
    ImageView image;
    TextView name;
    TextView discount;
    TextView time;
  }

  @SuppressLint("SimpleDateFormat")
  public ActivitiesAdapter(Activity activity, List<ActivitiesInfo> activities) {
    this.activity = activity;
    this.activities = activities;
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  }

  @Override
  public int getCount() {
    return activities.size();
  }

  @Override
  public Object getItem(int position) {
    return activities.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Each time a row is bound, whatever view holds focus in the activity loses it.
    View focusedView = activity.getCurrentFocus();
    if (focusedView != null) {
      focusedView.clearFocus();
    }
    if (convertView == null) {
      viewHolder = new ActivitiesViewHolder();
      convertView = UIUtils.inflate(R.layout.activities_list_item, parent, false);
      viewHolder.image = (ImageView) convertView.findViewById(R.id.activities_list_item_imageview);
      viewHolder.name = (TextView) convertView.findViewById(R.id.activities_list_item_name);
      viewHolder.discount = (TextView) convertView.findViewById(R.id.activities_list_item_discount);
      viewHolder.time = (TextView) convertView.findViewById(R.id.activities_list_item_time);
      // Storing the holder on the row lets a recycled row skip the findViewById lookups in the
      // else branch.
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ActivitiesViewHolder) convertView.getTag();
    }
    // ★★★★★★★★★★★★★★★★★★★★★★★ 图片，及文字赋值 ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
    ActivitiesInfo activitiesInfo = activities.get(position);
    // 图片
    viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (AppConfig.screenWidth / 2.1)));
    // The picture takes the full width and a height of screen width / 2.1, so a 1080 px screen
    // gives 514 px. Clearing the old drawable first keeps a recycled row from showing the previous
    // entry's picture while the new URL loads.
    viewHolder.image.setImageResource(0);
    ImageHelper.displayUrl(activitiesInfo.Picture, viewHolder.image);

    // 名称
    viewHolder.name.setText(activitiesInfo.Name);
    // 优惠
    viewHolder.discount.setText(activitiesInfo.Tag);
    // 时间
    String endTimeStr = activitiesInfo.EndTime.replace("T", " ");

    Date date = null;
    try {
      date = dateFormat.parse(endTimeStr);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    long endTimeMills = date.getTime();
    long diffTime = endTimeMills - AppConfig.serverTime;
    // Each unit subtracts the larger units already counted. For example, a gap of 90,061,000 ms
    // gives day 1, hour 25 - 24 = 1 and minute 1501 - 60 - 1440 = 1, and the leftover second is
    // dropped.
    int day = (int) (diffTime / dayMillis);
    int hour = (int) (diffTime / hourMillis - day * 24);
    int minute = (int) (diffTime / minuteMillis - hour * 60 - day * 24 * 60);

    // 活动是否过期
    if (diffTime < 0) {
      // A negative gap means the end time is earlier than the server time, so the fixed end text
      // replaces the countdown.
      viewHolder.time.setText(UIUtils.getString(R.string.end_time));
    } else {
      StringBuffer timeStr = new StringBuffer();
      // The text is the remain label, then days, the day unit, hours, the hour unit, minutes and
      // the minute unit. Each label is read from string resources.
      timeStr.append(UIUtils.getString(R.string.remain)).append(day).append(UIUtils.getString(R.string.dd)).append(hour)
          .append(UIUtils.getString(R.string.hh)).append(minute).append(UIUtils.getString(R.string.mm));
      viewHolder.time.setText(timeStr.toString());
    }

    return convertView;
  }
}
