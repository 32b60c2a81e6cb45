package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.image.ImageHelper;

import java.util.ArrayList;

/**
 * 相册图片网格: 每格一张图, 右上角的勾选按钮切换选中, 选中的图显示"已选"标记.
 * 选中与否由回调方决定是否计入selected列表.
 */
public class BBSImageAdapter extends BaseAdapter {

    public interface ImageSelectListener {
        void onImageSelected(ToggleButton toggleButton, int position, boolean isChecked, Button chooseButton);
    }

    private final Context context;
    private final ArrayList<UpImageItem> images;
    private final ArrayList<UpImageItem> selected;
    private ImageSelectListener imageSelectListener;

    public BBSImageAdapter(Context context, ArrayList<UpImageItem> images, ArrayList<UpImageItem> selected) {
        this.context = context;
        this.images = images;
        this.selected = selected;
    }

    public void setImageSelectListener(ImageSelectListener listener) {
        imageSelectListener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        ImageView imageView;
        ToggleButton toggleButton;
        Button chooseButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(context);
            int size = parent.getWidth() > 0 && parent instanceof android.widget.GridView
                    && ((android.widget.GridView) parent).getNumColumns() > 0
                    ? parent.getWidth() / ((android.widget.GridView) parent).getNumColumns()
                    : AbsListView.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            holder = new Holder();
            holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            holder.chooseButton = new Button(context);
            holder.chooseButton.setText("已选");
            holder.chooseButton.setClickable(false);
            cell.addView(holder.chooseButton, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.LEFT));
            holder.toggleButton = new ToggleButton(context);
            holder.toggleButton.setTextOn("✓");
            holder.toggleButton.setTextOff("");
            cell.addView(holder.toggleButton, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        UpImageItem item = images.get(position);
        if (item.getImagePath() != null) {
            ImageHelper.displayFile(item.getImagePath(), holder.imageView);
        } else {
            holder.imageView.setImageBitmap(item.getBitmap());
        }
        boolean isSelected = selected != null && selected.contains(item);
        holder.toggleButton.setChecked(isSelected);
        holder.chooseButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSelectListener != null) {
                    imageSelectListener.onImageSelected(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.chooseButton);
                }
            }
        });
        return convertView;
    }
}
