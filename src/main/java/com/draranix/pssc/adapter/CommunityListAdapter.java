/*
 * Shows one list made of fixed top rows followed by forum posts. Positions below topItems.size()
 * are top rows showing element 0 of their String[]; later positions index bbsItems after
 * subtracting that size. Post rows cache their views in a TieViewHolder kept in the view's tag,
 * pick their type icon from AppConfig.sectionId, and hand their pictures to a
 * CommunityImageAdapter grid whose taps open PhotoViewActivity at the tapped position.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.PhotoViewActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.BBSItem;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 社区列表适配器
 */
public class CommunityListAdapter extends BaseAdapter {
    public boolean editable = false;
    public Context context;
    /**
     * Overwritten at the start of every getView call, so it only holds the type of the row being
     * built in that call.
     */
    public int viewType;
    public List<BBSItem> bbsItems;
    public ArrayList<String[]> topItems;
    public LayoutInflater inflater;
    public int imageSize = AppConfig.screenWidth / 3 - 12;
    /**
     * Same formula as CommunityImageAdapter's cell size, so the grid built from it fits exactly
     * three cells.
     */
    private int itemWidth;

    public CommunityListAdapter(Context context, ArrayList<BBSItem> bbsItems, ArrayList<String[]> topItems) {
        this.context = context;
        this.bbsItems = bbsItems;
        this.topItems = topItems;
        this.itemWidth = (SystemUtils.getScreenWidth() - UIUtils.dip2px(99)) / 3;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 获取item类型
     */
    @Override
    public int getItemViewType(int position) {
        // E.g. with two top items, positions 0 and 1 are top rows and position 2 is bbsItems[0].
        if (position < topItems.size()) {
            return TYPE_TOP;
        } else {
            return TYPE_TIE;
        }
    }

    /**
     * item类型数量
     */
    @Override
    public int getViewTypeCount() {
        // Two types let ListView hand getView only recycled views of the same type.
        return TYPE_COUNT;
    }


    /**
     * ListView requires every type from getItemViewType to lie in 0 .. TYPE_COUNT - 1, so new
     * types must raise this count.
     */
    public final int TYPE_COUNT = 2; //标题栏和帖子list
    public final int TYPE_TOP = 0;
    public final int TYPE_TIE = 1;

    @Override
    public int getCount() {
        // When topItems is null the count is 0 whatever bbsItems holds.
        return (topItems == null) ? 0 : bbsItems.size() + topItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a String[] for top positions and a BBSItem for post positions, with the same
        // offset getView uses.
        return (topItems == null) ? null : position < topItems.size() ? topItems.get(position) : bbsItems.get(position - topItems.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        viewType = getItemViewType(position);

        if (viewType == TYPE_TOP) {


            // A recycled view that is a RelativeLayout is replaced by a fresh inflate rather than
            // reused.
            if (view == null || view instanceof RelativeLayout) {
                view = View.inflate(context, R.layout.community_top_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.community_top_item_tv);
            textView.setText(topItems.get(position)[0]);

        } else {
            TieViewHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.community_tie_item, null);
                holder = new TieViewHolder();
                holder.contentText = (TextView) view.findViewById(R.id.community_tie_item_tv);
                holder.userNameText = (TextView) view.findViewById(R.id.community_tie_item_username);
                holder.timeText = (TextView) view.findViewById(R.id.community_tie_item_time);
                holder.replyCountText = (TextView) view.findViewById(R.id.community_tie_item_replycount);
                holder.sexIcon = (ImageView) view.findViewById(R.id.community_tie_item_sex);
                holder.seeText = (TextView) view.findViewById(R.id.community_tie_item_see);
                holder.goodText = (TextView) view.findViewById(R.id.community_tie_item_good);
                holder.imageLayout = (RelativeLayout) view.findViewById(R.id.community_tie_item_rl);
                holder.imageGrid = (MyGridView) view.findViewById(R.id.community_tie_item_gv);
                // Three cells plus two 2dp gaps wide and one cell tall; e.g. 261 px cells at
                // density 3 give 783 + 12 = 795 by 261 px.
                int width = (itemWidth * 3) + UIUtils.dip2px(2) * 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, itemWidth);
                holder.imageGrid.setLayoutParams(params);
                holder.typeIcon = (ImageView) view.findViewById(R.id.community_tt);
                // The holder rides in the tag, so recycled post views skip the findViewById
                // lookups.
                view.setTag(holder);
            } else {
                holder = (TieViewHolder) view.getTag();
            }

            BBSItem item = bbsItems.get(position - topItems.size());
            String CreateTime = item.CreateTime;
            // CreateTime must be non-null; the "T" is replaced so the text matches formatTime's
            // pattern.
            CreateTime = CreateTime.replace("T", " ");
            holder.timeText.setText(formatTime(CreateTime));
            holder.goodText.setText(item.PraiseCount + "人");
            // TextUtils.equals handles null, so a missing Sex shows the same icon as any value
            // other than "1".
            holder.sexIcon.setBackgroundResource(TextUtils.equals(item.Sex, "1") ? R.mipmap.nvren : R.mipmap.nanren);
            holder.contentText.setText(item.Contents);
            holder.userNameText.setText(item.User_name);
            holder.replyCountText.setText(" " + item.ReplyCount);

            //根据贴子类型更换贴子icon
            if (AppConfig.sectionId == 0) {
                // With section 0, Sid "2", "3" and "4" each get their own icon; any other Sid
                // clears the icon so a recycled row does not keep a stale one.
                String Sid = item.Sid;
                if (TextUtils.equals(Sid, "2")) {
                    holder.typeIcon.setImageResource(R.mipmap.bbs3);
                } else if (TextUtils.equals(Sid, "3")) {
                    holder.typeIcon.setImageResource(R.mipmap.bbs2);
                } else if (TextUtils.equals(Sid, "4")) {
                    holder.typeIcon.setImageResource(R.mipmap.bbs1);
                } else {
                    holder.typeIcon.setImageBitmap(null);
                }
            } else {
                // Outside section 0 only a recommended post, Is_Recommend equal to "1", gets an
                // icon.
                boolean is_Recommend = TextUtils.equals("1", item.Is_Recommend);
                if (is_Recommend) {
                    holder.typeIcon.setImageResource(R.mipmap.bbs4);
                } else
                    holder.typeIcon.setImageBitmap(null);
            }

            //根据图片的数量设置显示还是隐藏
            if (item.Piclist.size() > 0) {
                // Piclist must be non-null here; a non-empty list shows the image area and
                // rebuilds its grid on every bind.
                holder.imageLayout.setVisibility(View.VISIBLE);
                setupImageGrid(holder.imageGrid, item.Piclist);
            } else {
                holder.imageLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    static class TieViewHolder {
        TextView contentText;
        TextView userNameText;
        TextView timeText;
        TextView replyCountText;
        ImageView sexIcon;
        TextView seeText;
        TextView goodText;
        ImageView typeIcon;
        RelativeLayout imageLayout;
        MyGridView imageGrid;

    }

    private void recycleImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    /**
     * 格式化时间
     */
    public String formatTime(String create) {
        String timeFormat = "yyyy-MM-dd HH:mm:ss";
        // Unlike the end-time countdown, the gap is measured against the device clock at the
        // moment of binding.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.CHINA);
        Date today = new Date();
        String gapTime = create;
        try {
            Date dbday = dateFormat.parse(create);
            // On a parse failure gapTime keeps the raw input text, so the row shows the
            // unformatted time instead of a relative one.
            gapTime = StringUtil.twoDateDistance(dbday, today);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return gapTime;
    }


    /**
     * 设置gv
     */
    public void setupImageGrid(MyGridView imageGrid, final ArrayList<String> imgs) {
        // A new adapter and click listener are set on every bind, so a recycled grid always shows
        // and opens the current post's images.
        CommunityImageAdapter imageAdapter = new CommunityImageAdapter(context, imgs);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The full URL list and the tapped index are both sent, so the viewer starts at
                // the tapped picture.
                intent.putStringArrayListExtra("imguri", imgs);
                intent.putExtra("position", position);
                UIUtils.startActivity(intent);
            }
        });


    }

}
